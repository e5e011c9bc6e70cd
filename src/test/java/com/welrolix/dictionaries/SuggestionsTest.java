package com.welrolix.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.UserDictionary;
import android.view.MotionEvent;

import com.SyneTec.android.ZenneRa.EnglishPredictionProvider2;
import com.SyneTec.android.ZenneRa.GetBigramIndexProvider;
import com.SyneTec.android.ZenneRa.GetTrigramIndexProvider;
import com.SyneTec.android.ZenneRa.R;
import com.welrolix.AlarmDialog;
import com.welrolix.Ime;
import com.welrolix.keyboards.views.CandidateView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

	/** The strip as the screen paints it: its selection and touch hits are made while drawing. */
	private static CandidateView strip(Ime ime) {
		CandidateView view = ime.service.getCandidateView();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		return view;
	}

	/** A finger taps the given third of the candidate strip. */
	private static void tapStrip(Ime ime, int slot) {
		CandidateView view = strip(ime);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long time = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(time, time, action, view.getWidth() * (2 * slot + 1) / 6f,
					view.getHeight() / 2f, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
			strip(ime);
		}
		Ime.idle();
	}

	/** Each word is typed, the strip shows its candidates, then a space follows. */
	private static void typeWords(Ime ime, String... words) {
		for (String word : words) {
			ime.type(word);
			strip(ime);
			ime.type(" ");
		}
	}

	private static List<String> column(Uri uri, String column, String selection, String... args) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { column },
				selection, args, null);
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext())
			values.add(cursor.getString(0));
		cursor.close();
		return values;
	}

	@Test
	public void databaseIsInstalledAndItsProvidersAnswer() throws Exception {
		Ime ime = new Ime();
		assertTrue(ime.service.getDatabasePath("drarevan_9.db").exists());
		assertEquals(Arrays.asList("820"), column(EnglishPredictionProvider2.CONTENT_URI, "freq", "word=?", "the"));
		assertTrue(column(GetBigramIndexProvider.CONTENT_URI, "next", "word=?", "good").contains("news"));
		assertTrue(column(GetTrigramIndexProvider.CONTENT_URI, "next", "word1=? AND word2=?", "<s>", "a").contains("man"));
	}

	@Test
	public void typingShowsCompletionsAndTappingOneCommitsIt() throws Exception {
		Ime ime = new Ime();
		ime.type("hel");
		assertEquals("hel", ime.composing());
		// the typed word, then the words it begins by frequency, then words one letter away
		assertEquals(Arrays.asList("hel", "help", "held"), ime.candidates().subList(0, 3));
		assertTrue(ime.candidates().contains("her"));
		tapStrip(ime, 2);
		assertEquals("held ", ime.text());
		assertEquals("", ime.composing());
	}

	@Test
	public void firstWordAndSpaceShowNextWordPredictions() throws Exception {
		// a next word that begins with a letter outside a-z
		ContentValues values = new ContentValues();
		values.put("next", "école");
		Ime ime = new Ime();
		ime.service.getContentResolver().update(GetBigramIndexProvider.CONTENT_URI, values, "word=? AND next=?",
				new String[] { "good", "day" });
		// a selection that no row matches changes nothing
		assertEquals(0, ime.service.getContentResolver().update(GetBigramIndexProvider.CONTENT_URI, values, "word=?",
				new String[] { "zqxv" }));
		// space before the strip shows the word: the typed word is committed
		ime.type("good ");
		assertEquals("good ", ime.text());
		assertTrue(ime.candidates().toString(), ime.candidates().containsAll(Arrays.asList("news", "école")));
	}

	@Test
	public void spaceCorrectsATypoOnlyWithAutoCorrection() throws Exception {
		Ime ime = new Ime();
		ime.type("teh");
		assertTrue(ime.candidates().contains("the"));
		strip(ime);
		ime.type(" ");
		assertEquals("the ", ime.text());
		// a quick fix, and a valid word that stays as typed
		typeWords(ime, "dont", "hell");
		assertEquals("the don't hell ", ime.text());
		// ordinary words stay as typed
		typeWords(ime, "Hi", "there", "hello", "thanks", "hey", "net");
		assertEquals("the don't hell Hi there hello thanks hey net ", ime.text());
		PreferenceManager.getDefaultSharedPreferences(ime.service).edit().putBoolean("auto_correction", false).commit();
		typeWords(ime, "teh");
		assertEquals("the don't hell Hi there hello thanks hey net teh ", ime.text());
	}

	@Test
	public void suggestionsFollowTheTypedCapitals() throws Exception {
		Ime ime = new Ime();
		ime.type("Hel");
		assertEquals(Arrays.asList("Hel", "Help", "Held"), ime.candidates().subList(0, 3));
		ime.type(" HEL");
		assertEquals(Arrays.asList("HEL", "HELP", "HELD"), ime.candidates().subList(0, 3));
		// a name is offered with its capital first
		ime.type(" alice");
		assertEquals("Alice", ime.candidates().get(1));
	}

	@Test
	public void aWordPickedThreeTimesIsLearned() throws Exception {
		Ime ime = new Ime();
		for (int i = 0; i < 3; i++) {
			assertTrue(column(UserDictionary.Words.CONTENT_URI, "word", null).isEmpty());
			ime.type("helo");
			assertEquals("helo", ime.candidates().get(0));
			tapStrip(ime, 0);
			// a word with no neighbour is shown alone in the middle
			ime.type("zqxv");
			assertEquals(Arrays.asList("zqxv"), ime.candidates());
			tapStrip(ime, 1);
		}
		assertEquals("helo zqxv helo zqxv helo zqxv ", ime.text());
		assertEquals(Arrays.asList("250", "250"), column(UserDictionary.Words.CONTENT_URI, "frequency", "word IN (?,?)", "helo", "zqxv"));
	}

	@Test
	public void dictionaryKeyTurnsSuggestionsOff() throws Exception {
		Ime ime = new Ime();
		ime.service.handleKeyCode(-7, null, -1, null, false);
		ime.type("hel");
		assertEquals("hel", ime.text());
		assertEquals("", ime.composing());
		assertFalse(ime.service.getCandidateView().hasSuggestions());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(ime.service).getBoolean("DictionaryOnOff", true));
	}

	/**
	 * A pick is never reverted (every commit empties the composer): the first backspace clears the
	 * next-word predictions, the next deletes one character.
	 */
	@Test
	public void backspaceAfterAPickClearsPredictionsThenDeletes() throws Exception {
		Ime ime = new Ime();
		ime.type("good");
		ime.pick("good");
		assertTrue(ime.candidates().contains("news"));
		ime.tap(-5);
		Ime.idle();
		assertEquals("good ", ime.text());
		assertTrue(ime.candidates().isEmpty());
		ime.tap(-5);
		Ime.idle();
		assertEquals("good", ime.text());
	}

	/** The screen a failed unpacking opens: its choice removes the database, which the next start unpacks again. */
	@Test
	public void alarmDialogRemovesTheDatabaseForTheNextStart() throws Exception {
		File db = new Ime().service.getDatabasePath("drarevan_9.db");
		AlarmDialog dialog = Robolectric.buildActivity(AlarmDialog.class).setup().get();
		dialog.findViewById(R.id.install_button).performClick();
		assertTrue(dialog.isFinishing());
		assertFalse(db.exists());
		new Ime();
		assertTrue(db.exists());
	}

	/** A copy that fails (the archive's place is taken) leaves no database behind: the next start installs it. */
	@Test
	public void aFailedInstallIsDoneAgainAtTheNextStart() throws Exception {
		File zip = new File(RuntimeEnvironment.getApplication().getDatabasePath("drarevan_9.db").getParentFile(), "drarevan.zip");
		zip.mkdirs();
		new Ime();
		zip.delete();
		new Ime();
		assertEquals(Arrays.asList("820"), column(EnglishPredictionProvider2.CONTENT_URI, "freq", "word=?", "the"));
	}
}
