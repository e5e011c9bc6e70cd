/*
 * Holds static constants: a vendor id string, the path of the kernel input device list, and type
 * numbers 0 to 8. It also has a map from seven hex-like strings to types one to seven. The first
 * constructor call builds the map, and every later instance shares it.
 */
package com.welrolix;

import java.util.HashMap;

public final class InputDeviceTypes
{

	public InputDeviceTypes() {
		// The null check makes the map fill only once. typeNone and typeEight are never put in the
		// map.
		if (vendorTypeMap == null) {
			vendorTypeMap = new HashMap();
			vendorTypeMap.put("4E4C", Integer.valueOf(typeOne));
			vendorTypeMap.put("4E4D", Integer.valueOf(typeTwo));
			vendorTypeMap.put("4E52", Integer.valueOf(typeThree));
			vendorTypeMap.put("4E4E", Integer.valueOf(typeFour));
			vendorTypeMap.put("4E4F", Integer.valueOf(typeFive));
			vendorTypeMap.put("4E50", Integer.valueOf(typeSix));
			vendorTypeMap.put("4E51", Integer.valueOf(typeSeven));
		}
	}

	public static HashMap vendorTypeMap;
	public static String vendorId = "0461";
	public static String devicesPath = "/proc/bus/input/devices";
	public static int typeNone = 0;
	public static int typeOne = 1;
	public static int typeTwo = 2;
	public static int typeThree = 3;
	public static int typeFour = 4;
	public static int typeFive = 5;
	public static int typeSix = 6;
	public static int typeSeven = 7;
	public static int typeEight = 8;
}
