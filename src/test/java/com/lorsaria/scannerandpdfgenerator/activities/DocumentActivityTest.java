/*
 * Exercises DocumentActivity, which shows one stored document's pages in a pager with one slider
 * dot per page, against the Room database from SelectedDocDatabase. doc seeds a document whose
 * pages are solid-colour 600x300 PNGs, with the first page as thumbnail. open then starts the
 * screen by id and waits for the pager adapter, which is set only after pages load in the
 * background. Results from the gallery, camera, crop and editor screens are replayed with
 * receiveResult, and playCropEdit runs the real CropRotateActivity and EditImageActivity in
 * between. Pages are identified by colour: pixel reads a stored file's centre pixel, and
 * shownColors reads the centre of each pager child.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.esafirm.imagepicker.c.b;
import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.TestSupport;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentDao;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.ImageModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.SelectedDocDatabase;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in setUp from the database singleton; the tests use it both to seed rows and to
     * read what the activity stored.
     */
    private DocumentDao dao;

    @Before
    public void setUp() throws Exception {
        dao = SelectedDocDatabase.getInstance(app).getDocumentDao();
    }

    @After
    public void tearDown() throws Exception {
        // Resets shared state after every test so documents, files, permissions and toasts from
        // one test don't leak into the next.
        TestSupport.reset();
    }

    @Test
    public void pagerShowsEachPageWithOneDotPerPage() throws Exception {
        DocumentActivity a = open(doc(Color.RED, Color.BLUE));
        assertEquals("Doc A", a.tvToolbarTitle.getText().toString());
        assertEquals(2, a.pagerImages.getAdapter().getCount());
        // shownColors stays below two until the pager children hold their bitmaps. Returning null
        // instead of false keeps await polling.
        await(() -> shownColors(a).size() == 2 ? true : null);
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.BLUE)), shownColors(a));
        assertEquals(2, a.llSliderDots.getChildCount());
        assertEquals(0, activeDot(a));
        // Changing the page and idling moves the active dot from index 0 to index 1.
        a.pagerImages.setCurrentItem(1);
        idle();
        assertEquals(1, activeDot(a));
    }

    @Test
    public void severalGalleryPicksAreSavedAsNewPages() throws Exception {
        // With storage permission granted, the gallery button starts the picker instead of asking
        // for permission.
        TestSupport.grant(AppConstants.storagePermissions);
        int id = doc(Color.RED);
        DocumentActivity a = open(id);
        // Picks that all fail to decode add no page, and the one page keeps the dot.
        Object shown = a.pagerImages.getAdapter();
        // Both URIs point at files that were never written, so neither pick decodes.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(app.getCacheDir(), "gone1.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(app.getCacheDir(), "gone2.png"))));
        Intent result = new Intent();
        result.setClipData(clip);
        // A result carrying two clip items takes the multi-pick path, which saves pages directly
        // without the crop screen.
        shadowOf(a).receiveResult(clickForResult(a, a.rlGallery).intent, Activity.RESULT_OK, result);
        await(() -> a.pagerImages.getAdapter() != shown ? true : null);
        assertEquals(1, dao.getImages(id).size());
        assertEquals(0, activeDot(a));

        IntentForResult pick = clickForResult(a, a.rlGallery);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Two decodable picks, green then yellow, are replayed on the same result intent with
        // fresh clip data.
        clip = ClipData.newRawUri("", Uri.fromFile(picked("g1", Color.GREEN)));
        clip.addItem(new ClipData.Item(Uri.fromFile(picked("g2", Color.YELLOW))));
        result.setClipData(clip);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Three pages means the original page plus the two picks.
        await(() -> a.pagerImages.getAdapter().getCount() == 3 ? true : null);
        List<ImageModel> pages = dao.getImages(id);
        // The new pages are appended after the original page in pick order.
        assertEquals(Color.GREEN, pixel(pages.get(1).getImagePath()));
        assertEquals(Color.YELLOW, pixel(pages.get(2).getImagePath()));
        assertEquals(1, activeDot(a));
    }

    @Test
    public void oneGalleryPickIsCroppedEditedAndAdded() throws Exception {
        TestSupport.grant(AppConstants.storagePermissions);
        int id = doc(Color.RED);
        DocumentActivity a = open(id);
        IntentForResult pick = clickForResult(a, a.rlGallery);
        // A single URI in setData, with no clip data, sends the pick through the crop and editor
        // screens instead of saving it directly.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked("g1", Color.GREEN))));
        playCropEdit(a);
        assertEquals(2, a.pagerImages.getAdapter().getCount());
        assertEquals(Color.GREEN, pixel(dao.getImages(id).get(1).getImagePath()));
        // The toolbar title survives the crop and editor round trip.
        assertEquals("Doc A", a.tvToolbarTitle.getText().toString());
    }

    @Test
    public void cameraShotIsCroppedEditedAndAdded() throws Exception {
        TestSupport.grant(AppConstants.cameraStoragePermissions);
        int id = doc(Color.RED);
        DocumentActivity a = open(id);
        IntentForResult camera = clickForResult(a, a.rlCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent carries an EXTRA_OUTPUT URI. The test writes a green PNG there, as the
        // camera app would, before replaying RESULT_OK.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            bitmap(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result data is null because the shot is read back from the output URI.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        playCropEdit(a);
        assertEquals(2, a.pagerImages.getAdapter().getCount());
        assertEquals(Color.GREEN, pixel(dao.getImages(id).get(1).getImagePath()));
    }

    @Test
    public void deletingOneOfTwoPagesLeavesTheOtherAsThumbnail() throws Exception {
        int id = doc(Color.RED, Color.BLUE);
        DocumentActivity a = open(id);
        String second = dao.getImages(id).get(1).getImagePath();
        // Deletes the current page, which is index 0 right after opening.
        confirmDelete(a);
        assertEquals(1, dao.getImages(id).size());
        assertEquals(second, dao.getImages(id).get(0).getImagePath());
        // Once the first page is deleted, the thumbnail moves to the remaining page.
        assertEquals(second, dao.getDocument(id).getDocThumbNail());
        assertEquals(1, a.pagerImages.getAdapter().getCount());
        assertEquals(1, a.llSliderDots.getChildCount());
    }

    @Test
    public void deletingTheLastPageDeletesTheDocumentAndCloses() throws Exception {
        // With a single page, deleting it removes the document row as well and closes the screen.
        int id = doc(Color.RED);
        DocumentActivity a = open(id);
        confirmDelete(a);
        assertNull(dao.getDocument(id));
        assertTrue(dao.getImages(id).isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void editingFirstPageChangesItsImageAndTheThumbnail() throws Exception {
        int id = doc(Color.RED, Color.BLUE);
        DocumentActivity a = open(id);
        String before = dao.getImages(id).get(0).getImagePath();
        // Editing page 0 starts the crop screen. playCropEdit skips the crop and saves unchanged,
        // so the new file has a different path but the same red pixels.
        click(a.ivEdit);
        playCropEdit(a);
        String after = dao.getImages(id).get(0).getImagePath();
        assertNotEquals(before, after);
        assertEquals(Color.RED, pixel(after));
        // Because the edited page is the first one, the thumbnail follows the new path.
        assertEquals(after, dao.getDocument(id).getDocThumbNail());
        assertEquals(2, a.pagerImages.getAdapter().getCount());
    }

    @Test
    public void sharingSendsThePageAsContentUri() throws Exception {
        int id = doc(Color.RED, Color.BLUE);
        DocumentActivity a = open(id);
        // The shared page is the current one, index 1, so the stream must decode as blue.
        a.pagerImages.setCurrentItem(1);
        click(a.rlShare);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream is a content URI, not a file URI, and it must be readable through the
        // ContentResolver.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(Color.BLUE, BitmapFactory.decodeStream(in).getPixel(0, 0));
        }
    }

    @Test
    public void exportMakesOnePdfPagePerImageAndOpensThePreview() throws Exception {
        // The PDF export needs storage permission; without it only a permission request happens.
        TestSupport.grant(AppConstants.storagePermissions);
        DocumentActivity a = open(doc(Color.RED, Color.BLUE));
        click(a.ivPdf);
        // getNextStartedActivity returns null until the background export starts the preview, so
        // await polls it.
        Intent preview = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(PdfPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File pdf = new File(preview.getStringExtra(AppConstants.pdfNameKey));
        // The export writes its PDF directly into AppConstants.pdfsDirectory.
        assertEquals(new File(AppConstants.pdfsDirectory), pdf.getParentFile());
        try (PDDocument document = PDDocument.load(pdf)) {
            // Two page images must give exactly two PDF pages.
            assertEquals(2, document.getNumberOfPages());
        }
    }

    @Test
    public void readTextShowsPrintedWordsOrScanFailed() throws Exception {
        // Draws 72 px text on a 600x300 white bitmap so the recognizer has words to find.
        Bitmap words = bitmap(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(72);
        new Canvas(words).drawText("HELLO WORLD", 30, 180, paint);
        int id = doc(Color.WHITE, Color.WHITE);
        // Overwrites page 0's file after seeding, so page 0 holds the words and page 1 stays blank
        // white.
        TestSupport.writeBitmap(new File(dao.getImages(id).get(0).getImagePath()), words);
        DocumentActivity a = open(id);
        click(a.rlOcr);
        Intent ocr = shadowOf(a).getNextStartedActivity();
        // Runs the recognizer screen with the intent DocumentActivity started, then waits for
        // non-empty text.
        TextRecognizerActivity reader = Robolectric.buildActivity(TextRecognizerActivity.class, ocr).setup().get();
        String text = await(() -> reader.tvText.getText().length() > 0 ? reader.tvText.getText().toString() : null);
        assertTrue(text, text.contains("HELLO WORLD"));

        // For the blank page nothing is started, and the scan_failed_ocr toast shows instead.
        a.pagerImages.setCurrentItem(1);
        click(a.rlOcr);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(app.getString(R.string.scan_failed_ocr), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedImagesFromTheListScreenMakeANewDocument() throws Exception {
        // Builds the image-list extra from three paths: green, a path to a file never written, and
        // yellow.
        ArrayList<b> images = new ArrayList<>();
        images.add(new b(picked("g1", Color.GREEN).getPath()));
        // A pick that cannot be decoded is skipped.
        images.add(new b(new File(app.getCacheDir(), "gone.png").getPath()));
        images.add(new b(picked("g2", Color.YELLOW).getPath()));
        // The intent has imageListKey and no docIdKey, so the screen makes a new document from the
        // picks.
        Intent intent = new Intent(app, DocumentActivity.class).putParcelableArrayListExtra(AppConstants.imageListKey, images);
        DocumentActivity a = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        await(() -> a.pagerImages.getAdapter());
        // Takes the first stored document as the one this screen created.
        DocumentModel document = dao.getAllDocuments().get(0);
        assertEquals(document.getDocTitle(), a.tvToolbarTitle.getText().toString());
        assertTrue(document.getDocTitle().startsWith("Doc "));
        // The thumbnail is compared with images.get(0).a() of the first entry.
        assertEquals(images.get(0).a(), document.getDocThumbNail());
        List<ImageModel> pages = dao.getImages(document.getId());
        assertEquals(2, pages.size());
        // Only the two decodable picks become pages, in list order.
        assertEquals(Color.GREEN, pixel(pages.get(0).getImagePath()));
        assertEquals(Color.YELLOW, pixel(pages.get(1).getImagePath()));
        assertEquals(2, a.llSliderDots.getChildCount());
        // With no pick decoded, the new document opens without pages or dots.
        intent.putParcelableArrayListExtra(AppConstants.imageListKey, new ArrayList<>(images.subList(1, 2)));
        // Reuses the intent with a list holding only the undecodable path.
        DocumentActivity empty = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        await(() -> empty.pagerImages.getAdapter());
        assertEquals(0, empty.llSliderDots.getChildCount());
    }

    @Test
    public void deniedPermissionsExplainAndLeadToSettings() throws Exception {
        // Opens without granting any permission.
        DocumentActivity a = open(doc(Color.RED));
        click(a.rlGallery);
        assertEquals(AppConstants.requestCodeStoragePermission, shadowOf(a).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED. Denying both storage permissions shows a dialog
        // with storage_msg.
        a.onRequestPermissionsResult(AppConstants.requestCodeStoragePermission, AppConstants.storagePermissions, new int[]{-1, -1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.storage_msg), text(dialog, R.id.tvPermissionMsg));

        click(a.rlCamera);
        assertEquals(AppConstants.requestCodeCameraPermission, shadowOf(a).getLastRequestedPermission().requestCode);
        // Denying the three camera and storage permissions closes the previous dialog and opens
        // one with cam_msg, plus storage_msg as the purpose text.
        a.onRequestPermissionsResult(AppConstants.requestCodeCameraPermission, AppConstants.cameraStoragePermissions, new int[]{-1, -1, -1});
        assertFalse(dialog.isShowing());
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cam_msg), text(dialog, R.id.tvPermissionMsg));
        assertEquals(app.getString(R.string.storage_msg), text(dialog, R.id.tvPurposePermissionMsg));
        // tvAllow opens the app's details settings for a result, using the camera request code.
        click(dialog.findViewById(R.id.tvAllow));
        IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(AppConstants.requestCodeCameraPermission, settings.requestCode);
        // Cleared so the null check below only sees what the PDF button starts.
        shadowOf(a).clearNextStartedActivities();

        // Without permission, the PDF button only requests storage permission and starts nothing.
        click(a.ivPdf);
        assertEquals(AppConstants.requestCodeStoragePermission, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void editingALaterPageKeepsTheThumbnail() throws Exception {
        int id = doc(Color.RED, Color.BLUE);
        DocumentActivity a = open(id);
        List<ImageModel> before = dao.getImages(id);
        a.pagerImages.setCurrentItem(1);
        click(a.ivEdit);
        // Editing page 1 passes that page's path and name to the crop screen.
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(before.get(1).getImagePath(), crop.intent.getStringExtra(AppConstants.imagePathKey));
        assertEquals(before.get(1).getImageName(), crop.intent.getStringExtra(AppConstants.imageNameKey));
        String edited = picked("e", Color.GREEN).getPath();
        // Replays a crop result with a new path; only page 1 takes that path.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(AppConstants.imagePathKey, edited));
        assertEquals(edited, dao.getImages(id).get(1).getImagePath());
        assertEquals(before.get(0).getImagePath(), dao.getImages(id).get(0).getImagePath());
        // The thumbnail stays on page 0, and the active dot stays on page 1.
        assertEquals(before.get(0).getImagePath(), dao.getDocument(id).getDocThumbNail());
        assertEquals(1, activeDot(a));
    }

    @Test
    public void cancelledPickerCameraAndEditorLeaveThePagesAlone() throws Exception {
        TestSupport.grant(AppConstants.cameraStoragePermissions);
        int id = doc(Color.RED);
        DocumentActivity a = open(id);
        // A cancelled picker and a cancelled camera start no crop screen.
        shadowOf(a).receiveResult(clickForResult(a, a.rlGallery).intent, Activity.RESULT_CANCELED, null);
        shadowOf(a).receiveResult(clickForResult(a, a.rlCamera).intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // A cancelled editor leaves the page count and the pager unchanged.
        shadowOf(a).receiveResult(clickForResult(a, a.ivEdit).intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, dao.getImages(id).size());
        assertEquals(1, a.pagerImages.getAdapter().getCount());
        // A page whose file is gone is not read.
        new File(dao.getImages(id).get(0).getImagePath()).delete();
        // Reading a page whose file is gone starts nothing and, unlike a blank page, shows no
        // toast.
        shadowOf(a).clearNextStartedActivities();
        click(a.rlOcr);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Inserts a document titled "Doc A" and writes one PNG per colour under allImagesFolderPath,
     * named p + id + index; id 3 gives p30.png and p31.png. createTime 1000 + i sets page order,
     * and the thumbnail is taken from the first image the DAO returns.
     */
    private int doc(int... colors) throws IOException {
        DocumentModel model = new DocumentModel();
        model.setDocTitle("Doc A");
        int id = (int) dao.insertDocument(model);
        for (int i = 0; i < colors.length; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), AppConstants.allImagesFolderPath + "/p" + id + i + ".png");
            TestSupport.writeBitmap(file, bitmap(colors[i]));
            ImageModel page = new ImageModel();
            page.setDocId(id);
            page.setImagePath(file.getAbsolutePath());
            page.setImageName(file.getName());
            page.setCreateTime(1000 + i);
            dao.insertImage(page);
        }
        dao.updateDocThumbNail(id, dao.getImages(id).get(0).getImagePath());
        return id;
    }

    /**
     * Always passes "Doc A" as the title extra, whatever the stored title is. Then waits until the
     * background load has set the pager adapter.
     */
    private DocumentActivity open(int id) {
        Intent intent = new Intent(app, DocumentActivity.class)
                .putExtra(AppConstants.docIdKey, id).putExtra(AppConstants.docTitleKey, "Doc A");
        DocumentActivity a = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        await(() -> a.pagerImages.getAdapter());
        return a;
    }

    /**
     * Solid 600x300 bitmap; any pixel, including the centre one, identifies the page.
     */
    private static Bitmap bitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Writes picks under external storage's Pictures folder, away from the app's own pages folder.
     */
    private static File picked(String name, int color) throws IOException {
        return TestSupport.writeBitmap(new File(Environment.getExternalStorageDirectory(), "Pictures/" + name + ".png"), bitmap(color));
    }

    /**
     * Reads the centre pixel. An undecodable path gives a null bitmap and a NullPointerException.
     */
    private static int pixel(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Only pager children holding a BitmapDrawable count, so pages still loading are left out. A
     * pager holds only the pages it has created as children.
     */
    private static Set<Integer> shownColors(DocumentActivity a) {
        Set<Integer> colors = new HashSet<>();
        for (int i = 0; i < a.pagerImages.getChildCount(); i++) {
            Drawable drawable = ((ImageView) a.pagerImages.getChildAt(i)).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                colors.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            }
        }
        return colors;
    }

    /**
     * Finds the dot whose drawable shares drawable_active_dot's ConstantState. The check inside
     * the loop fails if more than one dot is active, and -1 is returned if none is.
     */
    private static int activeDot(DocumentActivity a) {
        Drawable.ConstantState active = ContextCompat.getDrawable(a, R.drawable.drawable_active_dot).getConstantState();
        int found = -1;
        for (int i = 0; i < a.llSliderDots.getChildCount(); i++) {
            if (((ImageView) a.llSliderDots.getChildAt(i)).getDrawable().getConstantState() == active) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    /**
     * Opens the delete dialog and confirms it with tvYes.
     */
    private static void confirmDelete(DocumentActivity a) {
        click(a.rlDelete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tvYes));
    }

    /**
     * Reads a TextView in the dialog by id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns null if the click started nothing for a result, for example when it only asked for a
     * permission.
     */
    private static IntentForResult clickForResult(Activity a, View view) {
        click(view);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /**
     * Plays the CropRotateActivity the document screen started (skip the corners, save) and the
     * EditImageActivity that one starts (save), and hands CropRotateActivity's result back.
     */
    private static void playCropEdit(DocumentActivity a) {
        // The document screen must have started CropRotateActivity.
        IntentForResult cropStart = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropRotateActivity.class.getName(), cropStart.intent.getComponent().getClassName());
        CropRotateActivity crop = Robolectric.buildActivity(CropRotateActivity.class, cropStart.intent).setup().get();
        // Waits for loading to finish before skipping, as in CropRotateActivityTest.
        await(() -> crop.polygonView.getVisibility() == View.VISIBLE ? true : null);
        click(crop.tvSkip);
        click(crop.ivSave);
        // The editor is started for a result only after the background save finishes.
        IntentForResult editStart = await(() -> shadowOf(crop).getNextStartedActivityForResult());
        EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, editStart.intent).setup().get();
        // Save shows once a tool is chosen.
        click(edit.findViewById(R.id.rlBrightness));
        click(edit.ivSave);
        await(() -> edit.isFinishing() ? true : null);
        // Feeds the editor's result back so CropRotateActivity can finish with its own result.
        shadowOf(crop).receiveResult(editStart.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(crop.isFinishing());
        // Delivers the crop screen's result to the document screen, then idles so the page update
        // and reload run.
        shadowOf(a).receiveResult(cropStart.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
    }

    // Idles first: ButterKnife drops a click until the previous click's re-enable has run.
    private static void click(View view) {
        idle();
        // Fails the test if the view is not on screen, instead of letting performClick act on a
        // hidden control.
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Idles the main looper until the background tasks deliver a non-null value (20 s at most).
    private static <T> T await(Supplier<T> value) {
        // Unlike CropRotateActivityTest.await, this version returns the first non-null value, so a
        // test can wait for a result and use it in one step.
        long end = System.currentTimeMillis() + 20000;
        T result;
        while ((result = value.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Rethrows an interruption as AssertionError so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
        return result;
    }
}
