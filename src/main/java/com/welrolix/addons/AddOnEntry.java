package com.welrolix.addons;

/**
 * One selectable add-on (keyboard, theme, quick-text key or extension): a stable id, which is
 * also its preference key or value, and a display name.
 */
public class AddOnEntry {

	private final String id;
	private final String name;

	public AddOnEntry(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
