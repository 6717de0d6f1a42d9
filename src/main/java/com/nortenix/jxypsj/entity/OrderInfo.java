/*
 * Holds one order: amounts, delivery, payment and buyer fields, plus two product lists. In items,
 * each entry carries its own goodses list, while allGoodsInfo is a flat list with the same fields
 * as GoodsesBean. The class and every nested bean implement Serializable, so the whole tree can go
 * through Java serialization. Fields are public with no logic, and callers read and write them
 * directly.
 */
package com.nortenix.jxypsj.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */

public class OrderInfo implements Serializable {

    public String sn;
    public String id;
    public String createDate;
    public String memberId;
    public String buyerRemark;
    public String sellerRemark;
    public String paymentSn;
    public String tradeNo;
    public String expireDate;
    public String deliveryCorpName;
    public String deliveryCorpCode;
    public String phone;
    public int type;
    public int status;
    public int flag;
    public double amount;
    public double couponAmount;
    public double allCouponAmount;
    public int dicountAmount;
    public int fullcatAmount;
    public double paidAmount;
    public double freightAmount;
    public double goodsAmount;
    public int rewardPoint;
    public int exchangePoint;
    public String paymentMethod;
    public String paymentMethodName;
    public String areaName;
    public String address;
    public String pickupCode;
    public String consignee;
    /**
     * Typed Object, as are shippingDate, paymentDate and commentDate, so a reader has to check the
     * runtime type before casting.
     */
    public Object shippedDate;
    public Object shippingDate;
    public String rewardCoupons;
    public Object paymentDate;
    public String buyerMobile;
    public String buyerName;
    public int deliveryType;
    public String merchandiser;
    public String deliveryBranchName;
    public String deliveryBranchId;
    public String estimateMemberInfo;
    public double commissionAmount;
    public String trackingNo;
    public String estimateMemberId;
    public double postageAmount;
    public double offsetAmount;
    public Object commentDate;
    /**
     * Each item can hold its own goodses list, so order lines nest two levels deep: items first,
     * then goods within an item.
     */
    public List<ItemsBean> items;
    public List<AllGoodsInfoBean> allGoodsInfo;
    public int quantity;
    public String recipeImage;
    public double minusAmount;

    /**
     * Must stay Serializable, because serializing an OrderInfo walks into the items list, and any
     * non-serializable object reached there makes it fail with NotSerializableException.
     */
    public static class ItemsBean implements Serializable {

        public String id;
        public String orderId;
        public String goodsId;
        public String name;
        public int quantity;
        public double price;
        public int type;
        public String image;
        public String combinationId;
        public List<GoodsesBean> goodses;
        public int afterSalesServiceStatus;
        // 是否可以申请售后（true:可以；false:不可以）
        public boolean canApplyAfterSales;

        public static class GoodsesBean implements Serializable {

            public String name;
            public String sn;
            public String specification;
            public String manufacturer;
            /**
             * A double here, while ItemsBean.quantity is an int, so code copying between the two
             * needs a conversion.
             */
            public double quantity;
            public double price;
            public String image;
            public int type;
            public double chineseMedicinePack;
            public String goodsId;
            public String spid;
            public String orderItemId;
        }
    }

    /**
     * Has the same fields in the same order as ItemsBean.GoodsesBean but is a separate type, so an
     * instance of one cannot be assigned to the other.
     */
    public static class AllGoodsInfoBean implements Serializable {

        public String name;
        public String sn;
        public String specification;
        public String manufacturer;
        public double quantity;
        public double price;
        public String image;
        public int type;
        public double chineseMedicinePack;
        public String goodsId;
        public String spid;
        public String orderItemId;
    }
}
