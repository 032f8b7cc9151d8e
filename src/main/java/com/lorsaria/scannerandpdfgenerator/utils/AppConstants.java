/*
 * Holds the app's shared static values: string keys, Activity request codes, storage folder names
 * and the storage and camera permission arrays. Most are fixed, but consent, screenHeight and
 * screenWidth are plain mutable statics shared by the whole process, and DialogUtils reads
 * screenWidth to size its dialogs.
 */
package com.lorsaria.scannerandpdfgenerator.utils;

import android.Manifest;
import android.os.Environment;

import com.lorsaria.scannerandpdfgenerator.datalayers.model.Consent;

/**
 * Class have all the constants used by the app.
 */
public class AppConstants {

    static String adDataFileName = "adDataFile";
    public static String appDataFileSentKey = "appDataFileSent";

    public static String lastAppVersionKey = "lastAppVersion";
    public static String launchedFromNotifKey = "launchedFromNotif";

    /**
     * Null until some code assigns it; every reader sees the same shared reference.
     */
    public static Consent consent;

    /**
     * The request codes in this class (102, 893, 3989, 289, 892, 167) are all different, so a
     * callback can tell which request it answers; keep any new code distinct.
     */
    public static int requestCodePickImages = 102;
    public static int requestCodeCameraCapture = 893;

    public static String imageListKey = "imageList";
    public static String imagePathKey = "imagePath";
    public static String docIdKey = "docId";
    public static String docTitleKey = "docTitle";
    public static String pdfNameKey = "pdfName";
    public static String ocrImageKey = "ocrImage";
    public static String imageNameKey = "imageName";

    // Folder path.
    public static String allImagesFolderPath = "DocumentScanner/allImages";
    /**
     * pdfsDirectory is built from this name, but allImagesFolderPath spells the same folder name
     * literally, so renaming here does not move that path.
     */
    public static String appFolderName = "DocumentScanner";

    /**
     * Both default to 0; screenWidth must be set before a DialogUtils dialog is shown, because
     * that dialog's width is screenWidth minus a tenth.
     */
    public static int screenHeight;
    public static int screenWidth;

    public static int requestCodeEditPage = 3989;
    public static int requestCodeCameraPermission = 289;

    public static int requestCodeStoragePermission = 892;
    public static int requestCodeOpenDoc = 167;

    public static String docAccessIdKey = "docAccessId";

    // Folder paths.
    public static final String pdfsDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConstants.appFolderName + "/pdfs";

    // Permissions needed for the app. (Storage)
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Permissions needed for the app. (Camera, Storage)
    public static String[] cameraStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
