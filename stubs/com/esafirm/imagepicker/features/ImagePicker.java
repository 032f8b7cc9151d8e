// Stand-in for com.esafirm.imagepicker.features.ImagePicker (esafirm image picker library), which
// no registry here serves. Keeps the shrunk names the app calls; the picking itself is handed to
// the system picker (ACTION_GET_CONTENT), and the result is turned into image files.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.c.b;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    // Static because the result comes back through the static a(Intent), possibly after the
    // builder is gone: content URIs are copied into this context's cache dir, capped at the limit.
    private static Context appContext;
    private static int lastLimit = Integer.MAX_VALUE;

    private final Activity activity;
    private int limit = Integer.MAX_VALUE;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker a(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    // Theme of the library's own picker screen; the system picker has its own look.
    public ImagePicker c(int theme) {
        return this;
    }

    // The remaining shrunk setters configure the library's picker screen; the system picker has
    // no such options, so they are accepted and ignored.
    public ImagePicker b(boolean value) {
        return this;
    }

    public ImagePicker a(String value) {
        return this;
    }

    public ImagePicker b(String folder) {
        return this;
    }

    public ImagePicker a(boolean value) {
        return this;
    }

    // Most images that may be picked.
    public ImagePicker b(int limit) {
        this.limit = limit;
        return this;
    }

    // Starts picking; the result arrives in the activity's onActivityResult under requestCode.
    public void a(int requestCode) {
        lastLimit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // The picked images of a picker result, each with a readable file path.
    public static List<b> a(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        ArrayList<b> images = new ArrayList<>();
        for (Uri uri : uris) {
            // Picks past the limit are dropped here, and the first ones are kept; the library's
            // own picker stops the user from selecting more than the limit.
            if (images.size() >= lastLimit) {
                break;
            }
            String path = toFilePath(uri, images.size());
            if (path != null) {
                images.add(new b(path));
            }
        }
        return images;
    }

    // A file URI already names a file; anything else (content://) is copied into the cache dir,
    // since the callers decode images by path.
    private static String toFilePath(Uri uri, int index) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File outFile = new File(appContext.getCacheDir(),
                "picked_" + System.currentTimeMillis() + "_" + index);
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(outFile)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // An unreadable pick is left out of the result.
            outFile.delete();
            return null;
        }
        return outFile.getAbsolutePath();
    }
}
