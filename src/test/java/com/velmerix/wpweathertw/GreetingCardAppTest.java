/*
 * Drives the app's two screens under Robolectric and checks what a user would see. The first is
 * the six-slot picture selector with its page buttons, swipes, launch bookkeeping in the "myPrefs"
 * preferences, promo notifications and dialogs. The second is the message screen, which steps
 * through pictures, shares a JPEG and offers the options menu. The tests share the static
 * Global.picSelected and Global.language, so setUp resets them before each test. Results are read
 * after idling the main looper, from the application's queue of started activities and from
 * Robolectric's shadow dialogs, toasts and notifications.
 */
package com.velmerix.wpweathertw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics gives bitmaps real pixel data, which the pixel comparisons and the 480 px JPEG
 * check rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreetingCardAppTest {
    /**
     * Captured when JUnit builds the instance for each test, before setUp changes the default, so
     * tearDown can put it back.
     */
    private final Locale savedLocale = Locale.getDefault();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both statics can carry over from an earlier test, and the message screen reads
        // picSelected when it is created.
        Global.picSelected = 0;
        Global.language = Global.ENG;
        // The launch test maps the locale to a language (US to ENG), so a fixed locale keeps the
        // English button texts the tests click.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    // ---- helpers ----

    private ActivityController<PictureSelector> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher intent resolves to PictureSelector, so the tests
        // start the app as a launcher would.
        assertEquals(PictureSelector.class.getName(), intent.getComponent().getClassName());
        ActivityController<PictureSelector> controller = Robolectric.buildActivity(PictureSelector.class, intent).setup();
        // Runs work posted during setup, such as the notice or promo dialogs, before the caller
        // inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private PicMsgEntryView messageScreen(int picture) {
        // Set before the build because the screen shows picture picSelected; for example, 4 shows
        // gn5.
        Global.picSelected = picture;
        return Robolectric.buildActivity(PicMsgEntryView.class).setup().get();
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must carry the text, so a label shared by two views fails here rather
        // than clicking the wrong one.
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down at fromX and up at toX 50 ms later, with y fixed at 10. Only the horizontal
        // distance matters: 100 to 141 is 41 px and turns the page, while 100 to 140 is 40 px and
        // counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int firstSlot(Activity selector) {
        // The first slot's tag is the index of the first picture on the page, such as 0, 6 and so
        // on up to 48.
        return (Integer) selector.findViewById(R.id.imgPic1).getTag();
    }

    private static int shownPicture(Activity screen) {
        ImageView imgPic = (ImageView) screen.findViewById(R.id.imgPic);
        // The shadow records the resource id the drawable was made from, so callers compare it
        // with R.drawable ids.
        return shadowOf(imgPic.getDrawable()).getCreatedFromResId();
    }

    private Intent nextStarted() {
        // Removes the intent from the queue, so a later call returns the next one, or null once
        // none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    // ---- the picture selector and the launch ----

    @Test
    public void startShowsTheFirstPageOfSixPictures() {
        PictureSelector selector = launch().get();
        // On the first page, slot i has tag i and shows drawable gn(i+1).
        int[] slots = {R.id.imgPic1, R.id.imgPic2, R.id.imgPic3, R.id.imgPic4, R.id.imgPic5, R.id.imgPic6};
        for (int i = 0; i < 6; i++) {
            ImageView slot = (ImageView) selector.findViewById(slots[i]);
            assertEquals(i, slot.getTag());
            int gn = app.getResources().getIdentifier("gn" + (i + 1), "drawable", app.getPackageName());
            // One pixel is compared because the two bitmaps are decoded separately and are not the
            // same object.
            assertEquals(BitmapFactory.decodeResource(app.getResources(), gn).getPixel(5, 5),
                    ((BitmapDrawable) slot.getDrawable()).getBitmap().getPixel(5, 5));
            // A positive height shows that the layout pass has run.
            assertTrue(slot.getHeight() > 0);
        }
    }

    @Test
    public void pageButtonsAndSwipesTurnPagesAndStopAtBothEnds() {
        PictureSelector selector = launch().get();
        // Prev on the first page stays at 0.
        click(selector, "< Prev");
        assertEquals(0, firstSlot(selector));
        click(selector, "Next >");
        assertEquals(6, firstSlot(selector));
        // From 6, ten more Next presses would pass the last page. The first slot stops at 48, so
        // the last page holds pictures 48 to 53.
        for (int i = 0; i < 10; i++) {
            click(selector, "Next >");
        }
        assertEquals(48, firstSlot(selector));

        View slot = selector.findViewById(R.id.imgPic1);
        swipe(slot, 100, 141);
        // A 41 px swipe to the right goes back one page: 48 becomes 42.
        assertEquals(42, firstSlot(selector));
        swipe(slot, 141, 100);
        assertEquals(48, firstSlot(selector));
        // A move of 40 px is a tap: no page change, and the picture opens.
        swipe(slot, 100, 140);
        assertEquals(48, firstSlot(selector));
        assertEquals(PicMsgEntryView.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pickingAPictureOpensItAndReturningShowsItsPage() {
        ActivityController<PictureSelector> controller = launch();
        PictureSelector selector = controller.get();
        click(selector, "Next >");
        selector.findViewById(R.id.imgPic2).performClick();
        Intent opened = nextStarted();
        assertEquals(PicMsgEntryView.class.getName(), opened.getComponent().getClassName());
        // Second slot on the page starting at 6 gives picture 7.
        assertEquals(7, Global.picSelected);

        controller.pause().stop();
        PicMsgEntryView screen = Robolectric.buildActivity(PicMsgEntryView.class, opened).setup().get();
        for (int i = 0; i < 5; i++) {
            // Five steps move from 7 to 12, so on return the selector shows the page starting at
            // 12.
            click(screen, ">");
        }
        click(screen, "Back");
        assertTrue(screen.isFinishing());
        controller.restart().resume();
        assertEquals(12, firstSlot(selector));
    }

    @Test
    public void launchBookkeepingAndUpgradeNoticeInTheLocaleLanguage() {
        launch();
        assertNull("a fresh install shows no notice", ShadowAlertDialog.getLatestAlertDialog());
        SharedPreferences prefs = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // A fresh install stores version 3, a launch count of 1, a Global.HALLOWEEN counter of 1
        // and the English language index.
        assertEquals(3, prefs.getInt("version", 0));
        assertEquals(1, prefs.getInt("count", 0));
        assertEquals(1, prefs.getInt(Global.HALLOWEEN, 0));
        assertEquals(Global.ENG, prefs.getInt(Global.LANGUAGE, -1));

        launch();
        assertNull("the same version shows no notice", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, prefs.getInt("count", 0));

        Locale[] locales = {Locale.US, Locale.TAIWAN, Locale.CHINA};
        String[] titles = {"Upgrade Notice", "升級提示", "升级提示"};
        for (int i = 0; i < locales.length; i++) {
            Locale.setDefault(locales[i]);
            // Storing an older version makes the next launch show the upgrade notice.
            prefs.edit().putInt("version", 2).commit();
            launch();
            // The locale order sets the stored language index: US gives 0 (ENG), TAIWAN gives 1
            // (CHN) and CHINA gives 2.
            assertEquals(i, prefs.getInt(Global.LANGUAGE, -1));
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(titles[i], shadowOf(notice).getTitle().toString());
            notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(notice.isShowing());
            // Clears the recorded dialogs, so the next getLatestAlertDialog sees only the next
            // launch's notice.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void promoNotificationsOnThe21stAnd41stLaunchOnly() {
        SharedPreferences prefs = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each launch adds 1 to the stored count. So 19 becomes 20 with no notification, 20
        // becomes 21 with the first promo, 21 becomes 22 with none, and 40 becomes 41 with the
        // second promo.
        int[] storedCounts = {19, 20, 21, 40};
        String[] expected = {null, "com.velmerix.goodmorning", null, "com.velmerix.goodnight2014"};
        PictureSelector selector = null;
        for (int i = 0; i < storedCounts.length; i++) {
            // Clears earlier notifications, so the count and index 0 refer only to this launch.
            manager.cancelAll();
            prefs.edit().putInt("count", storedCounts[i]).commit();
            selector = launch().get();
            if (expected[i] == null) {
                assertEquals(0, shadowOf(manager).size());
            } else {
                Notification posted = shadowOf(manager).getNotification(0);
                assertEquals(Uri.parse("market://details?id=" + expected[i]),
                        shadowOf(posted.contentIntent).getSavedIntent().getData());
            }
        }
        manager.cancelAll();
        // Called directly because no launch count in the loop reaches this notification.
        selector.sendNewAppNotification_Upgrade();
        assertEquals("Valentine's Day Card", shadowOf(manager).getNotification(0).tickerText.toString());
    }

    @Test
    public void promoDialogOpensItsStoreLinkFromImageOrOkAndCancelJustCloses() {
        SharedPreferences prefs = app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Stored as 4, it does not produce a promo on the next launch, but the value it leaves
        // does.
        prefs.edit().putInt(Global.HALLOWEEN, 4).commit();
        launch();
        assertNull("halloween2 of 4 shows no promo", ShadowAlertDialog.getLatestAlertDialog());

        // Now halloween2 is 5: the birthday card promo, tapped on its image.
        launch();
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try our Happy Birthday Card", shadowOf(promo).getTitle().toString());
        promo.findViewById(R.id.imgPicture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the image starts the store link and also dismisses the dialog.
        assertEquals(Uri.parse("market://details?id=com.example.happybirthday6"), nextStarted().getData());
        assertFalse(promo.isShowing());

        prefs.edit().putInt(Global.HALLOWEEN, 10).commit();
        launch();
        promo = ShadowAlertDialog.getLatestAlertDialog();
        promo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.example.happybirthdaykittenvideo"), nextStarted().getData());

        prefs.edit().putInt(Global.HALLOWEEN, 25).commit();
        launch();
        promo = ShadowAlertDialog.getLatestAlertDialog();
        promo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(promo.isShowing());
        // The negative button only closes the dialog. Earlier intents were taken by nextStarted,
        // so an empty queue means nothing was started.
        assertNull(nextStarted());
    }

    @Test
    public void backFallsBackToANormalBackWithNoCachedAd() {
        PictureSelector selector = launch().get();
        // Main.showCachedAd always throws, so the selector finishes as an ordinary back would.
        selector.onBackPressed();
        assertTrue(selector.isFinishing());
    }

    // ---- the message screen ----

    @Test
    public void messageScreenShowsThePictureAndMovesWithinBounds() {
        PicMsgEntryView screen = messageScreen(0);
        assertEquals(R.drawable.gn1, shownPicture(screen));
        click(screen, "<");
        // "<" on the first picture stays at 0.
        assertEquals(0, Global.picSelected);
        click(screen, ">");
        assertEquals(R.drawable.gn2, shownPicture(screen));
        View imgPic = screen.findViewById(R.id.imgPic);
        // A 50 px swipe to the left moves to the next picture.
        swipe(imgPic, 100, 50);
        assertEquals(R.drawable.gn3, shownPicture(screen));
        swipe(imgPic, 50, 100);
        assertEquals(R.drawable.gn2, shownPicture(screen));
        // 40 px is below the swipe distance, so the picture stays at 1.
        swipe(imgPic, 50, 90);
        assertEquals(1, Global.picSelected);

        screen = messageScreen(53);
        // 53 is the last picture, so ">" keeps gn54.
        click(screen, ">");
        assertEquals(R.drawable.gn54, shownPicture(screen));
        click(screen, "Back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharingWritesA480PxJpegAndSendsTheTrimmedMessage() throws Exception {
        PicMsgEntryView screen = messageScreen(4);
        ((EditText) screen.findViewById(R.id.etEventMessage)).setText("  Happy day!  ");

        click(screen, "Share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Happy day!", send.getStringExtra(Intent.EXTRA_TEXT));
        File jpeg = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap shared;
        try (FileInputStream in = new FileInputStream(jpeg)) {
            shared = BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(480, shared.getWidth());
        int expected = BitmapFactory.decodeResource(app.getResources(), R.drawable.gn5).getPixel(1, 1);
        // JPEG compression is lossy, so the centre pixel of the shared image is compared with the
        // picture in each colour channel.
        int actual = shared.getPixel(240, shared.getHeight() / 2);
        // Shifts of 0, 8 and 16 pick the blue, green and red bytes. Each may differ by at most 8.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue("the picture is in the JPEG", Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= 8);
        }
        assertTrue(jpeg.getParent().startsWith(Environment.getExternalStorageDirectory().getPath()));

        // The two direct-share buttons target fixed package names.
        click(screen, "WhatsApp");
        assertEquals("com.whatsapp", nextStarted().getPackage());
        click(screen, "Facebook");
        assertEquals("com.facebook.katana", nextStarted().getPackage());

        // With activity checking on, a start that resolves to no installed activity fails, so the
        // screen shows its fallback toasts.
        shadowOf(app).checkActivities(true);
        click(screen, "WhatsApp");
        assertEquals("Cannot send by Whatsapp", ShadowToast.getTextOfLatestToast());
        click(screen, "Facebook");
        assertEquals("Function not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyingTheMessageScreenDeletesOnlySharedPicturesFromBeforeToday() throws Exception {
        // Shared pictures are written to this folder under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "happybirthday6");
        dir.mkdirs();
        long yesterday = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        File old = new File(dir, "picture1.jpg");
        File today = new File(dir, "picture2.jpg");
        File other = new File(dir, "note.jpg");
        for (File f : new File[] {old, today, other}) {
            assertTrue(f.createNewFile());
        }
        old.setLastModified(yesterday);
        // note.jpg is just as old but must survive, so deletion depends on the picture name as
        // well as the date.
        other.setLastModified(yesterday);

        // The whole lifecycle through onDestroy runs, which triggers the cleanup.
        Robolectric.buildActivity(PicMsgEntryView.class).setup().destroy();
        assertFalse(old.exists());
        assertTrue(today.exists());
        assertTrue(other.exists());
    }

    @Test
    public void optionsMenuInTheChosenLanguageSelectsCardOrSharesTheApp() {
        PicMsgEntryView screen = messageScreen(0);
        String[][] titles = {{"Select Card", "Share App"}, {"選擇賀卡", "分享 App"}, {"选择贺卡", "分享应用"}};
        // ENG, CHN and SCH run from 0 to 2 and index the rows of titles.
        for (int lang = Global.ENG; lang <= Global.SCH; lang++) {
            Global.language = lang;
            // A new menu for each language, because the titles are set when the menu is created.
            RoboMenu menu = new RoboMenu(screen);
            assertTrue(screen.onCreateOptionsMenu(menu));
            assertEquals(titles[lang][0], menu.findItem(R.id.menu_selectcard).getTitle().toString());
            assertEquals(titles[lang][1], menu.findItem(R.id.menu_shareapp).getTitle().toString());

            assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_shareapp));
            Intent chooser = nextStarted();
            // The share chooser's title is the menu item's title in the same language.
            assertEquals(titles[lang][1], chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/plain", send.getType());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
        }
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_selectcard));
        assertEquals(PictureSelector.class.getName(), nextStarted().getComponent().getClassName());
    }
}
