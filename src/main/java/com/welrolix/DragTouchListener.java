/*
 * Lets the user drag the keyboard window. ACTION_DOWN stores the window's x and y and the raw
 * touch point in fields of the service. Each ACTION_MOVE adds the finger's movement since that
 * point to the stored origin, clamps the result and writes it back to the window attributes. MOVE
 * relies on an earlier DOWN having filled those fields.
 */
package com.welrolix;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

final class DragTouchListener
    implements android.view.View.OnTouchListener
{

    DragTouchListener(AnySoftKeyboard anysoftkeyboard) {
        keyboard = anysoftkeyboard;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		PreferenceManager.getDefaultSharedPreferences(keyboard).getString("width_type", "full");
		WindowManager.LayoutParams localLayoutParams;
		switch (motionevent.getActionMasked()) {
		// Records the window origin and the raw touch point as the drag start.
		case MotionEvent.ACTION_DOWN:
			localLayoutParams = keyboard.getWindow().getWindow().getAttributes();
			keyboard.dragWindowX = localLayoutParams.x;
			keyboard.dragWindowY = localLayoutParams.y;
			keyboard.dragStartX = (int) motionevent.getRawX();
			keyboard.dragStartY = (int) motionevent.getRawY();
			break;
		// The y offset is start minus current, so moving the finger up raises y.
		case MotionEvent.ACTION_MOVE:
			int k = (int) motionevent.getRawX() - keyboard.dragStartX;
			int m = keyboard.dragStartY - (int) motionevent.getRawY();
			localLayoutParams = keyboard.getWindow().getWindow().getAttributes();
			localLayoutParams.x = (k + keyboard.dragWindowX);
			localLayoutParams.y = (m + keyboard.dragWindowY);
			// keep the window within a sixth of the screen width sideways and on screen vertically
			if (localLayoutParams.x > keyboard.getResources().getDisplayMetrics().widthPixels / 6) {
				localLayoutParams.x = (keyboard.getResources().getDisplayMetrics().widthPixels / 6);
			}
			if (localLayoutParams.x < -keyboard.getResources().getDisplayMetrics().widthPixels / 6) {
				localLayoutParams.x = (-keyboard.getResources().getDisplayMetrics().widthPixels / 6);
			}
			if (localLayoutParams.y < 0) {
				localLayoutParams.y = 0;
			}
			// The top limit for y is the screen height minus the candidate and keyboard view
			// heights. For example, 1920 - 100 - 600 caps y at 1220.
			if (localLayoutParams.y > keyboard.getResources().getDisplayMetrics().heightPixels - keyboard.candidatesContainer.getHeight() - keyboard.keyboardView.getHeight()) {
				localLayoutParams.y = (keyboard.getResources().getDisplayMetrics().heightPixels - keyboard.candidatesContainer.getHeight() - keyboard.keyboardView.getHeight());
			}
			keyboard.getWindow().getWindow().setAttributes(localLayoutParams);
		}
		// Returning false leaves the event unconsumed, so it still reaches the view's own touch
		// handling.
		return false;
	}

    final AnySoftKeyboard keyboard;

}
