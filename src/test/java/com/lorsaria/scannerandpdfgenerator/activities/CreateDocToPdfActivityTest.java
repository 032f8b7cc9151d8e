/*
 * Drives the Documents screen through its list, gallery and camera import, permission dialogs,
 * selection mode, and the rename, split, merge, delete and share actions. Results are checked in
 * the Room database through dao() and in files on disk. open() reaches the screen from
 * MainActivity's Documents row and keeps the controller so a test can pause and resume it. addDoc
 * stores documents with one solid PNG page per colour, and pixel() reads a page's colour back.
 * Work finishing off the main thread is awaited with await(); row(), click() and longPress() idle
 * so layout and posted click handling run first.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.TestSupport;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentDao;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.ImageModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.SelectedDocDatabase;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateDocToPdfActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); null until a test calls it.
     */
    private ActivityController<CreateDocToPdfActivity> controller;
    private CreateDocToPdfActivity activity;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void listShowsEmptyViewThenOneRowPerDocument() throws Exception {
        open();
        // The database starts empty after reset, so the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, view(R.id.llEmptyViewMain).getVisibility());
        assertEquals(View.GONE, view(R.id.rvDocuments).getVisibility());

        // These documents are added after open(), so the list only shows them once the pause and
        // resume below reload it.
        addDoc("Alpha", Color.RED);
        addDoc("Beta", Color.BLUE);
        // back from another screen
        controller.pause().resume();
        // Lets the reload and the list layout run before rows are read.
        idle();
        assertEquals(View.GONE, view(R.id.llEmptyViewMain).getVisibility());
        // Rows follow insertion order, Alpha first.
        assertEquals(2, rv().getAdapter().getItemCount());
        assertEquals("Alpha", title(0));
        assertEquals("Beta", title(1));
        // The thumbnail loads asynchronously, so the test waits until a bitmap is set.
        await(() -> thumb(1) instanceof BitmapDrawable);
        // Blue at (5, 5) shows the row shows the first page of the second document.
        assertEquals(Color.BLUE, ((BitmapDrawable) thumb(1)).getBitmap().getPixel(5, 5));
    }

    @Test
    public void galleryPicksTwoIntoNewDocumentAndOneIntoCrop() throws Exception {
        // Storage is granted up front so the gallery button opens the picker without a permission
        // request.
        TestSupport.grant(AppConstants.storagePermissions);
        open();
        click(R.id.ivImage);
        // The image button first opens the menu that holds the camera and gallery buttons.
        assertEquals(View.VISIBLE, view(R.id.rlMenuLayout).getVisibility());
        click(R.id.ivGallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File red = picture("red.png", Color.RED);
        File blue = picture("blue.png", Color.BLUE);
        Intent two = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(red));
        // Two items in the clip data model a multi-select gallery result.
        clip.addItem(new ClipData.Item(Uri.fromFile(blue)));
        two.setClipData(clip);
        // receiveResult routes the result to onActivityResult with the request code of the
        // original pick.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, two);

        // Several images go to DocumentActivity; building it with this intent is what imports the
        // pages, so the test then waits for the rows.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(DocumentActivity.class, next).setup();
        await(() -> dao().getAllDocuments().size() == 1
                && dao().getImages(dao().getAllDocuments().get(0).getId()).size() == 2);
        List<ImageModel> pages = dao().getImages(dao().getAllDocuments().get(0).getId());
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.allImagesFolderPath);
        // The pages are copies in the app's image folder, not the picked files under Pictures.
        assertEquals(folder, new File(pages.get(0).getImagePath()).getParentFile());
        // Page order follows clip order: red, then blue.
        assertEquals(Color.RED, pixel(pages.get(0).getImagePath()));
        assertEquals(Color.BLUE, pixel(pages.get(1).getImagePath()));

        click(R.id.ivGallery);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // A single image comes back through setData rather than clip data and goes to cropping
        // with its source path.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropRotateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(red.getPath(), next.getStringExtra(AppConstants.imagePathKey));
    }

    @Test
    public void deniedPermissionShowsItsMessageAndAllowAsksAgain() throws Exception {
        // No permissions are granted here, so the gallery button triggers a request.
        open();
        click(R.id.ivGallery);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        deny(asked);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog explains the storage reason.
        assertEquals(app.getString(R.string.storage_msg), text(dialog, R.id.tvPermissionMsg));
        for (String permission : AppConstants.cameraStoragePermissions) {
            // With a rationale flagged for every permission, Allow asks the system again instead
            // of opening settings.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        dialog.findViewById(R.id.tvAllow).performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object with the same request code.
        assertTrue(again != asked && again.requestCode == asked.requestCode);
        TestSupport.grant(AppConstants.storagePermissions);
        // The zeros in the results array equal PERMISSION_GRANTED, so the screen goes on to open
        // the picker.
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[3]);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Camera with storage already granted: only the camera reason; once the system no longer
        // asks, Allow leads to the app's settings.
        click(R.id.ivCamera);
        // Storage is already granted, so only the camera is denied.
        deny(shadowOf(activity).getLastRequestedPermission());
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cam_msg), text(dialog, R.id.tvPermissionMsg));
        // Only the camera reason is shown; the purpose line stays blank.
        assertEquals("", text(dialog, R.id.tvPurposePermissionMsg));
        // No rationale now models the user having stopped the system prompt, so Allow leads to the
        // app's settings screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        dialog.findViewById(R.id.tvAllow).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cameraPictureGoesToCrop() throws Exception {
        // Camera and storage granted, so the camera intent starts straight away.
        TestSupport.grant(AppConstants.cameraStoragePermissions);
        open();
        click(R.id.ivImage);
        click(R.id.ivCamera);
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture target is a FileProvider URI; its first segment names the provider root.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // "files" is the files-path root of file_paths.xml
        assertEquals("files", out.getPathSegments().get(0));
        // Maps the URI back to a file by dropping the "/files/" prefix, which holds because that
        // root points at getFilesDir().
        File photo = new File(app.getFilesDir(), out.getPath().substring("/files/".length()));
        assertTrue(photo.getPath().contains(AppConstants.allImagesFolderPath));
        // Writes the photo the camera app would have saved.
        TestSupport.writeImage(photo, 40, 60, Color.GREEN);
        // The data is null because the camera delivers through the output URI; the screen has to
        // use the path it chose itself.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropRotateActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getPath(), crop.getStringExtra(AppConstants.imagePathKey));
    }

    @Test
    public void cancelledOrEmptyResultsStartNothing() throws Exception {
        TestSupport.grant(AppConstants.cameraStoragePermissions);
        open();
        click(R.id.ivCamera);
        // getNextStartedActivity also returns intents started for a result; a cancelled result
        // must start nothing.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        click(R.id.ivGallery);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Neither cancelled result started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapOnRowOpensItsDocument() throws Exception {
        addDoc("Alpha", Color.RED);
        int id = addDoc("Beta", Color.BLUE);
        open();
        // Row 1 is Beta because rows follow insertion order.
        row(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing id extra fail.
        assertEquals(id, intent.getIntExtra(AppConstants.docIdKey, -1));
        assertEquals("Beta", intent.getStringExtra(AppConstants.docTitleKey));
    }

    @Test
    public void selectionOffersOptionsByCount() throws Exception {
        addDoc("A", Color.RED);
        addDoc("B", Color.GREEN);
        addDoc("C", Color.BLUE);
        open();
        longPress(0);
        // With one document selected, rename and split show and merge is hidden.
        assertOptions(true);
        assertTrue(((CheckBox) row(0).findViewById(R.id.cbSelect)).isChecked());
        // In selection mode a tap toggles a row instead of opening it; two selected documents
        // offer only merge.
        row(1).performClick();
        idle();
        assertOptions(false);
        // Tapping the same row again deselects it, back to one.
        row(1).performClick();
        idle();
        assertOptions(true);

        CheckBox all = (CheckBox) view(R.id.cbSelectAll);
        // Select-all marks every document, which offers multi-document options.
        all.performClick();
        assertOptions(false);
        for (DocumentModel doc : activity.documentAdapter.getDocuments()) {
            assertTrue(doc.getSelected());
        }
        // Unchecking select-all, or deselecting the last one, ends selection mode.
        all.performClick();
        assertEquals(View.GONE, view(R.id.llBottomOptions).getVisibility());
        longPress(2);
        // Tapping the only selected row deselects the last one.
        row(2).performClick();
        idle();
        assertEquals(View.GONE, view(R.id.llBottomOptions).getVisibility());
        assertFalse(CreateDocToPdfActivity.isSelectionMode);
        // Back leaves selection mode, not the screen.
        longPress(0);
        click(R.id.ivBack);
        assertEquals(View.GONE, view(R.id.llBottomOptions).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void renameNeedsANameAndUpdatesTheRow() throws Exception {
        int id = addDoc("Alpha", Color.RED);
        open();
        longPress(0);
        click(R.id.rlRename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edtFileName);
        // Whitespace alone counts as an empty name.
        name.setText("   ");
        dialog.findViewById(R.id.tvRename).performClick();
        // The error is set on the field, the dialog stays open and the stored title is unchanged.
        assertEquals(app.getString(R.string.name_empty), String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());
        assertEquals("Alpha", dao().getDocument(id).getDocTitle());

        name.setText("Receipts");
        dialog.findViewById(R.id.tvRename).performClick();
        // Lets the list row refresh with the new title.
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Receipts", dao().getDocument(id).getDocTitle());
        assertEquals("Receipts", title(0));
    }

    @Test
    public void splitMakesOneDocumentPerPage() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Three pages, one colour each.
        int id = addDoc("Scan", colors);
        open();
        longPress(0);
        click(R.id.rlSplit);
        // The original plus one new document per page makes four rows.
        await(() -> rv().getAdapter().getItemCount() == 4);
        List<DocumentModel> docs = dao().getAllDocuments();
        for (int i = 0; i < 3; i++) {
            // The new documents follow the original, so page i is document i + 1.
            DocumentModel doc = docs.get(i + 1);
            // Titles are the source title, the split string, an underscore and the page index from
            // 0.
            assertEquals("Scan" + app.getString(R.string.split) + "_" + i, doc.getDocTitle());
            List<ImageModel> pages = dao().getImages(doc.getId());
            assertEquals(1, pages.size());
            assertEquals(colors[i], pixel(pages.get(0).getImagePath()));
        }
        // Splitting leaves the original's three pages in place.
        assertEquals(3, dao().getImages(id).size());
    }

    @Test
    public void mergeAsksANameAndJoinsAllPages() throws Exception {
        addDoc("One", Color.RED);
        addDoc("Two", Color.GREEN, Color.BLUE);
        Dialog dialog = openMergeDialog();
        EditText name = dialog.findViewById(R.id.edtFileName);
        // Pressing with the field untouched gives the empty-name error.
        dialog.findViewById(R.id.tvRename).performClick();
        assertEquals(app.getString(R.string.name_empty), String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());

        name.setText("Both");
        dialog.findViewById(R.id.tvRename).performClick();
        // The two sources plus the merged document make three rows.
        await(() -> rv().getAdapter().getItemCount() == 3);
        // The merged document is the last one stored.
        DocumentModel both = dao().getAllDocuments().get(2);
        assertEquals("Both", both.getDocTitle());
        List<ImageModel> pages = dao().getImages(both.getId());
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        assertEquals(3, pages.size());
        for (int i = 0; i < 3; i++) {
            // Pages join in document order and then page order: One's red, then Two's green and
            // blue.
            assertEquals(colors[i], pixel(pages.get(i).getImagePath()));
        }
    }

    @Test
    public void mergeOfDocumentsWithoutPagesMakesAnEmptyDocument() throws Exception {
        // as a split leaves a document whose image could not be decoded
        addDoc("One");
        addDoc("Two");
        Dialog dialog = openMergeDialog();
        ((EditText) dialog.findViewById(R.id.edtFileName)).setText("None");
        dialog.findViewById(R.id.tvRename).performClick();
        await(() -> rv().getAdapter().getItemCount() == 3);
        DocumentModel none = dao().getAllDocuments().get(2);
        assertEquals("None", none.getDocTitle());
        // Merging documents without pages still creates the document, with no images.
        assertTrue(dao().getImages(none.getId()).isEmpty());
    }

    @Test
    public void deleteAsksFirstAndRemovesRows() throws Exception {
        int one = addDoc("One", Color.RED);
        int two = addDoc("Two", Color.GREEN);
        open();
        longPress(0);
        click(R.id.rlDelete);
        // No keeps every document and its images.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNo).performClick();
        assertEquals(2, dao().getAllDocuments().size());
        assertEquals(1, dao().getImages(one).size());

        // Selection is still active after No, so delete can be pressed again without a new long
        // press.
        click(R.id.rlDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        idle();
        // Yes removes the document row and its image rows.
        assertNull(dao().getDocument(one));
        assertTrue(dao().getImages(one).isEmpty());
        assertNotNull(dao().getDocument(two));
        // The other document and its row remain.
        assertEquals(1, rv().getAdapter().getItemCount());

        // The only document left counts as select-all, which also empties the image folder.
        longPress(0);
        click(R.id.rlDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        idle();
        assertTrue(dao().getAllDocuments().isEmpty());
        assertTrue(dao().getImages(two).isEmpty());
        assertEquals(View.VISIBLE, view(R.id.llEmptyViewMain).getVisibility());
        // Deleting every document also removes the files in the image folder; list() needs the
        // folder itself to still exist.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), AppConstants.allImagesFolderPath).list().length);
    }

    @Test
    public void shareSendsPageImagesOrOnePdfPerDocument() throws Exception {
        // PdfUtils writes under AppConstants.pdfsDirectory, fixed when the class was first loaded.
        File root = new File(AppConstants.pdfsDirectory).getParentFile().getParentFile();
        // External storage now points at the tree above the PDF folder, so addDoc's pages and the
        // generated PDFs live under one root, which finally deletes.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        try {
            int one = addDoc("One", Color.RED, Color.GREEN);
            int two = addDoc("Two", Color.BLUE);
            open();
            longPress(0);
            // Selects the second document as well, so both are shared.
            row(1).performClick();
            idle();
            click(R.id.rlShare);
            // The image option sends every page of the selected documents, in document order and
            // then page order.
            ShadowDialog.getLatestDialog().findViewById(R.id.ivShareImages).performClick();
            List<File> pages = new ArrayList<>();
            for (String path : dao().getImagePaths(one)) pages.add(new File(path));
            pages.add(new File(dao().getImagePaths(two).get(0)));
            assertShared("image/*", pages);

            click(R.id.rlShare);
            ShadowDialog.getLatestDialog().findViewById(R.id.ivSharePdf).performClick();
            List<File> pdfs = new ArrayList<>();
            // Each PDF is named after its document's title followed by 0.
            pdfs.add(new File(AppConstants.pdfsDirectory, "One0.pdf"));
            pdfs.add(new File(AppConstants.pdfsDirectory, "Two0.pdf"));
            assertShared("application/pdf", pdfs);
            for (int i = 0; i < 2; i++) {
                try (PDDocument pdf = PDDocument.load(pdfs.get(i))) {
                    // One has two pages and Two has one.
                    assertEquals(2 - i, pdf.getNumberOfPages());
                }
            }
        } finally {
            // Walked in reverse order so files are deleted before the folders that hold them.
            Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    private void assertShared(String type, List<File> files) throws Exception {
        // Sharing finishes off the main thread; peek waits without consuming the intent that the
        // next line takes.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND_MULTIPLE intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(type, send.getType());
        List<Uri> expected = new ArrayList<>();
        for (File file : files) {
            // Expected URIs come from the app's own FileProvider authority; the list comparison
            // also checks their order.
            expected.add(FileProvider.getUriForFile(app, app.getString(R.string.file_provider_authority), file));
        }
        assertEquals(expected, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    // Opens the Documents screen with the Intent MainActivity starts for it.
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pressing the row makes MainActivity build the intent with its real extras.
        main.findViewById(R.id.rlDocuments).performClick();
        controller = Robolectric.buildActivity(CreateDocToPdfActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        activity = controller.get();
        // Lets the first load of the list and its layout run.
        idle();
    }

    // Selects the first two documents and asks for the merged one's name.
    private Dialog openMergeDialog() {
        open();
        longPress(0);
        row(1).performClick();
        idle();
        click(R.id.rlMerge);
        return ShadowDialog.getLatestDialog();
    }

    private DocumentDao dao() {
        // Looked up on every call because reset clears the singleton between tests.
        return SelectedDocDatabase.getInstance(app).getDocumentDao();
    }

    // A document whose pages are image files in the app's image folder, one colour each.
    private int addDoc(String title, int... colors) throws Exception {
        DocumentModel doc = new DocumentModel();
        doc.setDocTitle(title);
        doc.setCreateTime(System.currentTimeMillis());
        int id = (int) dao().insertDocument(doc);
        for (int i = 0; i < colors.length; i++) {
            // Page files are named by title plus index, so two documents with the same title would
            // overwrite each other's pages.
            File file = TestSupport.writeImage(new File(Environment.getExternalStorageDirectory(),
                    AppConstants.allImagesFolderPath + "/" + title + i + ".png"), 600, 800, colors[i]);
            if (i == 0) {
                // The first page becomes the thumbnail.
                dao().updateDocThumbNail(id, file.getPath());
            }
            ImageModel image = new ImageModel();
            image.setDocId(id);
            image.setImagePath(file.getPath());
            image.setImageName(file.getName());
            // Create times 0, 1, 2 follow the page index.
            image.setCreateTime(i);
            dao().insertImage(image);
        }
        return id;
    }

    private File picture(String name, int color) throws Exception {
        return TestSupport.writeImage(new File(Environment.getExternalStorageDirectory(), "Pictures/" + name), 600, 800, color);
    }

    private int pixel(String path) {
        // (5, 5) lies inside any page; a missing file makes decodeFile return null and this
        // throws.
        return BitmapFactory.decodeFile(path).getPixel(5, 5);
    }

    private void deny(ShadowActivity.PermissionsRequest request) {
        // Every permission in the request is denied, with a result array the same length as the
        // request.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void assertOptions(boolean single) {
        assertEquals(View.VISIBLE, view(R.id.llBottomOptions).getVisibility());
        // One selected shows rename and split; several show merge instead.
        assertEquals(single, view(R.id.rlRename).getVisibility() == View.VISIBLE);
        assertEquals(single, view(R.id.rlSplit).getVisibility() == View.VISIBLE);
        assertEquals(!single, view(R.id.rlMerge).getVisibility() == View.VISIBLE);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private RecyclerView rv() {
        return (RecyclerView) view(R.id.rvDocuments);
    }

    private View row(int pos) {
        // Idles first so the RecyclerView has laid out; a row that is not laid out gives a null
        // holder and this throws.
        idle();
        return rv().findViewHolderForAdapterPosition(pos).itemView;
    }

    private String title(int pos) {
        return ((TextView) row(pos).findViewById(R.id.tvTitle)).getText().toString();
    }

    private Drawable thumb(int pos) {
        return ((ImageView) row(pos).findViewById(R.id.ivThumbnail)).getDrawable();
    }

    private void longPress(int pos) {
        row(pos).performLongClick();
        idle();
    }

    // Idles after the click so ButterKnife's debouncer lets the next click through.
    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 seconds with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idles before each check so main-thread callbacks posted by background work are
            // delivered.
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeps briefly so background threads can make progress between checks.
            Thread.sleep(10);
        }
    }
}
