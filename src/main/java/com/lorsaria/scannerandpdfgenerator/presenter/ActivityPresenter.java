/*
 * Single callback through which a screen's ads are reloaded.
 */
package com.lorsaria.scannerandpdfgenerator.presenter;

/**
 * What a screen hands to BaseActivity as its presenter.
 */
public interface ActivityPresenter {

    void refreshAds();
}
