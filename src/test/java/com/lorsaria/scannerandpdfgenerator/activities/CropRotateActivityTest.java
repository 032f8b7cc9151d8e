/*
 * Drives CropRotateActivity under Robolectric through its whole flow: it loads an image path from
 * the intent, fits the image into the source frame with default corners, crops with a perspective
 * warp or skips the crop, rotates and flips, and saves into EditImageActivity. On save it either
 * hands the result back to the caller or just starts the editor. Each test builds the activity
 * through open, which waits for the polygon view to become visible as the sign that loading has
 * finished. The helpers await, click and shown advance the paused main looper between steps.
 * tearDown drains the looper and then resets shared state through TestSupport.reset.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.TestSupport;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentDao;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.SelectedDocDatabase;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropRotateActivityTest {

    /**
     * Cache subfolder that holds every source image the tests write. markedImage always writes
     * "marked.png", so each call overwrites the previous file.
     */
    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop");

    @After
    public void tearDown() throws Exception {
        // Runs any main-thread work still queued before TestSupport.reset, so nothing the test
        // left posted runs after the reset.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.reset();
    }

    /**
     * Polls the condition, advancing the main looper 20 ms and sleeping 5 ms per round so
     * background threads get time to post their results. It fails with "timed out" once 20 s of
     * wall-clock time have passed.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor advances the looper's clock, so delayed posts also run, not only the ones
            // already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /**
     * Idles after the click so that UI changes posted by the click handler are in place for the
     * next assertion.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the ImageView holds anything other than a BitmapDrawable.
     */
    static Bitmap shown(android.widget.ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * setup runs create, start and resume. The loaded image and the corner points are only read
     * after the polygon view turns visible.
     */
    private CropRotateActivity open(Intent intent) throws Exception {
        CropRotateActivity activity = Robolectric.buildActivity(CropRotateActivity.class, intent).setup().get();
        await(() -> activity.polygonView.getVisibility() == View.VISIBLE);
        return activity;
    }

    private Intent intentFor(File image) {
        return new Intent(RuntimeEnvironment.getApplication(), CropRotateActivity.class)
                .putExtra(AppConstants.imagePathKey, image.getAbsolutePath());
    }

    // White with a red top-left quarter.
    private File markedImage(int width, int height) throws Exception {
        // For a 60x40 image, drawRect(0, 0, 30, 20) paints columns 0–29 and rows 0–19 red.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height / 2f, red);
        return TestSupport.writeBitmap(new File(dir, "marked.png"), bitmap);
    }

    @Test
    public void opensFittedWithDefaultCornersAndRejectsNonImage() throws Exception {
        CropRotateActivity activity = open(intentFor(TestSupport.writeImage(new File(dir, "a.png"), 100, 200, Color.BLUE)));

        int frameW = activity.sourceFrame.getWidth(), frameH = activity.sourceFrame.getHeight();
        // The expected fit keeps the aspect ratio by taking the smaller ratio. For example, a
        // 320x480 frame gives min(3.2, 2.4) = 2.4, so the shown bitmap is 240x480, within 1 px for
        // rounding.
        float scale = Math.min(frameW / 100f, frameH / 200f);
        Bitmap fitted = shown(activity.ivImage);
        assertEquals(Math.round(100 * scale), fitted.getWidth(), 1);
        assertEquals(Math.round(200 * scale), fitted.getHeight(), 1);
        // microPadding (4 px at mdpi) plus 20 px inside the right and bottom edges
        float right = fitted.getWidth() - 24, bottom = fitted.getHeight() - 24;
        // Corner keys 0–3 are top-left, top-right, bottom-left and bottom-right. The top-left
        // corner sits at the origin.
        Map<Integer, PointF> points = activity.polygonView.getPoints();
        assertEquals(new PointF(0, 0), points.get(0));
        assertEquals(new PointF(right, 0), points.get(1));
        assertEquals(new PointF(0, bottom), points.get(2));
        assertEquals(new PointF(right, bottom), points.get(3));
        assertEquals(fitted.getWidth() + 32, activity.polygonView.getLayoutParams().width);

        // A text file with a .png name checks that the extension alone is not enough: decoding
        // fails, the file_not_supported toast shows and the activity finishes.
        File text = new File(dir, "notes.png");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not an image");
        }
        CropRotateActivity bad = Robolectric.buildActivity(CropRotateActivity.class, intentFor(text)).setup().get();
        // Uses a plain idle instead of open, because this activity never shows the polygon view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.file_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());
    }

    @Test
    public void skipThenRotateAndFlipMoveTheMarkedCorner() throws Exception {
        CropRotateActivity activity = open(intentFor(markedImage(60, 40)));
        // Skipping the crop hides the polygon and crop controls and shows the rotate, flip and
        // save controls.
        click(activity.tvSkip);
        assertEquals(View.GONE, activity.polygonView.getVisibility());
        assertEquals(View.GONE, activity.tvCrop.getVisibility());
        assertEquals(View.VISIBLE, activity.rlRotateLeft.getVisibility());
        assertEquals(View.VISIBLE, activity.ivSave.getVisibility());
        Bitmap start = shown(activity.ivImage);
        int w = start.getWidth(), h = start.getHeight();

        // The expected red corner goes top-left, then top-right after right, top-left after left,
        // and bottom-left after a second left. A right turn restores the start; the vertical
        // button should then put red bottom-right, and the horizontal button bottom-left. Width
        // and height swap on every quarter turn.
        click(activity.rlRotateRight);
        assertMarked(shown(activity.ivImage), h, w, true, false);
        click(activity.rlRotateLeft);
        assertMarked(shown(activity.ivImage), w, h, false, false);
        click(activity.rlRotateLeft);
        assertMarked(shown(activity.ivImage), h, w, false, true);
        click(activity.rlRotateRight);
        click(activity.rlVertical);
        assertMarked(shown(activity.ivImage), w, h, true, true);
        click(activity.rlHorizontal);
        assertMarked(shown(activity.ivImage), w, h, false, true);
    }

    /**
     * Checks the size, then samples the expected red corner 2 px inside the edges. Its mirrors
     * across the vertical and horizontal centre lines must be white. For example, width 40 with
     * right=true samples x=37 for red and x=2 for white.
     */
    private static void assertMarked(Bitmap bitmap, int width, int height, boolean right, boolean bottom) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        int x = right ? width - 3 : 2, y = bottom ? height - 3 : 2;
        assertEquals(Color.RED, bitmap.getPixel(x, y));
        assertEquals(Color.WHITE, bitmap.getPixel(width - 1 - x, y));
        assertEquals(Color.WHITE, bitmap.getPixel(x, height - 1 - y));
    }

    @Test
    public void cropShowsTheWarpOfTheMovedCorners() throws Exception {
        // The quadrilateral (20,40)-(80,160) of a 100x200 source, in four coloured quarters.
        Bitmap source = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(source);
        // The quarters are red (20,40)-(50,100), green (50,40)-(81,100), blue (20,100)-(50,161)
        // and yellow (50,100)-(81,161). The right edge 81 and bottom edge 161 make column 80 and
        // row 160 part of the quadrilateral.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            Paint paint = new Paint();
            paint.setColor(colors[i]);
            canvas.drawRect(i % 2 == 0 ? 20 : 50, i < 2 ? 40 : 100, i % 2 == 0 ? 50 : 81, i < 2 ? 100 : 161, paint);
        }
        CropRotateActivity activity = open(intentFor(TestSupport.writeBitmap(new File(dir, "q.png"), source)));
        // Points are in the shown (fitted) image's pixels.
        float s = activity.ivImage.getWidth() / 100f;
        // s converts source pixels to shown pixels, taking the ImageView width as the fitted
        // bitmap's width. The corners are then placed at source points near (20,40), (80,40),
        // (20,160) and (80,160).
        Map<Integer, PointF> points = new HashMap<>();
        points.put(0, new PointF(20.2f * s, 40.2f * s));
        points.put(1, new PointF(80.2f * s, 40.2f * s));
        points.put(2, new PointF(20.2f * s, 160.2f * s));
        points.put(3, new PointF(80.2f * s, 160.2f * s));
        activity.polygonView.setPoints(points);
        Bitmap before = shown(activity.ivImage);

        click(activity.tvCrop);
        // The crop finishes asynchronously, so the test waits until the ImageView holds a
        // different bitmap instance.
        await(() -> shown(activity.ivImage) != before);
        Bitmap cropped = shown(activity.ivImage);
        // 60x120 is (80−20) by (160−40) in source pixels, so the warp is taken from the full-size
        // source, not the fitted copy. Cropped pixel (10,20) maps back to source (30,60) in red,
        // and (50,100) maps to (70,140) in yellow.
        assertEquals(60, cropped.getWidth());
        assertEquals(120, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(10, 20));
        assertEquals(Color.GREEN, cropped.getPixel(50, 20));
        assertEquals(Color.BLUE, cropped.getPixel(10, 100));
        assertEquals(Color.YELLOW, cropped.getPixel(50, 100));
        assertEquals(View.GONE, activity.polygonView.getVisibility());
        assertEquals(View.VISIBLE, activity.ivSave.getVisibility());
    }

    @Test
    public void saveOpensEditorWithTheSavedFile() throws Exception {
        CropRotateActivity activity = open(intentFor(markedImage(60, 40)));
        click(activity.tvSkip);
        click(activity.rlRotateRight);
        Bitmap rotated = shown(activity.ivImage);
        click(activity.ivSave);
        ShadowActivity shadow = shadowOf(activity);
        // Saving runs in the background and ends with the activity finishing.
        await(() -> activity.isFinishing());

        // Without a document id, the editor is started with a plain startActivity, not for a
        // result.
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(editor.getStringExtra(AppConstants.imagePathKey));
        // The file handed to the editor decodes to the same pixels as the rotated bitmap that was
        // shown.
        assertTrue(saved.sameAs(rotated));
    }

    @Test
    public void savedPageOfADocumentGoesThroughTheEditorBackToTheCaller() throws Exception {
        // Seeds a document row whose id is passed in the intent extras of both round trips below.
        DocumentDao dao = SelectedDocDatabase.getInstance(RuntimeEnvironment.getApplication()).getDocumentDao();
        DocumentModel doc = new DocumentModel();
        doc.setDocTitle("Receipts");
        int docId = (int) dao.insertDocument(doc);

        // Editing a page (with its name): the edited file's path comes back.
        Intent result = roundTrip(intentFor(markedImage(60, 40)).putExtra(AppConstants.docAccessIdKey, docId)
                .putExtra(AppConstants.imageNameKey, "marked.png"), AppConstants.requestCodeEditPage);
        // With an image name, the request code is requestCodeEditPage, only the edited path comes
        // back, and no page row is stored.
        assertTrue(new File(result.getStringExtra(AppConstants.imagePathKey)).exists());
        assertTrue(dao.getImages(docId).isEmpty());

        // A new page for the document: the document's id and title come back.
        result = roundTrip(intentFor(markedImage(60, 40)).putExtra(AppConstants.docAccessIdKey, docId),
                AppConstants.requestCodeOpenDoc);
        // Without an image name, the request code is requestCodeOpenDoc, one page row is stored,
        // and the document's id and title are returned.
        assertEquals(docId, result.getIntExtra(AppConstants.docIdKey, -1));
        assertEquals("Receipts", result.getStringExtra(AppConstants.docTitleKey));
        assertEquals(1, dao.getImages(docId).size());
    }

    /**
     * Skips the crop and saves, then waits for the editor to be started for a result and checks
     * its request code. It then runs EditImageActivity's own save and feeds that result back.
     * CropRotateActivity must then finish with RESULT_OK, and its result intent is returned.
     */
    private Intent roundTrip(Intent intent, int expectedRequest) throws Exception {
        CropRotateActivity activity = open(intent);
        click(activity.tvSkip);
        click(activity.ivSave);
        ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(expectedRequest, started.requestCode);

        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, started.intent).setup().get();
        click(editor.ivSave);
        await(() -> editor.isFinishing());
        // receiveResult delivers the editor's result code and intent to CropRotateActivity's
        // onActivityResult for the started intent.
        shadow.receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }
}
