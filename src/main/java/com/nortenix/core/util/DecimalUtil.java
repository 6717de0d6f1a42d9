/*
 * Subtracts through the decimal string forms, so 0.3 − 0.1 gives 0.2 instead of
 * 0.19999999999999998.
 */
package com.nortenix.core.util;

import java.math.BigDecimal;

public class DecimalUtil {
    public static double subtract(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        return b1.subtract(b2).doubleValue();
    }

}
