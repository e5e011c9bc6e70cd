/*
 * Holds two fixed tables of keyboard id strings, filled when the constructor runs. One table is
 * keyed by Integer index 1 through 34, the other by locale string. Both are raw HashMaps exposed
 * as public fields, so callers read them directly and must cast each value to String. Every index
 * value also appears as a value in the locale table, but several locale ids have no index.
 */
package com.welrolix;

import java.util.HashMap;

public final class KeyboardIds {
/**
 * Keys are autoboxed Integers, so a lookup must pass an int or Integer. A Long or String key finds
 * nothing, and get returns null.
 */
public HashMap idsByIndex = null;

/**
 * Keys mix bare language codes such as "fr" with language_COUNTRY forms such as "fr_CA". Matching
 * is exact, so "fr_BE" returns null unless the caller retries with "fr".
 */
public HashMap idsByLocale = null;

public KeyboardIds() {
	// Both fields are still null here, so each KeyboardIds instance builds and owns its own pair
	// of maps.
	if (idsByIndex == null) {
		idsByIndex = new HashMap();
		idsByIndex.put(1, "keyboard_a1e241f0-e201-11e1-9b23-0800200c9a66");
		idsByIndex.put(2, "keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a");
		// Indexes 2, 3, 13, 17, 20, 27, 28, 29, 33 and 34 all share one id, the same value
		// idsByLocale gives for "en_US".
		idsByIndex.put(3, "keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a");
		idsByIndex.put(4, "keyboard_7070eb10-e041-11e1-9b23-0800200c9a66");
		idsByIndex.put(5, "keyboard_ba9feb80-e296-11e1-9b23-0800200c9a66");
		idsByIndex.put(6, "keyboard_b9484060-e2ba-11e1-9b23-0800200c9a66");
		idsByIndex.put(7, "keyboard_b28d77d0-e2b1-11e1-9b23-0800200c9a66");
		idsByIndex.put(8, "keyboard_4fec6170-f1bd-11e1-aff1-0800200c9a66");
		idsByIndex.put(9, "keyboard_44bd79c0-9d9d-11e1-a8b0-0800200c9a67");
		idsByIndex.put(10, "keyboard_39a2dc90-e10b-11e1-9b23-0800200c9a66");
		idsByIndex.put(11, "keyboard_c9098250-e073-11e1-9b23-0800200c9a66");
		idsByIndex.put(12, "keyboard_8ef1d5b0-e2bf-11e1-9b23-0800200c9a66");
		idsByIndex.put(13, "keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a");
		idsByIndex.put(14, "keyboard_89be2d10-e06b-11e1-9b23-0800200c9a66");
		// This id ends in 9aaa and equals the "ja" value, not the "sv" value, which differs only
		// in those last characters.
		idsByIndex.put(15, "keyboard_05fcae00-e2b1-11e1-9b23-0800200c9aaa");
		// Index 16 shares its id with "ko".
		idsByIndex.put(16, "keyboard_6fab79a1-2aa0-4716-b080-c0c8d7d9f103");
		idsByIndex.put(17, "keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a");
		idsByIndex.put(18, "keyboard_28f95310-e1c9-11e1-9b23-0800200c9a66");
		idsByIndex.put(19, "keyboard_a5ddb040-e2b6-11e1-9b23-0800200c9a66");
		idsByIndex.put(20, "keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a");
		idsByIndex.put(21, "keyboard_3383cbf0-e52d-11e1-aff1-0800200c9a66");
		idsByIndex.put(22, "keyboard_06cf9380-e5d4-11e1-aff1-0800200c9a66");
		idsByIndex.put(23, "keyboard_969c7906-a3c6-412e-a50e-8805151fca9a");
		idsByIndex.put(24, "keyboard_ea6da730-a677-11e2-9e96-0800200c9a66");
		idsByIndex.put(25, "keyboard_d79056e0-9d9e-11e1-a8b0-0800200c9a68");
		// Indexes 9, 26 and 30 hold ids that differ only in their last digit and match "de",
		// "de_CH" and "zh_TW" in turn, so ids must be compared as whole strings.
		idsByIndex.put(26, "keyboard_44bd79c0-9d9d-11e1-a8b0-0800200c9a68");
		idsByIndex.put(27, "keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a");
		idsByIndex.put(28, "keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a");
		idsByIndex.put(29, "keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a");
		idsByIndex.put(30, "keyboard_44bd79c0-9d9d-11e1-a8b0-0800200c9a69");
		idsByIndex.put(31, "keyboard_d1705e90-e4ed-11e1-aff1-0800200c9a66");
		// Index 32 is the "en_GB" id, which is separate from the shared id used for "en_US".
		idsByIndex.put(32, "keyboard_ed5a5ab0-e5f7-11e1-aff1-0800200c9a66");
		idsByIndex.put(33, "keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a");
		idsByIndex.put(34, "keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a");
	}
		
	// Values here are not repeated, but some of them reappear in idsByIndex, so the two tables can
	// be joined by id value.
	if (idsByLocale == null) {
		idsByLocale = new HashMap();
		idsByLocale.put("en_US", "keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a");
		idsByLocale.put("en_GB", "keyboard_ed5a5ab0-e5f7-11e1-aff1-0800200c9a66");
		// The three zh entries each have a different id, and only the "zh_TW" id is reachable by
		// index, at 30.
		idsByLocale.put("zh_CN", "keyboard_c1ba40d0-9da1-11e1-a8b0-0800200c9a65");
		idsByLocale.put("zh_TW", "keyboard_44bd79c0-9d9d-11e1-a8b0-0800200c9a69");
		idsByLocale.put("zh_HK", "keyboard_22cc78a0-7a2a-21e1-b1a2-3578124c1a38");
		idsByLocale.put("es", "keyboard_d79056e0-9d9e-11e1-a8b0-0800200c9a68");
		idsByLocale.put("es_US", "keyboard_418f2580-249a-11e2-81c1-0800200c9a66");
		idsByLocale.put("fr_CA", "keyboard_7070eb10-e041-11e1-9b23-0800200c9a66");
		idsByLocale.put("fr", "keyboard_4fec6170-f1bd-11e1-aff1-0800200c9a66");
		idsByLocale.put("de", "keyboard_44bd79c0-9d9d-11e1-a8b0-0800200c9a67");
		idsByLocale.put("de_CH", "keyboard_44bd79c0-9d9d-11e1-a8b0-0800200c9a68");
		idsByLocale.put("pt", "keyboard_06cf9380-e5d4-11e1-aff1-0800200c9a66");
		idsByLocale.put("pt_BR", "keyboard_0db94a60-e5d4-11e1-aff1-0800200c9a66");
		idsByLocale.put("nl", "keyboard_28f95310-e1c9-11e1-9b23-0800200c9a66");
		idsByLocale.put("sv", "keyboard_05fcae00-e2b1-11e1-9b23-0800200c9a66");
		idsByLocale.put("fi", "keyboard_b28d77d0-e2b1-11e1-9b23-0800200c9a66");
		idsByLocale.put("pl", "keyboard_3383cbf0-e52d-11e1-aff1-0800200c9a66");
		idsByLocale.put("ru", "keyboard_969c7906-a3c6-412e-a50e-8805151fca9a");
		idsByLocale.put("it", "keyboard_89be2d10-e06b-11e1-9b23-0800200c9a66");
		idsByLocale.put("nb", "keyboard_a5ddb040-e2b6-11e1-9b23-0800200c9a66");
		// "iw" and "in" are stored as written, so a lookup by "he" or "id" returns null.
		idsByLocale.put("iw", "keyboard_c9098250-e073-11e1-9b23-0800200c9a66");
		idsByLocale.put("ar", "keyboard_a1e241f0-e201-11e1-9b23-0800200c9a66");
		idsByLocale.put("da", "keyboard_b9484060-e2ba-11e1-9b23-0800200c9a66");
		idsByLocale.put("hu", "keyboard_8ef1d5b0-e2bf-11e1-9b23-0800200c9a66");
		idsByLocale.put("cs", "keyboard_ba9feb80-e296-11e1-9b23-0800200c9a66");
		idsByLocale.put("tr", "keyboard_d1705e90-e4ed-11e1-aff1-0800200c9a66");
		idsByLocale.put("el", "keyboard_39a2dc90-e10b-11e1-9b23-0800200c9a66");
		idsByLocale.put("sk", "keyboard_cae3fe70-e1c2-11e1-9b23-0800200c9a66");
		idsByLocale.put("ca", "keyboard_c0b60210-e530-11e1-aff1-0800200c9a66");
		idsByLocale.put("is", "keyboard_fa75f735-fd0a-4a82-95a8-2d12c3492ac3");
		idsByLocale.put("in", "keyboard_e682bcdc-06ae-438d-82ad-218032718bf3");
		idsByLocale.put("ga", "keyboard_f5996990-080e-4c6f-a35e-e4a1c1038dfb");
		idsByLocale.put("ms", "keyboard_1b0553c1-65ef-4aae-b36c-3336eda18cd8");
		idsByLocale.put("vi", "keyboard_c2079c62-69e1-4545-98cc-86744d2967de");
		idsByLocale.put("lt", "keyboard_51bcbf70-a358-11e2-9e96-0800200c9a66");
		idsByLocale.put("lv", "keyboard_75f29d60-a358-11e2-9e96-0800200c9a66");
		idsByLocale.put("uk", "keyboard_8c441950-a4e7-11e2-9e96-0800200c9a66");
		idsByLocale.put("gg", "keyboard_81cd7320-a700-11e2-9e96-0800200c9a66");
		idsByLocale.put("bg", "keyboard_8353a900-a5c3-11e2-9e96-0800200c9a66");
		idsByLocale.put("th", "keyboard_614f96a0-2e0b-11e2-81c1-0800200c9a66");
		idsByLocale.put("ma", "keyboard_d2dd32b0-a4d4-11e2-9e96-0800200c9a66");
		idsByLocale.put("bn", "keyboard_949d2670-a68e-11e2-9e96-0800200c9a66");
		idsByLocale.put("hr", "keyboard_eef32af0-a659-11e2-9e96-0800200c9a66");
		idsByLocale.put("et", "keyboard_69b3a350-a66e-11e2-9e96-0800200c9a66");
		idsByLocale.put("ro", "keyboard_1f959a00-a662-11e2-9e96-0800200c9a66");
		idsByLocale.put("sl", "keyboard_ea6da730-a677-11e2-9e96-0800200c9a66");
		idsByLocale.put("sr", "keyboard_129ef6d0-a4e5-11e2-9e96-0800200c9a66");
		idsByLocale.put("ur", "keyboard_42a16a90-a367-11e2-9e96-0800200c9a66");
		// The "ur" and "ka" ids differ only in their final digit.
		idsByLocale.put("ka", "keyboard_42a16a90-a367-11e2-9e96-0800200c9a67");
		idsByLocale.put("ko", "keyboard_6fab79a1-2aa0-4716-b080-c0c8d7d9f103");
		idsByLocale.put("ja", "keyboard_05fcae00-e2b1-11e1-9b23-0800200c9aaa");
	}
}
}
