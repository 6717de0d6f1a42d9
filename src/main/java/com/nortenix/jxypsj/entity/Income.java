/*
 * Holds five money amounts as doubles: available, proposed, settled, trade and withdrawal.
 */
package com.nortenix.jxypsj.entity;

public class Income {

    public double availableAmount;

    public double proposedAmount;

    public double settledAmount;

    public double tradeAmount;

    public double withdrawalAmount;
}
