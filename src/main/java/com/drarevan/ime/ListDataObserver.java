package com.drarevan.ime;

import android.database.DataSetObserver;

/**
 * Adapter observer for HorizontialListView: a change calls access$000 and an invalidation calls
 * reset, and both then redraw the view and request a new layout.
 */
final class ListDataObserver extends DataSetObserver {
    final HorizontialListView listView;

    ListDataObserver(HorizontialListView horizontialListView) {
        this.listView = horizontialListView;
    }

    @Override
    public final void onChanged() {
        // Locks on the view itself, so this call cannot overlap other code that holds the same
        // lock.
        synchronized (this.listView) {
            HorizontialListView.access$000(this.listView);
        }
        this.listView.invalidate();
        this.listView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        this.listView.reset();
        this.listView.invalidate();
        this.listView.requestLayout();
    }
}
