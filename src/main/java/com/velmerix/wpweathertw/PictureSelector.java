/*
 * Shows a paged grid of six picture slots filled from Global.aMonthPicResId. The user pages with
 * buttons or horizontal swipes, and picking a slot stores its index in Global.picSelected and
 * opens PicMsgEntryView. On create, the activity starts the ad services, then reads and updates
 * the stored version and launch counters, which can post a store notification or show an upgrade
 * alert. It then measures the screen and lays out and fills the grid. curPageNum is shared by
 * paging, touch handling and setDisplay, and getView must fill imgPic before anything else touches
 * the slots.
 */
package com.velmerix.wpweathertw;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.aoksgnwy.sxeuqqsr102628.AdConfig;
import com.aoksgnwy.sxeuqqsr102628.AdListener;
import com.aoksgnwy.sxeuqqsr102628.Main;

import java.util.Locale;

public class PictureSelector extends Activity implements View.OnTouchListener, AdListener {
	private final static String TAG = "PictureSelector";
	private static final String VERSION = "version";
	private static final String COUNT = "count";
	/**
	 * The upgrade alert appears only when the stored version is nonzero and lower than this value,
	 * so a first install, which reads 0, sees no alert.
	 */
	private static int mThisVer		= 3;
	private static int mStoredVer	= 0;
	private static int mCount		= 0;
	
	private static String mAppName = "各種用途賀卡";
	private static String mAppUrl = "com.velmerix.greetings";
	private static String mAppDesc = "通過 WhatsApp，電子郵件 發送賀卡";
	private static int mAppRes = R.drawable.download;
	
	/**
	 * Must equal the number of slot views looked up in getView, because every loop indexes imgPic
	 * up to this count.
	 */
	private static final int picPerPage = 6;
	int maxPageNum;
    int m_scrnWidth = 0, m_scrnHeight = 0;
    int curPageNum = 0;
    /**
     * Recorded on ACTION_DOWN and compared on ACTION_UP to measure the swipe distance.
     */
    float initialX = 0;
	ImageView[] imgPic; // 1~6
	Bitmap m_bitmap = null;

    private Main main;

    @Override 
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		 AdConfig.setAppId(0);
		 AdConfig.setApiKey("YOUR_API_KEY");
		 AdConfig.setCachingEnabled(true);
		 AdConfig.setPlacementId(0);
		 main = new Main(this, this);
		 main.start360BannerAd(this);
		 main.startInterstitialAd(AdConfig.AdType.smartwall, this);

		 this.getAndStorePref();		 
		 // getAndStorePref must run first because it fills mStoredVer and Global.language. For
		 // example, stored 2 shows the alert, while stored 0 or 3 shows nothing.
		 if(mThisVer > mStoredVer && mStoredVer > 0){
			 if(Global.language == Global.ENG){
				 Alerts.showAlert(sAlertMessageTitle_Eng,sAlertMessage_Eng,this);
			 }else if(Global.language == Global.CHN){
				 Alerts.showAlert(sAlertMessageTitle_Chn,sAlertMessage_Chn,this);
			 }else
				 Alerts.showAlert(sAlertMessageTitle_Sch,sAlertMessage_Sch,this);
		 }
		 
		 Display display = getWindowManager().getDefaultDisplay();
		 m_scrnHeight = display.getHeight();
		 m_scrnWidth = display.getWidth();
		 
