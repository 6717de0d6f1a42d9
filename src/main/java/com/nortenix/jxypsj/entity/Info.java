/*
 * Simple name and content pair, both set by the constructor.
 */
package com.nortenix.jxypsj.entity;

public class Info {
    public String name;
    public String content;
    public Info(String name, String content) {
        this.name = name;
        this.content = content;
    }
}
