/*
 * Preview screen for a PDF file. onCreate takes the absolute path from the AppConstants.pdfNameKey
 * extra, shows the file name in the toolbar and starts RenderPagesTask. The task shows a
 * non-cancellable progress dialog and renders every page to a bitmap with pdfbox-android on a
 * worker thread. It then adds one full-width image view per page to llPages. Only the finished
 * list reaches the UI, so nothing appears until every page is rendered.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.presenter.ActivityPresenter;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows every page of the PDF whose absolute path comes in AppConstants.pdfNameKey.
 */
public class PdfPreviewActivity extends BaseActivity {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.llPages)
    LinearLayout llPages;
    /**
     * Set once in onCreate before the task starts, and only read by the task afterwards. A missing
     * extra makes new File throw in onCreate.
     */
    String pdfPath;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_pdf_preview;
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pdfPath = getIntent().getStringExtra(AppConstants.pdfNameKey);
        tvToolbarTitle.setText(new File(pdfPath).getName());
        // The task is an inner class and reads pdfPath and the bound views of this instance.
        new RenderPagesTask().execute();
    }

    @OnClick({R.id.ivBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Renders the pages off the main thread. A file that cannot be read as a PDF closes the screen
     * with a message.
     */
    class RenderPagesTask extends AsyncTask<Void, Void, List<Bitmap>> {
        ProgressDialog progressDialog;

        public RenderPagesTask() {
            progressDialog = new ProgressDialog(PdfPreviewActivity.this, R.style.AppCompatAlertDialogStyle);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected List<Bitmap> doInBackground(Void... voids) {
            // pdfbox-android reads its fonts and glyph lists through this context.
            PDFBoxResourceLoader.init(getApplicationContext());
            // try-with-resources closes the document even when rendering throws an IOException
            // part way. Any pages already rendered are then dropped and null is returned.
            try (PDDocument document = PDDocument.load(new File(pdfPath))) {
                PDFRenderer renderer = new PDFRenderer(document);
                List<Bitmap> pages = new ArrayList<>();
                // Renders one bitmap per page, and all of them are held at once. For example, a
                // ten-page file holds ten bitmaps until onPostExecute adds them to the layout.
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    pages.add(renderer.renderImage(i));
                }
                return pages;
            } catch (IOException e) {
                // null tells onPostExecute that the file was not a readable PDF.
                return null;
            }
        }

        protected void onPostExecute(List<Bitmap> pages) {
            super.onPostExecute(pages);
            // Once the screen is finishing its views may already be unbound.
            if (isFinishing()) {
                return;
            }
            progressDialog.dismiss();

            if (pages == null) {
                showMessage(getString(R.string.file_not_supported));
                // Closes the screen instead of showing an empty page list.
                finish();
                return;
            }
            // Pages are added in render order, so page 0 sits at the top of llPages.
            for (Bitmap page : pages) {
                AppCompatImageView ivPage = new AppCompatImageView(PdfPreviewActivity.this);
                // Keeps each page's aspect ratio at the full width.
                ivPage.setAdjustViewBounds(true);
                ivPage.setImageBitmap(page);
                llPages.addView(ivPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
