/*
 * Robolectric tests drive the Zhuyin, Cangjie and Sucheng keyboards through the Ime helper. Each
 * test enables one keyboard, builds a fresh Ime, taps keys or picks candidates, then checks three
 * things: the editor text, the composing popup's last drawn text and the candidate strip.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.SyneTec.android.ZenneRa.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Zhuyin, Cangjie and Sucheng typing. Zhuyin keys send QWERTY codes (s=ㄋ u=ㄧ c=ㄏ l=ㄠ a=ㄇ p=ㄣ w=ㄊ 8=ㄚ),
 * tones on 3 ˇ, 4 ˋ, 6 ˊ, 7 ˙. The engine's candidate caches live as long as the process, so a test that
 * asserts the top candidate of a code never shares it with a test that picks a lower one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChineseTypingTest {

	private static Ime start(int name) throws Exception {
		// This must run before new Ime(), because the service is created in the constructor and
		// needs the single enabled keyboard already stored.
		Ime.enableOnly(RuntimeEnvironment.getApplication().getString(name));
		return new Ime();
	}

	/** The text the composing popup draws, "" when it is not showing. */
	private static String popup(Ime ime) {
		List<String> texts = ime.popupTexts();
		// The popup's drawn texts come in order, and the last one is taken as the composed code,
		// for example "ㄋㄧˇ" after su3.
		return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
	}

	@Test
	public void zhuyinKeysWithToneGiveCandidatesAndPopup() throws Exception {
		Ime ime = start(R.string.zhuyin);
		// s, u and 3 give ㄋ, ㄧ and ˇ; the code stays in the popup and nothing reaches the editor
		// until a candidate is chosen.
		ime.type("su3");
		assertTrue(ime.candidates().toString(), ime.candidates().containsAll(Arrays.asList("你", "擬")));
		assertEquals("ㄋㄧˇ", popup(ime));
		assertEquals("", ime.text());
	}

	@Test
	public void toneKeys() throws Exception {
		Ime ime = start(R.string.zhuyin);
		ime.type("3");
		assertEquals("a tone with nothing composing is typed as it is", "ˇ", ime.text());
		// w84 composes ㄊㄚˋ, so the 3 that follows is dropped because the syllable already has a
		// tone.
		ime.type("w84");
		ime.type("3");
		assertEquals("a second tone is ignored", "ㄊㄚˋ", popup(ime));
		// Backspace (-5) removes ˋ; space then marks the first tone, drawn as "-".
		ime.tap(-5);
		ime.tap(32);
		assertEquals("space without a tone marks the first tone", "ㄊㄚ-", popup(ime));
		assertTrue(ime.candidates().toString(), ime.candidates().contains("他"));
		// A second space commits the top candidate 他 after the ˇ typed earlier.
		ime.tap(32);
		assertEquals("ˇ他", ime.text());
	}

	@Test
	public void pickWholeWordOrSegmentBySegment() throws Exception {
		Ime ime = start(R.string.zhuyin);
		ime.type("su3cl3");
		assertEquals("ㄋㄧˇㄏㄠˇ", popup(ime));
		ime.pick("你好");
		assertEquals("你好", ime.text());
		assertEquals("", popup(ime));
		ime.type("su3cl3");
		// Picking only 你 keeps it in the popup ahead of the remaining ㄏㄠˇ, and the editor is
		// unchanged until 好 completes the phrase.
		ime.pick("你");
		assertEquals("你ㄏㄠˇ", popup(ime));
		assertEquals("你好", ime.text());
		ime.pick("好");
		assertEquals("你好你好", ime.text());
		assertEquals("", popup(ime));
	}

	@Test
	public void spaceAndEnterCommitTheTopCandidate() throws Exception {
		Ime ime = start(R.string.zhuyin);
		ime.type("su3");
		ime.tap(32);
		assertEquals("你", ime.text());
		// The asserted result shows that code -9 sends ".com", which joins the committed 你
		// directly.
		ime.service.handleKeyCode(-9, null, -1, new int[] { -9 }, false);
		Ime.idle();
		assertEquals("text the keyboard sends next follows with no new line", "你.com", ime.text());
		ime.type("su3");
		// Enter (10) commits the top candidate the same way space does.
		ime.tap(10);
		assertEquals("你.com你", ime.text());
		assertEquals("", popup(ime));
	}

	@Test
	public void backspaceRequeriesWhileComposingElseDeletes() throws Exception {
		Ime ime = start(R.string.zhuyin);
		ime.type("su3");
		ime.tap(32);
		ime.type("su");
		// Backspace while composing drops ㄧ and requeries, so ㄋ alone lists 能, 年 and 你. The second
		// backspace clears the code, and only the third deletes 你.
		ime.tap(-5);
		assertEquals("ㄋ", popup(ime));
		assertTrue(ime.candidates().toString(), ime.candidates().containsAll(Arrays.asList("能", "年", "你")));
		ime.tap(-5);
		assertEquals("", popup(ime));
		assertEquals("你", ime.text());
		ime.tap(-5);
		assertEquals("", ime.text());
	}

	@Test
	public void pickedLowerCandidateComesFirstNextTime() throws Exception {
		Ime ime = start(R.string.zhuyin);
		ime.type("cl3");
		ime.tap(32);
		ime.type("cl3");
		// Space first commits the top candidate 好. After 郝 is picked once, it becomes the top
		// candidate for ㄏㄠˇ, giving 好郝郝.
		ime.pick("郝");
		ime.type("cl3");
		ime.tap(32);
		assertEquals("好郝郝", ime.text());
	}

	@Test
	public void relatedWordsAfterCommit() throws Exception {
		Ime ime = start(R.string.zhuyin);
		ime.type("su3");
		ime.pick("你");
		// After a commit, the strip offers words that follow the last committed character; after
		// 你好 that character is 好.
		assertTrue(ime.candidates().toString(), ime.candidates().containsAll(Arrays.asList("們", "的")));
		ime.type("su3cl3");
		ime.pick("你好");
		assertTrue("context is the last character", ime.candidates().containsAll(Arrays.asList("像", "處")));
		ime.type("w84");
		ime.pick("踏");
		assertEquals("without related words the common ones come",
				Arrays.asList("我", "的", "是", "了", "在", "你", "就", "和", "不", "有"), ime.candidates());
	}

	@Test
	public void traditionalToSimplifiedSetting() throws Exception {
		Ime ime = start(R.string.zhuyin);
		ime.type("ap6");
		ime.tap(32);
		assertEquals("們", ime.text());
		// With tctosc on, later commits from space or a pick come out simplified: 們 stays, then 们
		// twice.
		PreferenceManager.getDefaultSharedPreferences(ime.service).edit().putBoolean("tctosc", true).commit();
		ime.type("ap6");
		ime.tap(32);
		ime.type("ap6");
		ime.pick("們");
		assertEquals("們们们", ime.text());
	}

	@Test
	public void cangjieCodesGiveCharacters() throws Exception {
		Ime ime = start(R.string.cangjie);
		ime.type("onf");
		// Each Cangjie key shows its radical (o 人, n 弓, f 火), and 你 is the code's only match.
		assertEquals("人弓火", popup(ime));
		assertEquals(Arrays.asList("你"), ime.candidates());
		ime.tap(32);
		assertEquals("你", ime.text());
		ime.type("onf，");
		assertEquals("punctuation commits the code before it first", "你你，", ime.text());
		// Eight keys are typed but only seven radicals show, since the eighth x would leave no
		// match.
		ime.type("onfxxxxx");
		assertEquals("no eighth key without a match", "人弓火難難難難", popup(ime));
	}

	@Test
	public void suchengCodesGiveCharacters() throws Exception {
		Ime ime = start(R.string.sucheng);
		// ofx stays at 人火 because adding x gives no match.
		ime.type("ofx");
		assertEquals("no third key without a match", "人火", popup(ime));
		ime.pick("你");
		assertEquals("你", ime.text());
		ime.type("zx");
		assertEquals("a code without a match shows nothing", Arrays.asList(), ime.candidates());
		ime.tap(32);
		assertEquals("and commits nothing old", "你", ime.text());
	}

	@Test
	public void lookupByToneOrNoToneOrInitials() throws Exception {
		Ime ime = start(R.string.zhuyin);
		// Without a tone, su matches every tone of ㄋㄧ but not 能; adding ˋ keeps only 暱.
		ime.type("su");
		List<?> shown = ime.candidates();
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("你", "暱")) && !shown.contains("能"));
		ime.tap(-5);
		ime.tap(-5);
		ime.type("su4");
		shown = ime.candidates();
		assertTrue(shown.toString(), shown.contains("暱") && !shown.contains("你"));
		ime.tap(-5);
		ime.tap(-5);
		ime.tap(-5);
		// sc is read as the initials of two syllables, ㄋ and ㄏ, so it matches 你好 and 南韓.
		ime.type("sc");
		assertTrue(ime.candidates().toString(), ime.candidates().containsAll(Arrays.asList("你好", "南韓")));
	}
}
