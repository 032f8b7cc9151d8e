/*
 * Runs the text recognition screen under Robolectric on generated images and reads back what it
 * shows in tvText. read() starts the activity with the image path, then idles the main looper and
 * sleeps until tvText is non-empty, for up to 30 seconds. Both success and failure must fill
 * tvText, failure with the scan_failed_ocr string; otherwise read() would time out.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.TestSupport;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextRecognizerActivityTest {

    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ocr");

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.reset();
    }

    // Runs the screen on the image and returns the text it shows.
    private static String read(File image) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextRecognizerActivity.class)
                .putExtra(AppConstants.ocrImageKey, image.getAbsolutePath());
        TextRecognizerActivity activity = Robolectric.buildActivity(TextRecognizerActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 30000;
        // Empty text means no result yet. The loop relies on the activity never leaving tvText
        // empty once recognition ends.
        while (activity.tvText.getText().length() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return activity.tvText.getText().toString();
    }

    @Test
    public void showsThePrintedWordsOrTheFailureText() throws Exception {
        // Large black bold text on a plain white canvas gives the recognizer a clear high-contrast
        // sample.
        Bitmap bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(80);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        new Canvas(bitmap).drawText("HELLO WORLD", 60, 180, paint);
        String text = read(TestSupport.writeBitmap(new File(dir, "words.png"), bitmap));
        // Only the presence of both words is checked, so spacing, line breaks or extra characters
        // from the recognizer do not fail the test. The message shows the text actually read.
        assertTrue(text, text.contains("HELLO") && text.contains("WORLD"));

        // A plain white image holds no text, so the screen must show exactly the failure string.
        String none = read(TestSupport.writeImage(new File(dir, "blank.png"), 900, 300, Color.WHITE));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scan_failed_ocr), none);
    }
}
