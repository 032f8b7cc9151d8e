/*
 * Gson data holder for one category's list of promoted apps; the list is null when the reply omits
 * it.
 */
package com.lorsaria.scannerandpdfgenerator.datalayers.model;

import java.util.List;

/**
 * One ad category of the ad server's reply.
 */
public class AdData {

    private List<AdsOfThisCategory> adsOfThisCategory;

    public List<AdsOfThisCategory> getAdsOfThisCategory() {
        return adsOfThisCategory;
    }
}
