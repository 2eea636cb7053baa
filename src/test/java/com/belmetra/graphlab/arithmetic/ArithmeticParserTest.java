/*
 * Fixes what ArithmeticParser.value returns: precedence and grouping, number formats, constants
 * and every function, IEEE results for undefined maths, and the exact message for each kind of
 * malformed input.
 */
package com.belmetra.graphlab.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ArithmeticParserTest {

    private static double v(String s, double x) throws ArithmeticExpressionException {
        return ArithmeticParser.value(s, x);
    }

    @Test
    public void precedenceAndAssociativity() throws Exception {
        assertEquals(7, v("1 + 2*3", 0), 0);
        assertEquals(1, v("8/4/2", 0), 0);
        assertEquals(-1, v("1-3+1", 0), 0);
        // Right-associative: 2^(3^2) = 2^9 = 512, not (2^3)^2 = 64.
        assertEquals(512, v("2^3^2", 0), 0);
        assertEquals(-9, v("-x^2", 3), 0);
        assertEquals(0.5, v("2^-1", 0), 0);
        // Unary minus right after an operator: 2 * (-3).
        assertEquals(-6, v("2*-3", 0), 0);
        assertEquals(9, v(" ( 1+2 ) * 3 ", 0), 0);
    }

    @Test
    public void numbersConstantsFunctionsAndX() throws Exception {
        assertEquals(0.5, v(".5", 0), 0);
        assertEquals(0.001, v("1e-3", 0), 0);
        // The exponent letter may be upper case.
        assertEquals(2500, v("2.5E3", 0), 0);
        assertEquals(Math.PI, v("pi", 0), 0);
        assertEquals(Math.E * 2, v("e*2", 0), 0);
        assertEquals(Math.sin(2) + Math.cos(2) + Math.tan(2), v("sin(x)+cos(x)+tan(x)", 2), 1e-15);
        assertEquals(Math.asin(.5) + Math.acos(.5) + Math.atan(.5), v("asin(.5)+acos(.5)+atan(.5)", 0), 1e-15);
        assertEquals(Math.sinh(1) * Math.cosh(1) / Math.tanh(1), v("sinh(1)*cosh(1)/tanh(1)", 0), 1e-15);
        assertEquals(3 + 4 + Math.exp(1), v("sqrt(9)+abs(-4)+exp(1)", 0), 1e-15);
        assertEquals(1 + 2, v("ln(e)+log(100)", 0), 1e-15);
        // JUnit's assertEquals for doubles treats NaN as equal to NaN, so these NaN checks pass
        // with a zero delta.
        assertEquals(Double.NaN, v("x", Double.NaN), 0);
    }

    @Test
    public void undefinedMathsGivesNaN() throws Exception {
        assertEquals(Double.NaN, v("sqrt(-1)", 0), 0);
        assertEquals(Double.NaN, v("0/0", 0), 0);
        // 1/x at x = 0 is positive infinity, not an error.
        assertEquals(Double.POSITIVE_INFINITY, v("1/x", 0), 0);
    }

    @Test
    public void malformedExpressionsSayWhatIsWrong() {
        // Each pair is an input and its exact message; fail runs only when no exception came, and
        // the input labels any mismatch.
        String[][] cases = {
            {"  ", "empty expression"},
            {"foo(x)", "unknown name 'foo' at position 1"},
            {"2 # 3", "unknown character '#' at position 3"},
            {"(x+1", "missing ')' at end"},
            {"x+", "missing operand at end"},
            {"2*/3", "missing operand at position 3"},
            {"2 3", "unexpected '3' at position 3"},
            {"sin x", "missing '(' after sin at position 5"},
            {"1.2.3", "bad number '1.2.3' at position 1"},
        };
        for (String[] c : cases) {
            try {
                v(c[0], 0);
                fail(c[0]);
            } catch (ArithmeticExpressionException e) {
                assertEquals(c[0], c[1], e.getMessage());
            }
        }
    }
}
