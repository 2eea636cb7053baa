/*
 * Shows a grid of eight rows, each with an x value and the value of every equation there, starting
 * at an x minimum and advancing by a step, both parsed from the EquationDefiner's text fields. A
 * CardLayout swaps between the table card and an error card, so a bad field or a failing equation
 * replaces the grid with a message. Scrolling shifts the start by one step and rebuilds the grid,
 * and getText builds the same rows as tab-separated text.
 */
package com.belmetra.graphlab;

import com.belmetra.graphlab.arithmetic.ArithmeticExpressionException;
import com.belmetra.graphlab.arithmetic.ArithmeticParser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

class Table extends Panel {

    private EquationDefiner lab = null;
    private CardLayout card;
    private Container errorCard;
    private Label errorLabel;
    private Panel tableCard;
    private TableButtons tableButtons;
    private Container tableView;
    private static final int ROWS = 8;
    /**
     * Hold the values parsed by the last recalc, which the scroll methods shift.
     */
    private double tableXMin = Double.NaN;
    private double tableXStep = Double.NaN;

/** Makes a panel with a table in it.
* @param lab the EquationDefiner with equations for the table.
*/
public Table(EquationDefiner lab) {
    super();
    this.lab = lab;
    card = new CardLayout(2,2);
    setLayout(card);
    errorCard = new BorderedContainer();
    errorLabel = new Label();
    tableCard = new Panel();
    tableCard.setLayout(new BorderLayout());
    tableView = new BorderedContainer(1, 1, 5, 20, false);
    // make room for x value and all the equations
    tableView.setLayout(new GridLayout(0, (lab.getNumEquations()+1), 10, 5));
    tableButtons = new TableButtons(this);
    tableCard.add(tableView, "Center");
    tableCard.add(tableButtons, "East");
    add(tableCard, "table");
    add(errorCard, "error");
    card.show(this, "table");
}

public Dimension getPreferredSize() {
    return new Dimension(680, 250);
}
public Dimension getMinimumSize() { return getPreferredSize(); }

private void reportError(String s) {
    // The label is attached on the first error only, so later errors just change its text.
    if (errorCard.getComponentCount() == 0) {
        errorCard.add(errorLabel);
    }
    errorLabel.setText("ERROR " + s);
    card.show(this, "error");
    errorCard.invalidate();
    // The parent is validated so the newly shown card and its text get laid out.
    if(getParent()!=null) getParent().validate();
}

/** Scroll the table up. */
public void scrollUp() {
    tableXMin -= tableXStep;
    // The value returned by the EquationDefiner replaces the local one, so the table follows
    // whatever it stored.
    tableXMin = lab.setTableXMin(tableXMin);
    recalc();
}
/** Scroll the table down. */
public void scrollDown() { 
    tableXMin += tableXStep;
    tableXMin = lab.setTableXMin(tableXMin);
    recalc();
}

public synchronized void recalc() {
    String field = "";  // track which field we are evaluating
    try {
        // Each field name is recorded before parsing so an error can name the field, as the x name
        // plus "-min: " followed by the parser's message.
        field = lab.getXName() + "-min";
        tableXMin = ArithmeticParser.value(lab.getTableXMin(), Double.NaN);
        field = lab.getXName() + "-step";
        tableXStep = ArithmeticParser.value(lab.getTableXStep(), Double.NaN);
        field = "";
        recalc2();
    } catch (ArithmeticExpressionException e) {
        if (field.length() > 0) {
            field = field + ": ";
        }
        reportError(field + e.getMessage());
    }
}        

private void recalc2() throws ArithmeticExpressionException {
    // Old labels must go first; otherwise each recalc would append another eight rows.
    tableView.removeAll();
    EquationIterator eqnIter = lab.makeEquationIterator(
        tableXMin, tableXStep);
    for (int i=0; i<ROWS; i++) {
        double x = eqnIter.getXValue();
        tableView.add(new Label(Utility.formatNum(x), Label.LEFT));
        for (int eqn=1; eqn<= eqnIter.getNumEquations(); eqn++) {
            if (eqnIter.exists(eqn) == false) {
                // A placeholder keeps the grid columns aligned when an equation is not defined.
                tableView.add(new Label("---", Label.LEFT));
                continue;
            }
            // A throw here abandons the whole rebuild and recalc shows the error card, whereas
            // getText marks just that one cell.
            double yVal = eqnIter.getYValue(eqn);
            if (Double.isNaN(yVal)) {
                tableView.add(new Label("NaN", Label.LEFT));
            } else {
                tableView.add(new Label(
                    Utility.formatNum(yVal), Label.LEFT));
            }
        }
        eqnIter.next();
    }
    tableView.invalidate();
    card.show(this, "table");
    if(getParent()!=null) getParent().validate();
}

public String getText() {
    String s = "";
    String field = "";  // track which field we are evaluating
    double xMin;
    double xStep;
    try {
        field = lab.getXName() + "-min";
        xMin = ArithmeticParser.value(lab.getTableXMin(), Double.NaN);
        field = lab.getXName() + "-step";
        xStep = ArithmeticParser.value(lab.getTableXStep(), Double.NaN);
    } catch (ArithmeticExpressionException e) {
        // A bad bound yields only the message, with no rows.
        return "ERROR " + field + ": " + e.getMessage();
    }
    try {
        EquationIterator eqnIter = lab.makeEquationIterator(xMin, xStep);
        for (int i=0; i< ROWS; i++) {
            double x = eqnIter.getXValue();
            s += Utility.formatNum(x) + '\t';
            for (int eqn=1; eqn<= eqnIter.getNumEquations(); eqn++) {
                if (eqnIter.exists(eqn) == false) {
                    // An undefined equation still takes a cell, so tab-separated columns stay
                    // aligned.
                    s = s + " ";
                } else {
                    try {
                        double yVal = eqnIter.getYValue(eqn);
                        if (Double.isNaN(yVal)) {
                            s = s + "NaN";
                        } else {
                            s += Utility.formatNum(yVal);
                        }
                    } catch (ArithmeticExpressionException e) {
                        s = s + "error";
                    }
                }
                // A tab follows every equation but the last.
                if (eqn < eqnIter.getNumEquations()) {
                    s += '\t';
                }
            }
            s += '\n';
            eqnIter.next();
        }
    } catch (ArithmeticExpressionException e) {
        // The message follows whatever rows were already built.
        s += "ERROR " + e.getMessage();
    }
    return s;
}

} // class Table
