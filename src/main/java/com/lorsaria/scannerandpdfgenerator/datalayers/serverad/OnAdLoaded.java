/*
 * Single-method callback whose flag tells the caller whether ad data was loaded.
 */
package com.lorsaria.scannerandpdfgenerator.datalayers.serverad;

/**
 * Called once BaseActivity.fetchAdData has stored the ad data.
 */
public interface OnAdLoaded {

    void adLoad(boolean isLoaded);
}
