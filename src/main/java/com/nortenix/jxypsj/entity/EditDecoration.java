/*
 * Holds one edit: a record id, a seller id and a data string, all set by the single constructor.
 */
package com.nortenix.jxypsj.entity;

public class EditDecoration {

    public String id;
    public String sellerId;
    public String data;
    public EditDecoration(String id, String sellerId, String data) {
        this.id = id;
        this.sellerId = sellerId;
        this.data = data;
    }

}
