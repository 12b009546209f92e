/*
 * Static, mutable fields shared across the app as global state; this class sets only their initial
 * values.
 */
package com.pelverio.pipcameraeffects.bitmapUtils;

import java.util.ArrayList;

public class Utils {

	public static ArrayList<String> packArr = null;
	public static boolean packageisLoad = false;
	public static boolean isUpHoneycomb;

	public static String lastPackName="";

	public static String THEME_PREFS = "THEME_PREFS";	

}
