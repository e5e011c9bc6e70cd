/*
 * Holds a title and a subtitle; getTitle returns the title upper-cased in the default locale, and
 * a null title stays null.
 */
package com.drarevan.ime;

public final class TitledText {

	private String title;
	private String subtitle;
	
	TitledText() {
		
	}
	
	public final String getTitle() {
		return this.title != null ? this.title.toUpperCase() : this.title;
	}

	public final void setTitle(String titleStr) {
		this.title = titleStr;
	}

	public final String getSubtitle() {
		return this.subtitle;
	}

	public final void setSubtitle(String subtitleStr) {
		this.subtitle = subtitleStr;
	}
}
