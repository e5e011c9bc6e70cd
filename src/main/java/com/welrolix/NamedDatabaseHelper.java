package com.welrolix;

import android.content.Context;

/**
 * Keeps its own copy of name, which is also passed to KeyMapper.
 */
public final class NamedDatabaseHelper extends KeyMapper {
	private String name = null;
	
	protected NamedDatabaseHelper(Context context, String tableName, String name, int multipleMappingPolicy) {
		super(context, tableName, name, multipleMappingPolicy);
		this.name = name;
	}
}
