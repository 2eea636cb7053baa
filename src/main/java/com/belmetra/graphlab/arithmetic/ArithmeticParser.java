/*
 * Evaluates while it parses: value() makes one parser per call, and each grammar method reads its
 * part of s by moving the shared cursor pos forward and returns a double at once, so no tree is
 * kept and every call parses the text again. The methods nest from sum down to operand, each
 * calling the next tighter level; peek skips blanks before every token, and all errors come from
 * error() with a one-based position.
 */
package com.belmetra.graphlab.arithmetic;

/**
 * Evaluates arithmetic expressions in the variable x by recursive descent. From loosest to
 * tightest: + and -, then * and /, left to right; unary minus; ^, right-associative; then numbers,
 * x, pi, e, functions of one argument and parentheses.
 */
public class ArithmeticParser {
    /**
     * The spaces at both ends let indexOf match whole names only: " in " is not found although
     * "sin" contains "in".
     */
    private static final String FUNCTIONS =
        " sin cos tan asin acos atan sinh cosh tanh sqrt abs exp ln log ";
    private String s;
    private double x;
    private int pos = 0;

    private ArithmeticParser(String s, double x) {
        this.s = s;
        this.x = x;
    }

    /** Returns the value of an expression.
    @param expression the expression, e.g. "-x^2 + sin(pi*x)"
    @param x the value of the variable x
    @return the value; NaN or an infinity where the maths is undefined
    @throws ArithmeticExpressionException if the expression is malformed
    */
    public static double value(String expression, double x) throws ArithmeticExpressionException {
        ArithmeticParser parser = new ArithmeticParser(expression, x);
        if (parser.peek() == 0) {
            throw new ArithmeticExpressionException("empty expression");
        }
        double v = parser.sum();
        // Leftover input is an error, e.g. "2 3": sum stops at the 3, giving unexpected '3' at
        // position 3.
        if (parser.peek() != 0) {
            throw parser.unexpected();
        }
        return v;
    }

    // Skips spaces and returns the next character, or 0 at the end.
    private char peek() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
            pos++;
        }
        return (pos < s.length()) ? s.charAt(pos) : 0;
    }

    private ArithmeticExpressionException error(String what, int at) {
        return new ArithmeticExpressionException(what
            + (at < s.length() ? " at position " + (at+1) : " at end"));
    }

    /**
     * Called only with pos on a real character; letters, digits and operators count as unexpected,
     * anything else as unknown, e.g. '#' in "2 # 3" at position 3.
     */
    private ArithmeticExpressionException unexpected() {
        char c = s.charAt(pos);
        if (Character.isLetterOrDigit(c) || "+-*/^().".indexOf(c) >= 0) {
            return error("unexpected '" + c + "'", pos);
        }
        return error("unknown character '" + c + "'", pos);
    }

    private void expect(char c, String what) throws ArithmeticExpressionException {
        if (peek() != c) {
            throw error("missing '" + c + "'" + what, pos);
        }
        pos++;
    }

    private double sum() throws ArithmeticExpressionException {
        double v = product();
        // Left to right: "1-3+1" is (1-3)+1 = -1; pos++ consumes the operator before the right
        // operand is parsed.
        for (char c = peek(); c == '+' || c == '-'; c = peek()) {
            pos++;
            v = (c == '+') ? v + product() : v - product();
        }
        return v;
    }

    private double product() throws ArithmeticExpressionException {
        double v = negation();
        for (char c = peek(); c == '*' || c == '/'; c = peek()) {
            pos++;
            // Division follows IEEE doubles, so 1/0 is Infinity and 0/0 is NaN, not errors.
            v = (c == '*') ? v * negation() : v / negation();
        }
        return v;
    }

    /**
     * Taking its operand from power makes - bind looser than ^: "-x^2" at x = 3 is -(9) = -9; the
     * recursion also reads "--2" as 2.
     */
    private double negation() throws ArithmeticExpressionException {
        if (peek() == '-') {
            pos++;
            return -negation();
        }
        return power();
    }

    private double power() throws ArithmeticExpressionException {
        double v = operand();
        if (peek() == '^') {
            pos++;
            // The exponent may itself be negated or raised: 2^-1, 2^3^2.
            return Math.pow(v, negation());
        }
        return v;
    }

    private double operand() throws ArithmeticExpressionException {
        char c = peek();
        int start = pos;
        if (c == '(') {
            pos++;
            double v = sum();
            expect(')', "");
            return v;
        }
        if (Character.isDigit(c) || c == '.') {
            return number();
        }
        if (!Character.isLetter(c)) {
            throw (c == 0 || "+-*/^)".indexOf(c) >= 0) ? error("missing operand", pos) : unexpected();
        }
        // A name is the whole run of letters, so "pix" or "xx" is an unknown name, not a product.
        while (pos < s.length() && Character.isLetter(s.charAt(pos))) {
            pos++;
        }
        String name = s.substring(start, pos);
        if (name.equals("x")) {
            return x;
        } else if (name.equals("pi")) {
            return Math.PI;
        } else if (name.equals("e")) {
            return Math.E;
        } else if (FUNCTIONS.indexOf(" " + name + " ") < 0) {
            throw error("unknown name '" + name + "'", start);
        }
        expect('(', " after " + name);
        double a = sum();
        expect(')', "");
        return function(name, a);
    }

    private double number() throws ArithmeticExpressionException {
        int start = pos;
        // Digits and dots are taken greedily, so "1.2.3" is scanned whole and parseDouble rejects
        // it as a bad number.
        while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
            pos++;
        }
        // An exponent needs a digit after the e and its sign; otherwise the e is not part of it.
        int e = pos + 1;
        if (e < s.length() && (s.charAt(e) == '+' || s.charAt(e) == '-')) {
            e++;
        }
        // In "2ex" no digit follows the e, so the number ends at 2 and value() then reports
        // unexpected 'e' at position 2.
        if (pos < s.length() && Character.toLowerCase(s.charAt(pos)) == 'e'
                && e < s.length() && Character.isDigit(s.charAt(e))) {
            for (pos = e; pos < s.length() && Character.isDigit(s.charAt(pos)); pos++) {
            }
        }
        try {
            return Double.parseDouble(s.substring(start, pos));
        } catch (NumberFormatException ex) {
            throw error("bad number '" + s.substring(start, pos) + "'", start);
        }
    }

    private static double function(String name, double a) {
        switch (name) {
        case "sin": return Math.sin(a);
        case "cos": return Math.cos(a);
        case "tan": return Math.tan(a);
        case "asin": return Math.asin(a);
        case "acos": return Math.acos(a);
        case "atan": return Math.atan(a);
        case "sinh": return Math.sinh(a);
        case "cosh": return Math.cosh(a);
        case "tanh": return Math.tanh(a);
        case "sqrt": return Math.sqrt(a);
        case "abs": return Math.abs(a);
        case "exp": return Math.exp(a);
        case "ln": return Math.log(a);
        // Only names found in FUNCTIONS get here, so the default case is always log, base 10;
        // out-of-domain arguments give what Math returns, e.g. NaN for sqrt(-1).
        default: return Math.log10(a);  // log, the last name in FUNCTIONS
        }
    }
}
