/*
 * A checked exception whose message alone says what is wrong; ArithmeticParser ends it with a
 * one-based position or "at end".
 */
package com.belmetra.graphlab.arithmetic;

/** Thrown when an expression is malformed; the message says what is wrong. */
public class ArithmeticExpressionException extends Exception {

    /** Makes the exception.
    @param message what is wrong with the expression
    */
    public ArithmeticExpressionException(String message) {
        super(message);
    }
}
