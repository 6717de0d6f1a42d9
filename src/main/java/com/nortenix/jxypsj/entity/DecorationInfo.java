/*
 * Describes one decoration section: a type string, a sort position and a list of content entries.
 * Each entry can carry an image, title, link type and its own sort position, plus optional goods
 * name, image, id and price. Both classes override toString to print every field, nested entries
 * included.
 */
package com.nortenix.jxypsj.entity;

import java.util.ArrayList;
import java.util.List;

public class DecorationInfo {

    public List<DecorationContent> content;
    public int sorts;
    public String type;

    @Override
    public String toString() {
        return "DecorationInfo{" +
                "sorts=" + sorts +
                ", type='" + type + '\'' +
                ", content=" + content +
                '}';
    }

    /**
     * Starts a section of the given type with an empty, mutable content list so entries can be
     * added at once; the no-argument constructor leaves content null.
     */
    public DecorationInfo(String type) {
        this.type = type;
        content = new ArrayList<>();
    }

    public DecorationInfo() {
    }

    public static class DecorationContent {
        public String id;
        public String image;
        public String title;
        public String type;
        public int sorts;
        /**
         * 商品详情
         */
        public String goodsFullName;
        public String goodsImage;
        public String goodsId;
        public double price;

        @Override
        public String toString() {
            return "DecorationContent{" +
                    "image='" + image + '\'' +
                    ", id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", sorts=" + sorts +
                    ", goodsFullName='" + goodsFullName + '\'' +
                    ", goodsId='" + goodsId + '\'' +
                    ", goodsImage='" + goodsImage + '\'' +
                    ", price=" + price +
                    '}';
        }
    }


}
