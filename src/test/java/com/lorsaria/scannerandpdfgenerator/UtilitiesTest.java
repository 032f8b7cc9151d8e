/*
 * Tests the utility classes and the Room DAO against the Robolectric application. The covered
 * pieces are DateUtils formatting and parsing, PdfUtils' data file round trip and media-store
 * lookup, PermissionUtils over the storage permission set, and DocumentDao's document and image
 * queries on the database from SelectedDocDatabase. tearDown deletes the data file and resets the
 * singletons, so each test opens an empty database.
 */
package com.lorsaria.scannerandpdfgenerator;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorsaria.scannerandpdfgenerator.activities.MainActivity;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentDao;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.ImageModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.SelectedDocDatabase;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;
import com.lorsaria.scannerandpdfgenerator.utils.DateUtils;
import com.lorsaria.scannerandpdfgenerator.utils.PdfUtils;
import com.lorsaria.scannerandpdfgenerator.utils.PermissionUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        PdfUtils.deleteDataFile(app);
        TestSupport.reset();
    }

    @Test
    public void datesFormatAndParseAndBadInputGivesZero() {
        Calendar day = Calendar.getInstance();
        // clear() zeroes every field, including the time of day, so the expected value is local
        // midnight of the set day.
        day.clear();
        day.set(2021, Calendar.MARCH, 5);
        // The parse pattern is a two-digit day, the full month name and a four-digit year, in the
        // default time zone that Calendar.getInstance also uses.
        assertEquals(day.getTimeInMillis(), DateUtils.parseDateToMillis("05 March 2021"));
        // 13 * 3 600 000 ms is 13 hours: formatDate drops the time, while formatDateTime gives
        // day-month-year with a 24-hour clock, hence 13:00.
        long afternoon = day.getTimeInMillis() + 13 * 3600_000L;
        assertEquals("05 March 2021", DateUtils.formatDate(afternoon));
        assertEquals("05-03-2021 13:00", DateUtils.formatDateTime(afternoon));
        // Input in another format, or null, yields 0 rather than an exception.
        assertEquals(0, DateUtils.parseDateToMillis("2021-03-05"));
        assertEquals(0, DateUtils.parseDateToMillis(null));
    }

    @Test
    public void dataFileWriteReplacesReadAndDelete() {
        // With no file present, the read gives an empty string.
        assertEquals("", PdfUtils.readDataFile(app));
        PdfUtils.writeDataFile(app, "{\"first\":1}");
        // The second write replaces the first instead of appending to it.
        PdfUtils.writeDataFile(app, "{}");
        assertEquals("{}", PdfUtils.readDataFile(app));
        PdfUtils.deleteDataFile(app);
        assertEquals("", PdfUtils.readDataFile(app));
    }

    @Test
    public void imageUriReusesTheMediaRowAndIsNullForMissingFile() throws Exception {
        // Robolectric's media provider, like Android 10+, refuses an insert naming _data: index the file its way
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "page.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserted without a path; the provider assigns one, and it is read back from the DATA
        // column below.
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor c = app.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        // The image is written at the provider's path, so getImageUri must return the existing row
        // rather than insert a new one.
        File image = TestSupport.writeImage(new File(path), 4, 4, Color.RED);
        assertEquals(row.toString(), PdfUtils.getImageUri(app, image).toString());
        // A file that is not on disk yields null.
        assertNull(PdfUtils.getImageUri(app, new File(app.getFilesDir(), "missing.png")));
    }

    @Test
    public void permissionsAndRationaleFollowTheFirstDenied() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] storage = AppConstants.storagePermissions;
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        assertFalse(PermissionUtils.hasPermissions(activity, storage));
        // READ is the first permission denied and is flagged for a rationale, so the answer is
        // true.
        assertTrue(PermissionUtils.shouldShowRationale(activity, storage));
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(PermissionUtils.hasPermissions(activity, storage));
        // With READ granted, the first denied one is WRITE, which has no rationale flag: only the
        // first denied permission decides.
        assertFalse(PermissionUtils.shouldShowRationale(activity, storage));
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both read and write granted make the set complete.
        assertTrue(PermissionUtils.hasPermissions(activity, storage));
    }

    @Test
    public void documentQueries() {
        DocumentDao dao = SelectedDocDatabase.getInstance(app).getDocumentDao();
        // insertDocument returns the row id as a long; the ids here are small, so the int cast
        // keeps them.
        int id = (int) dao.insertDocument(new DocumentModel());
        int other = (int) dao.insertDocument(new DocumentModel());
        dao.updateDocTitle(id, "Invoice");
        dao.updateDocThumbNail(id, "/t.png");
        assertEquals("Invoice", dao.getDocument(id).getDocTitle());
        assertEquals("/t.png", dao.getDocument(id).getDocThumbNail());
        // The other row is untouched and keeps DocumentModel's null title.
        assertNull(dao.getDocument(other).getDocTitle());
        dao.deleteDocument(id);
        // A deleted id gives null rather than an exception.
        assertNull(dao.getDocument(id));
        List<DocumentModel> all = dao.getAllDocuments();
        assertEquals(1, all.size());
        assertEquals(other, all.get(0).getId());
    }

    @Test
    public void imageQueries() {
        DocumentDao dao = SelectedDocDatabase.getInstance(app).getDocumentDao();
        dao.insertImage(image(1, 10, "/a.png"));
        dao.insertImage(image(1, 20, "/b.png"));
        // Two images in different documents share create time 20, which the delete below relies
        // on.
        dao.insertImage(image(2, 20, "/c.png"));
        // Compared as sets because the order of getImagePaths is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("/a.png", "/b.png")), new HashSet<>(dao.getImagePaths(1)));
        ImageModel first = dao.getImages(1).get(0);
        dao.updateImagePath(first.getId(), "/x.png");
        assertTrue(dao.getImagePaths(1).contains("/x.png"));
        // The update replaces the path rather than adding a second one.
        assertFalse(dao.getImagePaths(1).contains(first.getImagePath()));
        // Deleting by create time crosses documents: document 1 keeps only its time-10 image, and
        // document 2 loses its only one.
        dao.deleteImageByCreateTime(20);
        assertEquals(1, dao.getImages(1).size());
        assertEquals(0, dao.getImages(2).size());
        dao.deleteImagesByDocId(1);
        assertEquals(0, dao.getImagePaths(1).size());
    }

    private static ImageModel image(int docId, long createTime, String path) {
        ImageModel image = new ImageModel();
        image.setDocId(docId);
        image.setCreateTime(createTime);
        image.setImagePath(path);
        return image;
    }
}
