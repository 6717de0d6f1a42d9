/*
 * Names one picture category, with its id, creation date and the int fields position and sorts.
 */
package com.nortenix.jxypsj.entity;

/**
 * 图片分类
 */

public class PictureCategory {

    public String createDate;
    public String id;
    public String name;
    public int position;
    public int sorts;
}
