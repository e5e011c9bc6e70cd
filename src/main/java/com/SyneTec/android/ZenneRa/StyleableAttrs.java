/*
 * Holds public int arrays that are built once, when the class initializes. Several are empty or
 * hold one value, and many share values with others; for example, 2130772140 is the last entry of
 * styleableAttrs01 and also appears inside styleableAttrs15. Each array is a separate object, so
 * changing a value in one array leaves its copies in the others unchanged. Final fixes only the
 * field, so an element written by any caller is seen by every other reader of that array.
 */
package com.SyneTec.android.ZenneRa;

public final class StyleableAttrs {
	/**
	 * 29 entries in ascending order: 2130771971, then the 27 consecutive values 2130771994 through
	 * 2130772020, then 2130772140; styleableAttrs05, styleableAttrs36, styleableAttrs51 and
	 * styleableAttrs54 reuse some of these values.
	 */
	public static final int[] styleableAttrs01 = { 2130771971, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999,
			2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008,
			2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017,
			2130772018, 2130772019, 2130772020, 2130772140 };
	/**
	 * One element, which is also the first entry of styleableAttrs37.
	 */
	public static final int[] styleableAttrs02 = { 16842931 };
	/**
	 * One element, which is also the first entry of styleableAttrs41.
	 */
	public static final int[] styleableAttrs03 = { 16843071 };
	/**
	 * Zero length, so reading index 0 throws ArrayIndexOutOfBoundsException; styleableAttrs16 is
	 * the same.
	 */
	public static final int[] styleableAttrs04 = {};
	/**
	 * Six entries; the first five also appear in styleableAttrs01 and only 2130772021 is new, but
	 * the positions differ: 2130771998 sits at index 1 here and at index 5 in styleableAttrs01.
	 */
	public static final int[] styleableAttrs05 = { 2130771971, 2130771998, 2130771999, 2130772003, 2130772005, 2130772021 };
	public static final int[] styleableAttrs06 = { 2130772022, 2130772023 };
	public static final int[] styleableAttrs07 = { 2130772024, 2130772025, 2130772026 };
	/**
	 * Six entries: one smaller value first, then the five consecutive values 2130772027 through
	 * 2130772031.
	 */
	public static final int[] styleableAttrs08 = { 16842994, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031 };
	/**
	 * Length 35: five framework attributes, then keyBackground through suggestionUnused in id order,
	 * so keyBackground sits at index 5.
	 */
	public static final int[] keyboardThemeAttrs = { android.R.attr.background, android.R.attr.paddingLeft,
			android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom, R.attr.keyBackground,
			R.attr.keyTextSize, R.attr.keyLabelTextSize, R.attr.keyTextColor, R.attr.keyHorizontalGap,
			R.attr.keyVerticalGap, R.attr.keyHeight, R.attr.rowVerticalGap, R.attr.rowHeight, R.attr.previewVerticalGap,
			R.attr.previewBackground, R.attr.previewTextSize, R.attr.previewTextColor, R.attr.previewTextSizeLong,
			R.attr.swipeThreshold, R.attr.verticalOffset, R.attr.keyShadowColor, R.attr.keyShadowDx, R.attr.keyShadowDy,
			R.attr.keyShadowRadius, R.attr.keyHeightRatio, R.attr.keyTypeface, R.attr.keyTextStyle,
			R.attr.suggestionNormalTextColor, R.attr.suggestionRecommendedTextColor, R.attr.suggestionOthersTextColor,
			R.attr.suggestionTextSize, R.attr.suggestionBackground, R.attr.suggestionDividerImage,
			R.attr.suggestionUnused };
	/**
	 * Two entries, hintTextSize at index 0 and hintTextColor at index 1; swapping them swaps what
	 * each index refers to.
	 */
	public static final int[] keyHintAttrs = { R.attr.hintTextSize, R.attr.hintTextColor };
	/**
	 * 24 entries, index 0 through 23; each iconKeyUnused name carries its own index, for example
	 * iconKeyUnused13 sits at 13 between iconKeyDown at 12 and iconKeyClose at 14, and
	 * iconKeyUnused23 is last at 23. Inserting or removing an entry moves every later index.
	 */
	public static final int[] keyIconAttrs = { R.attr.iconKeyShift, R.attr.iconKeyControl, R.attr.iconKeyDelete,
			R.attr.iconKeySpace, R.attr.iconKeyTab, R.attr.iconKeyCancel, R.attr.iconKeyLanguage, R.attr.iconKeyAlt,
			R.attr.iconKeyEnter, R.attr.iconKeyRight, R.attr.iconKeyLeft, R.attr.iconKeyUp, R.attr.iconKeyDown,
			R.attr.iconKeyUnused13, R.attr.iconKeyClose, R.attr.iconKeyOptions, R.attr.iconKeyUnused16,
			R.attr.iconKeyUnused17, R.attr.iconKeyUnused18, R.attr.iconKeyUnused19, R.attr.iconKeyUnused20,
			R.attr.iconKeyEnd, R.attr.iconKeyHome, R.attr.iconKeyUnused23 };
	public static final int[] styleableAttrs12 = { 16843033, 2130772088 };
	public static final int[] styleableAttrs13 = { 16843074, 2130772089, 2130772090, 2130772091 };
	public static final int[] styleableAttrs14 = { 16842804, 2130772092 };
	/**
	 * 115 entries: two smaller values, then the 113 consecutive values 2130772093 through
	 * 2130772205, so the run starts at index 2 and 2130772205 is at index 114.
	 */
	public static final int[] styleableAttrs15 = { 16842839, 16842926, 2130772093, 2130772094, 2130772095, 2130772096, 2130772097,
			2130772098, 2130772099, 2130772100, 2130772101, 2130772102, 2130772103, 2130772104, 2130772105, 2130772106,
			2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113, 2130772114, 2130772115,
			2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123, 2130772124,
			2130772125, 2130772126, 2130772127, 2130772128, 2130772129, 2130772130, 2130772131, 2130772132, 2130772133,
			2130772134, 2130772135, 2130772136, 2130772137, 2130772138, 2130772139, 2130772140, 2130772141, 2130772142,
			2130772143, 2130772144, 2130772145, 2130772146, 2130772147, 2130772148, 2130772149, 2130772150, 2130772151,
			2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159, 2130772160,
			2130772161, 2130772162, 2130772163, 2130772164, 2130772165, 2130772166, 2130772167, 2130772168, 2130772169,
			2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175, 2130772176, 2130772177, 2130772178,
			2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186, 2130772187,
			2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196,
			2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202, 2130772203, 2130772204, 2130772205 };
	public static final int[] styleableAttrs16 = {};
	public static final int[] styleableAttrs17 = { 2130772206 };
	/**
	 * Three entries; the last one, 2130772217, is not in styleableAttrs19 and appears again as
	 * index 3 of styleableAttrs20.
	 */
	public static final int[] styleableAttrs18 = { 2130772207, 2130772208, 2130772217 };
	public static final int[] styleableAttrs19 = { 2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214 };
	/**
	 * Seven entries starting with 2130772213, which is also index 4 of styleableAttrs19;
	 * 2130772214 is skipped, so the values are not consecutive from index 0 to 1.
	 */
	public static final int[] styleableAttrs20 = { 2130772213, 2130772215, 2130772216, 2130772217, 2130772218, 2130772219, 2130772220 };
	public static final int[] styleableAttrs21 = { 16843173, 16843551, 2130772221 };
	public static final int[] styleableAttrs22 = { 16843015, 2130772222, 2130772223 };
	public static final int[] styleableAttrs23 = { 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230,
			2130772231 };
	public static final int[] styleableAttrs24 = { 2130772232, 2130772233, 2130772234 };
	public static final int[] styleableAttrs25 = { 2130772235, 2130772236 };
	public static final int[] styleableAttrs26 = { 2130772237, 2130772238, 2130772239, 2130772240, 2130772241, 2130772242, 2130772243,
			2130772244 };
	public static final int[] styleableAttrs27 = { 2130772245, 2130772246 };
	public static final int[] styleableAttrs28 = { 2130772247, 2130772248, 2130772249, 2130772250, 2130772251, 2130772252 };
	public static final int[] styleableAttrs29 = { 2130772253 };
	public static final int[] styleableAttrs30 = { 2130772254, 2130772255 };
	public static final int[] styleableAttrs31 = { 2130772256, 2130772257, 2130772258, 2130772259, 2130772260, 2130772261 };
	public static final int[] styleableAttrs32 = { 16843325, 16843326, 16843327, 16843328 };
	/**
	 * 16 entries: 13 smaller values, then the three consecutive values 2130772262 through
	 * 2130772264; the 13th entry, 16843341, is also the second entry of styleableAttrs35.
	 */
	public static final int[] styleableAttrs33 = { 16842964, 16843330, 16843331, 16843332, 16843333, 16843334, 16843335, 16843336,
			16843337, 16843338, 16843339, 16843340, 16843341, 2130772262, 2130772263, 2130772264 };
	public static final int[] styleableAttrs34 = { 2130772265 };
	public static final int[] styleableAttrs35 = { 16843329, 16843341 };
	/**
	 * Nine entries; 2130772002 at index 5 also appears in styleableAttrs01.
	 */
	public static final int[] styleableAttrs36 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130772002, 2130772266, 2130772267,
			2130772268 };
	public static final int[] styleableAttrs37 = { 16842931, 16842996, 16842997, 16843137 };
	public static final int[] styleableAttrs38 = { 16843436, 16843437 };
	public static final int[] styleableAttrs39 = { 2130772269, 2130772270, 2130772271 };
	/**
	 * 23 consecutive values, from 2130772272 at index 0 to 2130772294 at index 22.
	 */
	public static final int[] styleableAttrs40 = { 2130772272, 2130772273, 2130772274, 2130772275, 2130772276, 2130772277, 2130772278,
			2130772279, 2130772280, 2130772281, 2130772282, 2130772283, 2130772284, 2130772285, 2130772286, 2130772287,
			2130772288, 2130772289, 2130772290, 2130772291, 2130772292, 2130772293, 2130772294 };
	public static final int[] styleableAttrs41 = { 16843071, 16843072, 2130772295 };
	public static final int[] styleableAttrs42 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
	/**
	 * 17 entries; five of styleableAttrs42's six values recur here, but 16843232 does not, and
	 * other values sit between them, so 16843156 is index 2 there and index 4 here.
	 */
	public static final int[] styleableAttrs43 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
			16843234, 16843235, 16843236, 16843237, 16843375, 2130772296, 2130772297, 2130772298, 2130772299 };
	public static final int[] styleableAttrs44 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130772300,
			2130772301 };
	public static final int[] styleableAttrs45 = { 16843126, 16843465, 2130772302 };
	public static final int[] styleableAttrs46 = { 2130772303 };
	/**
	 * 17 entries: four smaller values, then the 13 consecutive values 2130772304 through
	 * 2130772316.
	 */
	public static final int[] styleableAttrs47 = { 16842970, 16843039, 16843296, 16843364, 2130772304, 2130772305, 2130772306,
			2130772307, 2130772308, 2130772309, 2130772310, 2130772311, 2130772312, 2130772313, 2130772314, 2130772315,
			2130772316 };
	public static final int[] styleableAttrs48 = { 2130772317, 2130772318, 2130772319, 2130772320, 2130772321, 2130772322, 2130772323 };
	public static final int[] styleableAttrs49 = { 2130772324 };
	public static final int[] styleableAttrs50 = { 2130772325, 2130772326, 2130772327 };
	public static final int[] styleableAttrs51 = { 16842930, 16843126, 16843131, 16843362, 2130772020 };
	/**
	 * 14 entries: three smaller values, then the 11 consecutive values 2130772328 through
	 * 2130772338.
	 */
	public static final int[] styleableAttrs52 = { 16843044, 16843045, 16843074, 2130772328, 2130772329, 2130772330, 2130772331,
			2130772332, 2130772333, 2130772334, 2130772335, 2130772336, 2130772337, 2130772338 };
	/**
	 * Nine entries; the last one, 2130772092, is also the second entry of styleableAttrs14.
	 */
	public static final int[] styleableAttrs53 = { 16842901, 16842902, 16842903, 16842904, 16843105, 16843106, 16843107, 16843108,
			2130772092 };
	/**
	 * 29 entries: two smaller values, ten values also found in the run inside styleableAttrs01,
	 * then the 17 consecutive values 2130772339 through 2130772355.
	 */
	public static final int[] styleableAttrs54 = { 16842927, 16843072, 2130771994, 2130771997, 2130772001, 2130772013, 2130772014,
			2130772015, 2130772016, 2130772017, 2130772018, 2130772020, 2130772339, 2130772340, 2130772341, 2130772342,
			2130772343, 2130772344, 2130772345, 2130772346, 2130772347, 2130772348, 2130772349, 2130772350, 2130772351,
			2130772352, 2130772353, 2130772354, 2130772355 };
	public static final int[] styleableAttrs55 = { 16842752, 16842970, 2130772356, 2130772357, 2130772358 };
	public static final int[] styleableAttrs56 = { 16842964, 2130772359, 2130772360 };
	public static final int[] styleableAttrs57 = { 16842960, 16842994, 16842995 };
	public static final int[] styleableAttrs58 = { 2130772361, 2130772362, 2130772363, 2130772364 };
	/**
	 * Eleven consecutive values, 2130772365 through 2130772375.
	 */
	public static final int[] styleableAttrs59 = { 2130772365, 2130772366, 2130772367, 2130772368, 2130772369, 2130772370, 2130772371,
			2130772372, 2130772373, 2130772374, 2130772375 };
	public static final int[] styleableAttrs60 = { 2130772376, 2130772377, 2130772378, 2130772379 };
	/**
	 * Three consecutive values, 2130772380 through 2130772382, the largest in this class.
	 */
	public static final int[] styleableAttrs61 = { 2130772380, 2130772381, 2130772382 };

}
