/*
 * Shows a promotional screen built from a local data file. The file is parsed by Gson into
 * AdDataResponse, and its ChangeStatus supplies a logo, a description and button text. Tapping the
 * navigate text opens the ChangeStatus store URL through an ACTION_VIEW intent. Pressing back
 * closes the whole task.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.datalayers.model.AdDataResponse;
import com.lorsaria.scannerandpdfgenerator.datalayers.model.ChangeStatus;
import com.lorsaria.scannerandpdfgenerator.presenter.ActivityPresenter;
import com.lorsaria.scannerandpdfgenerator.utils.PdfUtils;
import com.google.gson.Gson;

public class DemoActivity extends BaseActivity {


    @BindView(R.id.ivLogo)
    AppCompatImageView ivLogo;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;
    @BindView(R.id.tvNavigate)
    AppCompatTextView tvNavigate;
    /**
     * Filled once in onCreate by bindAdData and read again on each navigate click.
     */
    AdDataResponse adData;

    @Override
    protected ActivityPresenter createPresenter() {
        // This screen works without a presenter.
        return null;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_demo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindAdData();

    }

    private void bindAdData() {
        String jsonFileString = PdfUtils.readDataFile(this);

        Gson gson = new Gson();

        adData = gson.fromJson(jsonFileString, AdDataResponse.class);

        ChangeStatus changeStatus = adData.getChangeStatus();

        // A failed logo load is only printed, so the description and button text below are still
        // set.
        try {
            Glide.with(this).load(changeStatus.getAppLogo()).into(ivLogo);
        }catch (Exception e){
            e.printStackTrace();
        }

        tvDescription.setText(changeStatus.getDescription());

        // Button text may carry "name##label"
        if(changeStatus.getButtonText().split("##").length==2){
            String [] part = changeStatus.getButtonText().split("##");
            tvName.setText(part[0]);
            tvNavigate.setText(part[1]);
        }else{
            tvNavigate.setText(changeStatus.getButtonText());
        }
    }



    private void openPlayStore(String url) {
        // A null or empty URL does nothing. Any failure to start the intent, such as no app
        // handling it, is ignored silently.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception ignored) {

            }
        }
    }

 @Override
 public void onBackPressed() {
  // Finishes this activity and those below it with the same affinity, instead of returning to a
  // previous screen.
  finishAffinity();
}

    @OnClick(R.id.tvNavigate)
    public void onViewClicked() {
        // The URL is read at click time from the data parsed in onCreate.
        openPlayStore(adData.getChangeStatus().getPlayStoreUrl());
    }

}
