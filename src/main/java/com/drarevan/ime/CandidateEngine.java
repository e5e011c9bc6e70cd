/*
 * Turns the keys typed so far into candidate lists from a lazily created PhoneticIme, and saves
 * chosen words through that dictionary's database. handleInput is the main entry point. For the
 * zhuyin scheme it first splits the newly added keys into syllables. It then looks up the whole
 * input, and when that finds nothing it calls adjustComposition, which grows or trims the
 * committed key segments and composes a top candidate from them. Results are kept in phoneticList,
 * copied into the shared candidates list returned by getCandidates, and cached in a static map
 * shared by all instances. State such as lastInput, zhuyinInput, committedText, syllables and the
 * tone flag carries over between calls, so each call expects the full input string; reset clears
 * the committed segments and clearSyllables clears the syllables and zhuyinInput.
 */
package com.drarevan.ime;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.SyneTec.android.ZenneRa.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class CandidateEngine
{
	private Context context = null;
    
    /**
     * Shared by every instance. Keys are "phonetic" plus the full input and values are candidate
     * lists; handleInput clears the whole map once it holds 300 entries rather than evicting
     * single ones.
     */
    private static ConcurrentHashMap phoneticCache = new ConcurrentHashMap(300);
    private boolean composing = false;
    
    /**
     * Created on first use by any lookup or save method, through initDictionary.
     */
    private PhoneticIme dictionary = null;
    
    
    private SyllableBuffer unusedBuffer = null;
    /**
     * Candidate list for the latest input. handleInput stores a copy here, and adjustComposition
     * rewrites its top entry or swaps in a cached list.
     */
    private List phoneticList = new LinkedList();
    /**
     * The same list instance that getCandidates returns; handleInput clears and refills it in
     * place.
     */
    private List candidates = new LinkedList();
    /**
     * Full input from the previous zhuyin call. adjustComposition compares lengths against it to
     * tell typing from deleting.
     */
    private String lastInput = "";
    /**
     * Key prefix already covered by committed segments; adjustComposition removes it from the
     * input to find the new tail.
     */
    private String committedText = "";
    /**
     * Key segments of the input, each looked up on its own when a top candidate is composed.
     */
    public List committed = new LinkedList();
    /**
     * Copied into the dictionary's learn flag by hideCandidates and showCandidateList.
     */
    public boolean showCandidates = false;
    private boolean longCandidate = false;
    /**
     * Text of the current top candidate; updateCandidates trims it from the front on backspace.
     */
    private String preview = "";
    
    
    
    private String unusedText = "";
    /**
     * Zhuyin input split into syllables, one key string each, maintained by handleInput.
     */
    private List syllables = new LinkedList();
    /**
     * Previous zhuyin input, used to find the keys added since the last call.
     */
    private String zhuyinInput = "";
    public boolean unusedFlagC = false;
    /**
     * Set when adjustComposition takes phoneticList from phoneticCache, which stops handleInput
     * from appending first-syllable candidates.
     */
    public boolean phoneticMatched = false;
    /**
     * Set when the new tail ends in a tone key (3, 4, 6, 7 or #); handleInput then returns the
     * existing candidates unchanged.
     */
    public boolean toneMarked = false;
    /**
     * True after a lookup of the whole input found candidates. It decides whether rebuildCommitted
     * keeps the last segment and whether adjustComposition restarts the segments.
     */
    private boolean fromPhonetic = false;
    /**
     * Set when adjustComposition shrank the last segment back to a syllable, so the next tail is
     * appended as a new segment.
     */
    private boolean replaced = false;
    
    public CandidateEngine(Context context)
    {
    	this.context = context;
    }
    
	public final List getCandidates()
	{
		return candidates;
	}
    
    private void initDictionary()
	{
		dictionary = new PhoneticIme(context);
	}
	
	public final void resetLongCandidate() {
		this.longCandidate = false;
	}
	
	public final boolean isLongCandidate() {
		return this.longCandidate;
	}
	
	/**
	 * Keeps the dictionary's learn flag in step with visibility; before the dictionary exists only
	 * the field changes.
	 */
	public final void hideCandidates()
	{
		this.showCandidates = false;
		if (this.dictionary != null)
			this.dictionary.setLearnEnabled(this.showCandidates);
	}
	
	private void showCandidateList()
	{
		this.showCandidates = true;
		if (this.dictionary != null)
			this.dictionary.setLearnEnabled(this.showCandidates);
	}
	
	public final int getCommittedCount()
	{
		return committed.size();
	}
	
	/**
	 * Syllables, committedText and lastInput are left as they are.
	 */
	public final void reset() {
		committed.clear();
		hideCandidates();
		fromPhonetic = false;
	}
	
	public final void clearSyllables() {
		syllables.clear();
        zhuyinInput = "";
	}
	
	public final int getSyllableCount() {
		return syllables.size();
	}
	
	/**
	 * Returns "" for an index past the end; a negative index still reaches get and throws.
	 */
	public final String getSyllable(int index) {
		return syllables.size() > index ? (String) syllables.get(index) : "";
	}
	
	/**
	 * True when a tone was already flagged, or when the last syllable ends in '3', '4', '6', '7'
	 * or '#'.
	 */
	public final boolean endsWithToneKey() {
		boolean endsTone = toneMarked;
        if (syllables.size() > 0)
        {
	        String lastSyllable = (String) syllables.get(syllables.size() - 1);
	        char lastKey = lastSyllable.charAt(lastSyllable.length() - 1);
	        endsTone = (endsTone) || ((lastKey == '3') || (lastKey == '4') || (lastKey == '6') || (lastKey == '7') || (lastKey == '#'));
        }
        
        return endsTone;
	}
	
	public final String getCommitted(int index)
	{
		return committed.size() > index ? (String) committed.get(index) : "";
	}
		
	/**
	 * Returns the character length of the top candidate's text for the keys, or 0 when the lookup
	 * finds nothing; a two-character top candidate gives 2.
	 */
	public final int getPhoneticLength(String phonetic)
	{
		int length = 0;
		
		if (this.dictionary == null) {
			initDictionary();
		}
		
		List candidates = this.dictionary.lookupCandidates(phonetic, false);
		
		if (candidates.size() > 0)
			length = ((TitledText)candidates.get(0)).getSubtitle().length();
		
		return length;
	}
	
	/**
	 * Returns a new LinkedList with the dictionary's simplified forms for the keys, empty when
	 * there are none.
	 */
	public final List getWordList(String phonetic)
	{
		List allWordList = null;
		
		if (this.dictionary == null) {
			initDictionary();
		}
		allWordList = new LinkedList();
		List temp = this.dictionary.toSimplified(phonetic);
		
		if (temp.size() > 0) {
			allWordList.addAll(temp);
		}
		
		return allWordList;
	}
	
	/**
	 * Returns null for empty input. On backspace it first trims preview from the front by
	 * deleteCount characters, then places an entry titled selected, holding that preview, at index
	 * 0 ahead of the lookup results.
	 */
	public final List updateCandidates(String phonetic, boolean backspace, int deleteCount, String selected) {
		List allCandidates = null;
		if (phonetic.length() <= 0) return null;
		
		if (this.dictionary == null) {
			initDictionary();
		}
		
		if (backspace) {
			try
			{
				// A two-character preview with nothing committed keeps its last character instead
				// of becoming empty: "ab" with deleteCount 2 gives "b". Otherwise "abcd" with
				// deleteCount 1 gives "bcd".
				if ((2 == preview.length()) && (committed.size() == 0) && (deleteCount >= preview.length()))
				{
					this.preview = this.preview.substring(this.preview.length() - 1, this.preview.length());
				}
				else {
					this.preview = this.preview.substring(deleteCount, this.preview.length());
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				// A deleteCount longer than the preview, or a negative one, ends up here and
				// empties it.
				preview = "";
			}
		}
		
		allCandidates = new LinkedList();
		List phoneticList;
		if (phonetic != null) {
			phoneticList = this.dictionary.lookupCandidates(phonetic, false);
			
			if (phoneticList.size() > 0) {
				allCandidates.addAll(phoneticList);
			}
		}
		
		if (backspace) {
			TitledText titledText = new TitledText();
			titledText.setSubtitle(preview);
			titledText.setTitle(selected);
			allCandidates.add(0, titledText);
		}
		
		return allCandidates;
	}
	
	/**
	 * Raises the related score of word for the keys inside one transaction. An empty word, a null
	 * database or a failed begin does nothing. Any exception skips setTransactionSuccessful, so
	 * endTransaction rolls the change back. Every path that opened a database also closes it.
	 */
	public final void saveWord(String phonetic, String word)
	{
		if (word.length() == 0) return;
		
		if (this.dictionary == null) {
			initDictionary();
		}

		SQLiteDatabase db = this.dictionary.openDatabase(false);
		
		if (db != null) {
			try
			{
				db.beginTransaction();
			} catch (Exception e) {
				db.close();
				return;
			}

			try
			{
				PhoneticIme.updateRelatedScore(db, phonetic, word);
				db.setTransactionSuccessful();
			}
			catch (Exception e) {}
			finally
			{
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Joins all committed segments, or all but the last when includeLast is false, into
	 * committedText: ["ab","cd","e"] without the last gives "abcd". An empty join leaves
	 * committedText unchanged.
	 */
	private void rebuildCommitted(boolean includeLast) {
		StringBuilder committedBuilder = new StringBuilder();
		
		int commitCount = includeLast ? committed.size() : committed.size() - 1;
		
		for (int i = 0; i < commitCount; i++) {
			committedBuilder.append((String) committed.get(i));
		}
		
		if (committedBuilder.length() > 0) {
			committedText = committedBuilder.toString();
		}
	}
	
	/**
	 * Returns null for empty input. The sucheng and cangjie schemes switch the dictionary scheme
	 * and use the plain lookup; every other scheme goes through the composition logic below.
	 */
	public final List handleInput(String phonetic, String scheme, boolean backspace) {
        List allCandidates = null;
        List phoneticCandidates;
        
        if (phonetic.length() <= 0) return null;
        
        if (this.dictionary == null)
            initDictionary();
        
        Resources resources = this.context.getResources();
        // Only the zhuyin scheme tracks syllables and updates lastInput, zhuyinInput, phoneticList
        // and the cache.
        boolean bZhuyin = scheme.equals(resources.getString(R.string.zhuyin));
        
        if (bZhuyin) {
            if (this.dictionary == null) {
                initDictionary();
            }
            if (zhuyinInput.length() > 0) {
                if (phonetic.length() >  zhuyinInput.length()) {
                    // add
                    String tmpZhuyin = phonetic.replaceFirst(zhuyinInput, "");
                    // replaceFirst treats the previous input as a regular expression and removes
                    // its first match, leaving the newly typed keys.
                    String combined = (String) syllables.get(syllables.size() - 1) + tmpZhuyin;
                    
                    List tmpSyllable = this.dictionary.lookupCandidates(combined, false);
                    // If the extended syllable's top candidate is one character, the keys join the
                    // last syllable; if it is longer, they start a new one. Syllables ["ab"] plus
                    // "c": a one-character top for "abc" gives ["abc"], and a two-character top
                    // gives ["ab","c"].
                    if (tmpSyllable.size() > 0) {
                        String candidateWord = ((TitledText) tmpSyllable.get(0)).getSubtitle();
                        if (candidateWord.length() > 1)
                            syllables.add(tmpZhuyin);
                        else {
                            syllables.remove(syllables.size() - 1);
                            syllables.add(combined);
                        }
                    } else {
                        syllables.add(tmpZhuyin);
                    }
                } else if (backspace && (syllables.size() != 0)) {
                    // remove
                    String lastSyllable = (String) syllables.get(syllables.size() - 1);
                    // Deleting drops the last key of the last syllable and removes the syllable
                    // once it is empty.
                    String replaced  = lastSyllable.substring(0, lastSyllable.length() - 1);
                    if (replaced.length() > 0)
                    {
                        syllables.remove(syllables.size() - 1);
                        syllables.add(replaced);
                    }
                    else {
                        syllables.remove(syllables.size() - 1);
                    }
                }
            } else {
                // The first input of a composition becomes the first syllable as a whole.
                syllables.add(phonetic);
            }
        }
        
        allCandidates = new LinkedList();
        boolean bShowCandidates = true;
        if (phonetic != null) {
            if (scheme.equals(resources.getString(R.string.sucheng)))
            {
                this.dictionary.setScheme("ecj");
                phoneticCandidates = this.dictionary.lookupCandidates(phonetic, false);
                
                if (phoneticCandidates.size() > 0) allCandidates.addAll(phoneticCandidates);
            }
            else if (scheme.equals(resources.getString(R.string.cangjie)))
            {
                this.dictionary.setScheme("scj");
                phoneticCandidates = this.dictionary.lookupCandidates(phonetic, false);
                
                if (phoneticCandidates.size() > 0) allCandidates.addAll(phoneticCandidates);
            }
            else
            {
                // Cleared on each call; adjustComposition sets it again when the new tail is a
                // tone key.
                toneMarked = false;
                
                phoneticCandidates = this.dictionary.lookupCandidates(phonetic, false);
                
                if (phoneticCandidates.size() > 0) {
                    // The whole input has candidates. With earlier segments and several syllables,
                    // the segments are adjusted without composing (insert false); otherwise the
                    // whole input becomes committedText and the list stays hidden.
                    fromPhonetic = true;
                    phoneticMatched = false;
                    int committedCount = committed.size();
                    
                    // A single syllable starts fresh segments, while committedCount keeps the
                    // earlier size for the test below.
                    if (syllables.size()<=1) committed.clear();
                    
                    if ((committedCount > 0) && (syllables.size() > 1)) {
                        showCandidateList();
                        adjustComposition(phonetic, false, backspace);
                        
                        bShowCandidates = false;
                    } else {
                        hideCandidates();
                        committedText = phonetic;
                    }
                    
                    if (backspace)
                    {
                        // After a cache hit on backspace the cached list goes first, followed by
                        // the whole-input lookup.
                        if (phoneticMatched) allCandidates = new LinkedList(phoneticList);
                    }
                    allCandidates.addAll(phoneticCandidates);
                } else {
                    // No match for the whole input, so a base segment is ensured first and
                    // adjustComposition then splits off and composes the new tail.
                    showCandidateList();
                    if (committed.size() <= 0) {
                    	// committedText still holds the last whole-input match here, and it
                    	// becomes the first segment.
                    	committed.add(committedText);
                    } else {
                    	// After a whole-input match every segment counts; otherwise the last one
                    	// is left out of committedText so that the new tail can take its place.
                    	rebuildCommitted(fromPhonetic);
                    }
                    
                    fromPhonetic = false;
                    
                    adjustComposition(phonetic, true, backspace);
                    
                    if(toneMarked){
                        // A trailing tone key returns the existing candidates list and skips
                        // everything below, including the updates to lastInput and zhuyinInput.
                        if (candidates.size() > 0)
                            preview = ((TitledText) candidates.get(0)).getSubtitle();
                        
                        return candidates;
                    }else{
                        // This shares the phoneticList reference; the copy made below gives
                        // phoneticList a separate list again.
                        allCandidates = phoneticList;
                    }
                }
            }
        }
        if (bZhuyin) {
            lastInput = phonetic;
            
            zhuyinInput = phonetic;
            
            // With several syllables and no cache hit, candidates for the first syllable alone are
            // appended after the others.
            if (syllables.size()>1 && !phoneticMatched && (!showCandidates || !bShowCandidates)) {
                String tmp = (String) syllables.get(0);
                
                List firstSyllableCandidates = this.dictionary.lookupCandidates(tmp, false);
                
                if (firstSyllableCandidates.size() > 0) {
                    allCandidates.addAll(firstSyllableCandidates);
                }
            }
            
            // The list is pre-filled with nulls because Collections.copy needs a destination at
            // least as long as the source.
            phoneticList = new ArrayList(Arrays.asList(new Object[allCandidates.size()]));
            
            Collections.copy(phoneticList, allCandidates);
            
            if (phoneticList.size() > 0) {
                preview = ((TitledText) phoneticList.get(0)).getSubtitle();
                
                if (committed.size() > 0) {
                    // Nine or more characters flag a long candidate, but only once segments exist;
                    // otherwise longCandidate keeps its earlier value.
                    if (((TitledText) phoneticList.get(0)).getSubtitle().length() >= 9)
                        longCandidate = true;
                    else {
                        longCandidate = false;
                    }
                }
            }
            
            if (showCandidates)
            {
                if(phoneticCache.size()>=300) phoneticCache.clear();
                // An existing key is never overwritten, and nothing is cached while there are no
                // syllables.
                if(!phoneticCache.containsKey("phonetic"+phonetic) && syllables.size()>0) phoneticCache.put("phonetic"+phonetic, allCandidates);
            }
        }
        
        // Refilled in place so that references obtained from getCandidates see the new list.
        if (candidates.size() > 0) {
            candidates.clear();
        }
        
        for (int i = 0; i < allCandidates.size(); i++) candidates.add(allCandidates.get(i));
        
        return allCandidates;
    }
	
    public final List getSuggestions(String phonetic)
    {
        if (this.dictionary == null) {
            initDictionary();
        }
        
        // Creates the dictionary first if needed.
        return this.dictionary.getRelatedWords(phonetic);
    }
    
	private void removeMatchingPhonetic(String targetText)
	{
       // Removes entries from the head while their title equals targetText, ignoring case; it
       // stops at the first other title, so later matches remain.
       while ((phoneticList.size() > 0) && (((TitledText) phoneticList.get(0)).getTitle().equalsIgnoreCase(targetText)))
        	{
	            phoneticList.remove(0);
	        }
	}
	
	/**
	 * Grows the committed segments when the input is longer than lastInput, or trims them on
	 * backspace, then rebuilds the top entry of phoneticList from segment lookups. It returns
	 * early when the tail is a tone key, and also when the tail matches but no segments exist.
	 */
	private void adjustComposition(String phonetic, boolean insert, boolean backspace) {
        if (phonetic.length() > lastInput.length()) {
            // A long top candidate only sets the flag and leaves the segments as they are.
            if ((phoneticList.size() > 1) && (((TitledText) phoneticList.get(0)).getSubtitle().length() >= 9)) {
                this.longCandidate = true;
            } else if (fromPhonetic) {
                // After a whole-input match, the full input becomes the only segment.
                committed.clear();
                committed.add(phonetic);
            } else {
                this.longCandidate = false;
                replaced = false;
                // The tail is the input with the committed prefix removed: committedText "ab" and
                // input "abcd" give "cd".
                String tailing = phonetic.replaceFirst(committedText, "");
                
                List tailingMatch = null;
                boolean foundMatch = false;
                
                // Single-key tails are not looked up here, so they never count as a match for the
                // merge test.
                if ((tailing.length() >= 2) && ((tailingMatch = this.dictionary.lookupCandidates(tailing, true)) != null) && (tailingMatch.size() > 0)) foundMatch = true;
                
                // With no match for the tail, this tests whether the last segment equals the last
                // two syllables joined minus their final key; syllables ["ab","cd"] give "abc". On
                // a match the segment shrinks to "ab" and committedText is rebuilt.
                if (!foundMatch && (committed.size() > 0) && (syllables.size() > committed.size()) && (((String) syllables.get(syllables.size() - 1)).length() > 1))
                {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append((String) syllables.get(syllables.size() - 2));
                    buffer.append((String) syllables.get(syllables.size() - 1));
                    buffer.setLength(buffer.length() - 1);
                    
                    String temp = (String)committed.get(committed.size()-1);
                    String merged = buffer.toString();
                    
                    if(merged.equals(temp))
                    {
                    	removeMatchingPhonetic((String) committed.get(committed.size() - 1));
                        committed.set(committed.size() - 1, (String) syllables.get(syllables.size() - 2));
                        rebuildCommitted(true);
                        replaced = true;
                    }
                }
                
                // Recomputed because the merge may have changed committedText.
                tailing = phonetic.replaceFirst(committedText, "");
                
                if (tailing.length() == 1) { // in case, tailing is 1 mark
                    char lastInputTone = tailing.charAt(tailing.length() - 1);
                    if ((lastInputTone == '3') || (lastInputTone == '4') || (lastInputTone == '6') || (lastInputTone == '7') || (lastInputTone == '#')) {
                    
                    this.toneMarked = true;
                    
                    // Takes the tone key off the end of the last syllable before returning.
                    removeTrailingTone(lastInputTone);
                        return;
                    }
                }
                
                List tailingCandidate = this.dictionary.lookupCandidates(tailing, true);
                
                if ((tailingCandidate != null) && (tailingCandidate.size() > 0)) {
                    if (committed.size() == 0) {
                        return;
                    }
                    // After a single segment, after a merge, or for a one-key tail, the tail is
                    // appended; otherwise it replaces the last segment.
                    if ((1 == committed.size()) || (replaced) || (tailing.length() == 1)) {
                        committed.add(tailing);
                    } else {
                        committed.remove(committed.size() - 1);
                        committed.add(tailing);
                    }
                } else {
                    if (tailing.length() > 0) {
                        char lastInputTone = tailing.charAt(tailing.length() - 1);
                        
                        if (lastInputTone == '3' || lastInputTone == '4' || lastInputTone == '6' || lastInputTone == '7' || lastInputTone == '#') {
                            this.toneMarked = true;
                            
                            removeTrailingTone(lastInputTone);
                            return;
                        }
                    }
                    
                    // Unmatched tail: the previous input becomes the committed prefix, so only the
                    // keys added since lastInput form the new segment.
                    committedText = lastInput;
                    
                    tailing = phonetic.replaceFirst(lastInput, "");
                    committed.add(tailing);
                    tailingCandidate = this.dictionary.lookupCandidates(tailing, true);
                }
                
                if (insert) {
                    if(phoneticCache.containsKey("phonetic"+phonetic)) {
                        // A cached list for this exact input replaces phoneticList directly and
                        // marks the match.
                        this.phoneticList =(List) phoneticCache.get("phonetic"+phonetic);
                        this.phoneticMatched = true;
                    } else if ((phoneticList.size() > 0) && (tailingCandidate.size() > 0)){
                        String replaceText = "";
                        // For a multi-key tail, the characters produced by the tail minus its last
                        // key are cut from the end of the top text. Top "ABC" and tail "xy" with
                        // "x" giving "C" leave "AB", to which the text for "xy" is then added.
                        if (tailing.length() > 1)
                        {
                            String tmp = tailing.substring(0, tailing.length() - 1);
                            List tmpCandidate = this.dictionary.lookupCandidates(tmp, true);
                            
                            int cutLength = 0;
                           
                            if (tmpCandidate.size() > 0)
                                cutLength = ((TitledText) tmpCandidate.get(0)).getSubtitle().length();
                            
                            replaceText = ((TitledText) phoneticList.get(0)).getSubtitle();
                            if (replaceText.length() - cutLength >= 0)
                                replaceText = replaceText.substring(0, replaceText.length() - cutLength);
                        }
                        
                        // If nothing was cut, or the cut left nothing, the full top text is used
                        // before the tail's text is appended.
                        if (replaceText.length() <= 0)
                            replaceText = ((TitledText) phoneticList.get(0)).getSubtitle();
                        
                        replaceText += ((TitledText) tailingCandidate.get(0)).getSubtitle();
                        
                        TitledText titledText = new TitledText();
                        titledText.setTitle(phonetic);
                        titledText.setSubtitle(replaceText);
                        boolean committedContains = false;
                        String tmp = "";
                        if (phoneticList.size() > 0) {
                            tmp = ((TitledText) phoneticList.get(0)).getTitle();
                        }
                        for (int k = 0; k < committed.size(); k++) {
                            if (tmp.equalsIgnoreCase((String) committed.get(k))) {
                                committedContains = true;
                                break;
                            }
                        }
                        
                        // If the old top entry's title is one of the segments it is kept, and the
                        // composed entry goes in front; otherwise the composed entry replaces it.
                        if (committedContains) phoneticList.add(0, titledText);
                        else phoneticList.set(0, titledText);
                    }
                 }
            }
        } else if (backspace && committed.size() > 0) {            
            
            // On backspace with segments, a cached list for the input is used as it is, and the
            // last segment loses one key, or is removed if it had only one.
            if(phoneticCache.containsKey("phonetic"+phonetic)){
                
                this.phoneticList =(List) phoneticCache.get("phonetic"+phonetic);
                
                this.phoneticMatched = true;
                
                if (1 == ((String) this.committed.get(this.committed.size() - 1)).length())
                {
                    committed.remove(committed.size() - 1);
                }
                else {
                    String replaceText = (String) committed.get(committed.size() - 1);
                    
                    committed.remove(committed.size() - 1);
                    
                    replaceText = replaceText.substring(0, replaceText.length() - 1);
                    
                    committed.add(replaceText);
                }
                
                // When the input equals committedText, the last segment's length is cut from its
                // end: "abcd" with last segment "cd" gives "ab".
                if (phonetic.equals(committedText) && committed.size() > 0) {
                    int lastLength = ((String) committed.get(committed.size() - 1)).length();
                    int cTextLength = committedText.length();
                    
                    if (cTextLength - lastLength > 0 && cTextLength - lastLength <= committedText.length())
                        committedText = committedText.substring(0, cTextLength - lastLength);
                }
            }else{
                
                
            String result = null;

            // Without a cached list, the top text is rebuilt by removing the characters of the
            // last segment and adding those of that segment minus its last key.
            if (phoneticList.size() > 0) {
                result = ((TitledText) phoneticList.get(0)).getSubtitle();
            }

            if ((result != null) && (result.length() != 0)) {
                // A one-key segment is removed outright. An empty lookup for it throws inside the
                // try and leaves result uncut.
                if (1 == ((String) this.committed.get(this.committed.size() - 1)).length()) {
                    String lastCommitted = (String) this.committed.get(this.committed.size() - 1);
                    List tmpResult = this.dictionary.lookupCandidates(lastCommitted, true);
                    try {
                        int count = ((TitledText) tmpResult.get(0)).getSubtitle().length();
                        
                        if (result.length() - count > 0)
                            result = result.substring(0, result.length() - count);
                    } catch (IndexOutOfBoundsException ex) {
                    }
                    this.committed.remove(this.committed.size() - 1);
                } else {
                    String lastCommitted = (String) this.committed.get(this.committed.size() - 1);
                    int count = 0;
                   
                    List tmpResult = this.dictionary.lookupCandidates(lastCommitted, true);
                    
                    if (tmpResult.size() > 0)
                        count = ((TitledText) tmpResult.get(0)).getSubtitle().length();
                    
                    // Result "ABCD" with segment "xyz" giving "CD" leaves "AB"; if "xy" gives "C",
                    // the new text is "ABC". A result no longer than the cut becomes empty.
                    if (result.length() - count > 0)
                        result = result.substring(0, result.length() - count);
                    else {
                        result = "";
                    }
                    this.committed.remove(this.committed.size() - 1);
                    if (lastCommitted.length() > 1) {
                        String tmpStr = lastCommitted.substring(0, lastCommitted.length() - 1);
                        this.committed.add(tmpStr);
                        if ((tmpStr != null) && (tmpStr.length() > 0))
                        {
                            tmpResult = this.dictionary.lookupCandidates(tmpStr, true);
                            if (tmpResult.size() > 0)
                                result = result + ((TitledText) tmpResult.get(0)).getSubtitle();
                        }
                    }
                }
                TitledText titledText = new TitledText();
                titledText.setSubtitle(result);
                // No title is set on the new top entry, only its text.
                this.phoneticList.set(0, titledText);
                // Same committedText trim as in the cached branch.
                if (phonetic.equals(this.committedText) && this.committed.size() > 0) {
                    int lastLength = ((String) this.committed.get(this.committed.size() - 1)).length();
                    int cTextLength = this.committedText.length();
                    if (cTextLength - lastLength > 0)
                        this.committedText = this.committedText.substring(0, cTextLength - lastLength);
                }
            }
            
            }
        }
    }
	
	/**
	 * Stores word for the keys in memory within one transaction, then calls moveCandidateToFront
	 * with the save result and freqIncrement. setTransactionSuccessful runs before
	 * moveCandidateToFront, so an exception from the latter still lets endTransaction commit the
	 * stored word, while one from saveWordToMemory rolls it back.
	 */
	public final void saveWordWithFrequency(String phonetic, String word, int freqIncrement)
	{
		if (word.length() == 0) return;
		
		if (this.dictionary == null) {
			initDictionary();
		}
		
		SQLiteDatabase db = this.dictionary.openDatabase(false);
		
		if (db != null) {
			try
			{
				db.beginTransaction();
			} catch (Exception e) {
				db.close();
				return;
			}

			try
			{
				boolean saved = this.dictionary.saveWordToMemory(db, phonetic, word);
				db.setTransactionSuccessful();
				this.dictionary.moveCandidateToFront(saved, phonetic, word, freqIncrement);
			}
			catch (Exception e) {
				return;
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Acts only when tone is the last key of the last syllable: a syllable made of just that key
	 * is removed, and a longer one loses its final key. An empty list is left alone.
	 */
	private void removeTrailingTone(char tone) {
        if (syllables.size() > 0) {
            String lastSyllable = (String) syllables.get(syllables.size() - 1);
            
            if (1 == lastSyllable.length()) {
                if (lastSyllable.charAt(lastSyllable.length() - 1) == tone)
                    syllables.remove(syllables.size() - 1);
            } else if (lastSyllable.charAt(lastSyllable.length() - 1) == tone) {
                String removed = lastSyllable.substring(0, lastSyllable.length() - 1);
                syllables.remove(syllables.size() - 1);
                syllables.add(removed);
            }
        }
    }
}
