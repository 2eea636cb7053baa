/*
 * Calls table.scrollUp or scrollDown on its own thread, once at once and then every DELAY
 * milliseconds, until another thread interrupts it.
 */
package com.belmetra.graphlab;

/** Scrolls the table at a steady pace while an arrow button is held, until interrupted. */
class TableScrollThread extends Thread {
    private static final long DELAY = 200;  // milliseconds between scrolls
    private Table table;
    private boolean up;

    /** Makes the thread.
    @param table the Table to scroll
    @param up true to scroll up, false to scroll down
    */
    public TableScrollThread(Table table, boolean up) {
        super();
        this.table = table;
        this.up = up;
    }

    public void run() {
        try {
            // The flag check catches an interrupt that lands between sleeps; one during sleep
            // throws InterruptedException and ends run the same way.
            while (!isInterrupted()) {
                if (up) {
                    table.scrollUp();
                } else {
                    table.scrollDown();
                }
                sleep(DELAY);
            }
        } catch (InterruptedException e) {
            // released: stop scrolling
        }
    }
}
