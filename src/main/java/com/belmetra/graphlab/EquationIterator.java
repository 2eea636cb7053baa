/*
 * Holds the equation texts for a subclass that supplies the x walk: a caller advances with next(),
 * then reads getXValue() and getYValue(n) for each n from 1 to getNumEquations(), skipping any n
 * for which exists(n) is false.
 */
package com.belmetra.graphlab;

import com.belmetra.graphlab.arithmetic.ArithmeticExpressionException;

/** Steps through x values and gives each equation's value at the current x. */
abstract class EquationIterator {
    private String[] eqns;

    /** Makes the iterator.
    @param eqns the equations; equation n is at index n-1
    */
    public EquationIterator(String[] eqns) {
        this.eqns = eqns;
    }

    /** Returns how many equations there are. */
    public int getNumEquations() {
        return eqns.length;
    }

    /** Returns true when equation n is not empty. */
    public boolean exists(int n) {
        return getEquation(n).length() > 0;
    }

    /** Returns the text of equation n, numbered from 1. */
    protected String getEquation(int n) {
        // n counts from 1, so 0 or a value above the array length throws
        // ArrayIndexOutOfBoundsException.
        return eqns[n-1];
    }

    /** Moves to the next x value. */
    public abstract void next();

    /** Returns the current x value. */
    public abstract double getXValue();

    /** Returns the value of equation n at the current x value. */
    public abstract double getYValue(int n) throws ArithmeticExpressionException;
}
