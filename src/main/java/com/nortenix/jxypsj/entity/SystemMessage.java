/*
 * Holds one platform message with read and delete flags, a type and its description, and creation
 * and update dates.
 */
package com.nortenix.jxypsj.entity;

/**
 * 平台消息
 */

public class SystemMessage {

    public String memberId;
    public String message;
    public String image;
    public String createDate;
    public String extre;
    public int id;
    public String title;
    public boolean isRead;
    public boolean isDelete;
    public String type;
    public String typeDesc;
    public String updateDate;
}
