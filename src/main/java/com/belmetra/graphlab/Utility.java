/*
 * Turns doubles into short text through BigDecimal: the exact binary value is rounded to DIGITS
 * significant digits and its trailing zeros stripped, then printed plain or in hand-built E
 * notation, chosen from the unrounded magnitude.
 */
package com.belmetra.graphlab;

import java.math.BigDecimal;
import java.math.MathContext;

/** Number formatting for tick labels, table cells and the trace. */
class Utility {
    private static final MathContext DIGITS = new MathContext(10);

    /** Returns short readable text for a number: rounded to 10 significant digits, so binary
    noise such as 0.1+0.2 prints as 0.3; whole numbers without ".0"; E notation at and above 1e9
    and below 1e-6; "0" within 1e-12 of zero; NaN and Infinity as Double.toString gives them.
    @param x the number
    @return the text
    */
    public static String formatNum(double x) {
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            return Double.toString(x);
        }
        // Without this check, -0.0 would reach the E branch and print 0E0, and noise such as 1e-13
        // would print in E notation.
        if (Math.abs(x) < 1e-12) {
            return "0";
        }
        // new BigDecimal takes the exact binary value, so 0.1+0.2 is 0.3000000000000000444...,
        // which rounds to 0.3000000000 and strips to 0.3.
        BigDecimal d = new BigDecimal(x).round(DIGITS).stripTrailingZeros();
        if (Math.abs(x) >= 1e9 || Math.abs(x) < 1e-6) {
            // For example 1.5e10 is 15 with scale -9: its exponent is 2 - (-9) - 1 = 10.
            int exponent = d.precision() - d.scale() - 1;
            return d.movePointLeft(exponent).toPlainString() + "E" + exponent;
        }
        return d.toPlainString();
    }
}
