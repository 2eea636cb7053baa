/*
 * Turns the four arrow key presses into the direction words Graph.moveTrace takes and ignores
 * every other key; only keyPressed is handled, so a held key moves the trace once per key repeat
 * the platform sends.
 */
package com.belmetra.graphlab;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Moves the graph's trace with the arrow keys. */
class TraceKeyListener extends KeyAdapter {
    private Graph graph;

    /** Makes the listener.
    @param graph the Graph whose trace moves
    */
    public TraceKeyListener(Graph graph) {
        this.graph = graph;
    }

    public void keyPressed(KeyEvent evt) {
        switch (evt.getKeyCode()) {
        case KeyEvent.VK_LEFT:
            graph.moveTrace("left");
            break;
        case KeyEvent.VK_RIGHT:
            graph.moveTrace("right");
            break;
        case KeyEvent.VK_UP:
            graph.moveTrace("up");
            break;
        case KeyEvent.VK_DOWN:
            graph.moveTrace("down");
            break;
        }
    }
}
