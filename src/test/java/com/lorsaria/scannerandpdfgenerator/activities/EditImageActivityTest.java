/*
 * Drives the image editor screen under Robolectric on a 20x10 image filled with one colour, and
 * checks each adjustment tool's preview pixel against that tool's formula. Each test opens the
 * screen with open(), then moves a slider through adjust(), which ends the drag by hand and waits
 * for a new preview bitmap. Yes commits the preview as the new base, Cancel restores the base, and
 * Save writes a document to the Room database. Results arrive from background threads, so await()
 * alternates idling the main looper with real sleeps, and tearDown drains the looper before
 * TestSupport.reset() runs.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.lorsaria.scannerandpdfgenerator.TestSupport;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentDao;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.ImageModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.SelectedDocDatabase;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    /**
     * The channels 200, 100 and 50 differ from each other and sit away from 0 and 255, so each
     * formula tested below gives a distinct value per channel.
     */
    private static final int BASE = Color.rgb(200, 100, 50);
    /**
     * open() rewrites this file every time, and the save test expects it to be deleted once the
     * edit is saved.
     */
    private final File input = new File(RuntimeEnvironment.getApplication().getCacheDir(), "edit/in.png");

    @After
    public void tearDown() throws Exception {
        // Runs any messages still queued on the main looper, so callbacks posted by the last test
        // finish before TestSupport.reset().
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.reset();
    }

    /**
     * Polls for up to 20 seconds of wall time and fails with "timed out" instead of hanging. Each
     * pass advances the looper clock by 20 ms so that posted results run, then sleeps 5 ms of real
     * time so that background threads can progress.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    private static void click(View view) {
        // Idling after the click runs whatever the handler posted to the main looper, so the
        // assertions that follow see its effects.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(EditImageActivity activity) {
        // Assumes the preview is always a BitmapDrawable; any other drawable would throw
        // ClassCastException here.
        return ((BitmapDrawable) activity.ivImage.getDrawable()).getBitmap();
    }

    private EditImageActivity open() throws Exception {
        TestSupport.writeImage(input, 20, 10, BASE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra(AppConstants.imagePathKey, input.getAbsolutePath());
        return Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
    }

    // Picks the tool, moves the slider and releases it; returns the preview's pixel.
    private static int adjust(EditImageActivity activity, View tool, int progress) throws Exception {
        // The slider is set to a value other than 100 first, so the check below proves that
        // choosing the tool resets it rather than finding it already at 100.
        activity.sbAdjust.setProgress(37);
        click(tool);
        assertEquals(100, activity.sbAdjust.getProgress());
        Bitmap before = shown(activity);
        activity.sbAdjust.setProgress(progress);
        // setProgress does not end a drag, so onStopTrackingTouch is called on the listener by
        // hand to start the preview.
        shadowOf(activity.sbAdjust).getOnSeekBarChangeListener().onStopTrackingTouch(activity.sbAdjust);
        // This compares references, so the wait ends only once the activity shows a new Bitmap
        // object.
        await(() -> shown(activity) != before);
        return shown(activity).getPixel(5, 5);
    }

    /**
     * A tolerance of 2 per channel absorbs rounding when the activity's colour math is stored as
     * 8-bit channels.
     */
    private static void assertRgb(double r, double g, double b, int color) {
        assertEquals(r, Color.red(color), 2);
        assertEquals(g, Color.green(color), 2);
        assertEquals(b, Color.blue(color), 2);
    }

    @Test
    public void eachToolPreviewsItsFormulaOnTheBase() throws Exception {
        // No Yes is clicked between tools, so each preview below starts from the untouched base.
        EditImageActivity activity = open();
        // brightness: progress/100 times each channel, plus 1
        assertRgb(101, 51, 26, adjust(activity, activity.rlBrightness, 50));
        // contrast at 50: half the distance from mid-grey 127.5
        assertRgb(163.75, 113.75, 88.75, adjust(activity, activity.rlContrast, 50));
        // exposure at 50: half of each channel
        assertRgb(100, 50, 25, adjust(activity, activity.rlExposure, 50));
        // saturation at 0: the weighted luminance on every channel
        double grey = 0.3086 * 200 + 0.6094 * 100 + 0.082 * 50;
        // For 200, 100 and 50 this gives 61.72 + 60.94 + 4.10 = 126.76 on every channel.
        assertRgb(grey, grey, grey, adjust(activity, activity.rlSaturation, 0));
        // hue at 200: rotation by 1 radian, the SVG hueRotate matrix
        double c = Math.cos(1), s = Math.sin(1);
        assertRgb((.213 + .787 * c - .213 * s) * 200 + (.715 - .715 * c - .715 * s) * 100 + (.072 - .072 * c + .928 * s) * 50,
                (.213 - .213 * c + .143 * s) * 200 + (.715 + .285 * c + .140 * s) * 100 + (.072 - .072 * c - .283 * s) * 50,
                (.213 - .213 * c - .787 * s) * 200 + (.715 - .715 * c + .715 * s) * 100 + (.072 + .928 * c + .072 * s) * 50,
                adjust(activity, activity.rlHue, 200));
    }

    @Test
    public void cancelShowsTheBaseAndYesMakesThePreviewTheBase() throws Exception {
        EditImageActivity activity = open();
        adjust(activity, activity.rlBrightness, 50);
        click(activity.ivCancel);
        assertEquals(BASE, shown(activity).getPixel(5, 5));
        // Cancel also returns to the tool list: the adjust bar shows again and the straighten bar
        // stays hidden.
        assertEquals(View.VISIBLE, activity.llAdjustBottom.getVisibility());
        assertEquals(View.GONE, activity.rlStraightenBottom.getVisibility());

        adjust(activity, activity.rlExposure, 50);
        // Yes commits the exposed image (100, 50, 25) as the new base.
        click(activity.ivYes);
        // saturation now starts from the exposed image
        double grey = 0.3086 * 100 + 0.6094 * 50 + 0.082 * 25;
        // From the exposed base this is 30.86 + 30.47 + 2.05 = 63.38 per channel.
        assertRgb(grey, grey, grey, adjust(activity, activity.rlSaturation, 0));
        click(activity.ivCancel);
        // Cancel now falls back to the committed exposure, not to the original BASE.
        assertRgb(100, 50, 25, shown(activity).getPixel(5, 5));
    }

    @Test
    public void saveFromDocumentsMakesANewDocumentAndReplacesTheInput() throws Exception {
        EditImageActivity activity = open();
        adjust(activity, activity.rlExposure, 50);
        click(activity.ivYes);
        // Save comes after Yes, so the committed exposed image is the one written.
        click(activity.ivSave);
        // The activity finishes once saving is done, so finishing marks the end of the background
        // write.
        await(activity::isFinishing);

        DocumentDao dao = SelectedDocDatabase.getInstance(activity).getDocumentDao();
        List<DocumentModel> docs = dao.getAllDocuments();
        assertEquals(1, docs.size());
        // The title is "Doc" followed by two two-digit fields, a four-digit year, then hours and
        // minutes. The assertion message shows the actual title.
        assertTrue(docs.get(0).getDocTitle(), docs.get(0).getDocTitle().matches("Doc \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        List<ImageModel> pages = dao.getImages(docs.get(0).getId());
        assertEquals(1, pages.size());
        // The document's single page also serves as its thumbnail.
        assertEquals(pages.get(0).getImagePath(), docs.get(0).getDocThumbNail());
        // The input file is gone, so the edited page replaces it rather than sitting beside it.
        assertFalse(input.exists());
        assertRgb(100, 50, 25, BitmapFactory.decodeFile(pages.get(0).getImagePath()).getPixel(5, 5));

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result hands the new document's id and title back to the caller.
        assertEquals(docs.get(0).getId(), result.getIntExtra(AppConstants.docIdKey, -1));
        assertEquals(docs.get(0).getDocTitle(), result.getStringExtra(AppConstants.docTitleKey));
    }

    @Test
    public void exposureAtThirtyOrBelowIsNeitherShownNorCommitted() throws Exception {
        EditImageActivity activity = open();
        click(activity.rlExposure);
        // Progress 20 is below the cut-off of 30 named in the test, so releasing here is expected
        // to change nothing.
        activity.sbAdjust.setProgress(20);
        shadowOf(activity.sbAdjust).getOnSeekBarChangeListener().onStopTrackingTouch(activity.sbAdjust);
        // a task queued behind the exposure task ends after it
        boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        // No new bitmap is expected here, so waiting for a picture change would time out; the wait
        // is on the queued task instead.
        await(() -> done[0]);
        assertEquals(BASE, shown(activity).getPixel(5, 5));
        click(activity.ivYes);
        // Saturation at 100 is expected to keep colours as they are, so an exact BASE shows that
        // exposure at 20 was not committed by Yes either.
        assertEquals(BASE, adjust(activity, activity.rlSaturation, 100));
    }

    @Test
    public void doneWithTheSliderUntouchedKeepsTheBase() throws Exception {
        EditImageActivity activity = open();
        // Done untouched, then another tool's move previews from the unchanged base
        click(activity.rlBrightness);
        click(activity.ivYes);
        // Exposure at 50 giving exactly half of BASE shows that Done on the untouched brightness
        // slider left the base unchanged.
        assertRgb(100, 50, 25, adjust(activity, activity.rlExposure, 50));
        // a cancelled preview does not become the base on the next untouched Done
        click(activity.ivCancel);
        click(activity.rlHue);
        click(activity.ivYes);
        // After the cancel and an untouched hue Done, an exact BASE shows that neither the
        // cancelled exposure preview nor the unmoved hue slider became the base.
        assertEquals(BASE, adjust(activity, activity.rlSaturation, 100));
        click(activity.rlContrast);
        click(activity.ivYes);
        click(activity.ivSave);
        await(activity::isFinishing);
        DocumentDao dao = SelectedDocDatabase.getInstance(activity).getDocumentDao();
        String saved = dao.getImages(dao.getAllDocuments().get(0).getId()).get(0).getImagePath();
        // The saved page still holds BASE exactly, so the untouched contrast Done before Save did
        // not alter the written image.
        assertEquals(BASE, BitmapFactory.decodeFile(saved).getPixel(5, 5));
    }
}
