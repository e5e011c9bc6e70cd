package com.drarevan.ime;

/**
 * One suggestion entry. Both constructors leave selected false.
 */
public final class Candidate {
    public String pinyin;
    public boolean selected;
    public int frequency;
    public String text;

    public Candidate(String text, String pinyin, int frequency) {
        this.selected = false;
        this.text = text;
        this.pinyin = pinyin;
        this.frequency = frequency;
        this.selected = false;
    }

    public Candidate() {
        this.selected = false;
    }
}
