/*
 * Shared static constants and mutable state that the other classes read and write. It holds the
 * language codes, the ad type codes, the picture resource table, the index of the selected
 * picture, and the store link that the ad dialog sets and its click handlers open.
 */
package com.velmerix.wpweathertw;

public class Global {
	final static public int ENG = 0;
	final static public int CHN = 1;
	final static public int SCH = 2;
	final static public int[] AD = {5, 10, 15, 20, 25};
	/**
	 * Ad type codes that HalloweenDialog.show compares against to choose the title, image and
	 * link.
	 */
	final static public int AD_1 = 5;
	final static public int AD_2 = 10;
	final static public int AD_3 = 15;
	final static public int AD_4 = 20;
	final static public int AD_5 = 25;
	/**
	 * Picture resources indexed by picSelected; PicMsgEntryView keeps that index between 0 and
	 * length-1, which is 0 to 53 for these 54 entries.
	 */
	final static public int[] aMonthPicResId =  {
		R.drawable.gn1,
		R.drawable.gn2,
		R.drawable.gn3,
		R.drawable.gn4,
		R.drawable.gn5,
		R.drawable.gn6,
		R.drawable.gn7,
		R.drawable.gn8,
		R.drawable.gn9,
		R.drawable.gn10,
		R.drawable.gn11,
		R.drawable.gn12,
		R.drawable.gn13,
		R.drawable.gn14,
		R.drawable.gn15,
		R.drawable.gn16,
		R.drawable.gn17,
		R.drawable.gn18,
		R.drawable.gn19,
		R.drawable.gn20,
		R.drawable.gn21,
		R.drawable.gn22,
		R.drawable.gn23,
		R.drawable.gn24,
		R.drawable.gn25,
		R.drawable.gn26,
		R.drawable.gn27,
		R.drawable.gn28,
		R.drawable.gn29,
		R.drawable.gn30,
		R.drawable.gn31,
		R.drawable.gn32,
		R.drawable.gn33,
		R.drawable.gn34,
		R.drawable.gn35,
		R.drawable.gn36,
		R.drawable.gn37,
		R.drawable.gn38,
		R.drawable.gn39,
		R.drawable.gn40,
		R.drawable.gn41,
		R.drawable.gn42,
		R.drawable.gn43,
		R.drawable.gn44,
		R.drawable.gn45,
		R.drawable.gn46,
		R.drawable.gn47,
		R.drawable.gn48,
		R.drawable.gn49,
		R.drawable.gn50,
		R.drawable.gn51,
		R.drawable.gn52,
		R.drawable.gn53,
		R.drawable.gn54
	};
	/**
	 * MenuHandler.createMenu inflates the eng menu for ENG, the chn menu for CHN, and the sch menu
	 * for any other value.
	 */
	public static int language = ENG;
	public static int picSelected = 0;
	/**
	 * Written by HalloweenDialog.show before its dialog appears and read only when a click
	 * happens, so it always holds the link of the most recently shown dialog.
	 */
	public static String link = "";
	
	public final static String HALLOWEEN = "halloween2";
	public final static String LANGUAGE = "language";
}
