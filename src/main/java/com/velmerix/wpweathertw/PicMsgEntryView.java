/*
 * Activity that shows one picture from Global.aMonthPicResId together with a message box. The user
 * can step through the pictures with buttons or a horizontal swipe, and can share the picture with
 * the typed message. To share, the picture is rendered into an off-screen layout 480 pixels wide,
 * written as a JPEG under an app folder on external storage and sent by file URI; if writing
 * fails, the bitmap is inserted into the media store instead. Each share button sets the static
 * iSendMethod before calling shareImageCommon, and sendCommon uses it to target WhatsApp, Facebook
 * or a chooser. When the activity is destroyed, saved pictures last modified before today are
 * deleted.
 */
package com.velmerix.wpweathertw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class PicMsgEntryView extends Activity implements View.OnTouchListener {

    private static final String TAG = "PicMsgEntryView";

    private final static String IMAGE_PATH = "/happybirthday6";
    private final static String IMAGE_FILENAME_PREFIX = "/picture";
    private final static String IMAGE_FILENAME_EXT = ".jpg";
    private final static int SEND_WHATSAPP = 0; 
    private final static int SEND_FACEBOOK = 1; 
    private final static int SEND_OTHERS = 2;
    
    private static int m_scrnHeight;
    private static int m_scrnWidth;
    
    EditText etEventMessage;
    ImageView imgPic;
    String sMsg = "";
    /**
     * Static, so it outlives the instance; each share entry point sets it before calling
     * shareImageCommon, and sendCommon reads it.
     */
    private static int iSendMethod = 0;
    /**
     * Path of the JPEG written last; shareImageByIntent builds its file URI from it.
     */
    private static String sImgFileName = "";
    /**
     * X position recorded at ACTION_DOWN and compared with the X at ACTION_UP to detect a swipe.
     */
    float initialX = 0;
    
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.picmsgentry);
		
		// Must run before showImage, which uses imgPic.
		getView();
		
	    Display display = getWindowManager().getDefaultDisplay(); 
	    m_scrnHeight = display.getHeight();
	    m_scrnWidth = display.getWidth();

		showImage();
	}
	
	private void getView() {
		etEventMessage = (EditText) findViewById(R.id.etEventMessage);
		imgPic = (ImageView) findViewById(R.id.imgPic);
		imgPic.setOnTouchListener(this);
		// Clickable so the view keeps receiving the gesture, including ACTION_UP, even though
		// onTouch returns false for ACTION_DOWN.
		imgPic.setClickable(true);
	}

	private void showImage() {
		// picSelected lives in Global, so the activity opens on whatever index was set last, here
		// or elsewhere.
		imgPic.setImageResource(Global.aMonthPicResId[Global.picSelected]);
	}
	
	public void showToastMsg(String strEng, String strChn, String strSch) {
		String toastMsg;
		toastMsg = Util.selLang(strEng, strChn, strSch);
		Toast toast = Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuHandler.createMenu(menu, this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuHandler.processXmlMenu(item.getItemId(), this);
		return true;
	}

	// Get button is clicked
	public void getPrev(View target) {
		// Stops at the first picture instead of wrapping around.
		if (Global.picSelected > 0) {
			Global.picSelected--;
			showImage();
		}
	}

	// Get button is clicked
	public void getNext(View target) {
		// Stops at index length-1, which is 53 for 54 pictures.
		if (Global.picSelected < Global.aMonthPicResId.length-1) {
			Global.picSelected++;
			showImage();
		}
	}

	// Get button is clicked
	public void goBack(View target) {
		finish();
	}

	public void shareImageByWhatsapp(View target) {
	    iSendMethod = SEND_WHATSAPP;
	    shareImageCommon();
	 }
	 
	public void shareImage(View target) {
		iSendMethod = SEND_OTHERS;
		shareImageCommon();
	 }

	public void shareImageByFacebook(View target) {
	    iSendMethod = SEND_FACEBOOK;
	    shareImageCommon();
	 }
	
	public void shareImageCommon() {
		// The trimmed message is kept in sMsg so that both send paths attach the same text.
		sMsg = etEventMessage.getText().toString().trim();
	    // Get the Height of the image
	    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(Global.aMonthPicResId[Global.picSelected]);
	    int oHeight = bd.getBitmap().getHeight();
	    int oWidth = bd.getBitmap().getWidth();
	    int imgWidth = 480;
	    // Scales the height to keep the aspect ratio at a width of 480; for example, a 600x800
	    // source gives 800*480/600 = 640.
	    int imgHeight = (int)(oHeight*imgWidth*1.0f/oWidth); 
	    
		
		LayoutInflater li = LayoutInflater.from(PicMsgEntryView.this);
		View view = li.inflate(R.layout.picmsgfile, null);
	    RelativeLayout topView = (RelativeLayout) view.findViewById(R.id.topView);
	    topView.setDrawingCacheEnabled(true);
	    // The inflated view is never attached to a window, so layout is called by hand to give it
	    // the target size before its drawing cache is built.
	    topView.layout(0,0,imgWidth,imgHeight);
	    ImageView imgPicture = (ImageView) view.findViewById(R.id.imgPicture);
	    imgPicture.setDrawingCacheEnabled(true);
	    imgPicture.layout(0,0,imgWidth,imgHeight);
	    imgPicture.setImageResource(Global.aMonthPicResId[Global.picSelected]);  
	    topView.buildDrawingCache(true);
        Bitmap bm = Bitmap.createBitmap(topView.getDrawingCache()); 
	    // If no bitmap is produced, the user gets a toast and nothing is shared.
	    if (bm == null) {
	    	Log.v(TAG, "shareImage bm is null");
			showToastMsg("Function not supported!", "不支援功能", "不支援功能");
	    } else {
	            //Write file
	    	try {
	    		String strDir;
	    		
    			File file = Environment.getExternalStorageDirectory();
    			// External storage directory with the app's image folder appended
    			strDir = file.getAbsolutePath() +IMAGE_PATH;
    			File dir = new File(strDir);
    			// Creates the folder on first use; if that fails, opening the stream below throws
    			// and the catch switches to the media store route.
    			if(!dir.exists()) dir.mkdirs();

    			// The millisecond timestamp keeps the names distinct, in the form
    			// <dir>/picture<millis>.jpg, and cleanupFile later matches them by the picture
    			// prefix.
    			sImgFileName = strDir+IMAGE_FILENAME_PREFIX+System.currentTimeMillis()+IMAGE_FILENAME_EXT;
    			FileOutputStream fos= new FileOutputStream(sImgFileName);
    			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    			fos.close();
	            shareImageByIntent();
	    	} catch (Exception e) {
            	shareImageByMemory(bm);
	    	} 
	    }
	}
	
	private void shareImageByIntent() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/jpg");
        sendIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://"+sImgFileName));
        sendIntent.putExtra(Intent.EXTRA_TEXT,sMsg);
        sendCommon(sendIntent);
	}
	
	private void shareImageByMemory(Bitmap bm) {
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "untitled", null);
        // insertImage returns null when it cannot store the image; a null or empty path ends with
        // a toast and no send.
        if(path == null || path.length() == 0){
			showToastMsg("Function not supported!", "不支援功能", "不支援功能");
        } else {
	        Uri bmUri = Uri.parse(path);
	        Intent sendIntent = new Intent(Intent.ACTION_SEND);
	        sendIntent.setType("image/jpg");
	        sendIntent.putExtra(Intent.EXTRA_STREAM, bmUri);
	        sendIntent.putExtra(Intent.EXTRA_TEXT,sMsg);
	        sendCommon(sendIntent);
        }

	}

	
	private void sendCommon(Intent sendIntent) {
        // WhatsApp and Facebook are targeted by package name; if the app is not installed,
        // startActivity throws and a toast is shown instead.
        if (iSendMethod == SEND_WHATSAPP) {
          sendIntent.setPackage("com.whatsapp");
		  try {
		        startActivity(sendIntent);
		  } catch (Exception e) {
				showToastMsg("Cannot send by Whatsapp", "Cannot send by Whatsapp", "Cannot send by Whatsapp");
		  }
        } else 
        if (iSendMethod == SEND_FACEBOOK) {
          sendIntent.setPackage("com.facebook.katana");
          try {
		        startActivity(sendIntent);
          } catch (Exception e) {
				showToastMsg("Function not supported", "Function not supported", "Function not supported");
          }
        } else {
    		// Any other value of iSendMethod lets the user pick a target from a chooser.
    		Intent i = Intent.createChooser(sendIntent, Util.selLang("Send Picture Message", "發送圖片訊息", "发送图片信息"));
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    startActivity(i);
        }
	}
	 	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean returnValue =  false;
		int action = event.getAction();
	
		switch (action) {
	        case MotionEvent.ACTION_DOWN:
	        	initialX = event.getX();
	        	break;
	            
	        case MotionEvent.ACTION_UP:
	            float finalX = event.getX();
	            // A horizontal move of more than 40 pixels counts as a swipe: moving right goes to
	            // the previous picture and moving left to the next. For example, down at 100 and
	            // up at 150 calls getPrev, while up at 120 does nothing.
	            if (finalX > initialX + 40) {
	            	getPrev(null);
	                returnValue = true;
	            } else if (finalX < initialX - 40) {
	            	getNext(null);
	            	returnValue = true;
	            } 
	            break;
	    }
		return returnValue;
	}
	
	@Override
	protected void onDestroy() {
        Log.v(TAG, "Destroying...");
        // Removes old shared files before the activity goes away.
        cleanupFile();
		super.onDestroy();
	}
	
	public void cleanupFile() {
		try {
			String strDir;
			File file = Environment.getExternalStorageDirectory();
			// External storage directory with the app's image folder appended
			strDir = file.getAbsolutePath() +IMAGE_PATH;
			File dir = new File(strDir);
		    // If the folder does not exist, listFiles gives null and the resulting exception is
		    // caught below, so nothing is deleted.
		    File[] listOfFiles = dir.listFiles(); 
			int today, modDate;
		    for (int i = 0; i < listOfFiles.length; i++) 
		    {
		      if (listOfFiles[i].isFile()) 
		      {
		        String filename = listOfFiles[i].getName();
		        // Drops the leading slash so that "picture" can be matched inside plain file
		        // names.
		        String filename_tmp = IMAGE_FILENAME_PREFIX.substring(1);
		        Log.v(TAG, "File " + filename);
		        if (filename.contains(filename_tmp)) {
					Date lastModDate = new Date(listOfFiles[i].lastModified());
					today = Util.getTodayYYYYMMDD();
					// Packs the modification date into a single number, year*10000 + month*100 +
					// day; for example, the 5th of March in year Y gives Y*10000 + 305. That
					// number is compared with Util.getTodayYYYYMMDD().
					modDate = (lastModDate.getYear()+1900)*10000+(lastModDate.getMonth()+1)*100+lastModDate.getDate();
					Log.v(TAG, "File.lastModified : "+modDate);
					Log.v(TAG, "File last modified @ : "+ lastModDate.toString());
					// Only files last modified on an earlier day are removed, so pictures written
					// today survive for sharing.
					if (modDate < today) {
			        	listOfFiles[i].delete();	
				        Log.v(TAG, "File deleted: " + filename);
					}
		        }
		      } 
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
}
