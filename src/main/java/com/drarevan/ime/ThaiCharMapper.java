/*
 * Maps single characters through a fixed table of code points and converts whole strings character
 * by character; code points missing from the table are upper-cased instead.
 */
package com.drarevan.ime;

import java.util.HashMap;

public final class ThaiCharMapper
{
	/**
	 * Keys and values are boxed ints, filled once when the class loads.
	 */
	private static HashMap charMap;
	/**
	 * One buffer reused by every convert call and cleared at the start of each.
	 */
	private static StringBuffer buffer;

	static
	{
		charMap = null;
		buffer = new StringBuffer();
		
		if (charMap == null) {
			charMap = new HashMap();
			
			// Each put pairs an input code point with the code returned for it; the hex and
			// decimal literals are all plain ints.
			charMap.put(Integer.valueOf(0xE46), Integer.valueOf(3665));
			
			
			charMap.put(Integer.valueOf(0xE20), Integer.valueOf(3666));
			
			
			charMap.put(Integer.valueOf(3606), Integer.valueOf(3667));
			
			
			charMap.put(Integer.valueOf(3640), Integer.valueOf(3641));
			
			
			charMap.put(Integer.valueOf(3638), Integer.valueOf(3668));
			
			
			charMap.put(Integer.valueOf(3588), Integer.valueOf(3669));
			
			
			charMap.put(Integer.valueOf(3605), Integer.valueOf(3670));
			
			
			charMap.put(Integer.valueOf(3592), Integer.valueOf(3671));
			
			
			charMap.put(Integer.valueOf(3586), Integer.valueOf(3672));
			
			
			charMap.put(Integer.valueOf(3594), Integer.valueOf(3673));
			
			
			charMap.put(Integer.valueOf(3652), Integer.valueOf(3664));
			
			
			charMap.put(Integer.valueOf(3635), Integer.valueOf(3598));
			
			
			charMap.put(Integer.valueOf(3614), Integer.valueOf(3601));
			
			
			charMap.put(Integer.valueOf(3632), Integer.valueOf(3608));
			
			
			charMap.put(Integer.valueOf(3633), Integer.valueOf(3661));
			
			
			charMap.put(Integer.valueOf(3637), Integer.valueOf(3658));
			
			
			charMap.put(Integer.valueOf(3619), Integer.valueOf(3603));
			
			
			charMap.put(Integer.valueOf(3609), Integer.valueOf(3631));
			
			
			charMap.put(Integer.valueOf(3618), Integer.valueOf(3597));
			
			
			charMap.put(Integer.valueOf(3610), Integer.valueOf(3600));
			
			
			charMap.put(Integer.valueOf(3615), Integer.valueOf(3620));
			
			
			charMap.put(Integer.valueOf(3627), Integer.valueOf(3590));
			
			
			charMap.put(Integer.valueOf(3585), Integer.valueOf(3599));
			
			
			charMap.put(Integer.valueOf(3604), Integer.valueOf(3650));
			
			
			charMap.put(Integer.valueOf(3648), Integer.valueOf(3596));
			
			
			charMap.put(Integer.valueOf(3657), Integer.valueOf(3655));
			
			
			charMap.put(Integer.valueOf(3656), Integer.valueOf(3659));
			
			
			charMap.put(Integer.valueOf(3634), Integer.valueOf(0xE29));
			
			
			charMap.put(Integer.valueOf(3626), Integer.valueOf(0xE28));
			
			
			charMap.put(Integer.valueOf(3623), Integer.valueOf(3595));
			
			
			charMap.put(Integer.valueOf(3649), Integer.valueOf(3593));
			
			
			charMap.put(Integer.valueOf(3629), Integer.valueOf(3630));
			
			
			charMap.put(Integer.valueOf(3636), Integer.valueOf(3642));
			
			
			charMap.put(Integer.valueOf(3639), Integer.valueOf(3660));
			
			
			charMap.put(Integer.valueOf(3617), Integer.valueOf(3602));
			
			
			charMap.put(Integer.valueOf(3651), Integer.valueOf(0xE2C));
			
			
			charMap.put(Integer.valueOf(3613), Integer.valueOf(3622));
			
			
			charMap.put(Integer.valueOf(3621), Integer.valueOf(3647));
			
			
			charMap.put(Integer.valueOf(3591), Integer.valueOf(46));
			
			
			charMap.put(Integer.valueOf(3612), Integer.valueOf(40));
			
			
			charMap.put(Integer.valueOf(3611), Integer.valueOf(41));
			
			
			charMap.put(Integer.valueOf(3607), Integer.valueOf(63));
		}
	}

	public static int mapCode(int key)
	{
		// The char key is widened and boxed to an Integer, matching how the table was filled.
		Integer mapCode = charMap == null ? null : (Integer) charMap.get(key);
		
		// Characters without a table entry come back from Character.toUpperCase, so Latin
		// lower-case letters are raised and characters without case return unchanged.
		return mapCode == null ? Character.toUpperCase(key) : mapCode.intValue();
	}
	
	public static String convert(String text)
	{
		// Cleared first because the buffer still holds the previous call's result.
		buffer.setLength(0);
		for (int k = 0; k < text.length(); k++)
		{
			char c = text.charAt(k);
			// Each mapped int is cast back to char before it is appended.
			buffer.append((char) mapCode(c));
		}
		
		// Returns a new String, so later reuse of the buffer does not alter earlier results; an
		// empty text gives an empty result.
		return buffer.toString();
	}
}
