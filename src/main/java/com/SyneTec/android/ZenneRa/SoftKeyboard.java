/*
 * Inherits everything from AnySoftKeyboard and adds no members of its own.
 */
package com.SyneTec.android.ZenneRa;

import com.welrolix.AnySoftKeyboard;

public class SoftKeyboard extends AnySoftKeyboard
{
}
