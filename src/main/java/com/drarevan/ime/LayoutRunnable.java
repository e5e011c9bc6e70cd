/*
 * Runnable that calls requestLayout on the given HorizontialListView when it runs.
 */
package com.drarevan.ime;

final class LayoutRunnable implements Runnable {
    final HorizontialListView listView;

    LayoutRunnable(HorizontialListView horizontialListView) {
        this.listView = horizontialListView;
    }

    @Override
    public final void run() {
        this.listView.requestLayout();
    }
}
