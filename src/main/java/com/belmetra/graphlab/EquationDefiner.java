package com.belmetra.graphlab;

import com.belmetra.graphlab.arithmetic.ArithmeticExpressionException;

import java.awt.Color;

/** Holds the equations, the graph's bounds and the table's fields that Graph and Table show. */
interface EquationDefiner {

    /** Returns how many equations there are. */
    public int getNumEquations();

    /** Returns the text of equation n, numbered from 1; empty when it is not defined. */
    public String getEquation(int n);

    /** Returns the equations' colours; index n-1 is equation n's colour. */
    public Color[] getColors();

    /** Returns the name of the variable. */
    public String getXName();

    /** Returns the text of the graph's x-min field. */
    public String getXMin();

    /** Returns the text of the graph's x-max field. */
    public String getXMax();

    /** Returns the text of the graph's y-min field. */
    public String getYMin();

    /** Returns the text of the graph's y-max field. */
    public String getYMax();

    /** Returns the text of the table's x-min field. */
    public String getTableXMin();

    /** Returns the text of the table's x-step field. */
    public String getTableXStep();

    /** Sets the table's x-min field.
    @param xMin the new start of the table
    @return the new start
    */
    public double setTableXMin(double xMin);

    /** Shows the trace point.
    @param x the trace's x value
    @param y the trace's y value
    */
    public void setTrace(double x, double y);

    /** Makes an iterator over the current equations.
    @param xMin the first x value
    @param xStep the step between x values
    @return the iterator
    */
    public EquationIterator makeEquationIterator(double xMin, double xStep)
        throws ArithmeticExpressionException;
}
