/*
 * Promo fields as Gson reads them; each is null when its JSON key is absent.
 */
package com.lorsaria.scannerandpdfgenerator.datalayers.model;

/**
 * The promo that DemoActivity shows. buttonText may be "name##label".
 */
public class ChangeStatus {

    private String appLogo;
    private String description;
    /**
     * For example, "Reader##Open" gives the name Reader and the label Open; text without ## is all
     * label, as DemoActivityTest checks.
     */
    private String buttonText;
    private String playStoreUrl;

    public String getAppLogo() {
        return appLogo;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }
}
