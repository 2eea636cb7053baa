/*
 * Checks formatNum on noise, zero, the switch to E notation and non-finite values, and checks
 * StandardEquationIterator's x steps, its empty equation and its numbered error message.
 */
package com.belmetra.graphlab;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilityTest {

    @Test
    public void formatNumRoundsAwayNoiseAndChoosesNotation() {
        assertEquals("0.3", Utility.formatNum(0.1 + 0.2));
        assertEquals("0", Utility.formatNum(-1e-13));
        assertEquals("0", Utility.formatNum(-0.0));
        assertEquals("-4", Utility.formatNum(-4.0));
        // sin(0.1) is 0.0998334166468...; leading zeros do not count, so ten significant digits
        // give 0.09983341665.
        assertEquals("0.09983341665", Utility.formatNum(Math.sin(0.1)));
        assertEquals("123456789", Utility.formatNum(123456789));
        assertEquals("1.5E10", Utility.formatNum(1.5e10));
        assertEquals("-2.5E-7", Utility.formatNum(-2.5e-7));
        assertEquals("NaN", Utility.formatNum(0.0/0));
        assertEquals("Infinity", Utility.formatNum(1.0/0));
    }

    @Test
    public void iteratorComputesXFromIndexAndNamesFailingEquation() throws Exception {
        EquationIterator it = new StandardEquationIterator(new String[] {"x*2", "", "x+"}, 0, 0.1);
        // Ten steps of 0.1 must land exactly on 1.0 with zero delta; adding 0.1 ten times would
        // give 0.9999999999999999, while 0 + 10*0.1 is exactly 1.0.
        for (int i = 0; i < 10; i++) {
            it.next();
        }
        assertEquals(1.0, it.getXValue(), 0);
        assertEquals(2.0, it.getYValue(1), 0);
        assertEquals(false, it.exists(2));
        try {
            it.getYValue(3);
            throw new AssertionError("no exception");
        } catch (com.belmetra.graphlab.arithmetic.ArithmeticExpressionException e) {
            // The parser's message for "x+" gains the prefix "equation f_3".
            assertEquals("equation f_3 missing operand at end", e.getMessage());
        }
    }
}
