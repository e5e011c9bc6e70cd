package com.drarevan.ime;

/**
 * One extended dictionary of the list: its display text, file name and lemma count. Both
 * constructors leave selected false.
 */
public final class Candidate {
    public String fileName;
    public boolean selected;
    public int lemmaNum;
    public String text;

    public Candidate(String text, String fileName, int lemmaNum) {
        this.selected = false;
        this.text = text;
        this.fileName = fileName;
        this.lemmaNum = lemmaNum;
        this.selected = false;
    }

    public Candidate() {
        this.selected = false;
    }
}
