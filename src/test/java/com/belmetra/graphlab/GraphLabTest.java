/*
 * Drives a real GraphLab through AWT and checks what a user would see. Text is set and Enter sent
 * with enter, and choices, clicks and keys arrive as synthetic events dispatched on the test
 * thread, so the listeners have run before the next assertion. Results are read from pixel counts
 * in the graph's image, label texts, the trace line, the clipboard and a saved file. Only the save
 * test uses a second thread, because the modal file dialog blocks; every frame is disposed after
 * each test.
 */
package com.belmetra.graphlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

/** One test a job, through the GraphLab window; run under Xvfb. */
public class GraphLabTest {
    /**
     * Built fresh for every test; tests that need a shown window replace it with the one main
     * makes.
     */
    private GraphLab lab = new GraphLab(false);

    @After
    public void dispose() {
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
    }

    private static void enter(TextField field, String text) {
        field.setText(text);
        field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
    }

    /**
     * Takes the last entry of Frame.getFrames as the window main just made.
     */
    private static GraphLab started(String... args) {
        GraphLab.main(args);
        Frame[] frames = Frame.getFrames();
        return (GraphLab) frames[frames.length - 1];
    }

    // Pixels of the graph in the given colour; with x0 < x1 only those in that box.
    private int count(int rgb, int x0, int y0, int x1, int y1) {
        BufferedImage image = (BufferedImage) lab.graph.getImage();
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                boolean inBox = x0 >= x1 || (x >= x0 && x < x1 && y >= y0 && y < y1);
                n += (inBox && (image.getRGB(x, y) & 0xffffff) == rgb) ? 1 : 0;
            }
        }
        return n;
    }

    private int count(int rgb) {
        return count(rgb, 0, 0, 0, 0);
    }

    // Black pixels where the graph writes its error.
    private int errorPixels() {
        return count(0, 10, 35, 200, 52);
    }

    // The text of the labels that show, e.g. the trace line or the table's cells.
    private static String shown(Component c) {
        if (!c.isVisible()) {
            return "";
        } else if (c instanceof Label) {
            return ((Label) c).getText() + " ";
        } else if (c instanceof Container) {
            String s = "";
            for (Component child : ((Container) c).getComponents()) {
                s += shown(child);
            }
            return s;
        }
        return "";
    }

    private void key(int code) {
        lab.graph.getKeyListeners()[0].keyPressed(
            new KeyEvent(lab.graph, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    public void startShowsTheWindow() {
        lab = started();
        assertTrue(lab.isShowing());
        String labels = shown(lab);
        for (int i = 0; i < 4; i++) {
            assertTrue(labels.contains("f_" + (i+1) + "(x) ="));
            // The coloured label is the first thing added to each row, so component 0 of the
            // equation field's parent is its label.
            assertEquals(lab.getColors()[i], lab.equations[i].getParent().getComponent(0).getForeground());
        }
        assertTrue(labels.contains("x-min") && labels.contains("y-max") && labels.contains("x-step"));
        assertTrue(lab.graph.isShowing() && lab.table.isShowing() && lab.trace.isShowing());
        assertTrue(lab.drawMode.isShowing() && lab.thickness.isShowing());
        assertTrue(lab.tableXMin.isShowing() && lab.tableXStep.isShowing());
        assertTrue(lab.table.getComponent(0).isShowing());
    }

    @Test
    public void equationsAreDrawnInTheirColours() {
        enter(lab.equations[0], "x^2");
        enter(lab.equations[1], "sin(x)");
        assertTrue(count(0xff0000) > 100);
        assertTrue(count(0x0000ff) > 100);
        // 0x009600 is new Color(0, 150, 0) and 0xff00ff is magenta, the colours of the two
        // equations left empty.
        assertEquals(0, count(0x009600) + count(0xff00ff));
    }

    @Test
    public void graphWindowRedrawsOrShowsError() {
        enter(lab.equations[0], "x^2");
        int wide = count(0xff0000);
        enter(lab.bounds[0], "-2*pi");
        enter(lab.bounds[1], "2*pi");
        // With y-max 10, x^2 is on screen only for |x| up to about 3.16: about 32% of the width
        // for x in [-10, 10] but about 50% for [-2pi, 2pi], so more red pixels show.
        assertTrue(count(0xff0000) > wide);
        assertEquals(0, errorPixels());
        enter(lab.bounds[0], "x-");
        assertTrue(errorPixels() > 0);
        assertEquals(0, count(0xff0000));
        // 7 is above x-max 2*pi; later y-min and y-max are both -10; each case shows the error.
        enter(lab.bounds[0], "7");
        assertTrue(errorPixels() > 0);
        enter(lab.bounds[0], "-10");
        enter(lab.bounds[3], "-10");
        assertTrue(errorPixels() > 0);
    }

    @Test
    public void badEquationShowsErrorInGraphAndTable() {
        enter(lab.equations[1], "foo(x)");
        assertTrue(errorPixels() > 0);
        // The parser's message gets the equation's number as a prefix; the position counts within
        // that equation's own text.
        assertEquals("ERROR equation f_2 unknown name 'foo' at position 1 ", shown(lab.table));
    }

    @Test
    public void drawModeAndThicknessApplyAtOnce() {
        enter(lab.equations[0], "1");
        int lines = count(0xff0000);
        // Choice.select does not fire an ItemEvent, so one is dispatched to reach
        // itemStateChanged.
        lab.drawMode.select("Dots");
        lab.drawMode.dispatchEvent(new ItemEvent(lab.drawMode, ItemEvent.ITEM_STATE_CHANGED, "Dots", ItemEvent.SELECTED));
        int dots = count(0xff0000);
        lab.thickness.select("Fat");
        lab.thickness.dispatchEvent(new ItemEvent(lab.thickness, ItemEvent.ITEM_STATE_CHANGED, "Fat", ItemEvent.SELECTED));
        assertTrue(dots > lines);
        assertTrue(count(0xff0000) > dots);
    }

    @Test
    public void mousePressTracesNearestCurve() {
        enter(lab.equations[0], "x");
        enter(lab.equations[2], "-x");
        int width = lab.graph.getWidth();
        int height = lab.graph.getHeight();
        count(0);  // paint once, as the window does before a click
        // With the default bounds, 12/20 across is x = -10 + 20*12/20 = 2 and 12/20 down is y = 10
        // - 12 = -2, which lies on -x, so f_3 is traced.
        lab.graph.dispatchEvent(new MouseEvent(lab.graph, MouseEvent.MOUSE_PRESSED, 0, 0,
            width * 12 / 20, height * 12 / 20, 1, false));
        assertEquals("Trace: x = 2, y = -2", lab.trace.getText());
    }

    @Test
    public void arrowKeysMoveTraceAndWrapOverEmptyEquations() {
        enter(lab.equations[0], "x");
        enter(lab.equations[2], "2*x");
        count(0);
        key(KeyEvent.VK_RIGHT);
        assertEquals("Trace: x = 0.1, y = 0.1", lab.trace.getText());
        key(KeyEvent.VK_LEFT);
        key(KeyEvent.VK_LEFT);
        // DOWN moves from f_1 to f_3, skipping the empty f_2; the next DOWN skips the empty f_4
        // and wraps to f_1, and UP wraps back the other way to f_3.
        key(KeyEvent.VK_DOWN);
        assertEquals("Trace: x = -0.1, y = -0.2", lab.trace.getText());
        key(KeyEvent.VK_DOWN);
        assertEquals("Trace: x = -0.1, y = -0.1", lab.trace.getText());
        key(KeyEvent.VK_UP);
        assertEquals("Trace: x = -0.1, y = -0.2", lab.trace.getText());
        // With x-min 7 above x-max 2 the graph cannot be drawn, and the arrow leaves the trace
        // where it was.
        enter(lab.bounds[0], "7");
        enter(lab.bounds[1], "2");
        count(0);
        key(KeyEvent.VK_LEFT);
        assertEquals("Trace: x = -0.1, y = -0.2", lab.trace.getText());
    }

    @Test
    public void integerModeTracesByOne() {
        lab = started("-integer");
        enter(lab.equations[0], "x^2");
        count(0);
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_RIGHT);
        // In integer mode each step is 1, so two right steps reach x = 2, where x^2 = 4.
        assertEquals("Trace: x = 2, y = 4", lab.trace.getText());
    }

    @Test
    public void tableShowsRowsOrError() {
        enter(lab.equations[0], "x^2");
        enter(lab.equations[2], "sqrt(x)");
        enter(lab.tableXMin, "-1");
        enter(lab.tableXStep, "0.5");
        // Each row reads x and then the four equations: empty ones show ---, and sqrt of a
        // negative x shows NaN.
        assertTrue(shown(lab.table).startsWith("-1 1 --- NaN --- -0.5 0.25 --- NaN --- 0 0 --- 0 --- "));
        enter(lab.tableXStep, "");
        assertEquals("ERROR x-step: empty expression ", shown(lab.table));
    }

    @Test
    public void heldArrowScrollsTableUntilReleased() throws Exception {
        enter(lab.tableXStep, "2");
        Component buttons = ((Container) lab.table.getComponent(0)).getComponent(1);
        int x = buttons.getWidth() / 2;
        int y = buttons.getHeight() - x;
        buttons.dispatchEvent(new MouseEvent(buttons, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
        // Waits up to 2 seconds for x-min to reach 4, two scrolls of step 2 from 0.
        for (int i = 0; i < 200 && !lab.tableXMin.getText().equals("4"); i++) {
            Thread.sleep(10);
        }
        buttons.dispatchEvent(new MouseEvent(buttons, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
        // Enough time for further scrolls, which would move x-min past 4 if the release had not
        // stopped them.
        Thread.sleep(500);
        assertEquals("4", lab.tableXMin.getText());
        assertTrue(shown(lab.table).startsWith("4 --- --- --- --- 6 "));
    }

    @Test
    public void copyTablePutsItsTextOnTheClipboard() throws Exception {
        enter(lab.equations[0], "x");
        enter(lab.equations[3], "2*x");
        lab.copyTable.dispatchEvent(new ActionEvent(lab.copyTable, ActionEvent.ACTION_PERFORMED, ""));
        String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // Rows are tab-separated and end in a newline; an empty equation's cell is one space; the
        // default table starts at 0 with step 1, so the first row is 0, 0, blank, blank, 0.
        assertTrue(text.startsWith("0\t0\t \t \t0\n1\t1\t \t \t2\n"));
        assertEquals(8, text.split("\n").length);
    }

    @Test
    public void saveGraphWritesThePictureAsPng() throws Exception {
        lab = started();
        // The modal dialog blocks the thread that opens it, so the button is pressed from a second
        // thread while this one finds and fills the dialog.
        Thread press = new Thread() {
            public void run() {
                lab.saveGraph.dispatchEvent(new ActionEvent(lab.saveGraph, ActionEvent.ACTION_PERFORMED, ""));
            }
        };
        press.start();
        FileDialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            Thread.sleep(10);
            for (Window w : Window.getWindows()) {
                dialog = (w instanceof FileDialog && w.isShowing()) ? (FileDialog) w : dialog;
            }
        }
        // As a user names the file and confirms.
        dialog.setDirectory(System.getProperty("java.io.tmpdir"));
        dialog.setFile("graphlab-test.png");
        // Hiding the dialog ends its modal wait with the file set, so actionPerformed goes on to
        // write the PNG.
        dialog.setVisible(false);
        press.join(5000);
        File file = new File(dialog.getDirectory(), dialog.getFile());
        BufferedImage png = ImageIO.read(file);
        file.delete();
        assertEquals(lab.graph.getWidth(), png.getWidth());
        assertEquals(lab.graph.getHeight(), png.getHeight());
    }
}
