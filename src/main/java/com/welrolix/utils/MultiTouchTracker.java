package com.welrolix.utils;

import android.os.Build;

/** The platform's API level and multi-touch support, and the count of extra touches in progress. */
public final class MultiTouchTracker {

	private static int touchCount;

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isMultiTouchSupported() {
		return getApiLevel() >= Build.VERSION_CODES.ECLAIR;
	}

	public static int getTouchCount() {
		return touchCount;
	}

	public static void clearTouchCount() {
		touchCount = 0;
	}
}
