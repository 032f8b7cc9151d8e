/*
 * Checks the PDF viewer screen under Robolectric. One test builds a three-page PDF from
 * solid-colour images with PdfUtils.createPdfFromImages and expects one rendered page view per
 * page in llPages. The other feeds in a text file with a pdf extension and expects a toast and the
 * screen to finish. Rendering happens off the main thread, so await() polls with looper idling and
 * real sleeps for up to 30 seconds.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.TestSupport;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;
import com.lorsaria.scannerandpdfgenerator.utils.PdfUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfPreviewActivityTest {

    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pdf");

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.reset();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /**
     * Passes the absolute path in the pdfNameKey extra; setup() drives the activity through
     * create, start and resume.
     */
    private static PdfPreviewActivity open(File pdf) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfPreviewActivity.class)
                .putExtra(AppConstants.pdfNameKey, pdf.getAbsolutePath());
        return Robolectric.buildActivity(PdfPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void showsEveryPageOfTheMadePdf() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each 100x140 image has its own colour, so the colour at a page's centre shows which
            // image landed on that page and in what order.
            paths.add(TestSupport.writeImage(new File(dir, "page" + i + ".png"), 100, 140, colors[i]).getAbsolutePath());
        }
        File pdf = PdfUtils.createPdfFromImages(RuntimeEnvironment.getApplication(), paths);

        PdfPreviewActivity activity = open(pdf);
        // The wait stops as soon as the first page view appears, and the count check below expects
        // all three to be present by then.
        await(() -> activity.llPages.getChildCount() > 0);
        // The toolbar should show page0.pdf, which is the first image's name with a pdf extension.
        assertEquals("page0.pdf", activity.tvToolbarTitle.getText().toString());
        assertEquals(3, activity.llPages.getChildCount());
        for (int i = 0; i < 3; i++) {
            Bitmap page = ((BitmapDrawable) ((ImageView) activity.llPages.getChildAt(i)).getDrawable()).getBitmap();
            // an A4 page at 72 dpi, the image in its middle
            assertEquals(595, page.getWidth());
            assertEquals(841, page.getHeight());
            // (297, 420) is the middle of the 595x841 page, where the centred image lies. A
            // tolerance of 8 allows for colour shifts in encoding and rendering.
            int center = page.getPixel(297, 420);
            assertEquals(Color.red(colors[i]), Color.red(center), 8);
            assertEquals(Color.green(colors[i]), Color.green(center), 8);
            assertEquals(Color.blue(colors[i]), Color.blue(center), 8);
            // (20, 20) lies in the page margin outside the image, which must render as pure white.
            assertEquals(Color.WHITE, page.getPixel(20, 20));
        }
    }

    @Test
    public void fileThatIsNoPdfClosesWithAMessage() throws Exception {
        File text = new File(dir, "notes.pdf");
        // The folder may not exist yet, since nothing earlier in this test creates it.
        text.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not a pdf");
        }
        PdfPreviewActivity activity = open(text);
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.file_not_supported), ShadowToast.getTextOfLatestToast());
        // A file that fails to open adds no page views.
        assertEquals(0, activity.llPages.getChildCount());
    }
}
