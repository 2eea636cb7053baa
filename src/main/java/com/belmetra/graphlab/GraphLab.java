/*
 * Builds the main window and acts as the EquationDefiner that Graph and Table are given, answering
 * every query with the current text of its widgets. Every text field reports to actionPerformed,
 * so Enter anywhere repaints the graph and recalculates the table; the two choices push their
 * indexes into the graph; the buttons copy the table's text to the clipboard or write the graph's
 * image as a PNG. Graph and Table are made after all fields exist and receive this window.
 */
package com.belmetra.graphlab;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

/** The program's window: the equations, the graph's bounds, the graph with its trace and the
table.
*/
public class GraphLab extends Frame implements EquationDefiner, ActionListener, ItemListener {
    /**
     * COLORS.length sets how many equation rows there are, four; row i pairs equation i+1 with
     * BOUNDS[i], so the two arrays must be the same length.
     */
    private static final Color[] COLORS = {
        Color.red, Color.blue, new Color(0, 150, 0), Color.magenta };
    private static final String[] BOUNDS = { "x-min", "x-max", "y-min", "y-max" };

    TextField[] equations = new TextField[COLORS.length];
    TextField[] bounds = new TextField[BOUNDS.length];
    /**
     * Field initialisers run before the constructor body, so field() already registers this window
     * as the listener of the two table fields.
     */
    TextField tableXMin = field("0", 8);
    TextField tableXStep = field("1", 8);
    Label trace = new Label("Click the graph to trace.");
    Choice drawMode = new Choice();
    Choice thickness = new Choice();
    Button copyTable = new Button("Copy table");
    Button saveGraph = new Button("Save graph");
    Graph graph;
    Table table;

    /** Makes the window.
    @param integerIncrements true for a graph with integer increments
    */
    public GraphLab(boolean integerIncrements) {
        super("GraphLab");
        Panel top = new Panel(new GridLayout(0, 1));
        for (int i = 0; i < COLORS.length; i++) {
            Panel row = new Panel(new FlowLayout(FlowLayout.LEFT));
            Label label = new Label("f_" + (i+1) + "(x) =");
            label.setForeground(COLORS[i]);
            row.add(label);
            row.add(equations[i] = field("", 30));
            row.add(new Label(BOUNDS[i]));
            // Even rows hold the minimums and odd rows the maximums, so x-min and y-min start at
            // -10 and x-max and y-max at 10.
            row.add(bounds[i] = field(i % 2 == 0 ? "-10" : "10", 8));
            top.add(row);
        }
        graph = new Graph(this, integerIncrements);
        table = new Table(this);
        drawMode.add("Lines");
        drawMode.add("Dots");
        thickness.add("Thin");
        thickness.add("Medium");
        thickness.add("Fat");
        drawMode.addItemListener(this);
        thickness.addItemListener(this);
        copyTable.addActionListener(this);
        saveGraph.addActionListener(this);
        Panel controls = new Panel(new FlowLayout(FlowLayout.LEFT));
        controls.add(drawMode);
        controls.add(thickness);
        controls.add(copyTable);
        controls.add(saveGraph);
        controls.add(new Label("table x-min"));
        controls.add(tableXMin);
        controls.add(new Label("x-step"));
        controls.add(tableXStep);
        Panel bottom = new Panel(new BorderLayout());
        Panel rows = new Panel(new GridLayout(0, 1));
        rows.add(trace);
        rows.add(controls);
        bottom.add(rows, "North");
        bottom.add(table, "Center");
        add(top, "North");
        add(graph, "Center");
        add(bottom, "South");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                System.exit(0);
            }
        });
        // Runs the table's recalc once on the default texts before pack sizes the window; after
        // that only actionPerformed calls it.
        table.recalc();
        pack();
    }

    private TextField field(String text, int columns) {
        TextField f = new TextField(text, columns);
        f.addActionListener(this);
        return f;
    }

    /** Starts the program; the argument -integer makes a graph with integer increments. */
    public static void main(String[] args) {
        new GraphLab(args.length > 0 && args[0].equals("-integer")).setVisible(true);
    }

    /** Enter in a field redraws the graph and the table; the buttons copy the table and save the
    graph.
    */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == copyTable) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                new StringSelection(table.getText()), null);
        } else if (evt.getSource() == saveGraph) {
            FileDialog dialog = new FileDialog(this, "Save graph", FileDialog.SAVE);
            dialog.setVisible(true);
            // The FileDialog is modal, so setVisible blocks until it closes; getFile is null when
            // the user cancelled, and then nothing is written.
            if (dialog.getFile() != null) {
                try {
                    ImageIO.write((RenderedImage) graph.getImage(), "png",
                        new File(dialog.getDirectory(), dialog.getFile()));
                } catch (IOException e) {
                    // A failed write is reported in the trace label.
                    trace.setText("ERROR " + e.getMessage());
                }
            }
        } else {
            // Every other source is one of the text fields, so Enter in any equation, bound or
            // table field redraws both views.
            graph.repaint();
            table.recalc();
        }
    }

    /** The choices set the graph's draw mode and thickness, whose values are their indexes. */
    public void itemStateChanged(ItemEvent evt) {
        // Both choices share this handler and both values are reapplied on every change; indexes
        // follow the add order, so Lines is 0 and Dots 1, and Thin, Medium and Fat are 0, 1 and 2.
        graph.setDrawMode(drawMode.getSelectedIndex());
        graph.setThickness(thickness.getSelectedIndex());
    }

    public int getNumEquations() {
        return equations.length;
    }

    public String getEquation(int n) {
        // Trimmed, so a field holding only spaces counts as an empty equation.
        return equations[n-1].getText().trim();
    }

    public Color[] getColors() {
        return COLORS;
    }

    public String getXName() {
        return "x";
    }

    public String getXMin() {
        return bounds[0].getText();
    }

    public String getXMax() {
        return bounds[1].getText();
    }

    public String getYMin() {
        return bounds[2].getText();
    }

    public String getYMax() {
        return bounds[3].getText();
    }

    public String getTableXMin() {
        return tableXMin.getText();
    }

    public String getTableXStep() {
        return tableXStep.getText();
    }

    public double setTableXMin(double xMin) {
        // The field gets the 10-digit formatted text while the exact argument is returned, so the
        // two can differ in their last digits.
        tableXMin.setText(Utility.formatNum(xMin));
        return xMin;
    }

    public void setTrace(double x, double y) {
        trace.setText("Trace: x = " + Utility.formatNum(x) + ", y = " + Utility.formatNum(y));
    }

    public EquationIterator makeEquationIterator(double xMin, double xStep) {
        // Copies the trimmed texts at call time, so edits made after the iterator is built do not
        // reach it.
        String[] eqns = new String[equations.length];
        for (int i = 0; i < eqns.length; i++) {
            eqns[i] = getEquation(i+1);
        }
        return new StandardEquationIterator(eqns, xMin, xStep);
    }
}
