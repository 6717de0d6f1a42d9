/*
 * Pairs an integer certification code with a display label, set directly or through the
 * two-argument constructor.
 */
package com.nortenix.jxypsj.entity;

public class CertificationType {

    public int code;
    public String label;

    public CertificationType() {
    }

    public CertificationType(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
