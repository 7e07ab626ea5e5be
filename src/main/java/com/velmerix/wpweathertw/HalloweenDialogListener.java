/*
 * Button listener for the promo dialog: on the positive button it opens Global.link with a view
 * intent, and it ignores any other button.
 */
package com.velmerix.wpweathertw;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class HalloweenDialogListener  implements DialogInterface.OnClickListener {
    private static final String TAG = "HalloweenDialogListener";
    private View promptView;
    private Context context;
    int defaultLang;
    
    public HalloweenDialogListener(View view, Context ctx, int lang) {
        promptView = view;
        context = ctx;
        defaultLang = lang;
    }
    
    @Override
    public void onClick(DialogInterface v, int buttonId) {
        // "OK" button
        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
    		Log.v(TAG, "download app");
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.setData(Uri.parse(Global.link));
    		// Global.link is read at click time, so this opens whatever link the latest
    		// HalloweenDialog.show stored.
    		context.startActivity(intent);
        }
    }
}
