/*
 * Shows the exit prompt as a full-window screen. One button finishes this activity along with
 * those below it that share its affinity, and another finishes only this one. A grid of up to four
 * ads, picked at random, sits beside a privacy-policy link. On each resume, unless the
 * REMOVE_ADS_KEY preference is set, loadAds parses the ad JSON read through PdfUtils or calls
 * fetchAdData, passing this activity, whose adLoad runs loadAds again. showAds stores distinct
 * random positions into adList for the slots, and onViewClicked reads those same positions, so a
 * tap opens the ad whose icon is shown.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.datalayers.model.AdDataResponse;
import com.lorsaria.scannerandpdfgenerator.datalayers.model.AdsOfThisCategory;
import com.lorsaria.scannerandpdfgenerator.datalayers.serverad.OnAdLoaded;
import com.lorsaria.scannerandpdfgenerator.datalayers.storage.AppPref;
import com.lorsaria.scannerandpdfgenerator.presenter.ActivityPresenter;
import com.lorsaria.scannerandpdfgenerator.utils.DialogUtils;
import com.lorsaria.scannerandpdfgenerator.utils.PdfUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExitActivity extends BaseActivity implements OnAdLoaded {

    @BindView(R.id.btnYes)
    AppCompatButton btnYes;
    @BindView(R.id.btnNo)
    AppCompatButton btnNo;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    @BindView(R.id.rlExitActivityRoot)
    RelativeLayout rlExitActivityRoot;
    @BindView(R.id.rlPolicy)
    RelativeLayout rlpolicy;
    @BindView(R.id.ivAds1)
    ImageView ivAds1;
    @BindView(R.id.tvAds1)
    TextView tvAds1;
    @BindView(R.id.llAds1)
    LinearLayout llAds1;
    Animation zoomAnim1, zoomAnim2, zoomAnim3, zoomAnim4;
    @BindView(R.id.ivAds2)
    ImageView ivAds2;
    @BindView(R.id.tvAds2)
    TextView tvAds2;
    @BindView(R.id.llAds2)
    LinearLayout llAds2;
    @BindView(R.id.llHorizontal1)
    LinearLayout llHorizontal1;
    @BindView(R.id.ivAds3)
    ImageView ivAds3;
    @BindView(R.id.tvAds3)
    TextView tvAds3;
    @BindView(R.id.llAds3)
    LinearLayout llAds3;
    @BindView(R.id.ivAds4)
    ImageView ivAds4;
    @BindView(R.id.tvAds4)
    TextView tvAds4;
    @BindView(R.id.llAds4)
    LinearLayout llAds4;
    @BindView(R.id.llHorizontal2)
    LinearLayout llHorizontal2;
    @BindView(R.id.rlAdLayout)
    RelativeLayout rlAdLayout;
    /**
     * Stays null until cached JSON is parsed; openPrivacyPolicy relies on that to know whether a
     * policy URL exists.
     */
    AdDataResponse adDataResponse;
    /**
     * Position in adList of the ad shown in each slot. showAds writes these and clicks read them;
     * they stay 0 until showAds assigns them.
     */
    int adIndex1, adIndex2, adIndex3, adIndex4;
    /**
     * Starts empty, so before any data is parsed the click guards see size 0 and showAds hides the
     * ad area.
     */
    List<AdsOfThisCategory> adList = new ArrayList<>();

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_exit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because a window feature must be requested before
        // content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        zoomAnim1 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnim2 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnim3 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnim4 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return null;
    }

    private void loadAds() {
        // With an empty cache, fetchAdData is called and showAds still runs on the current adList,
        // which is empty on first use and so hides the ad area. Only the first category in the
        // parsed data supplies ads.
        String adDataJson = PdfUtils.readDataFile(this);
        if (TextUtils.isEmpty(adDataJson)) {
            fetchAdData(this);
        } else {
            adDataResponse = new Gson().fromJson(adDataJson, AdDataResponse.class);
            adList = adDataResponse.getData().get(0).getAdsOfThisCategory();
        }
        showAds();
    }

    @OnClick({R.id.rlPolicy, R.id.btnNo, R.id.btnYes, R.id.llAds1, R.id.llAds2, R.id.llAds3, R.id.llAds4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlPolicy:
                openPrivacyPolicy();
                break;
            case R.id.btnNo:
                finish();
                break;
            case R.id.btnYes:
                // finishAffinity also finishes the activities below this one in the task that
                // share its affinity, so the user does not return to the previous screen.
                finishAffinity();
                break;
            case R.id.llAds1:
                // The guard keeps a tap from indexing an empty list, where even the default
                // position 0 would be out of range.
                if (adList.size() > 0) {
                    openAd(adList.get(adIndex1));
                }
                break;
            case R.id.llAds2:
                if (adList.size() > 0) {
                    openAd(adList.get(adIndex2));
                }
                break;
            case R.id.llAds3:
                if (adList.size() > 0) {
                    openAd(adList.get(adIndex3));
                }
                break;
            case R.id.llAds4:
                if (adList.size() > 0) {
                    openAd(adList.get(adIndex4));
                }
                break;
        }
    }

    /**
     * loadAds runs on every resume, so the ads are picked again each time the screen comes back.
     */
    @Override
    protected void onResume() {
        // Ads load only while the app is not ad-free.
        if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            loadAds();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void showAds() {
        rlAdLayout.setVisibility(View.VISIBLE);
        // Slots 1 and 2 need two distinct positions, so at least two ads. Each loop draws again
        // until the new index differs from those already taken.
        if (adList.size() >= 2) {
            adIndex1 = randomIndex();
            PdfUtils.loadImage(ivAds1, adList.get(adIndex1).getAppLogo(), adList.get(adIndex1).getAppName(), tvAds1, this);
            adIndex2 = randomIndex();
            while (adIndex1 == adIndex2) {
                adIndex2 = randomIndex();
            }
            PdfUtils.loadImage(ivAds2, adList.get(adIndex2).getAppLogo(), adList.get(adIndex2).getAppName(), tvAds2, this);
        }

        // Slots 3 and 4 need four distinct positions. With exactly four ads, the last loop ends
        // only when it draws the one position left, a chance of one in four per draw.
        if (adList.size() > 3) {
            adIndex3 = randomIndex();
            while (adIndex1 == adIndex3 || adIndex2 == adIndex3) {
                adIndex3 = randomIndex();
            }
            PdfUtils.loadImage(ivAds3, adList.get(adIndex3).getAppLogo(), adList.get(adIndex3).getAppName(), tvAds3, this);
            adIndex4 = randomIndex();
            while (adIndex1 == adIndex4 || adIndex2 == adIndex4 || adIndex3 == adIndex4) {
                adIndex4 = randomIndex();
            }
            PdfUtils.loadImage(ivAds4, adList.get(adIndex4).getAppLogo(), adList.get(adIndex4).getAppName(), tvAds4, this);
        }

        // Exactly two ads show the first row only, and four or more show both rows. Any other
        // count (0, 1 or 3) hides the whole ad area that was made visible above.
        if (adList.size() > 3) {
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.VISIBLE);
        } else if (adList.size() == 2) {
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.GONE);
        } else {
            rlAdLayout.setVisibility(View.GONE);
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.GONE);
        }

        // The zoom animations start on all four icons whatever the count, including icons inside
        // hidden rows.
        ivAds1.startAnimation(zoomAnim1);
        ivAds4.startAnimation(zoomAnim4);
        ivAds2.startAnimation(zoomAnim2);
        ivAds3.startAnimation(zoomAnim3);

    }

    /**
     * Returns a uniform position in 0..size-1; for example, with five ads max is 4 and nextInt(5)
     * yields 0 to 4. On an empty list nextInt(0) throws, which showAds avoids by calling this only
     * when at least two ads exist.
     */
    public int randomIndex() {

        int min = 0;
        int max = adList.size() - 1;
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;

    }

    private void openAd(AdsOfThisCategory ads) {
        // The store page opens only from the dialog's callback, which receives a view that
        // openPlayStore does not use.
        DialogUtils.showNavigatePlayStoreDialog(this, ads, (View view) -> openPlayStore(ads, view));
    }

    private void openPlayStore(AdsOfThisCategory ads, View view) {
        // An empty URL does nothing. Any failure to parse the URL or start the view intent, such
        // as no app being able to handle it, is swallowed, so the tap has no effect.
        if (!TextUtils.isEmpty(ads.getPlayStoreUrl())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ads.getPlayStoreUrl()));
                startActivity(intent);
            } catch (Exception ignore) {
            }
        }
    }

    private void openPrivacyPolicy() {
        // The address comes with the ad data, which is not loaded while the app is ad-free.
        if (adDataResponse != null) {
            Intent privacyIntent = new Intent(this, PrivacyPolicyActivity.class);
            privacyIntent.putExtra("url", adDataResponse.getPrivacyUrl());
            openActivity(privacyIntent);
        }
    }

    @Override
    public void adLoad(boolean isLoaded) {
        // rlAdLayout is null before binding and after unbinding, so a callback at those times does
        // nothing. isLoaded is not checked, so loadAds runs again on success and failure alike.
        if (rlAdLayout != null) {
            loadAds();
        }
    }
}
