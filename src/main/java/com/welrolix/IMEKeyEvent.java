/*
 * Wraps a KeyEvent with extra meta bits. On platform versions below 11 these bits are added for
 * key codes 97, 98 and 99 and reported by getMetaStateCompat; on version 11 and later the extra
 * bits are ignored.
 */
package com.welrolix;

import android.os.Build;
import android.view.KeyEvent;

public class IMEKeyEvent extends KeyEvent {

    private int extraMetaState;

    public IMEKeyEvent( KeyEvent original, int extraMetaState ) {
		super(original);

		this.extraMetaState = extraMetaState;

		//if running on phones prior to 3.0, add fake METAs if required
		if (Build.VERSION.SDK_INT < 11) {
			switch (original.getKeyCode()) {
				case 97:
					this.extraMetaState |= 0x4000;
					break;
				case 98:
					this.extraMetaState |= 0x2000;
					break;
				case 99:
					this.extraMetaState |= 0x100000;
					break;
				default:
					//nothing to do
					break;
			}
		}
    }

	public final int getMetaStateCompat() {
		if (Build.VERSION.SDK_INT < 11) {
			return super.getMetaState() | this.extraMetaState;
		} else {
			return super.getMetaState();
		}
    }

	
	/**
	 * Removes the bit the constructor adds for the same key code; for example, below version 11,
	 * key code 98 with state 0x2001 returns 0x0001. Other codes, and any call on version 11 or
	 * later, return state unchanged.
	 */
	public static int clearExtraMetaState(int keycode, int state){
		if (Build.VERSION.SDK_INT < 11) {
			if(keycode == 98){
				state = (state & (~0x2000));
			}else if(keycode == 97){
				state = (state & (~0x4000));
			}else if(keycode == 99){
				state = (state & (~0x100000));
			}
		}
		return state;
	}
}
