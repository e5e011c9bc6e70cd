/*
 * Produces the shifted form of a single code or a whole string for keyboard input. A static table,
 * filled once by init when the class loads, pairs integer codes with replacement codes.
 * getShiftCode returns the paired value when the code is a key, and otherwise falls back to
 * Character.toUpperCase. toUppercase applies getShiftCode to each char of a string and builds the
 * result in one shared static buffer.
 */
package com.drarevan.ime;

import java.util.HashMap;

public class ShiftCodes {
	
	/**
	 * Null only until the static initializer runs; getShiftCode still checks for null and would
	 * then use the case fallback for every code.
	 */
	private static HashMap<Integer,Integer> Thai_shif_codesMap=null;
	/**
	 * Shared by every toUppercase call and cleared at the start of each one, so its contents hold
	 * only until the next call.
	 */
	private static StringBuffer buf = new StringBuffer();
	
	static{
		init();
	}
	
	/**
	 * Because of the null check, a second call leaves the existing table as it is instead of
	 * rebuilding it.
	 */
	private static void init() {
		if(Thai_shif_codesMap==null){
			Thai_shif_codesMap = new HashMap<Integer,Integer>();
			// Each put pairs a key code with its shifted code; a later put with the same key would
			// replace the earlier value.
			Thai_shif_codesMap.put(Integer.valueOf(3654), Integer.valueOf(3665));
			Thai_shif_codesMap.put(Integer.valueOf(3616), Integer.valueOf(3666));
			Thai_shif_codesMap.put(Integer.valueOf(3606), Integer.valueOf(3667));
			Thai_shif_codesMap.put(Integer.valueOf(3640), Integer.valueOf(3641));
			Thai_shif_codesMap.put(Integer.valueOf(3638), Integer.valueOf(3668));
			Thai_shif_codesMap.put(Integer.valueOf(3588), Integer.valueOf(3669));
			Thai_shif_codesMap.put(Integer.valueOf(3605), Integer.valueOf(3670));

			Thai_shif_codesMap.put(Integer.valueOf(3592), Integer.valueOf(3671));
			Thai_shif_codesMap.put(Integer.valueOf(3586), Integer.valueOf(3672));
			Thai_shif_codesMap.put(Integer.valueOf(3594), Integer.valueOf(3673));

			Thai_shif_codesMap.put(Integer.valueOf(3652), Integer.valueOf(3664));
			Thai_shif_codesMap.put(Integer.valueOf(3635), Integer.valueOf(3598));
			Thai_shif_codesMap.put(Integer.valueOf(3614), Integer.valueOf(3601));
			Thai_shif_codesMap.put(Integer.valueOf(3632), Integer.valueOf(3608));
			Thai_shif_codesMap.put(Integer.valueOf(3633), Integer.valueOf(3661));
			Thai_shif_codesMap.put(Integer.valueOf(3637), Integer.valueOf(3658));
			Thai_shif_codesMap.put(Integer.valueOf(3619), Integer.valueOf(3603));
			Thai_shif_codesMap.put(Integer.valueOf(3609), Integer.valueOf(3631));
			Thai_shif_codesMap.put(Integer.valueOf(3618), Integer.valueOf(3597));
			Thai_shif_codesMap.put(Integer.valueOf(3610), Integer.valueOf(3600));

			Thai_shif_codesMap.put(Integer.valueOf(3615), Integer.valueOf(3620));
			Thai_shif_codesMap.put(Integer.valueOf(3627), Integer.valueOf(3590));
			Thai_shif_codesMap.put(Integer.valueOf(3585), Integer.valueOf(3599));
			Thai_shif_codesMap.put(Integer.valueOf(3604), Integer.valueOf(3650));
			Thai_shif_codesMap.put(Integer.valueOf(3648), Integer.valueOf(3596));

			Thai_shif_codesMap.put(Integer.valueOf(3657), Integer.valueOf(3655));
			Thai_shif_codesMap.put(Integer.valueOf(3656), Integer.valueOf(3659));
			Thai_shif_codesMap.put(Integer.valueOf(3634), Integer.valueOf(3625));
			Thai_shif_codesMap.put(Integer.valueOf(3626), Integer.valueOf(3624));
			Thai_shif_codesMap.put(Integer.valueOf(3623), Integer.valueOf(3595));

			Thai_shif_codesMap.put(Integer.valueOf(3649), Integer.valueOf(3593));
			Thai_shif_codesMap.put(Integer.valueOf(3629), Integer.valueOf(3630));
			Thai_shif_codesMap.put(Integer.valueOf(3636), Integer.valueOf(3642));
			Thai_shif_codesMap.put(Integer.valueOf(3639), Integer.valueOf(3660));

			Thai_shif_codesMap.put(Integer.valueOf(3617), Integer.valueOf(3602));
			Thai_shif_codesMap.put(Integer.valueOf(3651), Integer.valueOf(3628));
			Thai_shif_codesMap.put(Integer.valueOf(3613), Integer.valueOf(3622));
			Thai_shif_codesMap.put(Integer.valueOf(3621), Integer.valueOf(3647));

			Thai_shif_codesMap.put(Integer.valueOf(3591), Integer.valueOf(46));
			Thai_shif_codesMap.put(Integer.valueOf(3612), Integer.valueOf(40));
			Thai_shif_codesMap.put(Integer.valueOf(3611), Integer.valueOf(41));
			Thai_shif_codesMap.put(Integer.valueOf(3607), Integer.valueOf(63));
		}
	}
	
	public static int getShiftCode(int code)
	{
		// first, if is thai code
		Integer ret = Thai_shif_codesMap==null?null:Thai_shif_codesMap.get(Integer.valueOf(code));
		// For example, 97 is not a key, so Character.toUpperCase(97) gives 65. A key returns its
		// paired value unchanged, even when that value is lower than the key.
		return (ret==null?Character.toUpperCase(code):ret.intValue());
	}

	public static String toUppercase(String text) {
		// Clearing first keeps text from an earlier call out of this result.
		buf.setLength(0);
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);
			// Each char is widened to an int for the lookup and the result is cast back to char;
			// an empty string gives an empty result.
			buf.append((char)getShiftCode(c));
		}
		return buf.toString();
	}

}
