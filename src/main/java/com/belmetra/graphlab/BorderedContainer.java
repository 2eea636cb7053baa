/*
 * Paints a light-grey 3D outline around the panel's edge and reports fixed insets, which AWT
 * layout managers honour, so children sit inside that margin instead of over the outline.
 */
package com.belmetra.graphlab;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/** A panel with a 3D border drawn inside its insets. */
class BorderedContainer extends Panel {
    private Insets insets;
    private boolean raised;

    /** Makes a sunken container with 5 pixel insets. */
    public BorderedContainer() {
        this(5, 5, 5, 5, false);
    }

    /** Makes a container with a border.
    @param top the top inset
    @param left the left inset
    @param bottom the bottom inset
    @param right the right inset
    @param raised true for a raised border, false for a sunken one
    */
    public BorderedContainer(int top, int left, int bottom, int right, boolean raised) {
        super();
        insets = new Insets(top, left, bottom, right);
        this.raised = raised;
    }

    /**
     * Returns the stored Insets object itself, so changes a caller makes to it change this panel's
     * margins.
     */
    public Insets getInsets() {
        return insets;
    }

    public void paint(Graphics g) {
        super.paint(g);
        Dimension size = getSize();
        g.setColor(Color.lightGray);
        // width-1 and height-1 put the right and bottom edges on the last pixel column and row;
        // draw3DRect lightens and darkens the current colour for the two pairs of sides.
        g.draw3DRect(0, 0, size.width-1, size.height-1, raised);
    }
}
