/*
 * Screen that reads printed text from an image file. onCreate takes the image path from the
 * AppConstants.ocrImageKey extra and starts RecognizeTextTask. The task shows a non-cancellable
 * progress dialog, decodes the file and runs the Mobile Vision TextRecognizer on a worker thread.
 * It joins the text blocks and hands the string to onPostExecute, which writes it into tvText, or
 * the failure string when it is empty.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.presenter.ActivityPresenter;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the text read from the image whose path comes in AppConstants.ocrImageKey, one block per
 * paragraph, selectable so it can be copied.
 */
public class TextRecognizerActivity extends BaseActivity {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tvText)
    AppCompatTextView tvText;
    /**
     * Set in onCreate before the task starts, and only read by the task afterwards.
     */
    String imagePath;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_text_recognizer;
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvToolbarTitle.setText(getString(R.string.read_text));
        imagePath = getIntent().getStringExtra(AppConstants.ocrImageKey);
        new RecognizeTextTask().execute();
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
     * Runs the same recognizer as DocumentActivity.recognizeText off the main thread. An empty
     * result (no text, undecodable image or recognizer not operational) shows the failure text.
     */
    class RecognizeTextTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        /**
         * The dialog is built in the constructor, on the thread that calls execute, so it is ready
         * for onPreExecute.
         */
        public RecognizeTextTask() {
            progressDialog = new ProgressDialog(TextRecognizerActivity.this, R.style.AppCompatAlertDialogStyle);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A new recognizer is built for each run. When isOperational is false, no detection
            // runs and the empty join leads to the failure text.
            TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // For example, blocks "Invoice" and "Total 12" join to "Invoice\n\nTotal 12". No
            // blocks join to "", which onPostExecute treats as failure.
            List<String> blocks = new ArrayList<>();
            if (textRecognizer.isOperational() && bitmap != null) {
                Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                // detect returns the blocks in a SparseArray. valueAt walks them by index, in the
                // array's key order, so the paragraphs come out in that order.
                SparseArray<TextBlock> items = textRecognizer.detect(frame);
                for (int i = 0; i < items.size(); ++i) {
                    blocks.add(items.valueAt(i).getValue());
                }
            }
            // A blank line between blocks keeps the paragraphs apart.
            return TextUtils.join("\n\n", blocks);
        }

        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            // Once the screen is finishing its views may already be unbound.
            if (isFinishing()) {
                return;
            }
            progressDialog.dismiss();

            if (TextUtils.isEmpty(text)) {
                tvText.setText(getString(R.string.scan_failed_ocr));
            } else {
                tvText.setText(text);
            }
        }
    }
}
