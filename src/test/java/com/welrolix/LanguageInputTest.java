/*
 * Drives the input method through the Ime helper for non-Latin scripts and special keys: Korean
 * jamo composition, Japanese romaji conversion with the engine files placed, Thai shifted letters,
 * emoji keys, the quick-text key and voice input. Each test calls Ime.enableOnly with a single
 * language before building a fresh Ime, and the Japanese tests call Ime.placeDownloads first. Keys
 * arrive by typing, by tapping codes or through send, which calls the service's handleKeyCode
 * directly. Results are read back from the editor's committed and composing text, the candidate
 * strip, and Robolectric's dialog, toast and activity shadows.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.keyboards.Key;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LanguageInputTest {

	/** A code the candidate strip (voice) or a bound gesture (quick text) hands the service. */
	private static void send(Ime ime, int code) {
		// The code goes in twice, as the primary code and as the one-entry codes array; Ime.idle
		// follows, as after every direct service call in these tests, before anything is read
		// back.
		ime.service.handleKeyCode(code, null, -1, new int[] { code }, false);
		Ime.idle();
	}

	@Test
	public void koreanJamoComposeSyllablesAndBackspaceTakesThemApart() throws Exception {
		Ime.enableOnly("Korean");
		Ime ime = new Ime();
		// ㅎ, ㅏ and ㄴ fold into the single syllable 한 rather than staying three letters.
		ime.type("ㅎㅏㄴ");
		assertEquals("한", ime.text());
		ime.type("ㄱㅜㄱ");
		assertEquals("한국", ime.text());
		// The last syllable stays composing, which is what lets backspace take it apart jamo by
		// jamo.
		assertEquals("국", ime.composing());
		// One DEL drops only the final ㄱ of 국, leaving 구.
		ime.press(KeyEvent.KEYCODE_DEL);
		assertEquals("한구", ime.text());
		// Two more DELs remove ㅜ and then ㄱ, so the second syllable is gone entirely.
		ime.press(KeyEvent.KEYCODE_DEL);
		ime.press(KeyEvent.KEYCODE_DEL);
		assertEquals("한", ime.text());
		// 한 is no longer composing, so one DEL removes the whole syllable at once and the field
		// empties.
		ime.press(KeyEvent.KEYCODE_DEL);
		assertEquals("", ime.text());
	}

	@Test
	public void hangulDoubleJamoAndShift() throws Exception {
		Ime.enableOnly("Korean");
		Ime ime = new Ime();
		// ㄹ and ㄱ merge into one double final consonant, so four jamo give the single syllable 닭.
		ime.type("ㄷㅏㄹㄱ");
		assertEquals("닭", ime.text());
		// A following vowel pulls the last consonant off into a new syllable: 닭 plus ㅣ becomes 달기.
		ime.type("ㅣ");
		assertEquals("달기", ime.text());
		// ㅗ then ㅏ merge into one compound vowel, giving 과, and the space ends the syllable.
		ime.type("ㄱㅗㅏ ");
		assertEquals("달기과 ", ime.text());
		// One tap of -1 before ㄱ makes it the double consonant, as the expected 까 shows.
		ime.tap(-1);
		ime.type("ㄱㅏ");
		assertEquals("달기과 까", ime.text());
	}

	@Test
	public void japaneseRomajiShowsReadingSpaceConvertsPickCommits() throws Exception {
		// The engine files are placed before the language is enabled; without them typing only
		// raises a toast, as japaneseWithoutEngineFileAsksForTheDownload checks.
		Ime.placeDownloads();
		Ime.enableOnly("Japanese");
		Ime ime = new Ime();
		for (char c : "toukyou".toCharArray())
			ime.tap(c);
		assertEquals("とうきょう", ime.composing());
		// Conversion candidates are not there straight after the last tap; only after 100 ms of
		// main-looper time do 東京, the hiragana reading and the katakana reading appear, in that
		// order.
		assertFalse(ime.candidates().contains("東京"));
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(Arrays.asList("東京", "とうきょう", "トウキョウ"), ime.candidates());
		// Space puts the first candidate in place of the reading but keeps it composing.
		ime.type(" ");
		assertEquals("東京", ime.composing());
		// DEL during conversion goes back to the reading instead of deleting a character.
		ime.press(KeyEvent.KEYCODE_DEL);
		assertEquals("とうきょう", ime.composing());
		// Picking index 0 commits 東京 and empties the composer.
		ime.service.getCandidateView().pickSuggestion(0);
		Ime.idle();
		assertEquals("東京", ime.text());
		assertEquals("", ime.composing());
	}

	@Test
	public void kanaConversionRules() throws Exception {
		Ime.placeDownloads();
		Ime.enableOnly("Japanese");
		Ime ime = new Ime();
		ime.type("kittekanjisha");
		// The doubled t becomes a small tsu (kitte gives きって) and sha becomes しゃ.
		assertEquals("きってかんじしゃ", ime.composing());
		assertTrue(ime.candidates().toString(), ime.candidates().contains("キッテカンジシャ"));
		// Each space steps to the next conversion, here a kanji mix, then the plain reading, then
		// katakana, and the field text shows each step.
		for (String conversion : new String[] { "きって棺じ謝", "きってかんじしゃ", "キッテカンジシャ" }) {
			ime.type(" ");
			assertEquals(conversion, ime.text());
		}
		// A period ends conversion, commits the current katakana choice and appends the mark.
		ime.type(".");
		assertEquals("キッテカンジシャ.", ime.text());
		assertEquals("", ime.composing());
	}

	@Test
	public void japaneseWithoutEngineFileAsksForTheDownload() throws Exception {
		Ime.enableOnly("Japanese");
		Ime ime = new Ime();
		// With no engine files placed, typing ka shows the download toast and nothing reaches the
		// field.
		ime.type("ka");
		assertEquals("No Japanese Engine Found, Please download it.", ShadowToast.getTextOfLatestToast());
		assertEquals("", ime.text());
	}

	@Test
	public void thaiShiftGivesShiftedCharacters() throws Exception {
		Ime.enableOnly("Thai");
		Ime ime = new Ime();
		// One tap of -1 makes the ค key commit ๕; two further taps put it back to ค.
		ime.tap(-1);
		ime.type("ค");
		assertEquals("๕", ime.text());
		ime.tap(-1);
		ime.tap(-1);
		ime.type("ค");
		assertEquals("๕ค", ime.text());
	}

	@Test
	public void emojiKeysCommitTheirEmoji() throws Exception {
		Ime.enableOnly("Emoji");
		Ime ime = new Ime();
		ime.tap(58389);
		assertEquals("😄", ime.text());
		StringBuilder labels = new StringBuilder("😄");
		// Every key whose first code is above 57344 is tapped and its label collected, so the
		// expected text is built from the keyboard's own keys.
		for (Key key : ime.view().keyboard.getKeys())
			if (key.codes[0] > 57344) {
				ime.tap(key.codes[0]);
				labels.append(key.label);
			}
		// 32 and 10 append the space and the newline seen at the end of the expected text.
		ime.tap(32);
		ime.tap(10);
		assertEquals(labels + " \n", ime.text());
	}

	@Test
	public void quickTextKeyCommitsOrListsItsTexts() throws Exception {
		Ime.enableOnly("English");
		Ime ime = new Ime();
		// A tap of -10 commits the default :-); a hold leaves the text as it is and opens a list
		// dialog instead.
		ime.tap(-10);
		assertEquals(":-)", ime.text());
		ime.hold(-10);
		assertEquals(":-)", ime.text());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Choosing item 1 commits ;-) and closes the dialog.
		shadowOf(dialog).clickOnItem(1);
		assertEquals(":-);-)", ime.text());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void quickTextSettingsChooseTextAndPopup() throws Exception {
		Ime.enableOnly("English");
		// Both preferences are committed before the Ime is built; with the popup option off, hold
		// commits the chosen default <3 and tap opens the dialog, the reverse of the previous
		// test.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("settings_key_emoticon_long_press_opens_popup", false)
				.putString("settings_key_emoticon_default_text", "<3").commit();
		Ime ime = new Ime();
		ime.hold(-10);
		assertEquals("<3", ime.text());
		ime.tap(-10);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void voiceKeyOffersVoicePackWhenNoRecognizer() throws Exception {
		Ime.enableOnly("English");
		Ime ime = new Ime();
		// With no recognition service registered, -4 opens the voice-not-installed dialog, whose
		// positive button starts a market search activity.
		send(ime, -4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ime.service.getString(R.string.voice_input_not_installed_title), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ime.idle();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://search?q=pname:com.google.android.voicesearch", market.getDataString());
	}

	@Test
	public void voiceKeyStartsRecognitionAndCommitsTheResult() throws Exception {
		// A resolve entry for RecognitionService.SERVICE_INTERFACE makes a recognizer available,
		// so the same code starts recognition instead of the install dialog.
		ResolveInfo ri = new ResolveInfo();
		ri.serviceInfo = new ServiceInfo();
		ri.serviceInfo.packageName = "recognizer";
		ri.serviceInfo.name = "recognizer.Service";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), ri);
		Ime.enableOnly("English");
		Ime ime = new Ime();
		send(ime, -4);
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		// The recognizer intent carries the language code en for the English keyboard.
		assertEquals("en", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello", "yellow")));
		// Of the two results only the first, hello, is committed.
		shadowOf(recognizer).triggerOnResults(results);
		Ime.idle();
		assertEquals("hello", ime.text());
	}
}
