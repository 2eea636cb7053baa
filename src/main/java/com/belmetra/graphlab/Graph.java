package com.belmetra.graphlab;

import com.belmetra.graphlab.arithmetic.ArithmeticExpressionException;
import com.belmetra.graphlab.arithmetic.ArithmeticParser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** Graph of the equations.
*/
class Graph extends Component implements MouseListener {

/**
 * Drawing modes; setDrawMode accepts only these two values and ignores any other.
 */
public static final int LINES = 0;
public static final int DOTS = 1;
/**
 * The order matters: thickness is compared with >= when drawing lines and is added to the dot
 * radius.
 */
public static final int THIN=0, MEDIUM=1, FAT=2;
    
private EquationDefiner lab = null;

/**
 * These stay NaN until the first paint parses the bounds. Tracing and mouse hits use whatever the
 * last paint stored.
 */
private double xMin = Double.NaN, xMax=Double.NaN;
private double yMin = Double.NaN, yMax=Double.NaN;
// trace position
private double traceX = Double.NaN;
private double traceY = Double.NaN;
// equation the trace is on
private int traceEquation = 0;
/**
 * The trace and the mouse hit test sample the x range in 1/200 steps. For example, x from 0 to 10
 * gives a step of 0.05.
 */
private static final int TRACE_INCREMENTS = 200;
private static final int DRAW_INCREMENTS = 200;
// A graph is either integer increment or arbitrary real number
// increment, not both.

private boolean integerIncrements;

private static final int RADIUS = 2;
private int drawMode = LINES;
private int thickness = THIN;

private static final Font AXES_FONT = new Font("SansSerif", Font.PLAIN, 12);
private FontMetrics axesFontMetrics = null;

/** Construct the Graph widget.
@param lab the EquationDefiner to use
@param integerIncrements  true if using integer values for x-axis
*/
public Graph(EquationDefiner lab, boolean integerIncrements) {
    super();
    this.lab = lab;
    this.integerIncrements = integerIncrements;
    addMouseListener(this);
    addKeyListener(new TraceKeyListener(this));
}

public Dimension getPreferredSize() {
    return new Dimension(500, 350);
}

public Dimension getMinimumSize() { return getPreferredSize(); }

/** Return true, since this component is intended to receive keyboard focus. */
public boolean isFocusTraversable() {
    return true;
}

/** Return true, since this component is intended to receive keyboard focus. */
public boolean isFocusable() {
    return true;
}

/** Set the drawing mode to either LINES or DOTS. */
public void setDrawMode(int drawMode) {
    if (drawMode == DOTS || drawMode == LINES) this.drawMode = drawMode;
    repaint();
}

/** Returns the drawing mode, either LINES or DOTS. */
public int getDrawMode() {
    return drawMode;
}

/** Set the thickness to be THIN, MEDIUM, or FAT. */
public void setThickness(int thickness) {
    if (thickness == THIN || thickness == MEDIUM || thickness == FAT) this.thickness = thickness;
    repaint();
}

/** Returns the thickness, either THIN, MEDIUM, or FAT. */
public int getThickness() {
    return thickness;
}

/** Part of MouseListener interface, required but unused. */
public void mouseClicked(MouseEvent evt) { }
/** Part of MouseListener interface, required but unused. */
public void mouseEntered(MouseEvent evt) { }
/** Part of MouseListener interface, required but unused. */
public void mouseExited(MouseEvent evt) { }
/** Part of MouseListener interface, required but unused. */
public void mouseReleased(MouseEvent evt) { }

/** Moves the trace to the nearest point on a graph.
This allows the user to alter the trace location by clicking on the screen.
@param evt the event
*/
public void mousePressed(MouseEvent evt) {
        requestFocus();
        // Find the point on a graph is nearest to where the mouse is,
        // and put the trace right there.
        traceEquation = 0;
        // This is reused for every equation; distanceToEquation resets it to NaN before each
        // search.
        DoublePair nearPoint = new DoublePair(Double.NaN, Double.NaN);
        double distance = Double.POSITIVE_INFINITY;
        for (int i=1; i<=lab.getNumEquations(); i++) {
            double d = distanceToEquation(i, evt.getX(), evt.getY(), nearPoint);
            if (d < distance) {
                distance = d;
                traceEquation = i;
                traceX = nearPoint.x;
                traceY = nearPoint.y;
            }
        }
        // traceEquation stays 0 when every equation is missing, fails, or has only NaN values, so
        // the trace is left where it was.
        if (traceEquation != 0) {
            lab.setTrace(traceX, traceY);
            repaint();
        }
}

/** Move the trace according to the given direction "up", "down", "left",
* or "right".
* @param direction the direction to move
*/
public synchronized void moveTrace(String direction) {
    // This shadows the field. In integer mode the iterator starts at 0, so every step of 1 lands
    // on an integer.
    double xMin = integerIncrements ? 0 : this.xMin;
    // if no equation selected for trace, then pick the first equation
    if (traceEquation == 0) {
        for (int i=1; i<=lab.getNumEquations(); i++) {
            if (lab.getEquation(i).length() > 0) {
                traceEquation = i;
                break;
            }
        }
    }
    // The first move puts the trace at the middle of the x range, or at 0 in integer mode.
    if (Double.isNaN(traceX)) {
        traceX = integerIncrements ? 0
            : xMin + (xMax-xMin)/2;
    }
    double incr = (integerIncrements) ? 1
        : (xMax-xMin)/TRACE_INCREMENTS;  // minimum increment
    // nothing can be traced, so just exit. A step that is not positive comes from rejected bounds.
    if (Double.isNaN(traceX) || !(incr > 0) || traceEquation==0) {
       return;
    }

    if (direction.equalsIgnoreCase("right")) {
        traceX += incr;
        if (traceX > xMax) traceX = xMax;
    } else if (direction.equalsIgnoreCase("left")) {
        traceX -= incr;
        if (traceX < xMin) traceX = xMin;
    } else if (direction.equalsIgnoreCase("up")) {
        // Cycle backward through the equations, skipping empty ones. With 4 equations, moving up
        // from 1 reaches 4. If all are empty, nothing changes.
        for (int i=1; i<=lab.getNumEquations(); i++) {
            int en = traceEquation - i;
            if (en < 1) en += lab.getNumEquations();
            if (lab.getEquation(en).length() > 0) {
                traceEquation = en;
                break;
            }
        }
    } else if (direction.equalsIgnoreCase("down")) {
        // Cycle forward through the equations, wrapping from the last back to 1.
        for (int i=1; i<=lab.getNumEquations(); i++) {
            int en = traceEquation + i;
            if (en > lab.getNumEquations()) en -= lab.getNumEquations();
            if (lab.getEquation(en).length() > 0) {
                traceEquation = en;
                break;
            }
        }
    } else {
        // An unknown direction changes nothing and does not repaint.
        return;
    }
    try {
        EquationIterator eqnIter = lab.makeEquationIterator(xMin, incr);
        // Step along the sampling grid to the first x not below traceX. The 0.001*incr slack keeps
        // rounding from skipping a grid point equal to traceX. The x passed to setTrace is that
        // grid value.
        while (eqnIter.getXValue() + 0.001*incr < traceX) {
            eqnIter.next();
        }
        traceY = eqnIter.getYValue(traceEquation);
        lab.setTrace(eqnIter.getXValue(), traceY);
        repaint();
    } catch (ArithmeticExpressionException e) {
        // The traced equation has no value here; paint reports its error.
        lab.setTrace(traceX, Double.NaN);
        repaint();
    }
}

/** Paints a screen image for the Graph into an off-screen Image and returns it.
@return the image
*/
public Image getImage() {
    // Component.createImage returns null when the component is not displayable, so call this only
    // after the component is shown.
    Dimension size = getSize();
    // Create an off-screen image to draw on
    Image offScreen = createImage(size.width, size.height);
    // Create a graphics context for the off screen image.
    // All drawing goes to this graphics context.
    Graphics offScreenGraphics = offScreen.getGraphics();
    // paint draws no background, so the image is filled white first.
    offScreenGraphics.setClip(0, 0, size.width, size.height);
    offScreenGraphics.setColor(Color.white);
    offScreenGraphics.fillRect(0, 0, size.width, size.height);
    paint(offScreenGraphics);
    offScreenGraphics.dispose();
    return offScreen;
}

public void paint(Graphics g) {
    super.paint(g);
    Dimension size = getSize();
    g.setClip(0, 0, size.width, size.height);
    g.setColor(Color.lightGray);
    g.drawRect(0, 0, size.width-1, size.height-1);
    // field names the input being parsed so the error message can say which one failed. It is
    // cleared before drawing.
    String field = "";
    try {
        field = lab.getXName() + "-min";
        xMin = ArithmeticParser.value(lab.getXMin(), Double.NaN);
        field = lab.getXName() + "-max";
        xMax = ArithmeticParser.value(lab.getXMax(), Double.NaN);
        // Equal or reversed bounds would make the scale divide by zero or the step non-positive.
        if (xMin >= xMax) {
            reportError(lab.getXName() + "-min must be less than "
            + lab.getXName() + "-max", g);
            return;
        }
        field = "y-min";
        yMin = ArithmeticParser.value(lab.getYMin(), Double.NaN);
        field = "y-max";
        yMax = ArithmeticParser.value(lab.getYMax(), Double.NaN);
        if (yMin >= yMax) {
            reportError("y-min must be less than y-max", g);
            return;
        }
        field = "";
        drawAxes(g);
        // Equations are numbered from 1.
        for (int i=1; i<=lab.getNumEquations(); i++) {
            drawEquation(i, g);
        }
    } catch (ArithmeticExpressionException e) {
        if (field.length() > 0) {
            field = field + ": ";
        }
        reportError(field + e.getMessage(), g);
    }
}

/** Finds distance in pixels between mouse point and an equation, and also
* points to the x,y position of the nearest point on the equation.
* @param eqn the equation number
* @param mouseX the mouse x coordinate
* @param mouseY the mouse y coordinate
* @param nearPoint holds the x,y position of the nearest point on the equation.
* @returns the distance in pixels between mouse point and an equation.
*/
private double distanceToEquation(int eqn, int mouseX, int mouseY, DoublePair nearPoint) {
    try {
        nearPoint.x = Double.NaN;
        nearPoint.y = Double.NaN;
        // Sampling runs from xMin while x < xMax, so xMax itself is never tested. Points with a
        // NaN y are skipped.
        EquationIterator eqnIter = lab.makeEquationIterator(xMin,
            (xMax - xMin)/TRACE_INCREMENTS);
        if (eqnIter.exists(eqn) == false) {
            // A missing equation is infinitely far, so mousePressed never picks it.
            return Double.POSITIVE_INFINITY;
        }
        double distance = Double.POSITIVE_INFINITY;
        do {
            double xVal = eqnIter.getXValue();
            double yVal = eqnIter.getYValue(eqn);
            if (!Double.isNaN(yVal)) {
                double x = mouseX - simToScreenX(xVal);
                double y = mouseY - simToScreenY(yVal);
                // This is the pixel distance. For example, an offset of (3,4) gives 5.
                double d = Math.sqrt(x*x + y*y);
                if (d < distance) {
                    distance = d;
                    nearPoint.x = xVal;
                    nearPoint.y = yVal;
                }
            }
            eqnIter.next();
        } while (eqnIter.getXValue() < xMax);              
        return distance;
    } catch (ArithmeticExpressionException e) {
        // An equation that fails to evaluate counts as infinitely far.
        return Double.POSITIVE_INFINITY;
    }
}

private void reportError(String s, Graphics g) {
    g.setColor(Color.black);
    g.drawString(("ERROR " + s), 10,50);
}

private void drawEquation(int eqn, Graphics g) throws ArithmeticExpressionException {
// Colors are indexed from 0 and equations from 1.
Color color = lab.getColors()[eqn-1];
EquationIterator eqnIter = lab.makeEquationIterator(xMin,
    (xMax - xMin)/DRAW_INCREMENTS);
if (eqnIter.exists(eqn)) {  // any equation defined?
    g.setColor(color);
    // lastYVal starts as NaN so no line is drawn from the MAX_VALUE placeholders on the first
    // sample.
    double lastYVal = Double.NaN;
    int lastX = Integer.MAX_VALUE;
    int lastY = Integer.MAX_VALUE;
    do {
        double xValue = eqnIter.getXValue();
        double yVal = eqnIter.getYValue(eqn);
        int nowX = simToScreenX(xValue);
        int nowY = simToScreenY(yVal);
        if (drawMode == LINES) {
            if (!Double.isNaN(lastYVal) && !Double.isNaN(yVal)) {
                // A segment is drawn if either end is inside the y range, so curves reach the
                // edge. Segments with both ends outside are skipped.
                if (inYRange(lastYVal) || inYRange(yVal)) {
                    g.drawLine(lastX, lastY, nowX, nowY);
                    // MEDIUM adds a copy one pixel above; FAT adds another one below, giving 1, 2
                    // or 3 pixels.
                    if (thickness >= MEDIUM)
                        g.drawLine(lastX, lastY - 1, nowX, nowY - 1);
                    if (thickness >= FAT)
                        g.drawLine(lastX, lastY + 1, nowX, nowY + 1);
                }
            }
        } else {
            if (!Double.isNaN(yVal)) {
                if (inYRange(yVal)) {
                    // The dot radius is 2, 3 or 4 pixels for THIN, MEDIUM and FAT.
                    int r = RADIUS + thickness;
                    g.fillOval(nowX - r, nowY - r, 2*r, 2*r);
                }
            }
        }
        lastX = nowX;
        lastY = nowY;
        lastYVal = yVal;
        eqnIter.next();
    } while (eqnIter.getXValue() <= xMax);
    if (traceEquation == eqn) {
        int x = simToScreenX(traceX);
        int y = simToScreenY(traceY);
        // In DOTS mode the trace ring sits two pixels outside the dot, and a second ring is drawn
        // one pixel further out.
        int r = (drawMode == DOTS) ? RADIUS + thickness + 2 : 4;
        g.setColor(color);
        g.drawOval(x - r, y - r, 2*r, 2*r);
        if (drawMode == DOTS) {
            g.drawOval(x - r - 1, y - r - 1, 2 + 2*r, 2 + 2*r);
        }
    }
}
}
        
private boolean inYRange(double y) {
    return (y >= yMin  &&  y <= yMax);
}
    
/** Draw horizontal and vertical axes at a position where the axes will
* be fully visible, or at the lower left corner of the view if neither axis
* is visible.
*/
private void drawAxes(Graphics g) {
    if (axesFontMetrics == null) {
        axesFontMetrics = g.getFontMetrics(AXES_FONT);
    }
    g.setFont(AXES_FONT);
    Dimension size = getSize();
    // The axis sits at 0 when 0 is visible, otherwise 5% in from the min edge. For example, x from
    // 10 to 20 puts it at 10.5.
    double xAxis = (xMin <= 0  &&  xMax >= 0) ? 0
        : xMin + 0.05*(xMax - xMin);
    int x0 = simToScreenX(xAxis);
    double yAxis = (yMin <= 0  &&  yMax >= 0) ? 0
        : yMin + 0.05*(yMax - yMin);
    int y0 = simToScreenY(yAxis);
    
    // Push the horizontal axis down so tick labels, drawn above it, are not cut off at the top.
    int minHeight = 10 + axesFontMetrics.getAscent() + axesFontMetrics.getDescent();
    if (y0 < minHeight) {
        y0 = minHeight;
    }
    g.setColor(Color.lightGray);
    g.drawLine(0,y0, size.width,y0);
    g.drawLine(x0,0, x0,size.height);
    drawHorizTicks(y0, g);
    drawVertTicks(x0, g);
}

/** Convert from simulation coordinates to pixel coordinates on the screen. */
private int simToScreenX(double xval) {
    // For example, width 500 with x from 0 to 10 maps x=2 to pixel 100.
    float x = (float) (getSize().width * (xval - xMin)
        / (xMax - xMin));
    // round to the nearest pixel.
    return Math.round(x);
}

/** Convert from simulation coordinates to pixel coordinates on the screen.
* The y-axis pixel coords are opposite to simulation up/down.
*/
private int simToScreenY(double yval) {
    // The y axis is flipped: height 350 with y from 0 to 10 maps 10 to 0 and 0 to 350. Clamping
    // keeps values far off-range from overflowing int.
    double y = getSize().height
        * (yMax - yval) / (yMax - yMin);
    if (y >= Integer.MAX_VALUE)
        return Integer.MAX_VALUE;
    else if (y <= Integer.MIN_VALUE)
        return Integer.MIN_VALUE;
    else
        return Math.round((float)y);
}

private double screenToSimX(int x) {
    // This is the inverse of simToScreenX.
    return xMin + (xMax - xMin)*x / getSize().width;
}

private double screenToSimY(int y) {
    // This is the inverse of simToScreenY.
    return yMax - (yMax - yMin)*y / getSize().height;
}

private void drawHorizTicks(int y0, Graphics g) {
    int y1 = y0 - 4;
    int y2 = y1 + 8;
    double sim_x1 = xMin;
    double sim_x2 =  xMax;
    // Ticks start at the first multiple of graphDelta at or above the min and stop before the max.
    double graphDelta = getNiceIncrement(sim_x2 - sim_x1);
    // draw axis labels
    for (double x_sim = getNiceStart(sim_x1, graphDelta);
            x_sim < sim_x2; x_sim += graphDelta) {
        int x_screen = simToScreenX(x_sim);
        g.setColor(Color.black);
        g.drawLine( x_screen,y1, x_screen,y2);
        g.setColor(Color.gray);
        String s = Utility.formatNum(x_sim);
        int textWidth = axesFontMetrics.stringWidth(s);
        // The label is centered on the tick, with its baseline one ascent above the tick's lower
        // end.
        g.drawString(s, x_screen - textWidth/2, y2 - axesFontMetrics.getAscent());
    }
}

private void drawVertTicks(int x0, Graphics g) {
    int x1 = x0 - 4;
    int x2 = x1 + 8;
    double sim_y1 = yMin;
    double sim_y2 =  yMax;
    double graphDelta = getNiceIncrement(sim_y2 - sim_y1);
    // draw axis labels
    for (double y_sim = getNiceStart(sim_y1, graphDelta);
        y_sim < sim_y2; y_sim += graphDelta) {
        int y_screen = simToScreenY(y_sim);
        g.setColor(Color.black);
        g.drawLine( x1,y_screen, x2,y_screen);
        g.setColor(Color.gray);
        String s = Utility.formatNum(y_sim);
        int textWidth = axesFontMetrics.stringWidth(s);
        g.drawString(s, x2 + 5, y_screen + axesFontMetrics.getAscent()/2);
    }
}

/** Determines a nice tick increment for graphing, e.g. 1,2,5,20,50,etc.
* @param range span of the graph interval
* @return size of increment for graphing
*/
private double getNiceIncrement(double range) {
    // Get a power of 10 near the range; e.g. 0.001, 0.01, 0.1, 1.0, 10.0,
    //   100.0, etc.
    double power = Math.pow(10.0, Math.floor( Math.log(range)/Math.log(10.0) ));
    // For example, range 350 gives power 100 and a factor of 3.5, so the increment is 0.5*100 =
    // 50. Range 10 gives 0.2*10 = 2. The range must be positive, which paint ensures.
    double factor = ( range / power );  // 1.0 <= factor < 10.0

    // get nice increment based on the range
    double incr;
    if (factor >= 8) {
        incr = 2.0;
    } else if (factor >= 5) {
        incr = 1.0;
    } else if (factor >= 3) {
        incr = 0.5;
    } else if (factor >= 2) {
        incr = 0.4;
    } else {
        incr = 0.2;
    }
    incr *= power;
    return incr;
}

/** Finds nice number to start graphing.
* @param start value to start
* @param incr size of increment for graphing.
* @return a nice number
*/
private double getNiceStart(double start, double incr) {
    // This is the smallest multiple of incr at or above start. For example, start -3.3 with incr 2
    // gives -2.
    return Math.ceil(start / incr) * incr;
}
} // Graph
