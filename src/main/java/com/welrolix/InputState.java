package com.welrolix;

/**
 * Type of AnySoftKeyboard's inputState field, which nothing reads; it holds no state.
 */
final class InputState {
}
