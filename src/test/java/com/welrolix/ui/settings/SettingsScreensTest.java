/*
 * Robolectric tests that open the app's settings activities, drive them through preference clicks,
 * list choices, dialog buttons and window-focus changes, and check saved preferences, started
 * intents and view states. The tests share state through the test application: its default
 * SharedPreferences, the default input method in Settings.Secure, and content providers registered
 * per test, all read by the screens under test. Helpers open an activity through setup, click a
 * preference and then idle the main looper, and poll with await for work that finishes off the
 * main thread. started() consumes recorded activity starts one at a time, so its calls must follow
 * the order of the starts. The nested shadow is installed for the whole class and makes showDialog
 * run Activity's own code.
 */
package com.welrolix.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.SyneTec.android.ZenneRa.R;
import com.SyneTec.android.ZenneRa.SoftKeyboard;
import com.welrolix.Ime;
import com.welrolix.addons.AddOnEntry;
import com.welrolix.extensions.AddOnRepository;
import com.welrolix.keyboards.AddOnRegistry;
import com.welrolix.keyboards.KeyboardAddOn;
import com.welrolix.quicktext.QuickTextKeyRegistry;
import com.welrolix.themes.StyleProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsScreensTest.FrameworkShowDialog.class)
public class SettingsScreensTest {

	/**
	 * JUnit makes a new instance for each test method, so the application and the keyboard list
	 * are read again for every test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Registry order matters here: the tests index this list up to 2, so at least three keyboards
	 * must be available, and checkbox and summary order are compared against it.
	 */
	private final List<KeyboardAddOn> keyboards = AddOnRegistry.getAllAvailableKeyboards(app);

	/**
	 * The screens under test store their choices in the default shared preferences, so assertions
	 * read saved values from here.
	 */
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * Writes the default input method into the test content resolver in package/class form;
	 * passing null leaves no default set, which the setup guide treats as our keyboard not being
	 * the default.
	 */
	private void defaultIme(String id) {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, id);
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so the returned screen
	 * is fully built. A screen that finishes itself during creation is still returned and can be
	 * checked with isFinishing.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/**
	 * Idling the main looper after the click lets work posted by the click finish before any
	 * assertion runs: opened dialogs, listener callbacks and started activities.
	 */
	private static void click(PreferenceActivity screen, Preference preference) {
		preference.performClick(screen.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
	}

	/** Opens the list's choices and picks the one at index. */
	private static void choose(PreferenceActivity screen, ListPreference list, int index) {
		click(screen, list);
		// The click opens the list's choice dialog. clickOnItem picks the entry at index in the
		// latest alert dialog, and the second idle lets the list save the value and refresh its
		// summary.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Polls at most 500 times with a 20 ms sleep each, about 10 seconds, and idles the main looper
	 * every round so results posted by background work are delivered. On timeout it returns
	 * silently, so callers assert the condition again afterwards.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/**
	 * Takes the next recorded activity start. An explicit intent gives its component class name,
	 * an implicit one gives its action (for example Settings.ACTION_INPUT_METHOD_SETTINGS), and
	 * null means nothing was started.
	 */
	private String started() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
	}

	/**
	 * Walks the preference tree depth first. Every preference carrying an intent must resolve to
	 * an activity, and groups are recursed into so nested screens are checked too.
	 */
	private void assertLinksResolve(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (p.getIntent() != null)
				assertNotNull(p.getTitle() + " leads nowhere", app.getPackageManager().resolveActivity(p.getIntent(), 0));
			if (p instanceof PreferenceGroup)
				assertLinksResolve((PreferenceGroup) p);
		}
	}

