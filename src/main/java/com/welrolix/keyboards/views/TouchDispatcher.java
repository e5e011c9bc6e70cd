package com.welrolix.keyboards.views;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The fingers down, oldest first, so that a later key or a modifier can release the others.
 */
final class TouchDispatcher {

	private final LinkedList<PointerTracker> queue = new LinkedList<PointerTracker>();

	void add(final PointerTracker tracker) {
		queue.add(tracker);
	}

	void remove(final PointerTracker tracker) {
		queue.remove(tracker);
	}

	int lastIndexOf(final PointerTracker tracker) {
		return queue.lastIndexOf(tracker);
	}

	/** Lifts every non-modifier finger put down before tracker, at its last position. */
	void releaseAllPointersOlderThan(final PointerTracker tracker, final long eventTime) {
		for (final Iterator<PointerTracker> it = queue.iterator(); it.hasNext();) {
			final PointerTracker t = it.next();
			if (t == tracker) {
				break;
			}
			if (!t.isModifier()) {
				t.onUpEvent(t.getLastX(), t.getLastY(), eventTime);
				it.remove();
			}
		}
	}

	/** Lifts every finger but tracker, at its last position. */
	void releaseAllPointersExcept(final PointerTracker tracker, final long eventTime) {
		for (final Iterator<PointerTracker> it = queue.iterator(); it.hasNext();) {
			final PointerTracker t = it.next();
			if (t != tracker) {
				t.onUpEvent(t.getLastX(), t.getLastY(), eventTime);
				it.remove();
			}
		}
	}

	/** Lets go of every finger without sending its key. */
	void cancelAllPointers() {
		for (final PointerTracker t : queue) {
			t.onCancelEvent();
		}
		queue.clear();
	}
}
