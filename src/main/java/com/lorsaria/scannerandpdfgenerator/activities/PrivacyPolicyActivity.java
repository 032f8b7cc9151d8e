/*
 * Screen that loads the page named by the url extra into a WebView, under a toolbar titled with
 * the privacy policy string. The back icon goes through onBackPressed, which closes the screen.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.presenter.ActivityPresenter;

/**
 * Shows the privacy policy page whose address comes in the "url" extra (ExitActivity's policy row).
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.wvPrivacy)
    WebView wvPrivacy;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvToolbarTitle.setText(getString(R.string.privacy_policy));
        // The page may be a bundled file:///android_asset one, which needs file access.
        wvPrivacy.getSettings().setAllowFileAccess(true);
        // A missing extra passes null to loadUrl. The address is loaded in every onCreate, so a
        // recreated screen loads it again.
        wvPrivacy.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick({R.id.ivBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }
}
