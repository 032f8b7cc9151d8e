/*
 * Shows the pages of one stored document in a swipeable pager with a row of dots. It lets the user
 * add pages from the gallery or camera, crop-edit, delete, share and run text recognition on a
 * page, or export all pages as a PDF. Pages are image rows in the database tied to documentId:
 * adding, editing or deleting writes there, then pages is reloaded and setupPager rebuilds the
 * pager and dots. Gallery picks, camera shots and edits go to other screens through
 * startActivityForResult, and onActivityResult routes each request code to a database update or
 * reload. Saving picked images and building the PDF run in background tasks behind a
 * non-cancelable progress dialog.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.esafirm.imagepicker.features.ImagePicker;
import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.adapter.DocumentPagerAdapter;
import com.lorsaria.scannerandpdfgenerator.presenter.ActivityPresenter;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.ImageModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.SelectedDocDatabase;
import com.lorsaria.scannerandpdfgenerator.utils.AdUtils;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;
import com.lorsaria.scannerandpdfgenerator.utils.AppUtils;
import com.lorsaria.scannerandpdfgenerator.utils.DialogUtils;
import com.lorsaria.scannerandpdfgenerator.utils.PdfUtils;
import com.lorsaria.scannerandpdfgenerator.utils.PermissionUtils;
import com.lorsaria.scannerandpdfgenerator.utils.logger.AppLogger;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own presenter, since createPresenter returns this; refreshAds reloads the banner
 * into the same container onCreate fills.
 */
