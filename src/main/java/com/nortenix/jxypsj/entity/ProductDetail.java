/*
 * Holds one product's detail data: core fields such as price, stock and specification, plus lists
 * of images, grouped parameters, coupon discounts, promotions and related products. It is
 * Serializable down to every nested bean. The @SerializedName annotation shows the fields are
 * filled by Gson, which otherwise matches JSON keys to field names exactly.
 */
package com.nortenix.jxypsj.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情
 */
public class ProductDetail implements Serializable {
    public String brandName;
    public String cure;
    /**
     * Gson reads the JSON key "fullname" into this camel-case field; RelationResultsBean instead
     * names its field fullname, so there the key matches without an annotation.
     */
    @SerializedName("fullname")
    public String fullName;
    public String content;
    public String video;
    public String id;
    public String image;
    /**
     * Each image entry has one string per size name, from large down to mini, plus an int sort
     * value.
     */
    public List<GoodsImagesBean> goodsImages;
    public String keyword;
    public String manufacturer;
    /**
     * Parameters come grouped, with each group name owning its own list of name/value entries.
     */
    public List<ParameterValuesBean> parameterValues;
    public List<DiscountsBean> discounts;
    public List<PromotionsBean> promotions;
    public double price;
    public double marketPrice;
    public String sn;
    public boolean status;
    public int stock;
    public boolean favorite;
    public String categoryId;
    public List<RelationResultsBean> relationResults;
    public String specification;
    public int integrate;
    public int sales;
    public boolean rx;
    public int tag;

    public static class GoodsImagesBean implements Serializable {
        public String goodsId;
        public String id;
        public int sort;
        public String large;
        public String medium;
        public String thumbnail;
        public String source;
        public String small;
        public String mini;
    }

    public static class ParameterValuesBean implements Serializable {
        public String group;
        public List<EntriesBean> entries;

        public static class EntriesBean implements Serializable{
            public String name;
            public String value;
        }
    }

    /**
     * Describes one coupon: identity and strategy fields, start and end dates kept as strings, and
     * numeric fields for a random range, a percent, a full-reduce condition and amount, and
     * postage.
     */
    public static class DiscountsBean implements Serializable {
        public String couponId;
        public String couponName;
        public String couponIntro;
        public String couponTypeName;
        public int couponTypeCode;
        public int couponStrategyType;
        public String couponStrategyIds;
        public String couponStrategyName;
        public int couponEffectiveType;
        public String couponStrategyContent;
        public String startDate;
        public String endDate;

        public double randomMaxAmount;
        public double randomMinAmount;
        public int discountPercent;
        public int fullReduceCondition;
        public double fullReduceReduceAmount;

        public double postageAmount;
        public boolean postagePinkage;
        public int effective;
    }

    public static class PromotionsBean implements Serializable {
        public String title;
        public String intro;
    }

    /**
     * A related product summary that carries its own member-rank price list in
     * goodsMemberRankTreatmentResults.
     */
    public static class RelationResultsBean implements Serializable {
        public List<GoodsMemberRankTreatmentResultsBean> goodsMemberRankTreatmentResults;
        public double price;
        public String image;
        public String fullname;
        public String id;
        public String sn;
        public boolean status;
        public int stock;
        public String specification;
        public boolean seckill;

        public static class GoodsMemberRankTreatmentResultsBean implements Serializable {
            public String memberRankId;
            public String goodsId;
            public int quantity;
            public String name;
            /**
             * Declared float, while the other prices in this class are double, so converting
             * between them can change the trailing digits.
             */
            public float price;
            public String id;
        }
    }
}
