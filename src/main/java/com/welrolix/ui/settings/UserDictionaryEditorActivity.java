/*
 * List screen for the user dictionary, where words are added, edited and deleted through one
 * managed dialog and the UserDictionary content provider. Each resume starts a LoadWordsTask, and
 * onPause closes and nulls cursor and userWordStore. editingWord and addedWord are kept in the
 * saved instance state; editingWord picks the dialog's title and text, and addedWord stops an
 * insert intent's word from being offered again.
 */
package com.welrolix.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.SyneTec.android.ZenneRa.R;
import com.welrolix.dictionaries.UserWordStore;

/**
 * Activity to edit the user's dictionary
 */
public class UserDictionaryEditorActivity extends ListActivity {

    /**
     * Closed and nulled in onPause; saveWord requeries it, so it must be open when a word is
     * saved.
     */
    Cursor cursor;
    
    /**
     * The word being edited in the dialog (or null).
     */
    String editingWord;
    
    /**
     * Whether a word was saved from the edit dialog.
     */
    boolean addedWord;
    /**
     * Passed to showDialog; onCreateDialog ignores the id because this screen has just this one
     * dialog.
     */
    private final static int DIALOG_EDIT_WORD = 0;
    
    /**
     * saveWord adds words through this store; it is closed and nulled in onPause.
     */
    UserWordStore userWordStore;
    
    String initialWord = null;
    
    /**
     * True if we were launched with the insert action.
     */
    boolean fromInsertIntent;
    
    ImageView deleteAllButton;
    
    TextView emptyView;
    Spinner languageSpinner;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.user_dictionary_editor);

        this.deleteAllButton = (ImageView)findViewById(R.id.dele_all_usr_words);
        // Kept disabled until onResume sees that the list has rows.
        deleteAllButton.setEnabled(false);

        this.languageSpinner = (Spinner)findViewById(R.id.user_dictionay_langs);
        languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener(this));
        
        findViewById(R.id.add_user_word).setOnClickListener(new AddWordClickListener(this));

        emptyView = ((TextView) findViewById(R.id.empty_user_dictionary));

        ListView listView = getListView();
        listView.setFastScrollEnabled(true);
        // The ListView shows emptyView whenever its adapter is empty, and onResume reads that to
        // set the delete-all button.
        listView.setEmptyView(emptyView);

        deleteAllButton.setOnClickListener(new DeleteAllClickListener(this));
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

        // Once a word has been saved, addedWord blocks the insert intent from reopening the
        // dialog, even after a restore.
        if (!addedWord && "com.android.settings.USER_DICTIONARY_INSERT".equals(getIntent().getAction())) {
            String word = getIntent().getStringExtra("word");
            fromInsertIntent = true;
            if (word != null) {
                showEditDialog(word);
            }
        }

        //Loading words from database.
        new LoadWordsTask(this).execute();

        // A hidden empty view means the list has rows, so delete-all is allowed only then.
        if (!emptyView.isShown()) {
            deleteAllButton.setEnabled(true);
        } else {
            deleteAllButton.setEnabled(false);
        }
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Closing here releases the database resources while the screen is not visible; nulling
        // marks them closed.
        if (cursor != null)
            cursor.close();
        if (userWordStore != null)
            userWordStore.close();

        cursor = null;
        userWordStore = null;
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        editingWord = savedInstanceState.getString("DIALOG_EDITING_WORD");
        // Keys match onSaveInstanceState; a missing flag defaults to false.
        addedWord = savedInstanceState.getBoolean("DIALOG_ADDED_WORD", false);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putString("DIALOG_EDITING_WORD", editingWord);
        outState.putBoolean("DIALOG_ADDED_WORD", addedWord);
    }

    /**
     * Shows (or re-shows) the edit dialog with the given word.
     * 
     * @param word
     */
    final void showEditDialog(String word) {
        // editingWord must be set before showDialog, because onPrepareDialog reads it for the
        // title and text; null means a new word.
        editingWord = word;
        // showDialog builds the dialog once through onCreateDialog and reuses it, calling
        // onPrepareDialog on every show.
        showDialog(DIALOG_EDIT_WORD);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        View content = getLayoutInflater().inflate(
                R.layout.dialog_edittext, null);
        final EditText editText = (EditText) content
                .findViewById(R.id.edittext);
        editText.setInputType(
                InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
                );
        // The title chosen here holds only for the first show; onPrepareDialog sets it again for
        // reused instances.
        return new AlertDialog.Builder(UserDictionaryEditorActivity.this)
                .setTitle(editingWord != null
                        ? R.string.user_dict_settings_edit_dialog_title
                        : R.string.user_dict_settings_add_dialog_title)
                .setView(content)
                .setPositiveButton(android.R.string.ok,
                        new SaveWordClickListener(this, editText))
                .setNegativeButton(android.R.string.cancel,
                        new CancelEditClickListener(this))
                .create();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        dialog.setTitle(editingWord != null
                ? R.string.user_dict_settings_edit_dialog_title
                : R.string.user_dict_settings_add_dialog_title);
        EditText editText = (EditText) alertDialog.findViewById(
                R.id.edittext);
        // A null editingWord clears the field for a new entry.
        editText.setText(editingWord);
    }

    /**
     * Replaces the word being edited (if any) with the given word and
     * reloads the list.
     * 
     * @param activity
     * @param word
     */
    static void saveWord(UserDictionaryEditorActivity activity, String word) {
        // When editing, the old entry goes first; for example editing "teh" to "the" deletes
        // "teh", deletes any "the", then adds "the".
        if (activity.editingWord != null) {
            activity.deleteWord(activity.editingWord);
        }
        // Deleting the new word before adding it keeps a single row for that word.
        activity.deleteWord(word);
        activity.userWordStore.addWord(word, 128);
        // Requires cursor and userWordStore to be open, so it may be called only between a
        // completed load and onPause.
        activity.cursor.requery();
        activity.addedWord = true;
    }
    
    /**
     * Deletes the given word from the user dictionary.
     * 
     * @param word
     */
    final void deleteWord(final String word) {
        // The selection matches on the word column alone, so every row with exactly this word is
        // removed, whatever its other columns.
        getContentResolver().delete(
            UserDictionary.Words.CONTENT_URI, "word=?", new String[] { word });
    }
}
