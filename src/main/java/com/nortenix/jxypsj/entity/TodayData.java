/*
 * Holds today's figures: member count, order count, and the order amount both as a number and as a
 * string.
 */
package com.nortenix.jxypsj.entity;

/**
 * 今天的数据
 */
public class TodayData {

    public int memberCount;
    public double orderAmount;
    public String orderAmountStr;
    public int orderCount;
}
