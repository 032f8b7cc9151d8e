/*
 * Base screen that every activity here extends. onCreate sets the subclass's layout, binds its
 * annotated views through ButterKnife, asks the subclass for its presenter and records the display
 * size in AppConstants. onDestroy releases the binding before the framework teardown. Subclasses
 * call super.onCreate first and only then touch their bound fields, because those fields are null
 * until bind runs. fetchAdData writes the ad server's payload to the data file that MainActivity
 * later reads back.
 */
package com.lorsaria.scannerandpdfgenerator.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorsaria.scannerandpdfgenerator.datalayers.serverad.AdServer;
import com.lorsaria.scannerandpdfgenerator.datalayers.serverad.OnAdLoaded;
import com.lorsaria.scannerandpdfgenerator.presenter.ActivityPresenter;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;
import com.lorsaria.scannerandpdfgenerator.utils.PdfUtils;

/**
 * Common set-up of every screen: layout, view binding, presenter and screen size.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The same object as this, kept for subclasses and listeners that need a Context.
     */
    protected Context context;

    protected ActivityPresenter presenter;

    private Unbinder unbinder;

    /**
     * Supplies the layout that onCreate inflates. It must be set before ButterKnife.bind, because
     * bind looks every view up in it.
     */
    protected abstract Integer getLayoutId();

    /**
     * Called after binding, so a presenter may use the bound views. The subclasses shown return
     * null, which leaves presenter null.
     */
    protected abstract ActivityPresenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        presenter = createPresenter();

        // Every dialog's width is derived from these, so they are set before any dialog shows.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        AppConstants.screenWidth = displayMetrics.widthPixels;
        AppConstants.screenHeight = displayMetrics.heightPixels;
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the bound view fields, which late callbacks (ExitActivity.adLoad) test.
        unbinder.unbind();
        super.onDestroy();
    }

    public void showMessage(String message) {
        showMessage(message, false);
    }

    public void showMessage(String message, boolean isLong) {
        Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * Stores the ad server's data in the file PdfUtils.readDataFile reads, then tells the listener.
     */
    public void fetchAdData(OnAdLoaded listener) {
        String json = AdServer.getAdData();
        PdfUtils.writeDataFile(this, json);
        listener.adLoad(true);
    }
}
