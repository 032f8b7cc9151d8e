package com.lorsaria.scannerandpdfgenerator.datalayers.model;

/**
 * Ad consent state held in AppConstants.consent; no member of it is read yet.
 */
public class Consent {
}
