/*
 * Two public mutable doubles, read and written directly as fields, with no accessors or equality.
 */
package com.belmetra.graphlab;

/** A pair of doubles that can be changed. */
class DoublePair {
    public double x;
    public double y;

    /** Makes the pair.
    @param x the first value
    @param y the second value
    */
    public DoublePair(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
