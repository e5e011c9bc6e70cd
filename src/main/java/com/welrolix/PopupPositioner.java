/*
 * Places the candidate popup directly above the candidates container. It reads the container's
 * position in its window, then either shows the popup there or moves one that is already showing.
 * Nothing happens while the container has no window token.
 */
package com.welrolix;

import android.os.Handler;
import android.view.Gravity;

final class PopupPositioner extends Handler implements Runnable{

    final AnySoftKeyboard keyboard;
	private int[] location;

	PopupPositioner(AnySoftKeyboard anysoftkeyboard)
	{
		location = new int[2];
		keyboard = anysoftkeyboard;
	}

	public final void run() {
		if (keyboard.candidatesContainer.getWindowToken() != null) {
			keyboard.candidatesContainer.getLocationInWindow(location);
			// popup placed just above the candidates container
			if (!keyboard.candidatePopup.isShowing()) {
				// For example, a container at y 800 and a popup 120 high put the popup's top at
				// 680.
				keyboard.candidatePopup.showAtLocation(keyboard.candidatesContainer, Gravity.TOP | Gravity.LEFT, location[0], location[1] - keyboard.candidatePopup.getHeight());
			} else {
				keyboard.candidatePopup.update(location[0], location[1] - keyboard.candidatePopup.getHeight(), keyboard.candidatePopup.getWidth(), keyboard.candidatePopup.getHeight());
			}
		}
	}

}
