/*
 * Pairs a label string with an int code for one transaction type.
 */
package com.nortenix.jxypsj.entity;

/**
 * 交易类型对象
 */
public class TransactionType {

    public String label;
    public int code;
}
