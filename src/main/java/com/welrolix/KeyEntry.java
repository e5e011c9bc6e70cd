/*
 * One parsed KeyCode row for KeyCodeMap: the input code point, the packed output code, and the
 * caps-lock and right-alt flags it requires.
 */
package com.welrolix;

final class KeyEntry {
final KeyCodeMap owner;

public int keyCode;

public int outputCode;

public boolean rightAltOn;

public boolean capsLockOn;

KeyEntry(KeyCodeMap owner, int keyCode, int outputCode, boolean capsLockOn, boolean rightAltOn) {
	this.owner = owner;
	this.keyCode = keyCode;
	this.capsLockOn = capsLockOn;
	this.outputCode = outputCode;
	this.rightAltOn = rightAltOn;
}
}
