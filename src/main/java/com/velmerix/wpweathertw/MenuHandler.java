/*
 * Inflates the options menu in the language selected by Global.language and routes menu
 * selections. The select-card item opens PictureSelector, and the share item sends a plain-text
 * share through a chooser.
 */
package com.velmerix.wpweathertw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;

public class MenuHandler {
    public static final int MENU_SHAREAPP = 1;
    public static final int MENU_SELECTCARD = 0;
	
	public static Menu createMenu(Menu menu, Activity activity) {
		MenuInflater inflater = activity.getMenuInflater();
		// Any value other than ENG or CHN falls through to the my_menu_sch menu.
		if (Global.language == Global.ENG ) {
			inflater.inflate(R.menu.my_menu_eng, menu);
		} else
		if (Global.language == Global.CHN ) {
			inflater.inflate(R.menu.my_menu_chn, menu);
		} else {
			inflater.inflate(R.menu.my_menu_sch, menu);
		}
		return menu;
	}
	
	/**
	 * Ids that match neither item are ignored.
	 */
	public static void processXmlMenu(int menuItemId, Context context) {
		if (menuItemId == R.id.menu_selectcard) {
			Intent intent = new Intent(context, PictureSelector.class);
			context.startActivity(intent);
		} else 
		if (menuItemId == R.id.menu_shareapp) {
			shareApp(context);
		}  
	}

	public static void shareApp(Context context) {
		String shareBody = "Nice App I am Sorry Card - https://play.google.com/store/apps/details?id=com.example.sorry";

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		Intent i = Intent.createChooser(sendIntent, Util.selLang("Share App", "分享 App", "分享应用"));
		
		// NEW_TASK is added because the context passed in need not be an Activity, and starting an
		// activity from a non-Activity context requires it.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(i);
	}
	
	
}
