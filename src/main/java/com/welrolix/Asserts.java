/*
 * Fails through JUnit's Assert.assertTrue with the prompt when value is false.
 */
package com.welrolix;

import junit.framework.Assert;

public final class Asserts
{

	public Asserts() {}

	public static void check(String prompt, boolean value) {
		if (!value)
			Assert.assertTrue(prompt, value);
	}
}