	@Test
	public void mainSettingsLinksScreensShowsKeyboardsAndChangesSizeAndTheme() throws Exception {
		// Making our keyboard the default input method keeps the main screen from handing off to
		// the setup guide, as the next test shows.
		defaultIme(app.getPackageName() + "/" + SoftKeyboard.class.getName());
		Ime.enableOnly(keyboards.get(0).getName());
		// Keyboard 2 is switched on through its id preference after enableOnly, which leaves two
		// keyboards active. The summary checked below is therefore their names joined by ", " in
		// registry order.
		prefs().edit().putBoolean(keyboards.get(2).getId(), true).commit();
		Ime ime = new Ime();
		// The height of 'a' is taken before the size change so the final check can compare against
		// it.
		int keyHeight = ime.key('a').height;
		PreferenceActivity main = open(com.SyneTec.android.ZenneRa.MainSettings.class);
		assertFalse(main.isFinishing());
		assertLinksResolve(main.getPreferenceScreen());

		// The first entry of languages_cat summarises the active keyboards and links to the
		// Keyboards screen.
		Preference languages = ((PreferenceCategory) main.findPreference("languages_cat")).getPreference(0);
		assertEquals(keyboards.get(0).getName() + ", " + keyboards.get(2).getName(), languages.getSummary());
		click(main, languages);
		assertEquals(Keyboards.class.getName(), started());

		// Each list is set to its last entry, then checked two ways: the summary must show the
		// entry and prefs must hold its value under the list's key. For example, a list with three
		// entries picks index 2.
		for (String key : new String[] { "keyboard_size", "settings_key_keyboard_theme_key" }) {
			ListPreference list = (ListPreference) main.findPreference(key);
			int last = list.getEntries().length - 1;
			choose(main, list, last);
			assertEquals(list.getEntries()[last], list.getSummary());
			assertEquals(list.getEntryValues()[last], prefs().getString(key, null));
		}
		// Lets the keyboard react to the changed preferences before the key is measured again. The
		// height check only holds if the last keyboard_size entry is the largest size.
		Ime.idle();
		assertTrue("the largest key size makes the keys higher", ime.key('a').height > keyHeight);
	}

	@Test
	public void setupGuideStepsThroughEnablingAndChoosingTheKeyboard() {
		defaultIme("com.other.ime/.Ime");
		// With another input method as the default, this screen finishes itself and starts the
		// two-step guide.
		Activity main = open(MainSettings.class);
		assertTrue("not the default keyboard: the guide is shown instead", main.isFinishing());
		assertEquals(FirstSettingActivityWithoutStep3.class.getName(), started());

		ActivityController<FirstSettingActivity> controller = Robolectric.buildActivity(FirstSettingActivity.class).setup();
		// A window-focus change is what makes the guide recheck state here. Each
		// windowFocusChanged(true) after changing input-method state re-evaluates which step is
		// clickable.
		FirstSettingActivity guide = controller.windowFocusChanged(true).get();
		// Exactly one step is clickable at a time: step 1 until our keyboard is enabled, step 2
		// until it is the default, and step 3 until the Keyboards screen has been visited from it.
		View[] steps = { guide.firstOptionLayout, guide.secondOptionLayout, guide.thirdOptionLayout };
		assertClickable(steps, true, false, false);
		steps[0].performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started());

