/*
 * Steps x through evenly spaced values from a minimum and evaluates the base class's equations at
 * the current x, prefixing any error with the equation's number.
 */
package com.belmetra.graphlab;

import com.belmetra.graphlab.arithmetic.ArithmeticExpressionException;
import com.belmetra.graphlab.arithmetic.ArithmeticParser;

class StandardEquationIterator extends EquationIterator {
    private double xMin;
    private double xStep;
    private int index;

    public StandardEquationIterator(String[] eqns, double xMin, double xStep) {
        super(eqns);
        this.xMin = xMin;
        this.xStep = xStep;
        index = 0;
    }
    public void next() {
        index++;
    }
    public double getXValue() {
        // Computed from the step count rather than by repeated addition, so rounding error does
        // not build up; xMin 1, xStep 0.5 and index 3 give 2.5.
        return xMin + xStep*index;
    }
    public double getYValue(int equationNum) throws ArithmeticExpressionException {
        try {
            return ArithmeticParser.value(getEquation(equationNum), getXValue());
        } catch (ArithmeticExpressionException e) {
                throw new ArithmeticExpressionException("equation f_"
                + equationNum + " " + e.getMessage());
        }
    }
}
