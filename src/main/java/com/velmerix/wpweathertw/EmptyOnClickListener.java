/*
 * Dialog button listener that ignores every click and takes no action.
 */
package com.velmerix.wpweathertw;

import android.content.DialogInterface;

public class EmptyOnClickListener implements DialogInterface.OnClickListener {

    @Override
	public void onClick(DialogInterface dialog, int which) {
	}

    
}