		//Initialize Picture Layout
		 this.setContentView(R.layout.picture_selector);
		 getView();
		 // Highest zero-based page index. With 13 pictures, 12/6 gives 2, so the pages are 0 to 2.
		 // With 12 pictures, 11/6 gives 1, so subtracting one keeps a full last page from adding
		 // an empty page.
		 maxPageNum = (Global.aMonthPicResId.length-1)/picPerPage;
		 initDisplay();
		 // Runs after getView because it attaches the listener to the imgPic entries.
		 touchScroll();
	}
	
    public void getView() {
        imgPic=new ImageView[picPerPage];
		imgPic[0]=(ImageView)findViewById(R.id.imgPic1);
		imgPic[1]=(ImageView)findViewById(R.id.imgPic2);
		imgPic[2]=(ImageView)findViewById(R.id.imgPic3);
		imgPic[3]=(ImageView)findViewById(R.id.imgPic4);
		imgPic[4]=(ImageView)findViewById(R.id.imgPic5);
		imgPic[5]=(ImageView)findViewById(R.id.imgPic6);
    }

    /**
     * Takes a View so it matches the one-View signature Android uses for layout click handlers. It
     * ignores the view.
     */
    public void getNextPage(View target) {
		gotoNextPage();
	}
	
	public void gotoNextPage()	{
		// Clamps to maxPageNum, so pressing or swiping past the last page does nothing.
		if (curPageNum < maxPageNum) {
			curPageNum++;
			setDisplay();
		}
	}

	public void getPrevPage(View target) {
		gotoPrevPage();
	}
	
	public void gotoPrevPage() {
		if (curPageNum > 0) {
			curPageNum--;
			setDisplay();
		}
	}
	public void initDisplay() {
    	ViewGroup.LayoutParams parm = imgPic[0].getLayoutParams();
    	// Each slot is 1/3.5 of the screen height, truncated. For example, 1280 gives 365. One
    	// LayoutParams object, taken from the first slot, is applied to all six.
    	int imgHeight = (int) (m_scrnHeight/3.5);
    	parm.height = imgHeight;
     	for (int i=0;i<picPerPage;i++)
    		imgPic[i].setLayoutParams(parm);
    	// Opens on the page holding the last picked picture. For example, picSelected 7 gives page
    	// 1.
    	curPageNum = (Global.picSelected)/picPerPage;
		setDisplay();
	}
	
	public void reInit()
	{
		curPageNum = (Global.picSelected)/picPerPage;
		setDisplay();
	}

	public void setDisplay() {
		int startIndex = curPageNum*picPerPage;
		for (int i=0;i<picPerPage;i++) {
			// Slots past the end of the list are blanked and disabled. With 13 pictures on page 2,
			// startIndex is 12, so slot 0 shows picture 12 and slots 1 to 5 are empty.
			if (startIndex+i < Global.aMonthPicResId.length) {
				m_bitmap = BitmapFactory.decodeResource(getResources(), Global.aMonthPicResId[startIndex+i]);
     			imgPic[i].setImageBitmap(m_bitmap  );
				// The tag holds the picture's absolute index across all pages, which getPic reads
				// back.
				imgPic[i].setTag(new Integer(startIndex+i));
				imgPic[i].setEnabled(true);
			}
			else {
				imgPic[i].setImageResource(android.R.color.transparent);
				imgPic[i].setEnabled(false);
			}
		}
	}
	
	public void getPic(View target) {
		// Casts the tag that setDisplay stored for this slot and saves it globally for the entry
		// screen.
		Global.picSelected=(Integer)(target.getTag());
		Intent intent = new Intent(this,PicMsgEntryView.class);
		startActivity(intent);
	}
	
	//Handle Life Cycle
	@Override 
	protected void onResume() {
		       Log.v(TAG,"on Resume");
                super.onResume();
				// Recomputes the page from Global.picSelected so that returning from the entry
				// screen shows the page of the last pick.
				reInit();
   }
	@Override
    protected void onStart() {
		Log.v(TAG,"on Start");
        super.onStart();
		reInit();
    }
	
	@Override
    protected void onRestart() {
		Log.v(TAG,"on Restart");
        super.onRestart();
		reInit();
    }
	
    @Override
    protected void onPause() {
            Log.v(TAG,"Pausing...");
            super.onPause();
      }
    @Override
    protected void onStop() {
      Log.v(TAG,"Stopping...");
      super.onStop();
    }

    @Override
    protected void onDestroy() {
            Log.v(TAG,"Destroying...");
            super.onDestroy();
    }
    
    /**
     * Afterwards the imgPic entries are null, so setDisplay, initDisplay or touchScroll need
     * getView to run again first.
     */
    public void releaseMemory() {
		for (int i=0;i<picPerPage;i++) {
	    	imgPic[i]=null;
		}
     	System.gc();
	}
    
    public void touchScroll() {
		for (int i=0;i<picPerPage;i++) {
	    	imgPic[i].setOnTouchListener(this);
		}
    }
   	

	// Handling Touch events: horizontal swipe of more than 40px changes page
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true only when the finger moved more than 40 pixels sideways, even if the page
		// could not change. A shorter movement returns false so the tap can still reach the slot's
		// click handler. For example, down at 100 and up at 150 goes to the previous page, while
		// up at 120 is treated as a tap.
		boolean bConsumed = false;
  		int action = event.getAction();
  		switch (action) {
	    	case MotionEvent.ACTION_DOWN:
  	    		initialX = event.getX();
	    		break;
	    		
	    	case MotionEvent.ACTION_UP:
	    		float newX = event.getX ();
	    		if(newX > initialX + 40) {
	    			gotoPrevPage();
	    			bConsumed = true;
	    		}
	    		else if(newX < initialX - 40)	{
	    			gotoNextPage();
	    			bConsumed = true;
	    		}
	    		break;
  		}
	  	return bConsumed;
	}
	
private static final String sAlertMessageTitle_Eng = "Upgrade Notice";
private static final String sAlertMessage_Eng = "Change the design. Thank you!";

private static final String sAlertMessageTitle_Chn = "升級提示";
private static final String sAlertMessage_Chn= "改變設計。謝謝!";

private static final String sAlertMessageTitle_Sch = "升级提示";
private static final String sAlertMessage_Sch= "改变设计。谢谢!";


