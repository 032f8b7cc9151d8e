/*
 * Gson-filled holder for one promoted app's logo, name and store link; a field stays null when the
 * reply leaves out its key.
 */
package com.lorsaria.scannerandpdfgenerator.datalayers.model;

/**
 * One promoted app.
 */
public class AdsOfThisCategory {

    private String appLogo;
    private String appName;
    private String playStoreUrl;

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppName() {
        return appName;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }
}
