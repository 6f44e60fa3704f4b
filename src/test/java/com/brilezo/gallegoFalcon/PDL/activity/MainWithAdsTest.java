/*
 * Drives MainWithAds_ under Robolectric with native graphics, so the canvas bitmap holds real
 * pixels that assertions can read. Each test launches the activity by intent and answers any
 * consent form. It then acts through the helpers: clicks by view id, touch strokes, and dialog
 * answers. Finally it reads back pixels, log lines, toasts, started intents and the activity's
 * preferences. After every step the main looper is idled, so posted work finishes before anything
 * is checked. The consent answer is kept in preferences across launches within a test, which is
 * why start answers the form only while it is showing.
 */
package com.brilezo.gallegoFalcon.PDL.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.brilezo.gallegoFalcon.PDLNormalPT.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.io.FileOutputStream;

/** Each job run from MainWithAds_, launched as Android's launcher (or a sending app) would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainWithAdsTest {

    /**
     * The test application; its package manager supplies the launcher intent and its preferences
     * are where the activity's settings are expected.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive later lifecycle steps itself, as the pause in the settings test
     * does.
     */
    private ActivityController<MainWithAds_> controller;
    private MainWithAds_ activity;

    /**
     * Runs before each test. Runnable::run makes background jobs such as floodFill and
     * writePicture finish inside the click or touch that starts them, while anything they post
     * still waits for the looper.
     */
    @Before
    public void runBackgroundTasksInPlace() {
        // What the activity hands to BackgroundExecutor runs at once, so the main looper sees what it posts.
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private MainWithAds_ launch(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle then delivers posted work, such as the interstitial load's answer, which is posted
        // to the main looper.
        controller = Robolectric.buildActivity(MainWithAds_.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        // Assigns the field too, so every helper acts on the newest launch.
        return activity = controller.get();
    }

    /** Launches and, on the first start, answers the consent form. */
    private MainWithAds_ start(Intent intent) {
        launch(intent);
        // The latest dialog survives from earlier launches in the same test, so isShowing keeps an
        // already answered form from being clicked again.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            answer(AlertDialog.BUTTON_POSITIVE);
        }
        return activity;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(int button) {
        // The consent form stores BUTTON_POSITIVE as personalised and any other button as not
        // personalised.
        latestDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Points are x,y pairs: the first is DOWN, the last is UP and any between are MOVE. So
     * stroke(20, 50, 60, 50, 100, 50) sends DOWN(20,50), MOVE(60,50), UP(100,50). A single pair
     * only sends DOWN, because the i == 0 test comes first, and DOWN is all the fill tool reacts
     * to.
     */
    private void stroke(float... points) {
        View canvas = activity.findViewById(R.id.pizarra);
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points[i], points[i + 1], 0));
        }
    }

    private int pixel(int x, int y) {
        // The bitmap is drawn at 0,0, so view coordinates and bitmap coordinates are the same.
        return activity.canvasView.getBitmap().getPixel(x, y);
    }

    private static long logged(String tag, String message) {
        // Counts every log line with exactly this message under the tag, so repeated events such
        // as two ad loads give 2.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }

    private SharedPreferences activityPreferences() {
        // Mode 0 is MODE_PRIVATE; the file name is the generated class's full name.
        return app.getSharedPreferences(MainWithAds_.class.getName(), 0);
    }

    @Test
    public void startOpensFullScreenBoardAndAsksConsentOnlyOnce() {
        // Uses launch rather than start, so the form stays open and the test can check that no ad
        // loads before an answer exists.
        launch(launcherIntent());

        assertNull(activity.getSupportActionBar());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(activity.canvasView.getBitmap());
        assertEquals(Color.WHITE, pixel(5, 5));
        assertEquals(0, logged("JD_AdPaintActivity", "onAdLoaded"));

        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, logged("JD_AdPaintActivity", "Not personalized ads"));
        assertEquals(1, logged("JD_AdPaintActivity", "onAdLoaded"));

        // The stored answer means no form on the second launch, yet a second ad load is logged.
        launch(launcherIntent());
        assertFalse(latestDialog().isShowing());
        assertEquals(2, logged("JD_AdPaintActivity", "onAdLoaded"));
    }

    @Test
    public void privacyButtonShowsFormAgainAndTheNewAnswerIsUsed() {
        start(launcherIntent());
        assertEquals(1, logged("JD_AdPaintActivity", "Personalized ads"));

        click(R.id.buttonMore);
        click(R.id.buttonSecurity);
        assertTrue(latestDialog().isShowing());
        assertEquals(View.GONE, activity.windowMore.getVisibility());
        answer(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(1, logged("JD_AdPaintActivity", "Not personalized ads"));
    }

    @Test
    public void menuOpensAndCloses() {
        start(launcherIntent());

        click(R.id.buttonMore);
        assertEquals(View.VISIBLE, activity.windowMore.getVisibility());
        click(R.id.buttonClose);
        assertEquals(View.GONE, activity.windowMore.getVisibility());
    }

    @Test
    public void moreAppsOpensTheStorePage() {
        start(launcherIntent());

        click(R.id.buttonMore);
        click(R.id.buttonMoreApps);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.moreAppsDest)), opened.getData());
    }

    @Test
    public void penDrawsInTheSelectedColourAndEraserInPaletteColourOne() {
        start(launcherIntent());

        click(R.id.buttonPen);
        // With the default width of 10 and black as the first colour, this line covers row 50 but
        // leaves row 80 white.
        stroke(20, 50, 60, 50, 100, 50);
        assertEquals(Color.BLACK, pixel(60, 50));
        assertEquals(Color.WHITE, pixel(60, 80));

        // The eraser paints with palette colour 1, which is white, over the black line.
        click(R.id.buttonEraser);
        stroke(20, 50, 100, 50);
        assertEquals(Color.WHITE, pixel(60, 50));
    }

    @Test
    public void fillFloodsTheClosedAreaOnlyBehindTheMask() {
        start(launcherIntent());
        click(R.id.buttonPen);
        // Closed square with corners at 40 and 120; its black outline bounds the flood.
        stroke(40, 40, 120, 40, 120, 120, 40, 120, 40, 40);

        click(R.id.buttonFiller);
        stroke(80, 80);
        assertEquals(View.VISIBLE, activity.fillingMask.getVisibility());
        // floodFill has already run inline; the idle delivers the posted call that hides the mask.
        shadowOf(getMainLooper()).idle();

        assertEquals(View.GONE, activity.fillingMask.getVisibility());
        assertEquals(Color.BLACK, pixel(80, 80));
        assertEquals(Color.WHITE, pixel(20, 20));
        // The touched pixel was white, so only white pixels reachable through white neighbours
        // turn black; the outline stops the flood before (20,20) and (200,80).
        assertEquals(Color.WHITE, pixel(200, 80));
    }

    @Test
    public void sizerAppliesTheStoredSize() {
        activityPreferences().edit().putInt("tamano", 40).commit();
        start(launcherIntent());

        // Before sizer the width is still 10: a stroke on row 100 spans rows 95 to 105, so row 115
        // stays white. After sizer the stored 40 spans rows 80 to 120, so row 115 turns black.
        stroke(20, 100, 100, 100);
        assertEquals(Color.WHITE, pixel(60, 115));
        click(R.id.sizer);
        stroke(20, 100, 100, 100);
        assertEquals(Color.BLACK, pixel(60, 115));
    }

    @Test
    public void colourButtonSelectsItsColourAndPlaysItsSoundOnlyWhenSoundIsOn() {
        // White is stored as selected so that clicking black is a real change.
        activityPreferences().edit().putInt("selectedColor", 1).commit();
        start(launcherIntent());
        click(R.id.buttonBlack);
        click(R.id.buttonPen);
        stroke(20, 50, 100, 50);
        assertEquals(Color.BLACK, pixel(60, 50));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        activityPreferences().edit().putBoolean("sound", false).commit();
        start(launcherIntent());
        click(R.id.buttonBlack);
        // Played tones accumulate across launches in a test, so a count still at 1 means the muted
        // launch played none.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void settingsWrittenOnPauseAreReadBackOnResume() {
        activityPreferences().edit().putBoolean("sound", false).putInt("tamano", 25)
                .putInt("selectedColor", 1).putInt("tool", 3).commit();
        start(launcherIntent());
        // Clearing the preferences after resume means pause can only write back the values the
        // activity holds in memory.
        activityPreferences().edit().clear().commit();

        controller.pause();

        SharedPreferences kept = activityPreferences();
        assertFalse(kept.getBoolean("sound", true));
        assertEquals(25, kept.getInt("tamano", 0));
        assertEquals(1, kept.getInt("selectedColor", 0));
        assertEquals(3, kept.getInt("tool", 0));
    }

    @Test
    public void clearAsksFirstThenBlanksTheCanvasAndShowsAnInterstitialReadyOrNot() {
        start(launcherIntent());
        stroke(20, 50, 100, 50);

        click(R.id.buttonClear);
        // Declining the confirmation leaves the drawing untouched.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Color.BLACK, pixel(60, 50));

        // Three clears answered at once: the first shows the ready ad, the other two find none
        // ready and wait for the same one.
        click(R.id.buttonClear);
        AlertDialog first = latestDialog();
        click(R.id.buttonClear);
        AlertDialog second = latestDialog();
        click(R.id.buttonClear);
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only this answer idles the looper, so all three confirmations are accepted before any
        // posted work runs.
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals(Color.WHITE, pixel(60, 50));
        assertEquals(2, logged("TAG", "The ad was shown."));
    }

    @Test
    public void shareWritesTheJpegAndOffersItsContentUri() {
        start(launcherIntent());

        click(R.id.buttonMore);
        click(R.id.buttonShare);
        answer(AlertDialog.BUTTON_POSITIVE);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and the shared stream must come from the app's file
        // provider, not a file URI.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getString(R.string.fileProvider), shared.getAuthority());
        assertTrue(new File(activity.getCacheDir(), "image/screen.jpg").length() > 0);
    }

    @Test
    public void saveWritesAPictureWhenAllowedAndReportsARefusal() {
        start(launcherIntent());
        // Granted permission lets the save proceed; with the inline executor the picture is
        // written and the result reported before the assertion.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        click(R.id.buttonSave);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.buttonSave);
        answer(AlertDialog.BUTTON_POSITIVE);
        // With permission denied, the activity is expected to request it under this code; the
        // denial is then delivered by hand.
        assertEquals(2912, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2912, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.notSaved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSentImageIsDrawnOnTheCanvas() throws Exception {
        File image = new File(app.getCacheDir(), "sent.png");
        // A 4x4 image; loadImage scales it by min(width/4, height/4), so on a canvas at least as
        // tall as it is wide it fills the full width.
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream stream = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        start(new Intent(Intent.ACTION_SEND).setClass(app, MainWithAds_.class).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image)));

        assertEquals(Color.RED, pixel(10, 10));
        // The last column is red only if the scaled image reaches the canvas's right edge.
        assertEquals(Color.RED, pixel(activity.canvasView.getWidth() - 1, 10));
    }

    @Test
    public void anUnreadableOrRefusedImageIsNotLoaded() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Permission is granted, so opening the missing file throws an IOException and notLoaded
        // is shown.
        start(new Intent(app, MainWithAds_.class).putExtra("uri", "file:///missing.png"));
        assertEquals(activity.getString(R.string.notLoaded), ShadowToast.getTextOfLatestToast());

        // Reset so the next assertion cannot pass on the first launch's toast.
        ShadowToast.reset();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        start(new Intent(app, MainWithAds_.class).putExtra("uri", "file:///missing.png"));
        assertEquals(3012, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(3012, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.notLoaded), ShadowToast.getTextOfLatestToast());
    }
}