		// Listing SoftKeyboard as an enabled input method in the shadow InputMethodManager moves
		// the guide on to step 2.
		shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
				Collections.singletonList(new InputMethodInfo(app.getPackageName(), SoftKeyboard.class.getName(), "ime", null)));
		controller.windowFocusChanged(true);
		assertClickable(steps, false, true, false);
		// With the default cleared, step 2 stays the active step. A fresh two-step guide shows the
		// same, so both guides read the same enabled and default state.
		defaultIme(null);
		controller.windowFocusChanged(true);
		assertClickable(steps, false, true, false);
		FirstSettingActivityWithoutStep3 twoSteps = Robolectric.buildActivity(FirstSettingActivityWithoutStep3.class).setup()
				.windowFocusChanged(true).get();
		assertClickable(new View[] { twoSteps.firstOptionLayout, twoSteps.secondOptionLayout }, false, true);

		// Making our keyboard the default moves the guide to step 3, and the continue button stays
		// hidden until step 3 is done.
		defaultIme(app.getPackageName() + "/" + SoftKeyboard.class.getName());
		controller.windowFocusChanged(true);
		assertClickable(steps, false, false, true);
		assertEquals(View.INVISIBLE, guide.continueButton.getVisibility());
		steps[2].performClick();
		assertEquals(Keyboards.class.getName(), started());
		// Focus returning after the Keyboards screen marks step 3 done. No step is clickable any
		// more, continue becomes visible, and pressing it closes the guide.
		controller.windowFocusChanged(true);
		assertClickable(steps, false, false, false);
		assertEquals(View.VISIBLE, guide.continueButton.getVisibility());
		guide.continueButton.performClick();
		assertTrue(guide.isFinishing());
	}

	/**
	 * clickable gives the expected state of each step in order. It needs at least as many values
	 * as there are steps, or indexing throws.
	 */
	private static void assertClickable(View[] steps, boolean... clickable) {
		for (int i = 0; i < steps.length; i++)
			assertEquals("step " + (i + 1), clickable[i], steps[i].isClickable());
	}

	@Test
	public void keyboardsTurnOnAndOffButTheLastStaysOn() {
		// Starting with only keyboard 0 on, its checkbox is checked but disabled, so the last
		// active keyboard cannot be switched off.
		Ime.enableOnly(keyboards.get(0).getName());
		Keyboards screen = open(Keyboards.class);
		PreferenceCategory group = (PreferenceCategory) screen.findPreference("keyboard_addons_group");
		// The group holds one checkbox per available keyboard, in the same order as the registry
		// list.
		assertEquals(keyboards.size(), group.getPreferenceCount());
		CheckBoxPreference first = (CheckBoxPreference) group.getPreference(0);
		CheckBoxPreference second = (CheckBoxPreference) group.getPreference(1);
		assertEquals(keyboards.get(1).getName(), second.getTitle());
		assertTrue(first.isChecked());
		assertFalse("the only keyboard on cannot be turned off", first.isEnabled());

		// Turning on keyboard 1 frees keyboard 0. Turning keyboard 0 off then locks keyboard 1,
		// since it is now the only one on.
		click(screen, second);
		assertTrue(prefs().getBoolean(keyboards.get(1).getId(), false));
		assertTrue(first.isEnabled());
		click(screen, first);
		assertFalse(prefs().getBoolean(keyboards.get(0).getId(), true));
		assertFalse(second.isEnabled());
	}

	@Test
	public void selectorsListTheirAddOnsAndSaveTheChoice() {
		// Each call pairs a selector screen with the preference key its choice is saved under and
		// the add-ons it should list. The integer given to AddOnRepository.getAddOns differs per
		// screen, so each row selector is compared with its own list.
		select(KeyboardThemeSelector.class, "settings_key_keyboard_theme_key", StyleProvider.getAllStyles(app));
		select(QuickTextKeys.class, app.getString(R.string.settings_key_active_quick_text_key),
				QuickTextKeyRegistry.getQuickTextKeys(app));
		select(TopRowSelector.class, app.getString(R.string.settings_key_ext_kbd_top_row_key), AddOnRepository.getAddOns(app, 2));
		select(BottomRowSelector.class, app.getString(R.string.settings_key_ext_kbd_bottom_row_key),
				AddOnRepository.getAddOns(app, 1));
		select(ExtensionKeyboardSelector.class, app.getString(R.string.settings_key_ext_kbd_ext_ketboard_key),
				AddOnRepository.getAddOns(app, 3));
	}

	/**
	 * The list entries must equal the add-on names in order. The last one, index n - 1 for n
	 * add-ons, is picked and its id must be saved under key, so an empty add-on list fails here.
	 * The market search preference must then open the no_extrenal_packs_support_title dialog.
	 */
	private void select(Class<? extends AddOnSelector> selector, String key, List<? extends AddOnEntry> addOns) {
		AddOnSelector screen = open(selector);
		ListPreference list = (ListPreference) screen.findPreference(key);
		List<String> names = new ArrayList<String>();
		for (AddOnEntry addOn : addOns)
			names.add(addOn.getName());
		assertEquals(selector.getName(), names, Arrays.asList(list.getEntries()));
		choose(screen, list, names.size() - 1);
		assertEquals(addOns.get(names.size() - 1).getId(), prefs().getString(key, null));
		click(screen, screen.findPreference("search_for_addon_packs_at_market"));
		assertEquals(app.getString(R.string.no_extrenal_packs_support_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void traceInputEnablesItsOptions() {
		// Before trace input is on, normal_input is enabled with the off summary and the three
		// trace options are disabled. Clicking trace_input saves true and flips all four.
		TraceSetting screen = open(TraceSetting.class);
		Preference normal = screen.findPreference("normal_input");
		List<Preference> options = Arrays.asList(screen.findPreference("save_trace"), screen.findPreference("trace_color"),
				screen.findPreference("trace_width"));
		assertTrue(normal.isEnabled());
		assertEquals(app.getString(R.string.normal_gesture_off), normal.getSummary());
		for (Preference option : options)
			assertFalse(option.getKey(), option.isEnabled());

		click(screen, screen.findPreference("trace_input"));
		assertTrue(prefs().getBoolean("trace_input", false));
		assertFalse(normal.isEnabled());
		assertEquals(app.getString(R.string.normal_gesture_on), normal.getSummary());
		for (Preference option : options)
			assertTrue(option.getKey(), option.isEnabled());
	}

	@Test
	public void extendedDictionaryTurnsOn() {
		MyActivity screen = open(MyActivity.class);
		// The first optional thesaurus entry is the idioms dictionary, and clicking it stores true
		// under idioms.
		PreferenceCategory group = (PreferenceCategory) screen.findPreference("optional_thesaurus_group");
		assertEquals(app.getString(R.string.ext_dict_idioms), group.getPreference(0).getTitle());
		click(screen, group.getPreference(0));
		assertTrue(prefs().getBoolean("idioms", false));
	}

	@Test
	public void contactsScreensClosedWhileBuildingShowNoDialog() {
		// AsyncTask background work goes to a paused executor, so each screen can be destroyed
		// before its task runs. Running the task afterwards must not leave a dialog showing for
		// the destroyed activity.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		for (Class<? extends Activity> screen : Arrays.asList(ContactsActivity.class, com.ZenneRa.ui.settings.ContactsActivity.class)) {
			Robolectric.buildActivity(screen).setup().pause().stop().destroy();
			background.runAll();
			ShadowLooper.idleMainLooper();
			// getLatestDialog is null if no dialog was ever shown. Either null or a dialog that is
			// not showing passes.
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertFalse(screen.getName(), dialog != null && dialog.isShowing());
		}
	}

	/**
	 * Reads the words as shown on screen, expecting each adapter row to render as a TextView. A
	 * missing adapter gives an empty list, which is what await sees while loading has not
	 * finished.
	 */
	private static List<String> words(UserDictionaryEditorActivity editor) {
		List<String> words = new ArrayList<String>();
		ListAdapter adapter = editor.getListView().getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			words.add(((TextView) adapter.getView(i, null, editor.getListView())).getText().toString());
		return words;
	}

	@Test
	public void userDictionaryListsWordsByLanguageAndDeletesThem() throws Exception {
		// Registering the provider under UserDictionary.AUTHORITY means addWord and the editor use
		// the same table. Three words in two locales are added, each with frequency 128.
		Robolectric.setupContentProvider(stubs.UserDictionaryProvider.class, UserDictionary.AUTHORITY);
		UserDictionary.Words.addWord(app, "hello", 128, null, Locale.ENGLISH);
		UserDictionary.Words.addWord(app, "bonjour", 128, null, Locale.FRENCH);
		UserDictionary.Words.addWord(app, "salut", 128, null, Locale.FRENCH);

		UserDictionaryEditorActivity editor = open(UserDictionaryEditorActivity.class);
		// The editor loads its words asynchronously. The spinner holds one entry per locale that
		// has words, and the one with "hello" is shown first.
		await(() -> words(editor).equals(Arrays.asList("hello")));
		assertEquals(Arrays.asList("hello"), words(editor));
		Spinner languages = (Spinner) editor.findViewById(R.id.user_dictionay_langs);
		assertEquals(2, languages.getCount());
		languages.setSelection(1);
		await(() -> words(editor).equals(Arrays.asList("bonjour", "salut")));
		assertEquals(Arrays.asList("bonjour", "salut"), words(editor));

		// Delete-all removes only the current language's words and is disabled once the list is
		// empty. The list is checked without await right after the click, so it must refresh
		// synchronously.
		View deleteAll = editor.findViewById(R.id.dele_all_usr_words);
		assertTrue(deleteAll.isEnabled());
		deleteAll.performClick();
		assertEquals(Collections.emptyList(), words(editor));
		assertFalse(deleteAll.isEnabled());
		// Switching back to index 0 shows that the delete was limited to the French words.
		languages.setSelection(0);
		await(() -> words(editor).equals(Arrays.asList("hello")));
		assertEquals("the other language keeps its words", Arrays.asList("hello"), words(editor));
	}

	/** Android's own showDialog, which creates the dialog before onPrepareDialog (Robolectric's shadow does not). */
	@Implements(Activity.class)
	public static class FrameworkShowDialog extends ShadowActivity {
		/**
		 * Robolectric injects the activity this shadow is attached to.
		 */
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			// The @Direct reflector calls the real Activity method instead of recursing into this
			// shadow. @Config on the test class applies this to every activity these tests build.
			return reflector(ActivityReflector.class, activity).showDialog(id, args);
		}

		@ForType(Activity.class)
		interface ActivityReflector {
			@Direct
			boolean showDialog(int id, Bundle args);
		}
	}

	private static void saveInDialog(String title, String word) {
		// Expects the latest dialog to be an AlertDialog with this title. It types the word,
		// presses the positive button, and idles so the save reaches the provider and the list.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		((EditText) dialog.findViewById(R.id.edittext)).setText(word);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void userDictionaryAddsAndEditsAWord() throws Exception {
		Robolectric.setupContentProvider(stubs.UserDictionaryProvider.class, UserDictionary.AUTHORITY);
		UserDictionaryEditorActivity editor = open(UserDictionaryEditorActivity.class);
		// Waits until the adapter exists so the add button acts on a loaded list.
		await(() -> editor.getListAdapter() != null);
		editor.findViewById(R.id.add_user_word).performClick();
		saveInDialog(app.getString(R.string.user_dict_settings_add_dialog_title), " kitten ");
		// Saved words are trimmed: " kitten " is stored as "kitten".
		assertEquals(Arrays.asList("kitten"), words(editor));
		assertTrue(editor.findViewById(R.id.dele_all_usr_words).isEnabled());

		// An insert intent with a word extra must resolve to an activity. Opened with it, the
		// editor shows the edit dialog prefilled with that word, and saving replaces the word and
		// finishes the activity.
		Intent insert = new Intent("com.android.settings.USER_DICTIONARY_INSERT").putExtra("word", "kitten");
		assertNotNull(app.getPackageManager().resolveActivity(insert, 0));
		UserDictionaryEditorActivity inserting = Robolectric.buildActivity(UserDictionaryEditorActivity.class, insert).setup().get();
		await(() -> inserting.getListAdapter() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("kitten", ((EditText) dialog.findViewById(R.id.edittext)).getText().toString());
		saveInDialog(app.getString(R.string.user_dict_settings_edit_dialog_title), "kittens");
		assertEquals(Arrays.asList("kittens"), words(inserting));
		assertTrue(inserting.isFinishing());
	}

	@Test
	public void contactsImportAddsTheNameAsPinyinCandidate() throws Exception {
		Robolectric.setupContentProvider(stubs.ContactsProvider.class, ContactsContract.AUTHORITY);
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, "禤翀");
		app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);

		open(ContactsActivity.class);
		// ProgressDialog is also an AlertDialog, so the wait excludes it and stops at the result
		// dialog shown when the import is done.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals(app.getString(R.string.Congratulations), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// With only the simplified Chinese keyboard on and downloads placed, typing the pinyin
		// xuanchong must offer the imported contact name as a candidate.
		Ime.enableOnly(app.getString(R.string.simp_chinese));
		Ime.placeDownloads();
		Ime ime = new Ime();
		ime.type("xuanchong");
		assertTrue(ime.candidates().toString(), ime.candidates().contains("禤翀"));
	}
}
