/*
 * Holds one shipment's tracking record as plain public fields, with the individual tracking steps
 * kept as a list of DataBean entries.
 */
package com.nortenix.jxypsj.entity;

import java.util.List;

/**
 * 物流信息实体类
 */
public class LogisticsInfo {

    public String message;
    public String state;
    public String status;
    public String condition;
    public String ischeck;
    public String com;
    public String nu;
    public String paymentDate;
    public String deliveryName;
    public String shippingDate;
    public String trackingName;
    public String trackingNo;
    public String createDate;
    public List<DataBean> data;

    public static class DataBean {

        public String time;
        public String ftime;
        public String context;

        public String showDate;
        public String showTime;
        /**
         * Starts at -1 rather than the int default 0, so an entry whose status was never assigned
         * stays distinct from status 0.
         */
        public int status = -1;
    }
}
