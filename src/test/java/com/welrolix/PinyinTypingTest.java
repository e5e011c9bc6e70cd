/*
 * Checks Simplified Chinese pinyin typing end to end: the composing popup, the candidate strip,
 * partial and whole picks, predictions after a commit, and the space, enter and backspace keys.
 * Every test builds its Ime through start, and popup reads back what the composing popup draws.
 * The fuzzy-pinyin and extended-dictionary tests show that a preference written through
 * SharedPreferences, or a click on the settings screen, changes what the next typing produces.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.ui.settings.MyActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Simplified Chinese pinyin through the engine stand-in, with the system dictionary a user downloads.
 * The candidate strip shows the engine's first choice in its middle slot (index 1). After a partial
 * pick the engine's first choice is the whole sentence, fixed part included.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PinyinTypingTest {

	private static Ime start() throws Exception {
		// The language is enabled by its resource label, and the downloads are placed, before the
		// Ime exists.
		Ime.enableOnly(RuntimeEnvironment.getApplication().getString(R.string.simp_chinese));
		Ime.placeDownloads();
		return new Ime();
	}

	/** The text the composing popup draws (its head is drawn twice, under and over the highlight), "" when hidden. */
	private static String popup(Ime ime) {
		List<String> texts = ime.popupTexts();
		// subList(1, size) skips only index 0, so a single drawn text also yields "".
		return texts.isEmpty() ? "" : String.join("", texts.subList(1, texts.size()));
	}

	@Test
	public void typingPinyinShowsPopupAndHanzi() throws Exception {
		Ime ime = start();
		ime.type("nihao");
		assertEquals("nihao", popup(ime));
		assertTrue(ime.candidates().toString(), ime.candidates().containsAll(Arrays.asList("你好", "你", "尼")));
		// Index 1 holds the whole phrase 你好, while single characters such as 你 and 尼 also appear.
		assertEquals("你好", ime.candidates().get(1));
		assertFalse("no Latin word for pinyin", ime.candidates().contains("nihao"));
		assertEquals("", ime.text());
	}

	@Test
	public void pickingFixesPartThenCommitsTheWhole() throws Exception {
		Ime ime = start();
		ime.type("nihao");
		// Picking 你 fixes the first syllable; hao stays unconverted in the popup and nothing is
		// committed yet.
		ime.pick("你");
		assertEquals("你hao", popup(ime));
		assertEquals("", ime.text());
		// Picking the full 你好 commits it and closes the popup.
		ime.pick("你好");
		assertEquals("", popup(ime));
		assertEquals("你好", ime.text());
	}

	@Test
	public void predictionsAfterACommitAndTheirRules() throws Exception {
		Ime ime = start();
		ime.type("nihao");
		ime.pick("你好");
		assertTrue(ime.candidates().toString(), ime.candidates().containsAll(Arrays.asList("吗", "啊")));
		ime.pick("吗");
		assertEquals("你好吗", ime.text());
		// After 吗 only the three marks remain as candidates.
		assertEquals("after 吗 only marks", 3, ime.candidates().size());
		assertTrue(ime.candidates().containsAll(Arrays.asList("?", "！", "。")));
		ime.pick("。");
		assertEquals("你好吗。", ime.text());
		// After a mark the strip shows nothing at all.
		assertFalse("none after a mark", ime.service.getCandidateView().hasSuggestions());
		ime.type("le");
		// le starts a fresh composition instead of extending the picked prediction.
		assertEquals("typing after a picked prediction starts anew", "le", popup(ime));
		ime.pick("了");
		assertEquals("你好吗。了", ime.text());
		List<?> shown = ime.candidates();
		assertTrue(shown.size() > 3);
		// After 了 the marks come last, behind the word predictions.
		assertEquals("after 了 the marks follow the predictions", Arrays.asList("?", "！", "。"), shown.subList(shown.size() - 3, shown.size()));
	}

	@Test
	public void spaceCommitsTheFirstCandidate() throws Exception {
		Ime ime = start();
		ime.type("nihao ");
		assertEquals("你好", ime.text());
		assertEquals("", popup(ime));
	}

	@Test
	public void enterCommitsTheRawPinyinWithTheCursorAfterIt() throws Exception {
		Ime ime = start();
		ime.type("nihao");
		// Enter, code 10, commits the letters as typed and leaves the cursor at 5, right after
		// nihao.
		ime.tap(10);
		assertEquals("nihao", ime.text());
		assertEquals(5, ime.editor.getSelectionStart());
		assertEquals("", popup(ime));
	}

	@Test
	public void backspaceRemovesALetterWhileComposingElseDeletes() throws Exception {
		Ime ime = start();
		ime.type("nihao");
		// -5 while composing removes the last letter from the popup; after enter commits niha, the
		// same key deletes from the field instead.
		ime.tap(-5);
		assertEquals("niha", popup(ime));
		assertEquals("", ime.text());
		ime.tap(10);
		ime.tap(-5);
		assertEquals("nih", ime.text());
	}

	@Test
	public void inputStartingWithVIOrUOffersTheLatinWord() throws Exception {
		Ime ime = start();
		ime.type("ipad");
		// Input starting with i is offered only as the Latin word itself.
		assertEquals(Arrays.asList("ipad"), ime.candidates());
		ime.pick("ipad");
		assertEquals("ipad", ime.text());
		// vip followed by space commits vip unchanged, with no space added.
		ime.type("vip ");
		assertEquals("ipadvip", ime.text());
	}

	@Test
	public void pinyinStopsAtNineSyllables() throws Exception {
		Ime ime = start();
		ime.type("wowowowowowowowowowo");
		// Of twenty letters only seventeen are kept: eight wo and a lone w, which still counts as
		// a ninth syllable, so space commits nine 我.
		assertEquals("wowowowowowowowow", popup(ime));
		ime.type(" ");
		assertEquals("我我我我我我我我我", ime.text());
	}

	@Test
	public void fuzzyPinyinCorrectsWhenTurnedOn() throws Exception {
		Ime ime = start();
		ime.type("zhogn");
		// With fuzzy pinyin off, zhogn stays as typed; enter commits it and ends the composition.
		assertEquals("zhogn", popup(ime));
		ime.tap(10);
		// Once fuzzy_pinyin is true, the next zhogn is read as zhong and 中 takes the middle slot.
		PreferenceManager.getDefaultSharedPreferences(ime.service).edit().putBoolean("fuzzy_pinyin", true).commit();
		ime.type("zhogn");
		assertEquals("zhong", popup(ime));
		assertEquals("中", ime.candidates().get(1));
	}

	@Test
	public void extendedDictionaryTurnedOnAddsItsWords() throws Exception {
		PreferenceActivity screen = Robolectric.buildActivity(MyActivity.class).setup().get();
		// The idioms preference is clicked on the settings activity before start, and afterwards
		// 安于盘石 is among the candidates.
		screen.findPreference("idioms").performClick(screen.getPreferenceScreen());
		Ime ime = start();
		ime.type("anyupanshi");
		assertTrue(ime.candidates().toString(), ime.candidates().contains("安于盘石"));
	}
}
