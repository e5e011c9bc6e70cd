package com.welrolix.dictionaries;

/**
 * Text-entry states of DictionaryManager. TYPING follows a word accepted from the candidates and
 * the space after it; REVERT_PENDING is a backspace right after a word that replaced the typed one.
 */
public enum DictionaryState {
	IDLE, TYPING, REVERT_PENDING
}
