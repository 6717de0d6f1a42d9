/*
 * Serializable holder for an app update's version, download url, notes and force flag.
 */
package com.nortenix.jxypsj.entity;

import java.io.Serializable;

public class AppUpdateInfo implements Serializable {
    public boolean isForce;
    public String version;
    public String url;
    public String content;
}
