/*
 * Holds one candidate's text, a code that starts at 0 and has no setter, and a selection flag that
 * bindItemView reads when styling a key.
 */
package com.drarevan.ime;

public final class Candidate2
{
	private String text;
	private int code;
	private boolean selected;
	
	public Candidate2(String text)
	{
		this.text = text;
		this.code = 0;
		this.selected = false;
	}
	
	public final String getText() {
		return this.text;
	}
	
	public final int getCode() {
		return this.code;
	}
	
	public final boolean isSelected() {
		return this.selected;
	}
	
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
}
