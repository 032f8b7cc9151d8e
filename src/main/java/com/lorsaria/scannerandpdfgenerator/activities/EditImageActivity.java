/*
 * Lets the user adjust one picture's brightness, contrast, exposure, saturation and hue, then
 * writes the result to storage and returns to the caller. The file at the intent's path is decoded
 * into originalBitmap, the committed base. Picking a tool stores its index in adjustmentType and
 * opens the slider panel. Releasing the slider runs a background task that filters originalBitmap
 * through a colour matrix and shows the result as previewBitmap. Done promotes the preview to the
 * base, Cancel shows the base again, and Save writes what the image view shows, may record it in
 * the Room database, deletes the input file and finishes.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.presenter.ActivityPresenter;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.ImageModel;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.SelectedDocDatabase;
import com.lorsaria.scannerandpdfgenerator.utils.AdUtils;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;
import com.lorsaria.scannerandpdfgenerator.utils.AppUtils;

import java.io.File;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class EditImageActivity extends BaseActivity implements ActivityPresenter {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.ivSave)
    AppCompatImageView ivSave;
    @BindView(R.id.ivCancel)
    AppCompatImageView ivCancel;
    @BindView(R.id.ivYes)
    AppCompatImageView ivYes;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.ivBrightness)
    AppCompatImageView ivBrightness;
    @BindView(R.id.ivContrast)
    AppCompatImageView ivContrast;
    @BindView(R.id.ivExposure)
    AppCompatImageView ivExposure;
    @BindView(R.id.ivSaturation)
    AppCompatImageView ivSaturation;
    @BindView(R.id.ivHue)
    AppCompatImageView ivHue;
    @BindView(R.id.sbAdjust)
    DiscreteSeekBar sbAdjust;
    @BindView(R.id.llAdjustBottom)
    LinearLayout llAdjustBottom;
    @BindView(R.id.rlStraightenBottom)
    RelativeLayout rlStraightenBottom;
    @BindView(R.id.rlBrightness)
    RelativeLayout rlBrightness;
    @BindView(R.id.rlContrast)
    RelativeLayout rlContrast;
    @BindView(R.id.rlExposure)
    RelativeLayout rlExposure;
    @BindView(R.id.rlSaturation)
    RelativeLayout rlSaturation;
    @BindView(R.id.rlHue)
    RelativeLayout rlHue;
    @BindView(R.id.ivImage)
    AppCompatImageView ivImage;
    @BindView(R.id.llImageSettings)
    LinearLayout llImageSettings;
    /**
     * originalBitmap is the base that every filter task reads. previewBitmap holds the latest
     * filtered result, which Done copies into originalBitmap.
     */
    Bitmap originalBitmap, previewBitmap;

    /**
     * Last released slider value for each tool. 100 is the neutral position, which each filter
     * maps to an unchanged picture.
     */
    int brightness = 100, contrast = 100, exposure = 100, saturation = 100, hue = 100;
    /**
     * Selects the tool the slider drives: 0 brightness, 1 contrast, 2 exposure, 3 saturation and 4
     * hue, matching both switch statements below.
     */
    int adjustmentType = 0;

    String imagePath, imageName, savedImagePath;
    /**
     * 0 means there is no document yet. In that case the save task inserts one and stores the new
     * row id here.
     */
    int docId = 0;

    SelectedDocDatabase database;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_edit_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBar(this);
        AdUtils.loadBannerAd(rlAds, this);
        AdUtils.loadInterstitialAd(this);
        database = SelectedDocDatabase.getInstance(this);
        // The filter tasks can only start from the slider listener, so decoding originalBitmap
        // here, before setupSeekBar, sets the base before any task reads it.
        loadIntentData();
        setupSeekBar();
    }

    private void setupSeekBar() {
        // Only the release callback does work, so one filter pass runs per finished drag rather
        // than per intermediate value, and setProgress calls from code start none.
        sbAdjust.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                // Each case hands the current slider value to the selected tool's task and records
                // it in that tool's field. AsyncTask.execute runs tasks one after another by
                // default, so quick successive drags finish in order and the last drag's preview
                // is shown last.
                switch (adjustmentType) {
                    case 0:
                        // The Integer[] becomes the varargs array itself, which is why
                        // doInBackground can cast its Object[] back to Integer[].
                        new BrightnessTask().execute(new Integer[]{sbAdjust.getProgress()});
                        brightness = sbAdjust.getProgress();
                        break;
                    case 1:
                        new ContrastTask().execute(new Integer[]{sbAdjust.getProgress()});
                        contrast = sbAdjust.getProgress();
                        break;
                    case 2:
                        new ExposureTask().execute(new Integer[]{sbAdjust.getProgress()});
                        exposure = sbAdjust.getProgress();
                        break;
                    case 3:
                        new SaturationTask().execute(new Integer[]{sbAdjust.getProgress()});
                        saturation = sbAdjust.getProgress();
                        break;
                    case 4:
                        new HueTask().execute(new Integer[]{sbAdjust.getProgress()});
                        hue = sbAdjust.getProgress();
                        break;
                }
            }
        });
    }

    private void loadIntentData() {
        if (getIntent().hasExtra(AppConstants.imagePathKey)) {
            imagePath = getIntent().getStringExtra(AppConstants.imagePathKey);
        }

        if (getIntent().hasExtra(AppConstants.imageNameKey)) {
            // The presence of this extra, stored in imageName, chooses between the two save and
            // return paths.
            imageName = getIntent().getStringExtra(AppConstants.imageNameKey);
        }

        if (getIntent().hasExtra(AppConstants.docIdKey)) {
            // If the extra is absent, docId keeps 0, the marker for no document.
            docId = getIntent().getIntExtra(AppConstants.docIdKey, 0);
        }

        ivImage.setImageURI(Uri.parse(imagePath));
        // The view shows the file through its URI, while this separately decoded copy becomes the
        // base bitmap for filtering.
        originalBitmap = BitmapFactory.decodeFile(imagePath);
        tvToolbarTitle.setText(getString(R.string.edit));
    }


    @Override
    public void refreshAds() {
        // Reloads both kinds of ad the same way onCreate does.
        AdUtils.loadBannerAd(rlAds, this);
        AdUtils.loadInterstitialAd(this);
    }

    @OnClick({R.id.ivBack, R.id.ivSave, R.id.ivCancel, R.id.ivYes, R.id.rlBrightness, R.id.rlContrast,
            R.id.rlExposure, R.id.rlSaturation, R.id.rlHue})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivSave:
                // The task reads its bitmap from ivImage, so it saves what is on screen when it
                // runs.
                new SaveImageTask().execute(new Bitmap[]{originalBitmap});
                break;
            case R.id.ivCancel:
                // Cancel discards the preview by showing the base again. previewBitmap keeps the
                // discarded result until the next tool selection resets it.
                ivImage.setImageBitmap(originalBitmap);
                llAdjustBottom.setVisibility(View.VISIBLE);
                rlStraightenBottom.setVisibility(View.GONE);
                break;
            case R.id.ivYes:
                // Done promotes the shown preview to the base, so later filter tasks start from
                // the adjusted picture instead of the decoded file.
                originalBitmap = previewBitmap;
                llAdjustBottom.setVisibility(View.VISIBLE);
                rlStraightenBottom.setVisibility(View.GONE);
                break;
            case R.id.rlBrightness:
                adjustmentType = 0;
                showAdjustControls();
                break;
            case R.id.rlContrast:
                adjustmentType = 1;
                showAdjustControls();
                break;
            case R.id.rlExposure:
                adjustmentType = 2;
                showAdjustControls();
                break;
            case R.id.rlSaturation:
                adjustmentType = 3;
                showAdjustControls();
                break;
            case R.id.rlHue:
                adjustmentType = 4;
                showAdjustControls();
                break;
        }
    }

    private void showAdjustControls() {
        // Swaps the tool row for the slider panel and makes Save visible.
        ivSave.setVisibility(View.VISIBLE);
        llAdjustBottom.setVisibility(View.GONE);
        rlStraightenBottom.setVisibility(View.VISIBLE);
        // The slider returns to 100, every tool's unchanged value, on every tool switch.
        sbAdjust.setProgress(100);
        // The preview starts as the committed base, so Done without a move keeps the picture.
        previewBitmap = originalBitmap;
    }

    /**
     * value is the signed contrast change, with 0 meaning none. The scale c = value + 1 and the
     * offset (0.5 - 0.5c) * 255 keep mid-grey fixed: c*127.5 + 127.5 - 127.5c = 127.5. For
     * example, value -0.5 gives c 0.5 and offset 63.75, so a channel of 200 becomes 163.75 and a
     * channel of 0 becomes 63.75. The alpha row is left unchanged.
     */
    private Bitmap applyContrast(Bitmap bitmap, float value) {
        float contrast = value + 1;
        float offset = (-0.5f * contrast + 0.5f) * 255.0f;
        ColorMatrix cMatrix = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
        // The source is drawn through the matrix filter into a new bitmap of the same size and
        // config, so the input bitmap is not modified.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        RectF rectf = new RectF();
        rectf.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        canvas.drawBitmap(bitmap, null, rectf, paint);
        return result;
    }

    /**
     * Multiplies red, green and blue by factor with no offset and leaves alpha alone. Factor 1.5
     * turns a channel of 100 into 150, and factor 1 is the identity.
     */
    private Bitmap applyExposure(Bitmap bitmap, float factor) {
        ColorMatrix cMatrix = new ColorMatrix(new float[]{
                factor, 0, 0, 0, 0,
                0, factor, 0, 0, 0,
                0, 0, factor, 0, 0,
                0, 0, 0, 1, 0});
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        RectF rectf = new RectF();
        rectf.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        canvas.drawBitmap(bitmap, null, rectf, paint);
        return result;
    }

    /**
     * position is the slider's offset from 100. Slider 150 gives 50, tripled to 150, so value is
     * 2.5. Slider 50 gives -50 and value 0.5. Slider 0 gives value 0, where every row equals the
     * weights and the picture turns grey. Slider 100 gives value 1 and inverse 0, which is the
     * identity.
     */
    private Bitmap applySaturation(Bitmap bitmap, float position) {
        // Positive values are amplified three times
        if (position > 0) {
            position *= 3;
        }

        float value = (position / 100) + 1;
        float inverse = 1.0f - value;
        // Luminance weights scaled by the inverse saturation
        float lumR = 0.3086f * inverse;
        float lumG = 0.6094f * inverse;
        float lumB = inverse * 0.082f;
        // ColorMatrix holds a 4x5 matrix of 20 values, so only the first four rows here take
        // effect.
        float[] satMatrix = new float[]{
                lumR + value, lumG, lumB, 0, 0,
                lumR, lumG + value, lumB, 0, 0,
                lumR, lumG, lumB + value, 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };
        ColorMatrix cMatrix = new ColorMatrix(satMatrix);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        RectF rectf = new RectF();
        rectf.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        canvas.drawBitmap(bitmap, null, rectf, paint);
        return result;
    }

    /**
     * value scales each colour channel, and brightness is added after scaling. The task passes
     * slider/100 and 1, so slider 150 maps a channel of 100 to 1.5*100 + 1 = 151. Drawing at 0,0
     * without a destination rect gives the same full-size copy as the other filter methods.
     */
    public Bitmap applyBrightness(Bitmap src, float value, float brightness) {
        ColorMatrix cMatrix = new ColorMatrix(new float[]{
                value, 0, 0, 0, brightness,
                0, value, 0, 0, brightness,
                0, 0, value, 0, brightness,
                0, 0, 0, 1, 0
        });
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }

    /**
     * value is a rotation angle in radians, passed to cos and sin. At 0, cos is 1 and sin is 0, so
     * each row reduces to the identity; for example, the first entry becomes lumR + 1 - lumR = 1.
     * The task maps slider 150 to 0.5 radians, about 28.6 degrees.
     */
    private Bitmap applyHue(Bitmap bitmap, float value) {
        float cosVal = (float) Math.cos(value);
        float sinVal = (float) Math.sin(value);
        // These weights sum to 1, and the cos and sin terms in every row cancel out, so every row
        // sums to 1 and grey pixels keep their value at any angle.
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        // Hue rotation around the luminance axis
        float[] mat = new float[]{
                lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1};

        ColorMatrix cMatrix = new ColorMatrix(mat);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        RectF rectf = new RectF();
        rectf.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        canvas.drawBitmap(bitmap, null, rectf, paint);
        return result;
    }


    @Override
    protected ActivityPresenter createPresenter() {
        // The activity acts as its own presenter and handles refreshAds itself.
        return this;
    }


    /**
     * Runs applyBrightness on originalBitmap on a worker thread. It then shows the result and
     * stores it as previewBitmap on the main thread.
     */
    private class BrightnessTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return processBrightness((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showPreview((Bitmap) o);
        }

        protected Bitmap processBrightness(Integer... params) {
            return applyBrightness(originalBitmap, params[0] / 100f, 1.0f);
        }

        protected void showPreview(Bitmap bitmap) {
            ivImage.setImageBitmap(bitmap);
            previewBitmap = bitmap;
            super.onPostExecute(bitmap);
        }
    }

    private class ContrastTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return processContrast((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showPreview((Bitmap) o);
        }

        /**
         * Values below 100 map linearly so that slider 50 gives -0.5 and slider 0 gives -1, which
         * makes c 0 and turns every channel into 127.5. Above 100, slider 150 gives 0.5*4.66 =
         * 2.33, so c is 3.33 and the offset is -297.075, and a channel of 200 becomes about 369.
         */
        protected Bitmap processContrast(Integer... params) {
            if (params[0] < 100) {
                return applyContrast(originalBitmap, (params[0] - 100f) / 100f);
            }
            // Values above 100 are scaled up more strongly
            return applyContrast(originalBitmap, (params[0] - 100f) / 100f * 4.66f);
        }

        protected void showPreview(Bitmap bitmap) {
            ivImage.setImageBitmap(bitmap);
            previewBitmap = bitmap;
            super.onPostExecute(bitmap);
        }
    }

    private class ExposureTask extends AsyncTask {

        /**
         * Set in processExposure so that showPreview, which runs later on the main thread, can
         * test the value that produced the bitmap.
         */
        private Integer progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return processExposure((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showPreview((Bitmap) o);
        }

        protected Bitmap processExposure(Integer... params) {
            progress = params[0];
            // Slider 100 gives factor 1 and leaves the picture as it is. Slider 30 would give 0.3.
            return applyExposure(originalBitmap, progress / 100f);
        }

        protected void showPreview(Bitmap bitmap) {
            // The image view and the preview are only updated for values above 30, so Done keeps
            // the picture that is shown.
            if (progress > 30) {
                ivImage.setImageBitmap(bitmap);
                previewBitmap = bitmap;
            }
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Passes the signed offset from 100, so slider 100 hands over 0 and leaves colours unchanged.
     */
    private class SaturationTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return processSaturation((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showPreview((Bitmap) o);
        }

        protected Bitmap processSaturation(Integer... params) {
            return applySaturation(originalBitmap, (params[0] - 100f));
        }

        protected void showPreview(Bitmap bitmap) {
            ivImage.setImageBitmap(bitmap);
            previewBitmap = bitmap;
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Slider 100 gives zero rotation, and each step of 1 adds 0.01 radians in either direction.
     */
    private class HueTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return processHue((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showPreview((Bitmap) o);
        }

        protected Bitmap processHue(Integer... params) {
            return applyHue(originalBitmap, ((float) params[0] - 100) / 100);
        }

        protected void showPreview(Bitmap bitmap) {
            ivImage.setImageBitmap(bitmap);
            previewBitmap = bitmap;
            super.onPostExecute(bitmap);
        }
    }


    /**
     * Shows a non-cancelable progress dialog, then saves and records the image on a worker thread.
     * Afterwards it dismisses the dialog and finishes with a result on the main thread.
     */
    private class SaveImageTask extends AsyncTask {

        ProgressDialog progressDialog;

        public SaveImageTask() {
            progressDialog = new ProgressDialog(EditImageActivity.this, R.style.AppCompatAlertDialogStyle);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveImage((Bitmap[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishWithResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String saveImage(Bitmap... params) {
            // The cast requires the image view's drawable to be a BitmapDrawable.
            Bitmap croppedImage = ((BitmapDrawable) ivImage.getDrawable()).getBitmap();
            if (croppedImage != null) {
                String folderPath = AppConstants.allImagesFolderPath;
                File folder = new File(Environment.getExternalStorageDirectory(), folderPath);
                // This is first the bare file name given to saveBitmap: img followed by the
                // current time in milliseconds. It is later replaced by the saved file's absolute
                // path.
                savedImagePath = "img" + System.currentTimeMillis();
                File exportedFile = AppUtils.saveBitmap(croppedImage, savedImagePath, folder.getAbsolutePath());

                // A non-empty imageName means the caller handles storage, so no database rows are
                // written. Otherwise the image is linked to docId, and a new document is created
                // first when docId is still 0.
                if (TextUtils.isEmpty(imageName)) {
                    if (docId == 0) {
                        DocumentModel model = new DocumentModel();
                        model.setCreateTime(System.currentTimeMillis());
                        model.setDocTitle(AppUtils.getDefaultDocTitle());
                        model.setDocThumbNail(exportedFile.getAbsolutePath());
                        model.setUpdateTime(System.currentTimeMillis());

                        // The row id returned by insertDocument becomes docId, so the image row
                        // below links to the new document and the result intent carries it.
                        docId = (int) SelectedDocDatabase.getInstance(EditImageActivity.this).getDocumentDao().insertDocument(model);
                    }

                    ImageModel imageModel = new ImageModel();
                    imageModel.setDocId(docId);
                    imageModel.setImagePath(exportedFile.getAbsolutePath());
                    imageModel.setCreateTime(System.currentTimeMillis());
                    imageModel.setImageName(exportedFile.getName());

                    SelectedDocDatabase.getInstance(EditImageActivity.this).getDocumentDao().insertImage(imageModel);
                }

                // The input file is deleted only after the new copy has been written under a
                // different name, so the edited file takes its place on disk.
                File previousFile = new File(imagePath);

                if (previousFile.exists()) {
                    previousFile.delete();
                }
                // The result path is passed through this field, because saveImage returns null to
                // onPostExecute.
                savedImagePath = exportedFile.getAbsolutePath();
            }
            return null;
        }

        /**
         * outputFileUri receives the null returned by saveImage, so the values come from
         * savedImagePath and docId instead. The isFinishing guard skips dismissing the dialog and
         * setting a result once the activity is already closing.
         */
        protected void finishWithResult(String outputFileUri) {

            if (!isFinishing()) {
                progressDialog.dismiss();
                // With an image name, the caller receives only the new file path. Otherwise it
                // receives the document id and that document's title, which is read from the
                // database on the main thread.
                if (!TextUtils.isEmpty(imageName)) {
                    Intent resultIntent = new Intent(EditImageActivity.this, CropRotateActivity.class);
                    resultIntent.putExtra(AppConstants.imagePathKey, savedImagePath);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    Intent resultIntent = new Intent(EditImageActivity.this, CropRotateActivity.class);
                    resultIntent.putExtra(AppConstants.docIdKey, docId);
                    resultIntent.putExtra(AppConstants.docTitleKey, SelectedDocDatabase.getInstance(
                            EditImageActivity.this).getDocumentDao().getDocument(docId).getDocTitle());
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        }
    }
}
