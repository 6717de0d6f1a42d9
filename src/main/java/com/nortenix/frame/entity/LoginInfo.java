package com.nortenix.frame.entity;

/**
 * 登录信息。
 */
public class LoginInfo{
}
