package com.drarevan.ime;

import android.content.Context;

import java.util.HashMap;

/**
 * The zhuyin keyboard's single keys: the code each key sends and the symbol it stands for.
 */
public final class PhoneticTable {

	private static final String KEYS = "1qaz2wsxedcrfv5tgbyhnujm8ik,9ol.0p;/-";
	private static final String SYMBOLS = "ㄅㄆㄇㄈㄉㄊㄋㄌㄍㄎㄏㄐㄑㄒㄓㄔㄕㄖㄗㄘㄙㄧㄨㄩㄚㄛㄜㄝㄞㄟㄠㄡㄢㄣㄤㄥㄦ";

	public PhoneticTable(Context context) {
	}

	public HashMap getKeyMap() {
		HashMap keyMap = new HashMap();
		for (int i = 0; i < KEYS.length(); i++) {
			keyMap.put(String.valueOf(KEYS.charAt(i)), String.valueOf(SYMBOLS.charAt(i)));
		}
		return keyMap;
	}
}
