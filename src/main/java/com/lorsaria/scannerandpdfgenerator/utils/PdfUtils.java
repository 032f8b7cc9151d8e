/*
 * Static helpers that load an image into a view, keep one text file in the app's data directory,
 * resolve a MediaStore content URI for an image file, and build an A4 PDF with one image per page.
 * createPdfFromImages decodes each path into a bitmap and turns it into a JPEG image object.
 * fitSize then scales that image to fit the page without enlarging it, the image is centred, and
 * the PDF is saved into AppConstants.pdfsDirectory. writeDataFile, readDataFile and deleteDataFile
 * all build the same path from the data directory and AppConstants.adDataFileName, so they act on
 * one file.
 */
package com.lorsaria.scannerandpdfgenerator.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class PdfUtils {

    /**
     * Does nothing unless both views are given. appName becomes the text, and path is loaded into
     * the image with a 20%-size thumbnail pass first. Any exception from starting the load is
     * printed and ignored.
     */
    public static void loadImage(ImageView imageView,
                                 String path, String appName, TextView tvAppName, Activity activity) {
        if (tvAppName != null && imageView != null) {
            tvAppName.setText(appName);
            try {

                Glide.with(activity)
                        .load(path)
                        .thumbnail(0.2f)
                        .into(imageView);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * FileWriter opens without append, so each call replaces the previous contents. An IOException
     * is only printed, and the caller gets no sign of failure.
     */
    public static void writeDataFile(Context context, String data) {
        try {
            FileWriter fileWriter = new FileWriter(context.getApplicationInfo().dataDir + "/" + AppConstants.adDataFileName);
            fileWriter.write(data);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the file is missing or reading throws, the initial empty data is returned instead of an
     * exception.
     */
    public static String readDataFile(Context context) {
        String data = "";
        try {
            File file = new File(context.getApplicationInfo().dataDir + "/" + AppConstants.adDataFileName);
            FileInputStream fin = new FileInputStream(file);
            // The buffer is sized from available(). new String decodes the bytes with the platform
            // default charset.
            byte[] bytes = new byte[fin.available()];
            fin.read(bytes);
            fin.close();
            data = new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void deleteDataFile(Context context) {
        // A missing file is skipped, and the boolean result of delete is ignored.
        File file = new File(context.getApplicationInfo().dataDir + "/" + AppConstants.adDataFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static Uri getImageUri(Context inContext, File inImage) {
        Uri uri = null;
        String imagePath = inImage.getAbsolutePath();
        // Looks up the MediaStore image row whose DATA column equals the file's absolute path,
        // asking only for its _ID.
        Cursor cursor = inContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath},
                null);

        // On a match, the row id is appended to the collection URI; for example, id 42 gives
        // EXTERNAL_CONTENT_URI followed by /42.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no matching row, an existing file is registered as a new MediaStore row holding
            // only its path, and the URI from insert is returned. A nonexistent file yields null.
            if (inImage.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                uri = inContext.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
        return uri;
    }

    public static File createPdfFromImages(Context context, List<String> imagePaths) {
        PDDocument pdfDoc = new PDDocument();
        PDRectangle pageSize = PDRectangle.A4;
        String docName = null;
        // imagePaths must hold at least one entry, because the first path is read here for the
        // name before any page is made.
        String fileName = URLUtil.guessFileName(imagePaths.get(0), null, null);
        try {
            if (!TextUtils.isEmpty(fileName)) {
                // name the PDF after the first image, without its extension
                docName = fileName.split("\\.")[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result of mkdirs is not checked; if the folder cannot be made, save fails later and
        // the IOException path returns null.
        File containingDirectory = new File(AppConstants.pdfsDirectory);
        if (!containingDirectory.exists()) {
            containingDirectory.mkdirs();
        }

        try {
            for (int i = 0; i < imagePaths.size(); i++) {
                // Each path gets its own fresh A4 page, added to the document before its content
                // stream is opened.
                PDPage page = new PDPage(pageSize);
                pdfDoc.addPage(page);
                PDPageContentStream contentStream = new PDPageContentStream(pdfDoc, page);
                FileInputStream imageStream = new FileInputStream(imagePaths.get(i));
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                // JPEGFactory re-encodes the bitmap as a JPEG inside the PDF, so the page holds a
                // JPEG whatever the source format was.
                PDImageXObject ximage = JPEGFactory.createFromImage(pdfDoc, bitmap);
                // A4 is about 595.3 by 841.9 points, so the bounds become 595 by 841 after the int
                // casts. An image of 1190 by 1684 fits to 594 by 841.
                Point imageSize = fitSize(new Point(ximage.getWidth(), ximage.getHeight()),
                        new Point((int) pageSize.getWidth(), (int) pageSize.getHeight()));
                // Subtracting half the fitted size from the page centre centres the image. For 594
                // wide, x is about 297.6 minus 297, roughly 0.6 points.
                float x = pageSize.getWidth() / 2 - (imageSize.x / 2);
                float y = pageSize.getHeight() / 2 - (imageSize.y / 2);
                contentStream.drawImage(ximage, x, y, imageSize.x, imageSize.y);
                contentStream.close();
                // Once the JPEG copy has been drawn, the bitmap's pixel memory is freed so that
                // large batches do not pile up decoded images.
                bitmap.recycle();
            }

            // When no name could be derived from the first image, the current milliseconds make a
            // fallback name such as pdf followed by the digits.
            if (TextUtils.isEmpty(docName)) {
                docName = "pdf" + System.currentTimeMillis();
            }

            String pdfFilePath = containingDirectory + "/" + docName + ".pdf";
            pdfDoc.save(pdfFilePath);
            pdfDoc.close();
            return new File(pdfFilePath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Scales src down to fit inside dst while keeping the aspect ratio, and never enlarges it. For
     * example, 2000 by 1000 into 595 by 841 gives 595 by 297, using integer division.
     */
    private static Point fitSize(Point src, Point dst) {
        int originalWidth = src.x;
        int originalHeight = src.y;
        int boundWidth = dst.x;
        int boundHeight = dst.y;
        int newWidth = originalWidth;
        int newHeight = originalHeight;

        if (originalWidth > boundWidth) {
            newWidth = boundWidth;
            newHeight = (newWidth * originalHeight) / originalWidth;
        }

        // This second pass catches tall images. For 500 by 2000, the width fits, but the height
        // becomes 841 and the width becomes 841 times 500 divided by 2000, which is 210.
        if (newHeight > boundHeight) {
            newHeight = boundHeight;
            newWidth = (newHeight * originalWidth) / originalHeight;
        }


        return new Point(newWidth, newHeight);
    }


}
