/*
 * Lists the stored documents from SelectedDocDatabase, adds new pages from the camera or the
 * gallery, and, after a long press, acts on the chosen documents. onCreate builds the adapter from
 * the DAO and clears any selection; onResume reloads the list only while no selection is active.
 * The selection lives in listSelectedDocument and the static isSelectionMode flag. The bottom bar
 * offers rename and split for one document and merge for more. Share, split and merge run as
 * AsyncTasks that read that selection and the DAO in the background, and split and merge then
 * rebuild the adapter and reset the selection. Camera and gallery requests pass through permission
 * checks, and onActivityResult sends the images on to CropRotateActivity or DocumentActivity.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.esafirm.imagepicker.features.ImagePicker;
import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.adapter.DocumentAdapter;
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
import com.lorsaria.scannerandpdfgenerator.utils.view.CustomRecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity to manage a collection of scanned/created documents and perform
 * actions such as preview, share, rename, split, merge and delete.
 */
public class CreateDocToPdfActivity extends BaseActivity implements ActivityPresenter {

    // UI Components
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;

    @BindView(R.id.rlMenuLayout)
    RelativeLayout rlMenuLayout;
    @BindView(R.id.ivCamera)
    AppCompatImageView ivCamera;
    @BindView(R.id.ivGallery)
    AppCompatImageView ivGallery;
    @BindView(R.id.ivImage)
    AppCompatImageView ivImage;


