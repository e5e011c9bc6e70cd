/*
 * Settings screen that lists optional dictionaries as checkboxes. Each resume parses a bundled XML
 * list and collects one Candidate per dict element inside the dicts element. It then rebuilds the
 * category from those entries and wires each checkbox to a DictionaryToggleListener.
 */
package com.welrolix.ui.settings;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.Xml;

import com.SyneTec.android.ZenneRa.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyActivity extends PreferenceActivity {
	final String displayNameKey = "displayName";
	final String filenameKey = "filename";
	final String lemmaNumKey = "lemmaNum";
	final String dictsKey = "dicts";
	final String dictKey = "dict";
	private PreferenceCategory dictionaryGroup;
	/**
	 * Holds the Candidate objects from the latest parse and is cleared at the start of each
	 * resume.
	 */
	final List dictionaries = new ArrayList<>(30);
	com.drarevan.ime.PinyinDecoder activeDictionary;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.prefs_thesaurus);
		dictionaryGroup = (PreferenceCategory) findPreference("optional_thesaurus_group");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			dictionaries.clear();


			final Resources res = getApplicationContext().getResources();

			final XmlResourceParser parser = res.getXml(R.xml.extended_dict_list);

			// Dict elements are read only after a dicts start tag, and parsing ends at the dicts
			// end tag, so elements outside it are ignored.
			boolean inDicts = false;

			parsing:
			while (true) {
				int eventType = parser.next();

				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}
				String tagName = parser.getName();
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if (dictsKey.equals(tagName)) {
							inDicts = true;
						} else if (inDicts && dictKey.equals(tagName)) {
							final AttributeSet attrs = Xml.asAttributeSet(parser);
							// A missing displayName resource gives -1 and the placeholder title; a
							// missing lemmaNum gives 0.
							final int displayNameResId = attrs.getAttributeResourceValue(null, displayNameKey, -1);
							final String displayName = displayNameResId != -1 ? res.getString(displayNameResId) : "????";
							final String dictionaryFilename = attrs.getAttributeValue(null, filenameKey);
							final int frequency = attrs.getAttributeIntValue(null, lemmaNumKey, 0);
							final com.drarevan.ime.Candidate dictConfig = new com.drarevan.ime.Candidate(displayName, dictionaryFilename, frequency);
							dictionaries.add(dictConfig);
						}
						break;

					case XmlPullParser.END_TAG:

						if (dictsKey.equals(tagName)) {
							break parsing;
						}

						break;
				}
				}
			parser.close();


		} catch (XmlPullParserException e) {
			// A parse or read error is printed, and the entries collected before it are still
			// shown below.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		dictionaryGroup.removeAll();
		for (Object dictionary : dictionaries) {
			CheckBoxPreference checkbox = new CheckBoxPreference(getApplicationContext());
			com.drarevan.ime.Candidate dict = (com.drarevan.ime.Candidate) dictionary;
			// Keyed by file name, so each dictionary's on/off state is stored under its file name
			// and starts off by default.
			checkbox.setKey(dict.fileName);
			checkbox.setTitle(dict.text);
			checkbox.setPersistent(true);
			checkbox.setDefaultValue(false);
			checkbox.setSummary(getResources().getString(R.string.counts)+": "+ dict.lemmaNum);
			dictionaryGroup.addPreference(checkbox);
			checkbox.setOnPreferenceChangeListener(new DictionaryToggleListener(this));

		}


	}

}
