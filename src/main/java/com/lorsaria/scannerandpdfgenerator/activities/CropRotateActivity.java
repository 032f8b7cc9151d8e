/*
 * Loads one image file, lets the user drag a four-corner polygon for a perspective crop, then
 * offers rotate and flip controls before saving and passing the result to the image editor.
 * Control runs onCreate → readIntentExtras → loadSourceBitmap, which waits for layout, then
 * showBitmap → DetectCornersTask, which places the polygon. Crop runs PerspectiveTask on the
 * dragged points, Skip or Crop switch to the edit controls, and Save runs SaveImageTask.
 * Rotations, flips and saving all act on the bitmap ivImage currently shows. The fromDocument flag
 * decides whether the editor's result is relayed back through onActivityResult.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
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
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.presenter.ActivityPresenter;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.SelectedDocDatabase;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;
import com.lorsaria.scannerandpdfgenerator.utils.AppUtils;
import com.lorsaria.scannerandpdfgenerator.utils.OpenCVHelper;
import com.lorsaria.scannerandpdfgenerator.utils.logger.AppLogger;
import com.lorsaria.scannerandpdfgenerator.utils.view.PolygonView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CropRotateActivity extends BaseActivity {

    @BindView(R.id.ivImage)
    AppCompatImageView ivImage;

    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tvCrop)
    AppCompatTextView tvCrop;
    @BindView(R.id.ivSave)
    AppCompatImageView ivSave;

    @BindView(R.id.tvSkip)
    AppCompatTextView tvSkip;
    @BindView(R.id.polygonView)
    PolygonView polygonView;
    @BindView(R.id.rlRotateLeft)
    RelativeLayout rlRotateLeft;
    @BindView(R.id.rlRotateRight)
    RelativeLayout rlRotateRight;
    @BindView(R.id.rlHorizontal)
    RelativeLayout rlHorizontal;
    @BindView(R.id.rlVertical)
    RelativeLayout rlVertical;
    @BindView(R.id.rlRotateCrop)
    LinearLayout rlRotateCrop;
    @BindView(R.id.ivRotateLeft)
    AppCompatImageView ivRotateLeft;
    @BindView(R.id.ivRotateRight)
    AppCompatImageView ivRotateRight;
    @BindView(R.id.sourceFrame)
    FrameLayout sourceFrame;

    /**
     * Absolute path written by SaveImageTask and read by finishSave; it keeps its previous value,
     * null at first, when the bitmap could not be saved.
     */
    String savedPath;
    /**
     * Set only when the intent carries docAccessIdKey; it selects the document branches in
     * finishSave.
     */
    boolean fromDocument = false;
    int docId;
    String imageName;
    SelectedDocDatabase database;
    /**
     * Path from the intent, read both by setImageURI and by decodeFile.
     */
    String imagePath;
    /**
     * Keys 0 to 3 are top-left, top-right, bottom-left and bottom-right, as laid out by
     * defaultCorners, in the coordinates of the fitted display bitmap.
     */
    Map<Integer, PointF> cornerPoints;
    /**
     * True while DetectCornersTask runs; onBackPressed ignores back presses during that time.
     */
    boolean isProcessing = false;
    /**
     * Decoded image, halved when large; the perspective warp reads its pixels rather than the
     * smaller fitted copy shown on screen.
     */
    Bitmap sourceBitmap;
    Bitmap warpedBitmap;
    Bitmap scaledBitmap;
    /**
     * Fitted bitmap shown when corner detection starts; its size sets the polygon view's size and
     * the default corners.
     */
    private Bitmap originalBitmap;
    /**
     * Set by warpPerspective from the scaled corners and used by PerspectiveTask as the output
     * size of the crop.
     */
    private float cropWidth;
    private float cropHeight;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_crop_rotate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBar(this);
        database = SelectedDocDatabase.getInstance(this);
        // readIntentExtras must run first, because the posted loader reads imagePath.
        readIntentExtras();
        loadSourceBitmap();
    }

    private void loadSourceBitmap() {
        // Posting defers the work until after the first layout pass, so sourceFrame has a real
        // width and height when showBitmap fits the image.
        sourceFrame.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                // decodeFile gives null for a missing or undecodable file; returning here keeps
                // the later steps from touching a null bitmap.
                if (bitmap == null){
                    showMessage(getString(R.string.file_not_supported));
                    finish();
                    return;
                }

                if (bitmap.getHeight() > 0) {
                    // Images under 3000 px tall and at most 1500 px wide are kept as decoded;
                    // anything larger is halved, so 4000 x 3000 becomes 2000 x 1500.
                    if (bitmap.getHeight() < 3000 && bitmap.getWidth() <= 1500) {
                        sourceBitmap = bitmap;
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        sourceBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                    }
                }else{
                    showMessage(getString(R.string.file_not_supported));
                    finish();
                }

                if (sourceBitmap != null) {
                    showBitmap(sourceBitmap);
                }
            }
        });


    }

    /**
     * Each extra is read only when present; the fields for absent extras keep their defaults.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra(AppConstants.imagePathKey)) {
            imagePath = getIntent().getStringExtra(AppConstants.imagePathKey);
        }

        if (getIntent().hasExtra(AppConstants.docAccessIdKey)) {
            fromDocument = true;
            // The document id arrives under docAccessIdKey but is sent on under docIdKey.
            docId = getIntent().getIntExtra(AppConstants.docAccessIdKey, 0);
        }

        if (getIntent().hasExtra(AppConstants.imageNameKey)) {
            imageName = getIntent().getStringExtra(AppConstants.imageNameKey);
        }

        // Shows the file straight away; showBitmap later replaces it with the fitted copy.
        ivImage.setImageURI(Uri.parse(imagePath));
        tvToolbarTitle.setText(getString(R.string.edit));
    }

    /**
     * Butter Knife routes clicks on every listed view id here.
     */
    @OnClick({R.id.ivBack, R.id.rlRotateLeft, R.id.rlRotateRight, R.id.rlHorizontal, R.id.rlVertical, R.id.tvCrop, R.id.tvSkip, R.id.ivSave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivSave:
                saveImage();
                break;
            case R.id.rlHorizontal:
                flipHorizontal();
                break;
            case R.id.rlRotateLeft:
                rotateLeft();
                break;
            case R.id.rlRotateRight:
                rotateRight();
                break;
            case R.id.rlVertical:
                // The vertical control turns the image by 180 degrees.
                rotate180();
                break;
            case R.id.tvCrop:
                cropImage();
                break;
            case R.id.tvSkip:
                showEditControls();
                break;
        }
    }

    /**
     * Each transform reads the bitmap now on screen, so steps compose: rotateRight followed by
     * rotateLeft restores the orientation. The guard skips the work while the image view is
     * hidden.
     */
    private void rotate180() {
        if (ivImage.getVisibility() == View.VISIBLE) {
            Bitmap bm = ((BitmapDrawable) ivImage.getDrawable()).getBitmap();
            Bitmap rotatedBitmap = AppUtils.rotateBitmap(bm, 180f);
            ivImage.setImageBitmap(rotatedBitmap);
        }
    }

    private void flipHorizontal() {
        if (ivImage.getVisibility() == View.VISIBLE) {
            Bitmap bm = ((BitmapDrawable) ivImage.getDrawable()).getBitmap();
            Bitmap flippedBitmap = AppUtils.flipBitmap(bm);
            ivImage.setImageBitmap(flippedBitmap);
        }
    }

    private void rotateRight() {
        if (ivImage.getVisibility() == View.VISIBLE) {
            Bitmap bm = ((BitmapDrawable) ivImage.getDrawable()).getBitmap();
            Bitmap rotatedBitmap = AppUtils.rotateBitmap(bm, 90f);
            ivImage.setImageBitmap(rotatedBitmap);
        }
    }

    /**
     * 270 degrees clockwise is the same turn as 90 degrees counter-clockwise.
     */
    private void rotateLeft() {
        if (ivImage.getVisibility() == View.VISIBLE) {
            Bitmap bm = ((BitmapDrawable) ivImage.getDrawable()).getBitmap();
            Bitmap rotatedBitmap = AppUtils.rotateBitmap(bm, 270f);
            ivImage.setImageBitmap(rotatedBitmap);
        }
    }

    /**
     * The warp runs only when the polygon is visible and reports exactly four points. The controls
     * switch right after execute is called, not after the warp finishes.
     */
    private void cropImage() {
        if (polygonView.getVisibility() == View.VISIBLE) {
            Map<Integer, PointF> points = polygonView.getPoints();
            if (hasFourPoints(points)) {
                new PerspectiveTask(points).execute();
            }
        }
        showEditControls();
    }

    private void saveImage() {
        new SaveImageTask().execute();
    }

    /**
     * Swaps the crop stage for the transform stage; the polygon is shown again only by
     * DetectCornersTask.
     */
    private void showEditControls() {
        tvSkip.setVisibility(View.GONE);
        polygonView.setVisibility(View.GONE);
        rlRotateLeft.setVisibility(View.VISIBLE);
        rlRotateRight.setVisibility(View.VISIBLE);
        rlHorizontal.setVisibility(View.VISIBLE);
        rlVertical.setVisibility(View.VISIBLE);
        ivSave.setVisibility(View.VISIBLE);
        tvCrop.setVisibility(View.GONE);
    }

    private boolean hasFourPoints(Map<Integer, PointF> points) {
        return points.size() == 4;
    }

    /**
     * The fitted image must be set before DetectCornersTask starts, because its onPreExecute reads
     * ivImage's drawable as originalBitmap.
     */
    private void showBitmap(Bitmap bitmap) {
        Bitmap fitted = fitToFrame(bitmap, sourceFrame.getWidth(), sourceFrame.getHeight());
        ivImage.setImageBitmap(fitted);
        new DetectCornersTask().execute();
    }

    /**
     * The warp, scaling and display all run inside runOnUiThread, on the main thread.
     */
    private class PerspectiveTask extends AsyncTask<Void, Void, Bitmap> {

        private Map<Integer, PointF> corners;

        public PerspectiveTask(Map<Integer, PointF> corners) {
            this.corners = corners;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    warpedBitmap = warpPerspective(sourceBitmap, corners);
                    // warpPerspective sets cropWidth and cropHeight, so it must run before this
                    // scaling step; createScaledBitmap rejects a width or height of zero.
                    scaledBitmap = Bitmap.createScaledBitmap(warpedBitmap, (int) (cropWidth), (int) (cropHeight), false);
                    ivImage.setImageBitmap(scaledBitmap);
                    // Match-parent sizing lets the cropped image fill the frame.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    ivImage.setLayoutParams(layoutParams);
                }
            });

            return sourceBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Scales uniformly to fit inside the frame and keeps the aspect ratio: 2000 x 1500 into 1000 x
     * 1000 gives a factor of 0.5 and 1000 x 750, while 500 x 500 grows to 1000 x 1000.
     */
    private Bitmap fitToFrame(Bitmap bitmap, int frameWidth, int frameHeight) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, frameWidth, frameHeight), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Returns defaultCorners unchanged; no image analysis happens here.
     */
    private Map<Integer, PointF> detectCorners(Bitmap source) {
        return defaultCorners(source);
    }

    /**
     * Corner 0 sits at the origin, and the right and bottom corners are pulled in by microPadding
     * plus 20 px. If microPadding resolved to 4 px, a 1000 x 750 bitmap would get corners at (976,
     * 0), (0, 726) and (976, 726).
     */
    private Map<Integer, PointF> defaultCorners(Bitmap source) {
        Map<Integer, PointF> pointFMap = new HashMap<>();
        pointFMap.put(0, new PointF(0f, 0f));
        pointFMap.put(1, new PointF(source.getWidth() - getResources().getDimension(R.dimen.microPadding) - 20, 0f));
        pointFMap.put(2, new PointF(0f, source.getHeight() - getResources().getDimension(R.dimen.microPadding) - 20));
        pointFMap.put(3, new PointF(source.getWidth() - getResources().getDimension(R.dimen.microPadding) - 20, source.getHeight() - getResources().getDimension(R.dimen.microPadding) - 20));
        return pointFMap;
    }

    /**
     * Maps the polygon points into source pixels, derives the crop size, hands all the pixels and
     * the eight coordinates to OpenCVHelper.perspective, and rebuilds a bitmap from the result.
     */
    private Bitmap warpPerspective(Bitmap sourceBitmap, Map<Integer, PointF> cornerPoints) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        // Maps view coordinates to source pixels; widthScale is the width ratio, e.g. a 2000 px
        // wide source in a 1000 px wide view gives 2.0, so x = 150 becomes 300.
        float widthScale = sourceBitmap.getWidth() / (float) ivImage.getWidth();
        float heightScale = sourceBitmap.getHeight() / (float) ivImage.getHeight();

        // Holds x and y pairs for corners 0 through 3, in that order.
        int[] pts = {0, 0, 0, 0, 0, 0, 0, 0};
        pts[0] = (int) (cornerPoints.get(0).x * widthScale);
        pts[1] = (int) (cornerPoints.get(0).y * heightScale);
        pts[2] = (int) (cornerPoints.get(1).x * widthScale);
        pts[3] = (int) (cornerPoints.get(1).y * heightScale);
        pts[4] = (int) (cornerPoints.get(2).x * widthScale);
        pts[5] = (int) (cornerPoints.get(2).y * heightScale);
        pts[6] = (int) (cornerPoints.get(3).x * widthScale);
        pts[7] = (int) (cornerPoints.get(3).y * heightScale);

        // Takes the larger of the top-edge span and the x offset between corners 0 and 2. Corners
        // at x = 100 and x = 900 give 800, and height follows the same rule with the y values.
        cropWidth = Math.max(Math.abs(pts[2] - pts[0]), Math.abs(pts[4] - pts[0]));
        cropHeight = Math.max(Math.abs(pts[3] - pts[1]), Math.abs(pts[5] - pts[1]));

        // Holds one int per pixel, so a 2000 x 1500 source needs 3,000,000 ints, about 12 MB.
        int[] pixels = new int[width * height];
        sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] warpedPixels = OpenCVHelper.perspective(pixels, pts, width, height);
        // The warped bitmap keeps the full source size; the crop size is applied afterwards by
        // createScaledBitmap.
        Bitmap warped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        warped.setPixels(warpedPixels, 0, width, 0, 0, width, height);
        polygonView.setVisibility(View.GONE);
        return warped;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Relays the editor's result to the caller with RESULT_OK and closes this screen. The
     * edit-page request passes on an image path, and the open-doc request passes on a document id
     * and title.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstants.requestCodeEditPage && resultCode == RESULT_OK) {
            Intent intent = new Intent(CropRotateActivity.this, DocumentActivity.class);
            intent.putExtra(AppConstants.imagePathKey, data.getStringExtra(AppConstants.imagePathKey));
            setResult(RESULT_OK, intent);
            finish();
        }

        if (requestCode == AppConstants.requestCodeOpenDoc && resultCode == RESULT_OK) {
            Intent intent = new Intent(CropRotateActivity.this, DocumentActivity.class);
            intent.putExtra(AppConstants.docIdKey, data.getIntExtra(AppConstants.docIdKey, 0));
            intent.putExtra(AppConstants.docTitleKey, data.getStringExtra(AppConstants.docTitleKey));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Shows a modal dialog and disables Skip and Crop while it runs, so neither can act before
     * cornerPoints is set. It captures the displayed bitmap on the main thread, computes the
     * corners in the background, then sizes and shows the polygon.
     */
    private class DetectCornersTask extends AsyncTask<Void, Void, Bitmap> {
        ProgressDialog progressDialog = new ProgressDialog(CropRotateActivity.this, R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            isProcessing = true;
            tvSkip.setEnabled(false);
            tvCrop.setEnabled(false);
            originalBitmap = ((BitmapDrawable) ivImage.getDrawable()).getBitmap();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (!isFinishing()) {
                try {
                    cornerPoints = detectCorners(originalBitmap);
                } catch (Exception e) {
                    AppLogger.logError("async", "error");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            // If the activity is finishing, the dialog is left open and the polygon is not shown.
            if (!isFinishing()) {
                progressDialog.dismiss();
                isProcessing = false;
                polygonView.setPoints(cornerPoints);
                polygonView.setVisibility(View.VISIBLE);
                int padding = (int) getResources().getDimension(R.dimen.scanPadding);

                // The polygon view is the bitmap size plus scanPadding on each side, centered in
                // the frame; a 1000 x 750 bitmap with 16 px padding gives a 1032 x 782 view.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(originalBitmap.getWidth() + (2 * padding), originalBitmap.getHeight() + (2 * padding));
                layoutParams.gravity = Gravity.CENTER;

                polygonView.setLayoutParams(layoutParams);
                tvSkip.setEnabled(true);
                tvCrop.setEnabled(true);
            }
        }
    }

    /**
     * Saves whatever ivImage shows at that moment, after any crop, rotation or flip, to
     * allImagesFolderPath under external storage.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(CropRotateActivity.this, R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Bitmap bitmap = ((BitmapDrawable) ivImage.getDrawable()).getBitmap();
            if (bitmap == null) {
                return null;
            }
            String folderPath = AppConstants.allImagesFolderPath;
            File folder = new File(Environment.getExternalStorageDirectory(), folderPath);
            // The name is img followed by the current time in milliseconds, so saves made in
            // different milliseconds get distinct files; a null result leaves savedPath unchanged.
            File savedImage = AppUtils.saveBitmap(bitmap, "img" + System.currentTimeMillis(), folder.getAbsolutePath());
            if (savedImage == null) {
                return null;
            }
            savedPath = savedImage.getAbsolutePath();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishSave(aVoid);
        }

        /**
         * The guard skips dismissing the dialog and navigating once the activity is finishing or
         * destroyed.
         */
        protected void finishSave(Void aVoid) {
            if (!isFinishing() && !isDestroyed()) {
                progressDialog.dismiss();
                // Pages opened from a document come back through onActivityResult: with a name
                // under requestCodeEditPage, without one under requestCodeOpenDoc; other images
                // start the editor and close this screen.
                if (fromDocument) {
                    if (!TextUtils.isEmpty(imageName)) {
                        Intent intent = new Intent(CropRotateActivity.this, EditImageActivity.class);
                        intent.putExtra(AppConstants.imagePathKey, savedPath);
                        intent.putExtra(AppConstants.docIdKey, docId);
                        intent.putExtra(AppConstants.imageNameKey, imageName);
                        startActivityForResult(intent, AppConstants.requestCodeEditPage);
                        overridePendingTransition(R.anim.slide_down, R.anim.slide_down);
                    } else {
                        Intent intent = new Intent(CropRotateActivity.this, EditImageActivity.class);
                        intent.putExtra(AppConstants.imagePathKey, savedPath);
                        intent.putExtra(AppConstants.docIdKey, docId);
                        startActivityForResult(intent, AppConstants.requestCodeOpenDoc);
                        overridePendingTransition(R.anim.slide_down, R.anim.slide_down);
                    }
                } else {
                    // A standalone image opens the editor without waiting for a result and closes
                    // this screen.
                    Intent intent = new Intent(CropRotateActivity.this, EditImageActivity.class);
                    intent.putExtra(AppConstants.imagePathKey, savedPath);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_down);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while corner detection is running.
        if (!isProcessing) {
            super.onBackPressed();
            new DetectCornersTask().cancel(true);
        }
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return null;
    }

}
