/*
 * Builds and shows a promo dialog whose title, image and store link depend on the ad type code
 * passed in. The chosen link is stored in Global.link. Tapping the image opens that link with an
 * ACTION_VIEW intent and dismisses the dialog through the static ad field. The positive button
 * opens the same link through HalloweenDialogListener. Because ad and m_ctx are static, each call
 * replaces the dialog and context left by the previous call.
 */
package com.velmerix.wpweathertw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class HalloweenDialog {
    /**
     * Static so the anonymous image listener can reach the dialog to dismiss it; it is overwritten
     * on every call to show.
     */
    public static  AlertDialog ad;
    private static final String TAG = "HalloweenDialog";
    public static Context m_ctx;
	
    public static void show(Context ctx, int type) {
    	m_ctx = ctx;
        String title = "";
        LayoutInflater li = LayoutInflater.from(ctx);
        String OKbuttonText = "OK";
        String CancelbuttonText = "Cancel";
        int defaultLang = Global.ENG;
		View view = li.inflate(R.layout.halloween, null);

		ImageView imgPicture = (ImageView) view.findViewById(R.id.imgPicture);
		// A type matching none of the AD codes leaves the title empty, keeps the layout's own
		// image and leaves Global.link as the previous call set it.
		if (type == Global.AD_1) {
			title = "Try our Happy Birthday Card";
			imgPicture.setImageResource(R.drawable.birthday);
			Global.link = "market://details?id=com.example.happybirthday6";
		} else
		if (type == Global.AD_2) {
			title = "Try our Happy Birthday Kitten Video";
			imgPicture.setImageResource(R.drawable.kitten_ad);
			Global.link = "market://details?id=com.example.happybirthdaykittenvideo";
		} else
		if (type == Global.AD_3) {
			title = "Try our Happy Birthday Card and Video";
			imgPicture.setImageResource(R.drawable.birthday);
			Global.link = "market://details?id=com.example.happybirthday2014";
		} else
		if (type == Global.AD_4) {
			title = "Try our Good Night Card";
			imgPicture.setImageResource(R.drawable.morning_ad);
			Global.link = "market://details?id=com.example.goodmorning2014";
		} else
		if (type == Global.AD_5) {
			title = "Try our Good Morning Card";
			imgPicture.setImageResource(R.drawable.morning_ad);
			Global.link = "market://details?id=com.example.morning";
		}
		imgPicture.setOnClickListener(new View.OnClickListener(){
			
    		@Override
    		public void onClick(View v) {
    			Log.v(TAG, "download app");
        		Intent intent = new Intent(Intent.ACTION_VIEW);
        		intent.setData(Uri.parse(Global.link));
        		m_ctx.startActivity(intent);
    			ad.dismiss();
    		}
    	});
        
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setView(view);

        // One listener serves both buttons; it acts only on the positive button, so Cancel just
        // closes the dialog.
        HalloweenDialogListener pl = new HalloweenDialogListener(view, ctx, defaultLang);
        builder.setPositiveButton(OKbuttonText, pl);
        builder.setNegativeButton(CancelbuttonText, pl);
        
        ad = builder.create();
        ad.show();
	}    
}
