/*
 * A KeyMapper that passes all four constructor arguments to KeyMapper's constructor and keeps its
 * own copy of the name.
 */
package com.welrolix;

import android.content.Context;

public final class NamedKeyMapper extends KeyMapper {
	private String name = null;
	
	/**
	 * The class is final, so this protected constructor can only be called from code in the
	 * com.welrolix package.
	 */
	protected NamedKeyMapper(Context context, String keyboardName, String name, int xmlResId) {
		super(context, keyboardName, name, xmlResId);
		this.name = name;
	}
}
