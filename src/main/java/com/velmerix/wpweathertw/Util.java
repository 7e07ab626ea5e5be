package com.velmerix.wpweathertw;

import java.util.Calendar;

public class Util {

	/**
	 * Picks the string for Global.language; any value other than ENG or CHN gives the simplified
	 * Chinese one, as MenuHandler does.
	 */
	public static String selLang(String strEng, String strChn, String strSch) {
		if (Global.language == Global.ENG) {
			return strEng;
		} else
		if (Global.language == Global.CHN) {
			return strChn;
		}
		return strSch;
	}

	/**
	 * Today's local date as yyyymmdd, e.g. 2014-03-05 gives 20140305.
	 */
	public static int getTodayYYYYMMDD() {
		// Uses the device's default time zone, so the date can differ between zones.
		Calendar cal = Calendar.getInstance();
		// MONTH counts from 0, hence the +1: March gives 2, stored as 03.
		return cal.get(Calendar.YEAR)*10000+(cal.get(Calendar.MONTH)+1)*100+cal.get(Calendar.DAY_OF_MONTH);
	}
}
