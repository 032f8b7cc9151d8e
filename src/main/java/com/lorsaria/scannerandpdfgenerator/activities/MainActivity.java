/*
 * Launcher screen. After the base set-up it titles the toolbar and reads the stored ad data
 * through PdfUtils. When the parsed AdDataResponse carries a change status, it starts DemoActivity
 * over itself. Taps on the two rows open CreateDocToPdfActivity or AllPdfViewActivity. Both the
 * toolbar back icon and the system back key go through onBackPressed to ExitActivity instead of
 * finishing.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.datalayers.model.AdDataResponse;
import com.lorsaria.scannerandpdfgenerator.presenter.ActivityPresenter;
import com.lorsaria.scannerandpdfgenerator.utils.PdfUtils;

/**
 * Launcher screen: one row opens the documents, the other the saved PDF files.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.rlDocuments)
    RelativeLayout rlDocuments;
    @BindView(R.id.rlPdfFiles)
    RelativeLayout rlPdfFiles;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvToolbarTitle is usable here only because super.onCreate has already bound the views.
        tvToolbarTitle.setText(getString(R.string.app_name));
        // Stored ad data that announces a change shows the promo screen in place of the app.
        String adData = PdfUtils.readDataFile(this);
        // isEmpty guards both a missing file (null) and empty content before Gson parses. A
        // non-null change status of any value is enough to start DemoActivity. This screen is not
        // finished, so it stays under DemoActivity in the back stack.
        if (!TextUtils.isEmpty(adData) && new Gson().fromJson(adData, AdDataResponse.class).getChangeStatus() != null) {
            startActivity(new Intent(this, DemoActivity.class));
        }
    }

    @OnClick({R.id.ivBack, R.id.rlDocuments, R.id.rlPdfFiles})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // The back icon reuses the overridden onBackPressed, so it also opens the exit
                // prompt instead of closing the screen.
                onBackPressed();
                break;
            case R.id.rlDocuments:
                startActivity(new Intent(this, CreateDocToPdfActivity.class));
                break;
            case R.id.rlPdfFiles:
                startActivity(new Intent(this, AllPdfViewActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The exit prompt decides: its Yes closes the whole task, its No comes back here.
        startActivity(new Intent(this, ExitActivity.class));
    }
}
