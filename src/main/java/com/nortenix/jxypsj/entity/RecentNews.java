/*
 * Pairs one subject news entry and one system news entry in a single object.
 */
package com.nortenix.jxypsj.entity;

/**
 * 最近消息
 */

public class RecentNews {

    public SubjectNewsBean subjectNews;
    public SystemNewsBean systemNews;

    public static class SubjectNewsBean {

        public String content;
        public String image;
        public String intro;
        public String expireDate;
        public String title;
        public int platform;
        public String createDate;
        public String id;
        public int type;
        public boolean status;
        public boolean exhibition;
    }

    /**
     * Has the same fields as SystemMessage except typeDesc, so values can be copied across field
     * by field.
     */
    public static class SystemNewsBean {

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
        public String updateDate;
    }
}
