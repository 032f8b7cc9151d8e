/*
 * Helpers the tests share. writeImage and writeBitmap put real PNG files on disk for code that
 * decodes pages. grant adds runtime permissions to the shadow application. reset runs in every
 * test's tearDown so the next test rebuilds the database, the preferences and the file roots.
 */
package com.lorsaria.scannerandpdfgenerator;

import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import com.lorsaria.scannerandpdfgenerator.activities.AllPdfViewActivity;
import com.lorsaria.scannerandpdfgenerator.activities.CreateDocToPdfActivity;
import com.lorsaria.scannerandpdfgenerator.datalayers.storage.AppPref;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.SelectedDocDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: image files on disk, granted permissions, and the app's static state
 * reset between tests (Robolectric keeps statics across the tests of one sandbox).
 */
public class TestSupport {

    /**
     * Writes a PNG of the given size filled with one colour.
     */
    public static File writeImage(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One colour over the whole image, so a pixel read anywhere identifies which page it is.
        bitmap.eraseColor(color);
        return writeBitmap(file, bitmap);
    }

    public static File writeBitmap(File file, Bitmap bitmap) throws IOException {
        // Creates any missing folders and ignores the result; a failure surfaces when the stream
        // opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Lossless, so pixel colours read back exactly as written, which the tests' getPixel
            // comparisons depend on.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Forgets the database and preference singletons and FileProvider's cached roots (each test
     * has its own folders), and the screens' selection flags.
     */
    public static void reset() throws Exception {
        // Reflection on the private static field named instance; if the field is renamed, every
        // tearDown fails with NoSuchFieldException.
        Field instance = SelectedDocDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        SelectedDocDatabase database = (SelectedDocDatabase) instance.get(null);
        // Null when the test never opened the database; otherwise it is closed before the field is
        // cleared, so the next getInstance builds a new one.
        if (database != null) {
            database.close();
        }
        instance.set(null, null);
        // FileProvider caches its roots per authority; clearing the cache makes it resolve them
        // again against the current test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field prefs = AppPref.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // Static flags would otherwise carry one test's selection mode into the next screen.
        CreateDocToPdfActivity.isSelectionMode = false;
        AllPdfViewActivity.selectionMode = false;
    }
}
