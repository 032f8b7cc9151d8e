/*
 * Lists the PDF files in one fixed folder, sorted by file name, and opens a preview when one is
 * tapped. A long press enters a selection mode in which the selected files can be shared, renamed
 * or deleted. Selection state is held in selectedFiles, the static selectionMode flag and the
 * select-all checkbox. The select, deselect and select-all handlers keep these in step with the
 * bottom bar and with the rename button, which only the one-item case shows. onResume rebuilds the
 * list and clears the selection each time the screen returns. Sharing turns the selected paths
 * into content URIs on a background task and then opens a system chooser.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.adapter.PdfListAdapter;
import com.lorsaria.scannerandpdfgenerator.presenter.ActivityPresenter;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocSelection;
import com.lorsaria.scannerandpdfgenerator.utils.AdUtils;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;
import com.lorsaria.scannerandpdfgenerator.utils.AppUtils;
import com.lorsaria.scannerandpdfgenerator.utils.DialogUtils;
import com.lorsaria.scannerandpdfgenerator.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllPdfViewActivity extends BaseActivity implements ActivityPresenter {

    @BindView(R.id.rvPdf)
    CustomRecyclerView rvPdf;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.ivShare)
    AppCompatImageView ivShare;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.ivRename)
    AppCompatImageView ivRename;
    @BindView(R.id.llBottomOptions)
    LinearLayout llBottomOptions;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.cbSelectAll)
    AppCompatCheckBox cbSelectAll;
    @BindView(R.id.rlShare)
    RelativeLayout rlShare;
    @BindView(R.id.rlDelete)
    RelativeLayout rlDelete;
    @BindView(R.id.rlRename)
    RelativeLayout rlRename;
    @BindView(R.id.ivEmpty)
    AppCompatImageView ivEmpty;
    PdfListAdapter adapter;
    /**
     * Static, so there is one value for the class rather than one per screen instance; in this
     * class only clearSelection and enterSelectionMode write it.
     */
    public static boolean selectionMode = false;
    /**
     * Starts as the raw folder scan in listing order; enterSelectionMode repoints it at the
     * adapter's sorted list so that adapter positions index the same items.
     */
    List<DocSelection> pdfFiles = new ArrayList<>();
    List<DocSelection> selectedFiles = new ArrayList<>();
    /**
     * Set when a preview is launched and never reset here; once true, leaving the screen no longer
     * shows the interstitial ad.
     */
    boolean previewOpened = false;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_all_pdf_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBar(this);
        AdUtils.loadBannerAd(rlAds, this);
        AdUtils.loadInterstitialAd(this);
        tvToolbarTitle.setText(getString(R.string.pdf));
    }

    /**
     * Rebuilds pdfFiles from the folder, creating the folder if it is absent. The suffix test is
     * case-sensitive, so "scan.PDF" is skipped. Each kept file stores its absolute path as its
     * name and starts unselected.
     */
    private void loadPdfFiles() {
        pdfFiles.clear();
        File pdfFolder = new File(AppConstants.pdfsDirectory);
        if (!pdfFolder.exists()) {
            pdfFolder.mkdir();
        }
        // listFiles returns null if the path is not a readable directory, which the next check
        // guards.
        File[] files = pdfFolder.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (file.isFile() && file.getPath().endsWith(".pdf")) {
                    DocSelection document = new DocSelection();
                    document.setName(file.getAbsolutePath());
                    document.setSelected(false);
                    pdfFiles.add(document);
                }
            }
        }
    }

    /**
     * Leaves selection mode and unticks every item. It reads adapter, so it must run after
     * setupList has created one.
     */
    private void clearSelection() {
        selectedFiles.clear();
        cbSelectAll.setVisibility(View.GONE);
        selectionMode = false;
        llBottomOptions.setVisibility(View.GONE);
        cbSelectAll.setChecked(false);
        for (DocSelection item : adapter.getItems()) {
            item.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    private void setupSelectAllListener() {
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the checkbox has already toggled, so isChecked gives
                // the new state the user chose.
                if (cbSelectAll.isChecked()) {
                    cbSelectAll.setChecked(true);
                    selectedFiles.clear();
                    selectedFiles.addAll(adapter.getItems());
                    // Rename works on one file, so select-all hides it even when the list has only
                    // one item.
                    rlRename.setVisibility(View.GONE);
                    for (DocSelection item : adapter.getItems()) {
                        item.setSelected(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    cbSelectAll.setChecked(false);
                    // Unticking select-all drops every selection and leaves selection mode, rather
                    // than returning to the earlier partial selection.
                    clearSelection();
                }
            }
        });
    }

    /**
     * Creates a fresh adapter on each call over a sorted copy of the scan, so adapter positions
     * follow name order and not the order of pdfFiles.
     */
    private void setupList() {
        loadPdfFiles();
        rvPdf.setEmptyView(llEmptyViewMain);
        rvPdf.setEmptyMessage(this.getString(R.string.no_pdf), false);
        // Decided from the scan itself, before the adapter exists.
        if (pdfFiles.isEmpty()) {
            ivEmpty.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
        }
        adapter = new PdfListAdapter(AllPdfViewActivity.this, sortByName(pdfFiles)) {
            @Override
            public void onItemLongClick(int position) {
                enterSelectionMode(position);
            }

            @Override
            public void onSelectionChanged(int position, boolean checked) {
                if (checked) {
                    selectItem(position);
                } else {
                    deselectItem(position);
                }
            }

            @Override
            public void onItemClick(int position) {
                previewOpened = true;
                // The path is read from the adapter's list because the position is in sorted
                // order.
                File file = new File(adapter.getItems().get(position).getName());
                Intent i = new Intent(AllPdfViewActivity.this, PdfPreviewActivity.class);
                i.putExtra(AppConstants.pdfNameKey, file.getAbsolutePath());
                startActivity(i);
            }
        };
        rvPdf.setAdapter(adapter);
        setupSelectAllListener();
    }

    /**
     * Returns a sorted copy and leaves the input untouched. It compares only the last path
     * component with String.compareTo, which is case-sensitive: "b.pdf", "A.pdf", "a.pdf" sort to
     * "A.pdf", "a.pdf", "b.pdf", because uppercase letters have lower code points.
     */
    public List<DocSelection> sortByName(List<DocSelection> list) {
        List<DocSelection> documents = new ArrayList<>();
        documents.addAll(list);
        Collections.sort(documents, new Comparator<DocSelection>() {
            @Override
            public int compare(DocSelection lhs, DocSelection rhs) {
                File file1 = new File(lhs.getName());
                File file2 = new File(rhs.getName());
                return file1.getName().compareTo(file2.getName());
            }
        });
        return documents;
    }

    private void deselectItem(int position) {
        // Removal uses DocSelection equality on the item at this position in pdfFiles, which
        // matches the adapter's order only after enterSelectionMode has repointed it.
        selectedFiles.remove(pdfFiles.get(position));
        // Removing the last selected item exits selection mode. Size 0 then falls to the else
        // below, which keeps rename hidden.
        if (selectedFiles.size() == 0) {
            llBottomOptions.startAnimation(AnimationUtils.loadAnimation(AllPdfViewActivity.this, R.anim.exit_to_left));
            clearSelection();
        }
        if (selectedFiles.size() == 1) {
            rlRename.setVisibility(View.VISIBLE);
        } else {
            rlRename.setVisibility(View.GONE);
        }
        if (selectedFiles.size() != adapter.getItems().size()) {
            cbSelectAll.setChecked(false);
        }
    }

    /**
     * Example: with three files, ticking a third file after two others makes the size 3, equal to
     * the item count, so the checkbox is ticked.
     */
    private void selectItem(int position) {
        selectedFiles.add(pdfFiles.get(position));
        if (selectedFiles.size() == 1) {
            rlRename.setVisibility(View.VISIBLE);
        } else {
            rlRename.setVisibility(View.GONE);
        }
        if (selectedFiles.size() == adapter.getItems().size()) {
            cbSelectAll.setChecked(true);
        } else {
            cbSelectAll.setChecked(false);
        }
    }

    /**
     * A long press always restarts the selection from this one item, so the size is 1 afterwards
     * and rename is shown.
     */
    private void enterSelectionMode(int position) {
        selectedFiles.clear();
        // Makes the position lookups in selectItem and deselectItem use the same sorted list the
        // adapter shows.
        pdfFiles = adapter.getItems();
        selectionMode = true;
        selectedFiles.add(pdfFiles.get(position));
        cbSelectAll.setVisibility(View.VISIBLE);
        llBottomOptions.setVisibility(View.VISIBLE);
        llBottomOptions.startAnimation(AnimationUtils.loadAnimation(AllPdfViewActivity.this, R.anim.enter_from_left));
        if (selectedFiles.size() == 1) {
            rlRename.setVisibility(View.VISIBLE);
        } else {
            rlRename.setVisibility(View.GONE);
        }
        // True only when the folder holds a single PDF.
        if (selectedFiles.size() == adapter.getItems().size()) {
            cbSelectAll.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setupList must run first, because clearSelection iterates the adapter it creates.
        setupList();
        clearSelection();
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only clears the selection and keeps the screen open.
        if (selectionMode) {
            llBottomOptions.startAnimation(AnimationUtils.loadAnimation(AllPdfViewActivity.this, R.anim.exit_to_left));
            clearSelection();
            adapter.notifyDataSetChanged();
        } else {
            if (!previewOpened) {
                AdUtils.showInterstitialAd(this);
            }
            super.onBackPressed();
        }
    }

    /**
     * All four ids are wired to this method by the view binding class.
     */
    @OnClick({R.id.ivBack, R.id.rlDelete, R.id.rlRename, R.id.rlShare})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.rlShare:
                new ShareTask().execute();
                break;
            case R.id.rlRename:
                renameSelected();
                break;
            case R.id.rlDelete:
                deleteSelected();
                break;
        }
    }

    /**
     * Index 0 is the one selected file in the usual case, since the rename button appears only
     * when the selection size is 1. When the dialog's listener fires, the list is reloaded to pick
     * up the new name.
     */
    private void renameSelected() {
        DialogUtils.showRenameDocDialog(AllPdfViewActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llBottomOptions.startAnimation(AnimationUtils.loadAnimation(AllPdfViewActivity.this, R.anim.exit_to_left));
                setupList();
                clearSelection();
            }
        }, 0, true, selectedFiles.get(0).getName());
    }

    /**
     * The listener runs from the delete dialog. It removes every selected file still on disk, then
     * rebuilds the list and clears the selection so that deleted entries disappear.
     */
    private void deleteSelected() {
        DialogUtils.showDeleteDialog(AllPdfViewActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (DocSelection document : selectedFiles) {
                    File file = new File(document.getName());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                llBottomOptions.startAnimation(AnimationUtils.loadAnimation(AllPdfViewActivity.this, R.anim.exit_to_left));
                setupList();
                clearSelection();
            }
        });
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return this;
    }

    @Override
    public void refreshAds() {
        AdUtils.loadBannerAd(rlAds, this);
        AdUtils.loadInterstitialAd(this);
    }

    class ShareTask extends AsyncTask<Void, Void, ArrayList<Uri>> {

        /**
         * Built when the task object is created, which happens on the UI thread in onViewClicked.
         */
        ProgressDialog progressDialog = new ProgressDialog(AllPdfViewActivity.this, R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ArrayList<Uri> doInBackground(Void... params) {
            ArrayList<Uri> shareables = new ArrayList<>();
            for (DocSelection document : selectedFiles) {
                File file = new File(document.getName());
                Uri uri = FileProvider.getUriForFile(AllPdfViewActivity.this, getString(R.string.file_provider_authority), file);
                shareables.add(uri);
                if (isCancelled()) {
                    return null;
                }
            }
            return shareables;
        }

        @Override
        protected void onPostExecute(ArrayList<Uri> shareables) {
            super.onPostExecute(shareables);
            if (isFinishing()) {
                // The activity is closing, so the share chooser is not shown.
                return;
            }
            // The dialog is dismissed only when the screen is still open.
            progressDialog.dismiss();
            shareFiles(AllPdfViewActivity.this, shareables);
        }

    }

    /**
     * ACTION_SEND_MULTIPLE carries the whole URI list in EXTRA_STREAM.
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open those content URIs.
     */
    public void shareFiles(Context context, ArrayList<Uri> fileUris) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        intent.setType("application/pdf");
        context.startActivity(Intent.createChooser(intent, getString(R.string.share_with)));
    }
}