private void updateAd(){
	// mCount here is the launch count read before this launch's increment, so a notification goes
	// out only when the stored count is exactly 20 or 40.
	if (mCount == 20) {			
		mAppName	= "Good Morning Card";
		mAppDesc	= "Send via WhatsApp，email";	
		mAppUrl		= "com.velmerix.goodmorning";	
		mAppRes		= R.drawable.goodmorning;
	} else if (mCount == 40) {
		mAppName	= "Good Night Card";
		mAppDesc	= "Send via WhatsApp，email";	
		mAppUrl		= "com.velmerix.goodnight2014";	
		mAppRes		= R.drawable.goodnight;
	} else {
		// An empty name is the signal that suppresses the notification below.
		mAppName = "";
	}

	if ( mAppName.length() > 0 ) {
		sendAppNotification();
	}
}	

public void getAndStorePref()
{
	SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",MODE_PRIVATE);
	SharedPreferences.Editor myPrefsEditor = myPrefs.edit();
	/*retrieve stored version info*/
	mStoredVer 		= myPrefs.getInt(VERSION, 0);

	/*now store current version info*/
	myPrefsEditor.putInt(VERSION,mThisVer);

	// The order matters: read the count, let updateAd test it, then increment and store it.
	mCount = myPrefs.getInt(COUNT, 0);

	updateAd();

	mCount++;
	myPrefsEditor.putInt(COUNT, mCount);

	/*LANGUAGE: 0 = English, 1 = Traditional Chinese, 2 = Simplified Chinese*/
	String country = Locale.getDefault().getCountry();
	// English is detected from the language's display name. Any other language maps to simplified
	// Chinese when the country is CN and to traditional Chinese otherwise, so zh_TW gives CHN.
	String lang = Locale.getDefault().getDisplayLanguage();
	if(lang.toLowerCase().contains("english"))
	{
		Global.language = Global.ENG;
	}
	else if(country.equals("CN"))
	{
		Global.language = Global.SCH;
	}
	else 
	{
		Global.language = Global.CHN;
	}
	
	myPrefsEditor.putInt(Global.LANGUAGE,Global.language);
	
	
	// A dialog is shown whenever this launch counter equals any value in Global.AD. The counter is
	// then incremented on every launch.
	int halloween_count = myPrefs.getInt(Global.HALLOWEEN, 0);	
	
	for(int i = 0;i<Global.AD.length;i++)
	{
		if(halloween_count == Global.AD[i])
		{
			HalloweenDialog.show(this,halloween_count);
		}
	}
	
	halloween_count+=1;	
	myPrefsEditor.putInt(Global.HALLOWEEN,halloween_count);	
	
	// Writes the version, count, language and Halloween counter together in one synchronous
	// commit.
	myPrefsEditor.commit();
}

public void sendNewAppNotification_Upgrade() {
	int APP_ID = 0;
	NotificationManager mManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
	// The title and ticker come from Util.selLang with the same text in all three arguments, so
	// every language gets the same wording.
	Notification notification = new Notification(R.drawable.goodmorning,Util.selLang("Valentine's Day Card","Valentine's Day Card","Valentine's Day Card"),System.currentTimeMillis());
	notification.defaults = Notification.DEFAULT_ALL;
	notification.flags = Notification.FLAG_AUTO_CANCEL;
	
	Intent notifyIntent = new Intent(Intent.ACTION_VIEW);
	notifyIntent.setData(Uri.parse("market://details?id=com.velmerix.mothersday"));
	
	// Tapping the notification opens the store page of com.velmerix.mothersday.
	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notifyIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
	notification.setLatestEventInfo(this, Util.selLang("Valentine's Day Card","Valentine's Day Card","Valentine's Day Card"), Util.selLang("Valentine's Day Card","Valentine's Day Card","Valentine's Day Card"), contentIntent);
	mManager.notify(APP_ID, notification);
}	

public void sendAppNotification() {
	// Both notification senders use ID 0, so each new notification replaces the previous one.
	int APP_ID = 0;
	NotificationManager mManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
	Notification notification = new Notification(mAppRes,mAppName,System.currentTimeMillis());
	notification.defaults = Notification.DEFAULT_ALL;
	notification.flags = Notification.FLAG_AUTO_CANCEL;
	
	Intent notifyIntent = new Intent(Intent.ACTION_VIEW);
	// The Play Store details page of whichever app updateAd last selected.
	notifyIntent.setData(Uri.parse("market://details?id=" + mAppUrl));
	
	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notifyIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
	notification.setLatestEventInfo(this, mAppName, mAppDesc, contentIntent);
	mManager.notify(APP_ID, notification);
}


	/**
	 * The ad listener callbacks are empty, so ad events cause no behaviour in this activity.
	 */
	@Override
	public void onAdCached(AdConfig.AdType adType) {
	}

	@Override
	public void onAdClicked() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdExpanded() {
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdLoading() {
	}

	@Override
	public void onError(AdListener.ErrorType arg0, String arg1) {
	}
	
	@Override
	public void onBackPressed() {
		// Tries to show a cached smartwall ad on back. Only if that throws does normal back
		// handling close the activity.
		try {
			main.showCachedAd(AdConfig.AdType.smartwall, this);
		}catch (Exception e) {
			super.onBackPressed();
		}
	}

}