    @BindView(R.id.ivEmpty)
    AppCompatImageView ivEmpty;
    @BindView(R.id.rvDocuments)
    CustomRecyclerView rvDocuments;
    @BindView(R.id.ivEmptyImage)
    AppCompatImageView ivEmptyImage;
    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDescription)
    AppCompatTextView tvEmptyDescription;
    @BindView(R.id.btnEmpty)
    AppCompatButton btnEmpty;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;

    // Bottom action icons
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.cbSelectAll)
    AppCompatCheckBox cbSelectAll;

    @BindView(R.id.ivRename)
    AppCompatImageView ivRename;
    @BindView(R.id.ivMerge)
    AppCompatImageView ivMerge;
    @BindView(R.id.ivSplit)
    AppCompatImageView ivSplit;
    @BindView(R.id.ivShare)
    AppCompatImageView ivShare;
    @BindView(R.id.llBottomOptions)
    LinearLayout llBottomOptions;
    @BindView(R.id.rlSplit)
    RelativeLayout rlSplit;
    @BindView(R.id.rlRename)
    RelativeLayout rlRename;
    @BindView(R.id.rlMerge)
    RelativeLayout rlMerge;
    @BindView(R.id.rlShare)
    RelativeLayout rlShare;
    @BindView(R.id.rlDelete)
    RelativeLayout rlDelete;

    // Runtime state
    public static boolean isSelectionMode = false;
    /**
     * Row id returned by insertDocument in SplitTask and MergeTask, narrowed to int and stored as
     * the docId of each copied image.
     */
    int newDocId;
    SelectedDocDatabase database;
    /**
     * Starts as the DAO list handed to the adapter; enterSelectionMode reassigns it to the
     * adapter's list so the adapter positions used by selectDocument and deselectDocument index
     * the same list.
     */
    List<DocumentModel> listDocuments = new ArrayList<>();
    /**
     * The documents every bottom-bar action works on; rename and split read only element 0.
     */
    List<DocumentModel> listSelectedDocument = new ArrayList<>();
    /**
     * Images of the first selected document, loaded on the UI thread by splitSelectedDoc before
     * SplitTask reads them.
     */
    List<ImageModel> listDocSplitPics = new ArrayList<>();
    /**
     * Filled by MergeTask with the images of each selected document in selection order;
     * onRenameConfirmed clears it first so a previous merge adds nothing.
     */
    ArrayList<ImageModel> listMergedDocImages = new ArrayList<>();
    /**
     * Cleared in ShareTask.onPreExecute and filled in the background when images rather than PDFs
     * are shared.
     */
    List<String> listOfPathToShare = new ArrayList<>();
    DocumentAdapter documentAdapter = null;

    /**
     * Content URI handed to the camera app as EXTRA_OUTPUT; if a new one cannot be made, the
     * previous value is sent again.
     */
    Uri camImageUri = null;
    /**
     * Set by the share dialog before ShareTask runs; it chooses between image and PDF output and
     * sets the MIME type in shareFiles.
     */
    boolean isTobePdfShared = false;
    /**
     * Trimmed, non-empty title typed in the merge dialog and given to the merged document.
     */
    String newMergedDocName = "";
    /**
     * An AsyncTask instance can execute only once, so onPostExecute sets this to null and the
     * share handlers create a fresh task when they find null.
     */
    ShareTask shareTask;
    /**
     * Absolute path of the file the camera is told to write, set by createCameraImageUri and
     * passed to CropRotateActivity after a successful capture.
     */
    String strCameraImagePath;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_doc_to_pdf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBar(this);
        AdUtils.loadBannerAd(rlAds, this);
        AdUtils.loadInterstitialAd(this);
        // initViews must run before setupAdapter because setupAdapter queries the database it
        // opens, and resetSelection must come last because it iterates the adapter's documents.
        initViews();
        setupAdapter();
        resetSelection();
    }

    /**
     * Initialize UI, database and recycler view.
     */
    private void initViews() {
        shareTask = new ShareTask();
        tvToolbarTitle.setText(getString(R.string.document));
        // Must be assigned before setupAdapter and before any background task touches the DAO.
        database = SelectedDocDatabase.getInstance(this);

        // The custom recycler view swaps to llEmptyViewMain when it has no items, showing the
        // no_doc message.
        rvDocuments.setEmptyView(llEmptyViewMain);
        rvDocuments.setEmptyMessage(getString(R.string.no_doc), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a storage permission granted from the system settings screen
        // still gets the app folder created.
        if (PermissionUtils.hasPermissions(this, AppConstants.storagePermissions)) {
            createAppFolder();
        }

        rlMenuLayout.setVisibility(View.GONE);
        ivImage.setImageDrawable(getResources().getDrawable(R.drawable.drawable_add));
        // While documents are being chosen the adapter list is left as it is, so the selected
        // objects still match its entries for later removeAll and flag changes.
        if (!isSelectionMode) {
            documentAdapter.setDocuments(database.getDocumentDao().getAllDocuments());
        }
        // A separate DAO query decides the ivEmpty image, independent of the recycler's own empty
        // view.
        if (database.getDocumentDao().getAllDocuments().isEmpty()) {
            ivEmpty.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Reset selection mode and UI state.
     */
    private void resetSelection() {
        ivImage.setImageDrawable(getResources().getDrawable(R.drawable.drawable_add));
        cbSelectAll.setVisibility(View.GONE);
        listSelectedDocument.clear();
        isSelectionMode = false;
        rlMenuLayout.setVisibility(View.GONE);
        llBottomOptions.setVisibility(View.GONE);
        ivImage.setVisibility(View.VISIBLE);
        cbSelectAll.setChecked(false);
        // Each document's selected flag is cleared so that the rows redraw unchecked after
        // notifyDataSetChanged.
        for (DocumentModel doc : documentAdapter.getDocuments()) {
            doc.setSelected(false);
        }
        documentAdapter.notifyDataSetChanged();
    }

    /**
     * Rename and split act only on listSelectedDocument.get(0), so they are offered for a single
     * selection, and merge is hidden.
     */
    private void showSingleSelectionOptions() {
        rlRename.setVisibility(View.VISIBLE);
        rlSplit.setVisibility(View.VISIBLE);
        rlMerge.setVisibility(View.GONE);
    }

    /**
     * With more than one document chosen, only merge (and the always-visible share and delete)
     * remains.
     */
    private void showMultiSelectionOptions() {
        rlRename.setVisibility(View.GONE);
        rlSplit.setVisibility(View.GONE);
        rlMerge.setVisibility(View.VISIBLE);
    }

    private void createAppFolder() {
        // The folder is made directly under the external storage root; mkdir creates only that
        // last level and its result is not checked.
        File myFolder = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.appFolderName);
        if (!myFolder.exists()) {
            myFolder.mkdir();
        }
    }

    private void setupSelectAllListener() {
        // Checking copies every adapter document into the selection and marks each one; unchecking
        // leaves selection mode entirely through resetSelection rather than just clearing the
        // marks.
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbSelectAll.isChecked()) {
                    listSelectedDocument.clear();
                    listSelectedDocument.addAll(documentAdapter.getDocuments());
                    showMultiSelectionOptions();
                    for (DocumentModel doc : documentAdapter.getDocuments()) {
                        doc.setSelected(true);
                    }
                    documentAdapter.notifyDataSetChanged();
                } else {
                    resetSelection();
                }
            }
        });
    }

    private void setupAdapter() {
        // Each call reloads from the DAO and creates a new adapter, which is how rename, split and
        // merge show their results; it also re-registers the select-all listener.
        listDocuments = database.getDocumentDao().getAllDocuments();
        documentAdapter = new DocumentAdapter(this, listDocuments) {

            @Override
            public void onItemLongClick(int pos) {
                // A long press starts selection with the pressed row as the only chosen document.
                enterSelectionMode(pos);
            }

            @Override
            public void onSelectionChanged(int pos, boolean isSelected) {
                if (isSelected) {
                    selectDocument(pos);
                } else {
                    deselectDocument(pos);
                }
            }

            @Override
            public void onItemClick(int pos) {
                Intent intent = new Intent(CreateDocToPdfActivity.this, DocumentActivity.class);
                // DocumentActivity receives the tapped document's id and title so it can load its
                // pages.
                intent.putExtra(AppConstants.docIdKey, documentAdapter.getDocuments().get(pos).getId());
                intent.putExtra(AppConstants.docTitleKey, documentAdapter.getDocuments().get(pos).getDocTitle());
                startActivity(intent);
            }
        };

        rvDocuments.setAdapter(documentAdapter);
        setupSelectAllListener();
    }

    private void deselectDocument(int pos) {
        // Trace with two of three selected: removing one leaves size 1, so rename and split return
        // and select-all is unchecked. Removing the last leaves 0: resetSelection hides the bar,
        // and the later branch only toggles views inside that hidden bar.
        listSelectedDocument.remove(listDocuments.get(pos));
        if (listSelectedDocument.size() == 0) {
            llBottomOptions.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_to_left));
            resetSelection();
        }
        if (listSelectedDocument.size() == 1) {
            showSingleSelectionOptions();
        } else {
            showMultiSelectionOptions();
        }
        if (listSelectedDocument.size() != documentAdapter.getDocuments().size()) {
            cbSelectAll.setChecked(false);
        }
    }

    private void selectDocument(int pos) {
        // Trace with three documents: the first selection leaves size 1 and shows single options;
        // a second gives 2, multi options and select-all unchecked; a third gives 3, which equals
        // the adapter count, so select-all is checked.
        listSelectedDocument.add(listDocuments.get(pos));
        if (listSelectedDocument.size() == 1) {
            showSingleSelectionOptions();
        } else {
            showMultiSelectionOptions();
            if (listSelectedDocument.size() == documentAdapter.getDocuments().size()) {
                cbSelectAll.setChecked(true);
            } else {
                cbSelectAll.setChecked(false);
            }
        }
    }

    private void enterSelectionMode(int pos) {
        listSelectedDocument.clear();
        // Re-syncs listDocuments with the adapter so later select and deselect calls use the same
        // positions.
        listDocuments = documentAdapter.getDocuments();
        isSelectionMode = true;
        listSelectedDocument.add(listDocuments.get(pos));
        llBottomOptions.setVisibility(View.VISIBLE);
        cbSelectAll.setVisibility(View.VISIBLE);
        llBottomOptions.startAnimation(AnimationUtils.loadAnimation(this, R.anim.enter_from_left));
        rlMenuLayout.setVisibility(View.GONE);
        ivImage.setVisibility(View.GONE);

        if (listSelectedDocument.size() == 1) {
            showSingleSelectionOptions();
        } else {
            showMultiSelectionOptions();
        }
        // Covers a list holding one document: the single long-pressed item already makes every
        // document selected.
        if (listSelectedDocument.size() == documentAdapter.getDocuments().size()) {
            cbSelectAll.setChecked(true);
        }
    }

    @OnClick({R.id.ivImage, R.id.ivGallery, R.id.ivCamera, R.id.rlShare, R.id.rlDelete, R.id.rlRename,
            R.id.rlSplit, R.id.rlMerge, R.id.ivBack})
    public void onViewClicked(View view) {
        // Only ivBack acts while selecting; rlMerge leads to showRenameDialog, which asks for the
        // merged document's title.
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivCamera:
                checkCameraPermission();
                break;
            case R.id.ivGallery:
                openGallery();
                break;
            case R.id.ivImage:
                toggleMenuLayout();
                break;
            case R.id.rlDelete:
                confirmDelete();
                break;
            case R.id.rlMerge:
                showRenameDialog();
                break;
            case R.id.rlRename:
                showRenameSelectedDialog();
                break;
            case R.id.rlShare:
                showShareOptions();
                break;
            case R.id.rlSplit:
                splitSelectedDoc();
                break;
        }
    }

    private void confirmDelete() {
        DialogUtils.showDeleteDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedDocs();
            }
        });
    }

    private void checkCameraPermission() {
        // The camera path needs the combined camera and storage set, not camera alone.
        if (PermissionUtils.hasPermissions(this, AppConstants.cameraStoragePermissions)) {
            openCamera();
        } else {
            // Camera requests use requestCodeCameraPermission and gallery requests use
            // requestCodeStoragePermission. onRequestPermissionsResult branches on these same
            // codes, so both sides must change together.
            ActivityCompat.requestPermissions(this, AppConstants.cameraStoragePermissions, AppConstants.requestCodeCameraPermission);
        }
    }

    private void openGallery() {
        if (PermissionUtils.hasPermissions(this, AppConstants.storagePermissions)) {
            launchImagePicker();
        } else {
            ActivityCompat.requestPermissions(this, AppConstants.storagePermissions, AppConstants.requestCodeStoragePermission);
        }
    }

    private void toggleMenuLayout() {
        // The add icon turns into a close icon while the camera and gallery menu is shown, and
        // back again when it hides.
        if (rlMenuLayout.getVisibility() == View.VISIBLE) {
            rlMenuLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
            rlMenuLayout.setVisibility(View.GONE);
            ivImage.setImageDrawable(getResources().getDrawable(R.drawable.drawable_add));
        } else {
            rlMenuLayout.setVisibility(View.VISIBLE);
            rlMenuLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
            ivImage.setImageDrawable(getResources().getDrawable(R.drawable.drawable_close));
        }
    }

    private void launchImagePicker() {
        // The result comes back to onActivityResult under requestCodePickImages.
        ImagePicker.a(this)
                .c(R.style.ImagePickerTheme)
                .b(false)
                .a("Camera")
                .b(Environment.getExternalStorageDirectory().getPath())
                .a(false)
                .b(10)
                .a(AppConstants.requestCodePickImages);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch re-checks the permission set itself rather than reading grantResults; on
        // success the folder is created and the original camera or gallery action resumes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppConstants.requestCodeCameraPermission) {
            if (PermissionUtils.hasPermissions(this, AppConstants.cameraStoragePermissions)) {
                createAppFolder();
                openCamera();
            } else {
                if (PermissionUtils.hasPermissions(this, AppConstants.storagePermissions)) {
                    // The rationale names storage as well only when storage is also still missing.
                    showPermissionRationale(AppConstants.requestCodeCameraPermission, getString(R.string.cam_msg), "");
                } else {
                    showPermissionRationale(AppConstants.requestCodeCameraPermission, getString(R.string.cam_msg), getString(R.string.storage_msg));
                }
            }
        }
        if (requestCode == AppConstants.requestCodeStoragePermission) {
            if (PermissionUtils.hasPermissions(this, AppConstants.storagePermissions)) {
                createAppFolder();
                launchImagePicker();
            } else {
                showPermissionRationale(AppConstants.requestCodeStoragePermission, getString(R.string.storage_msg), "");
            }
        }
    }

    private void showPermissionRationale(int requestCode, String primaryMsg, String secMsg) {
        // Any permission dialog already open is dismissed first so that only one is shown.
        PermissionUtils.dismissPermissionDialog();
        PermissionUtils.showPermissionDialog(this, primaryMsg, secMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryPermission(requestCode, v);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ignoreClick(v);
            }
        });
    }

    /**
     * Negative-button handler for the permission dialog; it does nothing in this activity.
     */
    private static void ignoreClick(View v) {

    }

    // Opens the app settings when the permission can no longer be requested, otherwise asks again.
    private void retryPermission(int requestCode, View v) {
        // The gallery request re-requests storage, the camera request camera and storage. Once the
        // system will no longer prompt, the user is sent to app settings instead.
        String[] permissions = requestCode == AppConstants.requestCodeStoragePermission ? AppConstants.storagePermissions : AppConstants.cameraStoragePermissions;
        if (!PermissionUtils.shouldShowRationale(this, permissions)) {
            AppUtils.openAppSettings(this, requestCode);
        } else {
            PermissionUtils.requestPermissions(this, permissions, requestCode);
        }
    }

    private void showShareOptions() {
        // The first listener shares page images and the second shares PDFs; the flag is set before
        // execute because doInBackground reads it.
        DialogUtils.showShareDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTobePdfShared = false;
                if (shareTask == null) shareTask = new ShareTask();
                shareTask.execute();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTobePdfShared = true;
                if (shareTask == null) shareTask = new ShareTask();
                shareTask.execute();
            }
        });
    }

    private void splitSelectedDoc() {
        // Only the first selected document is split; its image rows are read on the UI thread
        // before the task starts.
        listDocSplitPics = database.getDocumentDao().getImages(listSelectedDocument.get(0).getId());
        new SplitTask().execute();
    }

    @Override
    public void refreshAds() {
        // ActivityPresenter callback that reloads the banner into rlAds and a new interstitial.
        AdUtils.loadBannerAd(rlAds, this);
        AdUtils.loadInterstitialAd(this);
    }

    private void showRenameDialog() {
        final Dialog renameDialog = new Dialog(context);
        renameDialog.setContentView(R.layout.dialog_rename_doc);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = renameDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Overrides the MATCH_PARENT width with 90% of the screen width; for a screenWidth of
            // 1080 the dialog gets 1080 - 108 = 972 pixels.
            lp.width = AppConstants.screenWidth - (AppConstants.screenWidth / 10);
            window.setAttributes(lp);
        }
        // Not cancelable, so only tvCancel or a valid name closes it.
        renameDialog.setCancelable(false);
        AppCompatEditText edtFileName = renameDialog.findViewById(R.id.edtFileName);
        AppCompatTextView tvRename = renameDialog.findViewById(R.id.tvRename);
        AppCompatTextView tvCancel = renameDialog.findViewById(R.id.tvCancel);

        // The rename layout is reused to name a new merged document, so its confirm button reads
        // create.
        tvRename.setText(getString(R.string.create));
        tvCancel.setOnClickListener(v -> dismissDialog(renameDialog, v));
        tvRename.setOnClickListener(v -> onRenameConfirmed(edtFileName, renameDialog, v));
        renameDialog.show();
    }

    private static void dismissDialog(Dialog renameDialog, View view) {
        renameDialog.dismiss();
    }

    private void onRenameConfirmed(AppCompatEditText edtFileName, Dialog renameDialog, View view) {
        // A blank or whitespace-only name shows an error on the field and keeps the dialog open.
        if (edtFileName.getText().toString().trim().equals("")) {
            edtFileName.setError(getString(R.string.name_empty));
        } else {
            renameDialog.dismiss();
            newMergedDocName = edtFileName.getText().toString().trim();
            listMergedDocImages.clear();
            // MergeTask reads newMergedDocName and the selection, so both are set before it
            // starts.
            new MergeTask().execute();
        }
    }

    private void showRenameSelectedDialog() {
        // Renames the first selected document by id; the callback rebuilds the list from the
        // database and leaves selection mode.
        DialogUtils.showRenameDocDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAfterChange();
            }
        }, listSelectedDocument.get(0).getId(), false, "");
    }

    private void refreshAfterChange() {
        llBottomOptions.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_to_left));
        setupAdapter();
        resetSelection();
    }

    private void deleteSelectedDocs() {
        // With every document selected, the whole image folder is cleared as well
        if (cbSelectAll.isChecked()) {
            // Only direct entries of allImagesFolderPath on external storage are deleted;
            // listFiles gives null when the folder is missing, which the next check skips.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConstants.allImagesFolderPath);
            File[] files = folder.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.exists()) f.delete();
                }
            }
        }
        for (DocumentModel doc : listSelectedDocument) {
            // For each document its image rows are removed before the document row.
            database.getDocumentDao().deleteImagesByDocId(doc.getId());
            database.getDocumentDao().deleteDocument(doc.getId());
        }
        // The same objects are removed from the adapter's list so the rows disappear without
        // reloading from the database.
        documentAdapter.getDocuments().removeAll(listSelectedDocument);
        documentAdapter.notifyDataSetChanged();
        llBottomOptions.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_to_left));
        resetSelection();
        // A fresh query decides whether the empty image shows once deletion has finished.
        if (database.getDocumentDao().getAllDocuments().isEmpty()) {
            ivEmpty.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
        }
    }

    public void shareFiles(Context context, ArrayList<Uri> fileUris) {
        Intent shareIntent = new Intent();
        // ACTION_SEND_MULTIPLE is used even for a single file; the read grant lets the receiving
        // app open the FileProvider content URIs.
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        if (isTobePdfShared) {
            shareIntent.setType("application/pdf");
        } else {
            shareIntent.setType("image/*");
        }
        context.startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with)));
    }

    protected void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // createCameraImageUri runs twice here, each time setting strCameraImagePath; the second
        // call's file is the one both camImageUri and that path refer to.
        if (createCameraImageUri() != null) {
            camImageUri = createCameraImageUri();
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, camImageUri);
        startActivityForResult(cameraIntent, AppConstants.requestCodeCameraCapture);
    }

    private Uri createCameraImageUri() {
        // Camera files go under the app's internal files directory, unlike the split and merge
        // copies written to external storage.
        File folder = new File(getFilesDir() + File.separator + AppConstants.allImagesFolderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Uri photoURI = null;
        try {
            // Names follow "cam_" + dd-MM-yyyy_HH:mm:ss + ".png", so two captures within the same
            // second get the same file name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss", Locale.getDefault());
            String date = dateFormat.format(new Date());
            String imageFileName = "cam_" + date + ".png";
            String pathFile = folder.getAbsolutePath() + File.separator + imageFileName;
            File imageFile = new File(pathFile);
            // FileProvider.getUriForFile throws when the file is outside the provider's configured
            // paths; the empty catch then leaves photoURI null.
            photoURI = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), imageFile);
            strCameraImagePath = pathFile;
        } catch (Exception e) {
        }
        return photoURI;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result arrives under requestCodePickImages and is accepted whenever data is
        // present, without checking resultCode. Exactly one image goes to cropping. Any other
        // count, including zero, goes to DocumentActivity as a list.
        if (requestCode == AppConstants.requestCodePickImages && data != null) {
            // Raw cast of the picker's returned list so it can be passed on as a parcelable list.
            ArrayList<com.esafirm.imagepicker.c.b> images = (ArrayList) ImagePicker.a(data);
            if (images.size() == 1) {
                Intent intent = new Intent(this, CropRotateActivity.class);
                intent.putExtra(AppConstants.imagePathKey, images.get(0).a());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, DocumentActivity.class);
                intent.putParcelableArrayListExtra(AppConstants.imageListKey, images);
                startActivity(intent);
            }
        }
        // Only a RESULT_OK capture is forwarded, using the path recorded when the camera intent
        // was built.
        if (requestCode == AppConstants.requestCodeCameraCapture && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, CropRotateActivity.class);
            intent.putExtra(AppConstants.imagePathKey, strCameraImagePath);
            startActivity(intent);
        }
    }


    @Override
    public void onBackPressed() {
        // In selection mode back only leaves selection; otherwise an interstitial is shown before
        // the activity closes.
        if (isSelectionMode) {
            llBottomOptions.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_to_left));
            resetSelection();
            documentAdapter.notifyDataSetChanged();
        } else {
            AdUtils.showInterstitialAd(this);
            super.onBackPressed();
        }
    }

    @Override
    protected ActivityPresenter createPresenter() {
        // The activity acts as its own presenter, supplying refreshAds.
        return this;
    }

    class ShareTask extends AsyncTask<Void, Void, ArrayList<Uri>> {
        /**
         * One progress dialog per task instance, made when the task is constructed.
         */
        ProgressDialog progressDialog = new ProgressDialog(CreateDocToPdfActivity.this, R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!CreateDocToPdfActivity.this.isFinishing()) {
                // Cleared on the UI thread so the background pass starts from an empty path list.
                listOfPathToShare.clear();
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        protected ArrayList<Uri> doInBackground(Void... voids) {
            if (isCancelled()) {
                return null;
            }
            ArrayList<Uri> shareables = new ArrayList<>();
            // Image branch: the paths of every selected document are gathered in selection order
            // and each becomes a content URI; cancellation returns the URIs gathered so far.
            if (!isTobePdfShared) {
                if (!listSelectedDocument.isEmpty()) {
                    for (DocumentModel doc : listSelectedDocument) {
                        listOfPathToShare.addAll(database.getDocumentDao().getImagePaths(doc.getId()));
                    }
                }
                for (String imagePath : listOfPathToShare) {
                    if (isCancelled()) {
                        return shareables;
                    }
                    shareables.add(FileProvider.getUriForFile(CreateDocToPdfActivity.this, getString(R.string.file_provider_authority),
                            new File(imagePath)));
                }
                return shareables;
            } else {
                // PDF branch: each selected document becomes one PDF built by
                // PdfUtils.createPdfFromImages from its image paths, so three selected documents
                // share three PDFs.
                if (isCancelled()) return null;
                if (!listSelectedDocument.isEmpty()) {
                    for (DocumentModel doc : listSelectedDocument) {
                        if (isCancelled()) {
                            return shareables;
                        } else {
                            shareables.add(FileProvider.getUriForFile(CreateDocToPdfActivity.this, getString(R.string.file_provider_authority),
                                    PdfUtils.createPdfFromImages(CreateDocToPdfActivity.this, database.getDocumentDao().getImagePaths(doc.getId()))));
                        }
                    }
                    return shareables;
                }
            }
            return shareables;
        }

        @Override
        protected void onPostExecute(ArrayList<Uri> shareables) {
            super.onPostExecute(shareables);
            // Cleared before anything else so that the next share click builds a new task even
            // when the activity is finishing.
            CreateDocToPdfActivity.this.shareTask = null;
            if (!CreateDocToPdfActivity.this.isFinishing()) {
                if (isCancelled()) return;
                progressDialog.dismiss();
                shareFiles(CreateDocToPdfActivity.this, shareables);
            }
        }
    }

    /**
     * Turns each image of the first selected document into a new document of its own, holding a
     * copy of that image.
     */
    private class SplitTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(CreateDocToPdfActivity.this, R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            int i = 0;
            for (ImageModel image : listDocSplitPics) {
                DocumentModel documentModel = new DocumentModel();
                documentModel.setCreateTime(System.currentTimeMillis());
                // Titles are the source title, then the split string, then "_" and a counter from
                // 0; the counter advances for every image, including ones skipped below.
                documentModel.setDocTitle(listSelectedDocument.get(0).getDocTitle().concat(getString(R.string.split).concat("_" + i++)));
                // The thumbnail points at the original image, while the image row points at the
                // copy saved below.
                documentModel.setDocThumbNail(image.getImagePath());
                documentModel.setUpdateTime(System.currentTimeMillis());
                newDocId = (int) database.getDocumentDao().insertDocument(documentModel);
                Bitmap bmp = BitmapFactory.decodeFile(image.getImagePath());
                if (bmp == null) {
                    continue;
                }
                String directoryName = AppConstants.allImagesFolderPath;
                File directory = new File(Environment.getExternalStorageDirectory(), directoryName);
                // The copy is named "img" plus the current milliseconds and stored in
                // allImagesFolderPath on external storage; a null result skips the image row.
                File savedImage = AppUtils.saveBitmap(bmp, "img" + System.currentTimeMillis(), directory.getAbsolutePath());
                if (savedImage == null) {
                    continue;
                }
                String strSavedImagePath = savedImage.getAbsolutePath();
                ImageModel imageNew = new ImageModel();
                imageNew.setDocId(newDocId);
                imageNew.setImagePath(strSavedImagePath);
                imageNew.setCreateTime(System.currentTimeMillis());
                imageNew.setImageName(savedImage.getName());
                database.getDocumentDao().insertImage(imageNew);
                // Cancellation is checked only after an image is fully stored, so a cancelled
                // split keeps the documents already made.
                if (isCancelled()) {
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!CreateDocToPdfActivity.this.isFinishing()) {
                progressDialog.dismiss();
                llBottomOptions.startAnimation(AnimationUtils.loadAnimation(CreateDocToPdfActivity.this, R.anim.exit_to_left));
                // The adapter is rebuilt from the database so the new documents appear, then
                // selection mode ends.
                setupAdapter();
                resetSelection();
            }
        }
    }

    /**
     * Joins the selected documents into one new document by copying each of their images into it;
     * the source documents are left in place.
     */
    private class MergeTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(CreateDocToPdfActivity.this, R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (isCancelled()) return null;
            // Images are appended in selection order, which becomes the page order of the merged
            // document.
            for (DocumentModel doc : listSelectedDocument) {
                listMergedDocImages.addAll(database.getDocumentDao().getImages(doc.getId()));
                if (isCancelled()) return null;
            }
            DocumentModel docModel = new DocumentModel();
            docModel.setCreateTime(System.currentTimeMillis());
            docModel.setDocTitle(newMergedDocName);
            // The first collected image becomes the thumbnail; documents without images give a
            // merged document without one.
            docModel.setDocThumbNail(listMergedDocImages.isEmpty() ? null : listMergedDocImages.get(0).getImagePath());
            docModel.setUpdateTime(System.currentTimeMillis());
            // The merged document row is inserted once, before any image copy, so its id is ready
            // for every image row.
            newDocId = (int) database.getDocumentDao().insertDocument(docModel);

            for (ImageModel image : listMergedDocImages) {
                // Images that fail to decode or save are skipped, so the merged document can hold
                // fewer pages than were collected.
                Bitmap bmp = BitmapFactory.decodeFile(image.getImagePath());
                if (bmp == null) {
                    continue;
                }
                String directoryName = AppConstants.allImagesFolderPath;
                File directory = new File(Environment.getExternalStorageDirectory(), directoryName);
                File savedImage = AppUtils.saveBitmap(bmp, "img" + System.currentTimeMillis(), directory.getAbsolutePath());
                if (savedImage == null) {
                    continue;
                }
                String strSavedImagePath = savedImage.getAbsolutePath();
                ImageModel imageNew = new ImageModel();
                imageNew.setDocId(newDocId);
                imageNew.setImagePath(strSavedImagePath);
                imageNew.setCreateTime(System.currentTimeMillis());
                imageNew.setImageName(savedImage.getName());
                database.getDocumentDao().insertImage(imageNew);
                if (isCancelled()) return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Returns without touching views once the activity is finishing or destroyed, which
            // also leaves the progress dialog undismissed.
            if (CreateDocToPdfActivity.this.isFinishing() || CreateDocToPdfActivity.this.isDestroyed()) {
                return;
            }
            if (!CreateDocToPdfActivity.this.isFinishing()) {
                progressDialog.dismiss();
                llBottomOptions.startAnimation(AnimationUtils.loadAnimation(CreateDocToPdfActivity.this, R.anim.exit_to_left));
                setupAdapter();
                resetSelection();
            }
        }
    }
}
