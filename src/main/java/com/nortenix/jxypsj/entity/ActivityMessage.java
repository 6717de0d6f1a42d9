/*
 * Plain data holder for an activity message: id, title, type code, intro, image, content, status
 * and expiry flags, exhibition flag, platform and dates.
 */
package com.nortenix.jxypsj.entity;

public class ActivityMessage {
    public String id;
    public String title;
    public int type;
    public String intro;//简介
    public String image;//图片
    public String content;//内容
    public boolean status;

    public String expireDate;
    public boolean expireStatus;
    public boolean exhibition;
    public int platform;
    public String createDate;

}
