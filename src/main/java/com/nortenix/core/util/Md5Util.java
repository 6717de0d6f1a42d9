/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 lowercase hex characters. It
 * returns an empty string if hashing fails.
 */
package com.nortenix.core.util;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String msg) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                'e', 'f'};
        String reString = "";
        try {
            // getBytes without an argument uses the platform default charset, so non-ASCII input
            // can hash differently across platforms.
            byte[] btInput = msg.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The shift sign-extends, and & 0xf then keeps only the high nibble. The second
                // line takes the low nibble.
                str[k++] = hexDigits[byte0 >> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            reString = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reString;
    }
}
