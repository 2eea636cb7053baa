/*
 * Draws an up and a down triangle in a narrow strip and, while the mouse is held on one, runs a
 * TableScrollThread that scrolls the table that way. Releasing the button or leaving the strip
 * interrupts the thread and clears the highlight. The triangles are rebuilt from the current size
 * on every press and paint, so they follow resizing.
 */
package com.belmetra.graphlab;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** A rectangle with UP and DOWN arrow buttons in it.
*/
class TableButtons extends Component implements MouseListener {
private Table table;
private TableScrollThread thread;
private Polygon up, down;
private Polygon highlight;

/** Create TableButtons component.
@param table the Table to interact with
*/
public TableButtons(Table table) {
    super();
    this.table = table;
    addMouseListener(this);
}

public Dimension getPreferredSize() {
    return new Dimension(25,100);
}
public Dimension getMinimumSize() { return getPreferredSize(); }

public void mouseClicked(MouseEvent evt) { }
public void mouseEntered(MouseEvent evt) { }

public void mouseExited(MouseEvent evt) {
    if(thread!=null) {
        // Dropping the reference after the interrupt lets the next press start a fresh thread.
        thread.interrupt();
        thread = null;
    }
    if(highlight!=null) {
        highlight = null;
        repaint();
    }
}

public void mouseReleased(MouseEvent evt) {
    if(thread!=null) {
       thread.interrupt();
       thread = null;
    }
    if(highlight!=null) {
        highlight = null;
        repaint();
    }
}

public void mousePressed(MouseEvent evt) {
    // Rebuilt here so hit tests use the current size, even before the first paint.
    makePolygons();
    if(up.contains(evt.getPoint())) {
        thread = new TableScrollThread(table, true);
        thread.start();
        highlight = up;
    } else if(down.contains(evt.getPoint())) {
        thread = new TableScrollThread(table, false);
        thread.start();
        highlight = down;
    } else {
        highlight = null;
    }
    repaint();
}
public void paint(Graphics g) {
    super.paint(g);
    makePolygons();
    Dimension size = getSize();
    g.setClip(0, 0, size.width, size.height);
    
    g.setColor(Color.black);
    g.drawRect(0,0,getSize().width-1, getSize().height-1);
    
    g.setColor(Color.lightGray);
    g.fillRect(1,1,getSize().width-2,getSize().height-2);
    
    g.setColor(Color.black);
    g.drawPolygon(up);
    g.drawPolygon(down);
    
    g.setColor(Color.white);
    g.fillPolygon(up);
    g.fillPolygon(down);
    
    if(highlight!=null) {
        g.setColor(Color.black);
        g.fillPolygon(highlight);
    }
}

private void makePolygons() {
    int w = getSize().width;
    // Height minus width puts the down triangle, whose grid is w pixels tall, at the bottom; a 25
    // by 100 strip gives 75.
    int h = getSize().height - w;
    
    up = new Polygon();
    addPoint(up, 4, 1, w, 0);
    addPoint(up, 7, 7, w, 0);
    addPoint(up, 1, 7, w, 0);
    
    down = new Polygon();
    addPoint(down, 1, 1, w, h);
    addPoint(down, 7, 1, w, h);
    addPoint(down, 4, 7, w, h);
}

// scale a point on an 8x8 grid to the button width, shifted down by h
private void addPoint(Polygon p, double x, double y, int w, int h) {
    // Adding .5 before the int cast rounds non-negative values to the nearest pixel; with w 25,
    // grid x 4 gives (int)(0.5 + 12.5) = 13.
    p.addPoint((int)(.5 + x*w/8),(int)(.5 + h + y*w/8));
}
}