public class DocumentActivity extends BaseActivity implements ActivityPresenter {


    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.rlTbView)
    RelativeLayout rlTbView;
    @BindView(R.id.pagerImages)
    ViewPager pagerImages;
    @BindView(R.id.llSliderDots)
    LinearLayout llSliderDots;
    @BindView(R.id.hsDots)
    HorizontalScrollView hsDots;
    @BindView(R.id.ivPdf)
    AppCompatImageView ivPdf;
    @BindView(R.id.rlDocView)
    RelativeLayout rlDocView;
    @BindView(R.id.ivOcr)
    AppCompatImageView ivOcr;
    @BindView(R.id.rlOcr)
    RelativeLayout rlOcr;
    @BindView(R.id.ivGallery)
    AppCompatImageView ivGallery;
    @BindView(R.id.rlGallery)
    RelativeLayout rlGallery;
    @BindView(R.id.ivCamera)
    AppCompatImageView ivCamera;
    @BindView(R.id.rlCamera)
    RelativeLayout rlCamera;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.rlDelete)
    RelativeLayout rlDelete;
    @BindView(R.id.ivEdit)
    AppCompatImageView ivEdit;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.ivShare)
    AppCompatImageView ivShare;
    @BindView(R.id.rlShare)
    RelativeLayout rlShare;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.llImageOptions)
    LinearLayout llImageOptions;

    /**
     * Single database handle used both on the main thread and inside the background tasks'
     * doInBackground.
     */
    SelectedDocDatabase database;


    /**
     * Starts as the default title of a newly inserted document, is replaced by a title extra if
     * one is present, and is shown in the toolbar once the extras are read.
     */
    String title;
    /**
     * Document id that every page row, thumbnail update and PDF export is keyed by; it comes from
     * the insert, a doc id extra, or the crop screen's result.
     */
    int documentId;
    /**
     * Items that SaveImagesTask copies into the document; filled from the launch intent or from a
     * picker result with more than one item.
     */
    ArrayList<com.esafirm.imagepicker.c.b> selectedImages = new ArrayList<>();
    DocumentPagerAdapter pagerAdapter;
    /**
     * Page rows currently shown; after each change it is replaced with a fresh list from the
     * database, never edited in place.
     */
    List<ImageModel> pages = new ArrayList<>();
    private int dotCount;
    private ImageView[] dotViews;
    /**
     * Page index the pager opens at on the next setupPager; page selection keeps it in sync, and
     * edit and delete read it. Before a multi-image save it is set to the old page count, so with
     * 3 pages and 2 added the pager opens at index 3, the first index past the old pages.
     */
    int currentPosition = 0;
    /**
     * Path handed to the crop screen after a camera capture; set from an extra, or by
     * createCameraUri to the file the camera should write.
     */
    String imagePath;
    /**
     * Content URI passed to the camera as its output target; it keeps the last URI built
     * successfully.
     */
    Uri cameraUri=null;


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_document;
    }

    /**
     * Extras must be read before SaveImagesTask starts, because the task saves and loads pages
     * under documentId. With no image list the task only loads the existing pages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBar(this);
        AdUtils.loadBannerAd(rlAds, this);

        database=SelectedDocDatabase.getInstance(this);
        loadIntentExtras();
        new SaveImagesTask().execute();
    }

    /**
     * With an image list, a new document row is inserted first, and the id returned by the insert,
     * narrowed to int, becomes documentId. The list must hold at least one item, since get(0)
     * supplies the thumbnail. The later checks run after this, so a doc id or title extra
     * overrides the inserted id or the default title.
     */
    private void loadIntentExtras() {

        if (getIntent().hasExtra(AppConstants.imageListKey)) {
            selectedImages = getIntent().getParcelableArrayListExtra(AppConstants.imageListKey);
            DocumentModel model=new DocumentModel();
            model.setDocTitle(AppUtils.getDefaultDocTitle());
            model.setCreateTime(System.currentTimeMillis());
            model.setDocThumbNail(selectedImages.get(0).a());
            model.setUpdateTime(System.currentTimeMillis());
            documentId= (int) database.getDocumentDao().insertDocument(model);
            title=model.getDocTitle();
        }
        if (getIntent().hasExtra(AppConstants.docIdKey)) {
            documentId = getIntent().getIntExtra(AppConstants.docIdKey,0);
        }

        if (getIntent().hasExtra(AppConstants.docTitleKey)) {
            title = getIntent().getStringExtra(AppConstants.docTitleKey);
        }

        if (getIntent().hasExtra(AppConstants.imagePathKey)) {
            imagePath = getIntent().getStringExtra(AppConstants.imagePathKey);
        }

        tvToolbarTitle.setText(title);
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return this;
    }

    /**
     * ButterKnife binds these view ids to this handler, and each id maps to one action.
     */
    @OnClick({R.id.ivBack, R.id.rlGallery, R.id.rlCamera, R.id.rlDelete, R.id.ivPdf, R.id.ivEdit,R.id.rlOcr,R.id.rlShare})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.rlGallery:
                openGallery();
                break;
            case R.id.rlCamera:
                openCamera();
                break;

            case R.id.rlDelete:
                confirmDelete();
                break;

            case R.id.ivPdf:
                exportPdf();
                break;

            case R.id.ivEdit:
                openCropEditor();
                break;
            case R.id.rlOcr:
                runOcr();
                break;
            case R.id.rlShare:
                shareImage();
                break;
        }
    }

    /**
     * Hands the crop screen the document id and the path and name of the page now shown.
     */
    private void openCropEditor() {


        // The page index is saved because the result branch for requestCodeEditPage writes the
        // edited path back to the page at currentPosition.
        currentPosition = pagerImages.getCurrentItem();
        AppLogger.debug("lastposbefore",currentPosition+"");
        Intent intent = new Intent(DocumentActivity.this, CropRotateActivity.class);
        intent.putExtra(AppConstants.docAccessIdKey,documentId);
        intent.putExtra(AppConstants.imagePathKey,pages.get(pagerImages.getCurrentItem()).getImagePath());
        intent.putExtra(AppConstants.imageNameKey,pages.get(pagerImages.getCurrentItem()).getImageName());
        startActivityForResult(intent, AppConstants.requestCodeEditPage);

    }

    //Export PDF
    private void exportPdf() {
        if (PermissionUtils.hasPermissions(this, AppConstants.storagePermissions)) {
            new ExportPdfTask().execute();
        } else {
            ActivityCompat.requestPermissions(this, AppConstants.storagePermissions, AppConstants.requestCodeStoragePermission);
        }
    }

    @Override
    public void refreshAds() {
        AdUtils.loadBannerAd(rlAds, this);
    }

    // Confirm delete image
    private void confirmDelete() {
        DialogUtils.showDeleteDialog(DocumentActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCurrentPage();

            }
        });
    }

    /**
     * Runs recognition on the image of the page the pager currently shows.
     */
    private void runOcr(){

        recognizeText(pages.get(pagerImages.getCurrentItem()).getImagePath());
    }

    /**
     * Builds a new recognizer for each call. If the recognizer is not operational or the file
     * cannot be decoded, the method returns with no message.
     */
    private void recognizeText(String path){
        TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (textRecognizer.isOperational()&&bitmap!=null) {
            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<TextBlock> items = textRecognizer.detect(frame);
            StringBuilder sb = new StringBuilder();
            String linesText = "";
            String elementsText = "";
            for (int i = 0; i < items.size(); ++i) {
                TextBlock textBlock = items.valueAt(i);
                sb.append(textBlock.getValue());
                sb.append("\n\n");
                List<? extends Text> lines = textBlock.getComponents();
                for (Text line:lines)
                {
                    linesText+= line.getValue()+"\n";
                    List<? extends Text> elements = line.getComponents();
                    for (Text element:elements)
                    {
                        elementsText+=element.getValue()+", ";
                    }
                }
            }

            // Only the number of detected blocks decides the outcome: none shows the failure
            // message, any opens the text screen, which receives just the image path, not the
            // detected text.
            if (items.size()==0){
                showMessage(getString(R.string.scan_failed_ocr),true);
            }else {
                Intent intent=new Intent(DocumentActivity.this,TextRecognizerActivity.class);
                intent.putExtra(AppConstants.ocrImageKey,path);
                startActivity(intent);
            }
       }
    }

    /**
     * Uses the same storage check and request code as PDF export, so a denial from either is
     * handled by the storage branch.
     */
    private void openGallery() {
        if (PermissionUtils.hasPermissions(this, AppConstants.storagePermissions)) {
            pickImages();
        } else {
            ActivityCompat.requestPermissions(this, AppConstants.storagePermissions, AppConstants.requestCodeStoragePermission);
        }
    }

    /**
     * The camera needs the combined camera and storage permission set, not the camera permission
     * alone.
     */
    private void openCamera() {
        if (PermissionUtils.hasPermissions(this, AppConstants.cameraStoragePermissions)) {
            launchCamera();
        } else {
            // The camera permission request uses requestCodeCameraPermission, so its denial is
            // handled by that branch of onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, AppConstants.cameraStoragePermissions, AppConstants.requestCodeCameraPermission);
        }
    }

    /**
     * Each branch checks the permissions actually held instead of reading grantResults, and only a
     * denial leads to a dialog. For the camera request, the storage message is added only when
     * storage is missing too; when storage is already granted, only the camera message is shown.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == AppConstants.requestCodeStoragePermission) {
            boolean hasPermission = PermissionUtils.hasPermissions(this, AppConstants.storagePermissions);
            if (!hasPermission) {
                showPermissionDialog(AppConstants.requestCodeStoragePermission, getString(R.string.storage_msg), "");
            }
        }

        if (requestCode == AppConstants.requestCodeCameraPermission) {

            boolean hasCameraPermission = PermissionUtils.hasPermissions(this, AppConstants.cameraStoragePermissions);

            if (!hasCameraPermission && PermissionUtils.hasPermissions(this, AppConstants.storagePermissions)) {
                showPermissionDialog(AppConstants.requestCodeCameraPermission, getString(R.string.cam_msg), "");
            } else if (!hasCameraPermission) {
                showPermissionDialog(AppConstants.requestCodeCameraPermission, getString(R.string.cam_msg), getString(R.string.storage_msg));
            }
        }
    }


    /**
     * The first listener retries the request for this request code; the second is noOpClick.
     */
    private void showPermissionDialog(final int requestCode, String primaryMsg, String secMsg) {
        PermissionUtils.dismissPermissionDialog();
        PermissionUtils.showPermissionDialog(this, primaryMsg, secMsg, view -> {
            retryPermission(requestCode, view);
        }, view -> noOpClick(view));
    }


    /**
     * Listener for the dialog's second button; it does nothing.
     */
    private static void noOpClick(View view) {
    }

    // Asks again if the permissions can still be requested, otherwise hands over to the settings flow.
    private void retryPermission(final int requestCode, View view) {
        // The PDF and gallery request needs storage only; the camera request needs both.
        String[] permissions = requestCode == AppConstants.requestCodeStoragePermission ? AppConstants.storagePermissions : AppConstants.cameraStoragePermissions;
        // When the system will not show the request again, the user is sent to the app settings
        // under the same request code.
        if (!PermissionUtils.shouldShowRationale(this, permissions)) {
            AppUtils.openAppSettings(DocumentActivity.this, requestCode);
        } else {
            PermissionUtils.requestPermissions(this, permissions, requestCode);
        }
    }

    // select multiple images.
    private void pickImages() {
        // The picked images come back in onActivityResult under requestCodePickImages.
        ImagePicker.a(DocumentActivity.this)
                .c(R.style.ImagePickerTheme)
                .b(false)
                .a("Camera")
                .b(Environment.getExternalStorageDirectory().getPath())
                .a(false)
                .b(10)
                .a(AppConstants.requestCodePickImages);
    }


    /**
     * Deleting the only page also deletes the document row and leaves the screen. Otherwise the
     * pager returns to the first page. The thumbnail is reset after the reload, so
     * pages.get(0) is a page that still exists.
     */
    private void deleteCurrentPage() {


        // Rows are matched by creation time, not by id, so the page chosen is the one whose
        // createTime the pager shows.
        if (pages.size() == 1) {
            database.getDocumentDao().deleteImageByCreateTime(pages.get(pagerImages.getCurrentItem()).getCreateTime());
            database.getDocumentDao().deleteDocument(documentId);
            onBackPressed();
        } else {
            // Reset before setupPager so the index stays valid for the shorter list; deleting
            // index 3 of 4 pages would otherwise leave index 3 in a list of 3.
            currentPosition=0;
            database.getDocumentDao().deleteImageByCreateTime(pages.get(pagerImages.getCurrentItem()).getCreateTime());
            pages = database.getDocumentDao().getImages(documentId);
            setupPager();
            // The first page of the reloaded list becomes the thumbnail, which covers the case
            // where the deleted page was the thumbnail.
            database.getDocumentDao().updateDocThumbNail(documentId,pages.get(0).getImagePath());
        }
    }

    /**
     * A FileProvider content URI with a read grant lets the receiving app open a file it could not
     * reach by path.
     */
    private void shareImage(){
        String imagePath=pages.get(pagerImages.getCurrentItem()).getImagePath();
        File file=new File(imagePath);
        Uri imageUri = FileProvider.getUriForFile(DocumentActivity.this,
                getString(R.string.file_provider_authority), file);
        if (imageUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)));

        }
    }

    /**
     * Four request codes are handled: picked images, camera capture, an edited page, and a page
     * returned from the crop screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This branch checks only that data is present, not resultCode. One picked image goes to
        // the crop screen first, and the crop screen's result arrives under requestCodeOpenDoc;
        // several are saved directly without cropping.
        if (requestCode == AppConstants.requestCodePickImages && data != null) {
            selectedImages = (ArrayList<com.esafirm.imagepicker.c.b>) ImagePicker.a(data);
            if (selectedImages.size() == 1) {
                Intent intent = new Intent(DocumentActivity.this, CropRotateActivity.class);
                intent.putExtra(AppConstants.docAccessIdKey,documentId);
                intent.putExtra(AppConstants.imagePathKey, selectedImages.get(0).a());
                startActivityForResult(intent,AppConstants.requestCodeOpenDoc);
            } else {
                currentPosition=pages.size();
                new SaveImagesTask().execute();
            }

        }

        // Sends the captured file, at the imagePath set by createCameraUri, to the crop screen,
        // and its result comes back under requestCodeOpenDoc.
        if (requestCode == AppConstants.requestCodeCameraCapture && resultCode == RESULT_OK) {
            Intent intent = new Intent(DocumentActivity.this, CropRotateActivity.class);
            intent.putExtra(AppConstants.docAccessIdKey,documentId);
            intent.putExtra(AppConstants.imagePathKey, imagePath);
            startActivityForResult(intent,AppConstants.requestCodeOpenDoc);
        }

        // Relies on currentPosition saved in openCropEditor to find the edited row. The first
        // page's path also serves as the document thumbnail, so index 0 updates both.
        if (requestCode == AppConstants.requestCodeEditPage && resultCode == RESULT_OK) {


            AppLogger.debug("lastpos",currentPosition+":"+data.getStringExtra(AppConstants.imagePathKey));
            if (currentPosition == 0) {
                database.getDocumentDao().updateDocThumbNail(pages.get(currentPosition).getDocId(), data.getStringExtra(AppConstants.imagePathKey));
            }

            database.getDocumentDao().updateImagePath(pages.get(currentPosition).getId(),data.getStringExtra(AppConstants.imagePathKey));
                pages = database.getDocumentDao().getImages(documentId);
                setupPager();


        }
        // The crop screen returns the document's title and id; documentId is replaced before the
        // pages are reloaded under it.
        if (requestCode == AppConstants.requestCodeOpenDoc && resultCode == RESULT_OK) {
            tvToolbarTitle.setText(data.getStringExtra(AppConstants.docTitleKey));
            documentId = data.getIntExtra(AppConstants.docIdKey,0);
            pages = database.getDocumentDao().getImages(documentId);
            setupPager();
        }
    }


    /**
     * Each createCameraUri call builds a new time-stamped path and updates imagePath; cameraUri
     * changes only when a URI was built.
     */
    protected void launchCamera()  {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(createCameraUri()!=null){
            cameraUri = createCameraUri();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, AppConstants.requestCodeCameraCapture);

    }

    /**
     * Builds, but does not create, a PNG path inside the app's internal files folder, named "cam_"
     * plus the current time in the pattern day-month-year_hour:minute:second. The folder is
     * created if absent. Any exception from formatting or from FileProvider is swallowed, the
     * method returns null, and imagePath keeps its previous value.
     */
    private Uri createCameraUri() {

        Uri imageUri = null;
        final File folder = new File(getFilesDir()
                + File.separator + AppConstants.allImagesFolderPath);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        try {
            final SimpleDateFormat sdf = new SimpleDateFormat(
                    "dd-MM-yyyy_HH:mm:ss", Locale.getDefault());

            final String name = sdf.format(new Date());
            final String picPath = folder.getAbsolutePath()
                    + File.separator + "cam_" + name + ".png";

            final File img = new File(picPath);

            imageUri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), img);
            imagePath=picPath;

        } catch (Exception ignored) {
        }


        return imageUri;
    }

    /**
     * A new adapter is built on each call. currentPosition must be a valid index into pages,
     * because updateDots indexes by it.
     */
    private void setupPager() {

        // The adapter receives the current pages list, so it must be rebuilt after pages is
        // replaced by a reload.
        pagerAdapter = new DocumentPagerAdapter(this, pages);
        pagerImages.setAdapter(pagerAdapter);
        pagerImages.setCurrentItem(currentPosition);
        updateDots(pages.size(), currentPosition);
        // Keeps currentPosition equal to the shown page, which edit, OCR follow-up, delete and the
        // dots depend on.
        pagerImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition=position;
                updateDots(pages.size(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Rebuilds every dot on each call. An activePageNo past the last page, as after picks that all
     * fail, marks the last page, where the pager stops; an empty page list marks none.
     */
    private void updateDots(int dotsCount, int activePageNo) {
        llSliderDots.removeAllViews();
        dotCount = dotsCount;
        dotViews = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {
            dotViews[i] = new ImageView(this);
            dotViews[i].setImageDrawable(ContextCompat.getDrawable(DocumentActivity.this, R.drawable.drawable_non_active_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins are in pixels, five on each side of every dot.
            params.setMargins(5, 0, 5, 0);
            llSliderDots.addView(dotViews[i], params);
        }
        if (dotCount > 0) {
            // The min guards the index: with 3 dots and activePageNo 5, min(5, 2) marks dot 2, the
            // last one.
            dotViews[Math.min(activePageNo, dotCount - 1)].setImageDrawable(ContextCompat.getDrawable(DocumentActivity.this, R.drawable.drawable_active_dot));
        }
    }


    /**
     * Runs through the selected images in the background: each one is decoded, re-saved into the
     * images folder on external storage, and recorded as a page row, then pages is reloaded. Items
     * that fail to decode or save are skipped without a message.
     */
    private class SaveImagesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        /**
         * The dialog is built here, in the activity's context, and shown only in onPreExecute.
         */
        public SaveImagesTask() {
            progressDialog = new ProgressDialog(DocumentActivity.this, R.style.AppCompatAlertDialogStyle);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // An empty list skips saving, so the task only loads the document's existing pages.
            if (!selectedImages.isEmpty()) {
                Bitmap bitmap;

                for (com.esafirm.imagepicker.c.b imageItem : selectedImages) {
                    bitmap  = BitmapFactory.decodeFile(imageItem.a());
                    if (bitmap==null)
                        continue;


                    String folderPath = AppConstants.allImagesFolderPath;
                    File folder = new File(Environment.getExternalStorageDirectory(), folderPath);
                    // The saved copy is a re-encoded bitmap named "img" plus the current time in
                    // milliseconds; a null file means the save failed.
                    File imageFile = AppUtils.saveBitmap(bitmap, "img" + System.currentTimeMillis(), folder.getAbsolutePath());

                    if (imageFile==null)
                        continue;


                    String filePath = imageFile.getAbsolutePath();

                    //Saving path in db
                    ImageModel model=new ImageModel();
                    model.setDocId(documentId);
                    model.setImagePath(filePath);
                    // This creation time is the key that deleteCurrentPage later deletes the row
                    // by.
                    model.setCreateTime(System.currentTimeMillis());
                    model.setImageName(imageFile.getName());
                    database.getDocumentDao().insertImage(model);

                }
            }


            // Reloaded even when every item was skipped, so the pager always reflects the
            // database.
            pages = database.getDocumentDao().getImages(documentId);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // When the activity is finishing, the dialog is left and the pager is not rebuilt.
            if (!isFinishing()) {
                progressDialog.dismiss();
                setupPager();
            }
        }
    }

    /**
     * Reads the document's image paths and builds the PDF in the background, then opens the
     * preview screen with the file's absolute path.
     */
    class ExportPdfTask extends AsyncTask<Void, Void, File> {
        ProgressDialog progressDialog;
        public ExportPdfTask() {
            progressDialog = new ProgressDialog(DocumentActivity.this, R.style.AppCompatAlertDialogStyle);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected File doInBackground(Void... voids) {

            // Paths are read fresh from the database, so edits and deletions already saved are
            // included.
            return PdfUtils.createPdfFromImages(DocumentActivity.this,database.getDocumentDao().getImagePaths(documentId));
        }

        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // Dismissed before the result is checked, so a null result just closes the dialog
            // without opening the preview.
            progressDialog.dismiss();

            if (result!=null) {
                Intent intent = new Intent(DocumentActivity.this, PdfPreviewActivity.class);
                intent.putExtra(AppConstants.pdfNameKey, result.getAbsolutePath());
                startActivity(intent);
            }


        }
    }
}
