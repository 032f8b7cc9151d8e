/*
 * Top level of the ad reply. Gson fills the private fields by matching JSON keys, so a renamed
 * field reads as null, and each getter returns null for an absent key.
 */
package com.lorsaria.scannerandpdfgenerator.datalayers.model;

import java.util.List;

/**
 * The ad server's reply, read by Gson from the stored ad data file.
 */
public class AdDataResponse {

    private ChangeStatus changeStatus;
    private List<AdData> data;
    private String privacyUrl;

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }

    public List<AdData> getData() {
        return data;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
