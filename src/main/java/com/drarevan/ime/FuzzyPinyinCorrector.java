/*
 * Rewrites common pinyin typos into valid syllables, such as swapped ng, m typed for n, uei for
 * ui, iou for iu and v after j, q, x or y. The constructor fills one table of typo-to-syllable
 * pairs. applyFuzzyCorrection searches the caller's buffer for a key, edits the buffer in place
 * and returns that same buffer. Each call fixes at most one typo, and PinyinDecoder.addChar calls
 * it after every appended letter. The table is a HashMap, so the order in which keys are tried
 * does not follow the order of the put calls.
 */
package com.drarevan.ime;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FuzzyPinyinCorrector {

	/**
	 * Maps each typo key to its correct syllable, both Strings; it is filled once in the
	 * constructor and only read afterwards.
	 */
	private HashMap fuzzyMap;

	public FuzzyPinyinCorrector() {
		fuzzyMap = new HashMap();

		// Common mistyped spellings mapped to valid pinyin syllables
		fuzzyMap.put("agn", "ang");
		// Each ng syllable gets two keys: one with g and n swapped, and one with m typed in place
		// of n.
		fuzzyMap.put("amg", "ang");
		
		fuzzyMap.put("begn", "beng");
		fuzzyMap.put("bemg", "beng");
		fuzzyMap.put("bign", "bing");
		fuzzyMap.put("bimg", "bing");
		fuzzyMap.put("cegn", "ceng");
		fuzzyMap.put("cemg", "ceng");
		
		fuzzyMap.put("chegn", "cheng");
		fuzzyMap.put("chemg", "cheng");
		fuzzyMap.put("chogn", "chong");
		fuzzyMap.put("chomg", "chong");
		// Keys ending in uei or uen are the unabbreviated forms of ui and un.
		fuzzyMap.put("chuei", "chui");
		fuzzyMap.put("chuen", "chun");
		
		fuzzyMap.put("cogn", "cong");
		fuzzyMap.put("comg", "cong");
		fuzzyMap.put("cuei", "cui");
		fuzzyMap.put("cuen", "cun");

		fuzzyMap.put("degn", "deng");
		fuzzyMap.put("demg", "deng");
		fuzzyMap.put("dign", "ding");
		fuzzyMap.put("dimg", "ding");
		// iou is rewritten to its short written form iu.
		fuzzyMap.put("diou", "diu");
		fuzzyMap.put("dogn", "dong");
		fuzzyMap.put("domg", "dong");
		fuzzyMap.put("duei", "dui");
		fuzzyMap.put("duen", "dun");

		fuzzyMap.put("fegn", "feng");
		fuzzyMap.put("femg", "feng");
		fuzzyMap.put("gegn", "geng");
		fuzzyMap.put("gemg", "geng");
		fuzzyMap.put("gogn", "gong");
		fuzzyMap.put("gomg", "gong");
		fuzzyMap.put("guei", "gui");
		fuzzyMap.put("guen", "gun");

		fuzzyMap.put("hegn", "heng");
		fuzzyMap.put("hemg", "heng");
		fuzzyMap.put("hogn", "hong");
		fuzzyMap.put("homg", "hong");
		fuzzyMap.put("huei", "hui");
		fuzzyMap.put("huen", "hun");
		
		fuzzyMap.put("jign", "jing");
		fuzzyMap.put("jimg", "jing");
		fuzzyMap.put("jiogn", "jiong");
		fuzzyMap.put("jiomg", "jiong");
		fuzzyMap.put("jiou", "jiu");
		fuzzyMap.put("juen", "jun");
		// After j, q, x and y the letter v is rewritten to u, the spelling these initials take for
		// this vowel.
		fuzzyMap.put("jv", "ju");

		fuzzyMap.put("kegn", "keng");
		fuzzyMap.put("kemg", "keng");
		fuzzyMap.put("kogn", "kong");
		fuzzyMap.put("komg", "kong");
		fuzzyMap.put("kuei", "kui");
		fuzzyMap.put("kuen", "kun");

		fuzzyMap.put("legn", "leng");
		fuzzyMap.put("lemg", "leng");
		fuzzyMap.put("lign", "ling");
		fuzzyMap.put("limg", "ling");
		fuzzyMap.put("liou", "liu");
		fuzzyMap.put("logn", "long");
		fuzzyMap.put("lomg", "long");
		// After l and n, ve is rewritten to ue.
		fuzzyMap.put("lve", "lue");
		fuzzyMap.put("luen", "lun");

		fuzzyMap.put("megn", "meng");
		fuzzyMap.put("memg", "meng");
		fuzzyMap.put("mign", "ming");
		fuzzyMap.put("mimg", "ming");
		fuzzyMap.put("miou", "miu");

		fuzzyMap.put("negn", "neng");
		fuzzyMap.put("nemg", "neng");
		fuzzyMap.put("nign", "ning");
		fuzzyMap.put("nimg", "ning");
		fuzzyMap.put("niou", "niu");
		fuzzyMap.put("nogn", "nong");
		fuzzyMap.put("nomg", "nong");
		fuzzyMap.put("nve", "nue");
		
		fuzzyMap.put("pegn", "peng");
		fuzzyMap.put("pemg", "peng");
		fuzzyMap.put("pign", "ping");
		fuzzyMap.put("pimg", "ping");

		fuzzyMap.put("qign", "qing");
		fuzzyMap.put("qimg", "qing");
		fuzzyMap.put("qiogn", "qiong");
		fuzzyMap.put("qiomg", "qiong");
		fuzzyMap.put("qiou", "qiu");
		fuzzyMap.put("quen", "qun");
		fuzzyMap.put("qv", "qu");

		fuzzyMap.put("regn", "reng");
		fuzzyMap.put("remg", "reng");
		fuzzyMap.put("rogn", "rong");
		fuzzyMap.put("romg", "rong");
		fuzzyMap.put("ruei", "rui");
		fuzzyMap.put("ruen", "run");

		fuzzyMap.put("segn", "seng");
		fuzzyMap.put("semg", "seng");
		fuzzyMap.put("shegn", "sheng");
		fuzzyMap.put("shemg", "sheng");
		fuzzyMap.put("shuei", "shui");
		fuzzyMap.put("shuen", "shun");
		fuzzyMap.put("sogn", "song");
		fuzzyMap.put("somg", "song");
		fuzzyMap.put("suei", "sui");
		fuzzyMap.put("suen", "sun");

		fuzzyMap.put("tegn", "teng");
		fuzzyMap.put("temg", "teng");
		fuzzyMap.put("tign", "ting");
		fuzzyMap.put("timg", "ting");
		fuzzyMap.put("togn", "tong");
		fuzzyMap.put("tomg", "tong");
		fuzzyMap.put("tuei", "tui");
		fuzzyMap.put("tuen", "tun");

		fuzzyMap.put("wegn", "weng");
		fuzzyMap.put("wemg", "weng");

		fuzzyMap.put("xign", "xing");
		fuzzyMap.put("ximg", "xing");
		fuzzyMap.put("xiogn", "xiong");
		fuzzyMap.put("xiomg", "xiong");
		fuzzyMap.put("xiou", "xiu");
		fuzzyMap.put("xuen", "xun");
		fuzzyMap.put("xv", "xu");

		fuzzyMap.put("yign", "ying");
		fuzzyMap.put("yimg", "ying");
		fuzzyMap.put("yogn", "yong");
		fuzzyMap.put("yomg", "yong");
		fuzzyMap.put("yuen", "yun");
		fuzzyMap.put("yv", "yu");

		fuzzyMap.put("zegn", "zeng");
		fuzzyMap.put("zemg", "zeng");
		fuzzyMap.put("zhegn", "zheng");
		fuzzyMap.put("zhemg", "zheng");
		fuzzyMap.put("zhogn", "zhong");
		fuzzyMap.put("zhomg", "zhong");
		fuzzyMap.put("zhuei", "zhui");
		fuzzyMap.put("zhuen", "zhun");
		fuzzyMap.put("zogn", "zong");
		fuzzyMap.put("zomg", "zong");
		fuzzyMap.put("zuei", "zui");
		fuzzyMap.put("zuen", "zun");
	}

	/**
	 * Apply fuzzy pinyin correction to the pinyin string; only the first
	 * matching entry is replaced.
	 */
	public final StringBuffer applyFuzzyCorrection(StringBuffer pinyin) {
		// Scans entries until one key occurs in the buffer. Keys nested inside others, like hogn
		// inside zhogn or huei inside shuei, give the same text whichever is found first: zhogn
		// with hogn at index 1 replaced becomes zhong.
		for (Iterator iterator = fuzzyMap.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// indexOf finds only the first occurrence, so a key that appears twice is fixed at its
			// leftmost place.
			int index = pinyin.indexOf((String) entry.getKey());
			if (index >= 0) {
				// Example: in nizhogn the key zhogn sits at index 2, so characters 2 to 7 are
				// replaced and the buffer becomes nizhong; here the length stays the same, but
				// jiou to jiu shortens it by one.
				pinyin
						.replace(index, index + ((String) entry.getKey()).length(),
								(String) entry.getValue());
				// Stopping after one replacement leaves any second typo in place until the next
				// call.
				break;
			}
		}
		// Returns the argument itself; with no matching key, or an empty buffer, it comes back
		// unchanged.
		return pinyin;
	}
}
