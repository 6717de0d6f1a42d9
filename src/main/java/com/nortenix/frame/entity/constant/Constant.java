/*
 * Shared constants: RequestListObserver reads PAGE_SIZE and START_PAGE_NUMBER to tell a first-page
 * refresh from a load-more and to judge whether a page was full. Each KEY_ string holds the same
 * text as its constant's name.
 */
package com.nortenix.frame.entity.constant;

/**
 * @description 常量
 */
public class Constant
{
    /** 每页数目 */
    public static final int PAGE_SIZE = 20;

    /** 从第几页开始分页 */
    public static final int START_PAGE_NUMBER = 1;

    /**
     * Each value equals its name, so no two keys share a value.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_PARAMS_1 = "KEY_PARAMS_1";
    public static final String KEY_PARAMS_2 = "KEY_PARAMS_2";
    public static final String KEY_PARAMS_3 = "KEY_PARAMS_3";
    public static final String KEY_PARAMS_4 = "KEY_PARAMS_4";
    public static final String KEY_IMAGE_URL = "KEY_IMAGE_URL";
    public static final String KEY_PRICE = "KEY_PRICE";
    public static final String KEY_CHAT_ID = "KEY_CHAT_ID";
    public static final String KEY_CHAT_NAME = "KEY_CHAT_NAME";
}
