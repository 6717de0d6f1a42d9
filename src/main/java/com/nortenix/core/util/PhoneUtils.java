package com.nortenix.core.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * 手机号码正则
     */
    private static Pattern phonePattern = Pattern.compile("1[0-9]{10}");

    /**
     * 纯数字正则
     */
    private static Pattern pwdPattern = Pattern.compile("[0-9]*");

    /**
     * @param phoneNumber 手机号码
     * @return true : 输入的是手机号码 ; false : 输入的不是手机号码
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // matches() needs the whole string to fit, 11 digits with a leading 1 such as
        // "13812345678"; a null argument throws.
        Matcher matcher = phonePattern.matcher(phoneNumber);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static String maskPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Keeps the first three characters and everything from index 7, so "13812345678" becomes
        // "138****5678"; the input needs at least 7 characters.
        return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
    }

    public static String replaceRange(String str, int startIndex, int endIndex, String replacement) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Only the range is replaced; a range past the end stops at the end, so "E12345678"
        // with 8 to 17 becomes "E1234567" and the replacement.
        int end = Math.min(endIndex, str.length());
        return str.substring(0, Math.min(startIndex, end)) + replacement + str.substring(end);
    }
}
