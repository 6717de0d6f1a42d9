/*
 * Plain holder for a bank card's holder name, logo, bank name and card number.
 */
package com.nortenix.jxypsj.entity;

public class BankCard {
    public String bankHolder;
    public String bankLogo;
    public String bankName;
    public String bankNumber;
}
