/*
 * Holds one transaction record with its amount, type and status descriptions, and links to an
 * order id and a withdrawal id.
 */
package com.nortenix.jxypsj.entity;

/**
 * 交易详情
 */

public class TransactionInfo {

    public String id;
    public String createDate;
    public String orderId;
    public double amount;
    public String typeDesc;
    public String content;
    public String statusDesc;
    public String withdrawalId;
}
