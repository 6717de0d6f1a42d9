/*
 * Plain holder for one customer's avatar, group id, id, member id and nickname.
 */
package com.nortenix.jxypsj.entity;

public class CustomerDetail {
    public String avatar;
    public String customerGroupId;
    public String id;
    public String memberId;
    public String nickname;
}
