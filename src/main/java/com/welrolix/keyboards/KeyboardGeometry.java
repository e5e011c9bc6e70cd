package com.welrolix.keyboards;

/**
 * Sizes of the keyboard view that popup keyboards are laid out with, in pixels.
 */
public interface KeyboardGeometry {

	int getKeyboardWidth();

	float getKeyHeight();
}
