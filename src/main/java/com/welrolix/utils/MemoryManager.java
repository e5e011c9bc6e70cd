package com.welrolix.utils;

/**
 * Frees memory for a retried allocation: the first release after a reset runs the garbage
 * collector and asks for a retry; a second one reports that nothing more can be freed.
 */
public final class MemoryManager {

	private static final MemoryManager INSTANCE = new MemoryManager();

	private boolean released;

	public static MemoryManager getInstance() {
		return INSTANCE;
	}

	public void reset() {
		released = false;
	}

	public boolean releaseMemory() {
		if (released) {
			return false;
		}
		released = true;
		System.gc();
		return true;
	}
}
