// Stand-in for the app's ad server, which is not rebuilt: it returns one fixed AdDataResponse
// JSON, the normal case with no changeStatus (which would make the launcher open the promo screen).
// The names are made up, and every address stays on the device (the launcher icon, the bundled
// privacy page, market:// links to made-up packages).
package com.lorsaria.scannerandpdfgenerator.datalayers.serverad;

public class AdServer {

    private static final String LOGO = "android.resource://com.lorsaria.scannerandpdfgenerator/mipmap/ic_launcher";

    public static String getAdData() {
        return "{"
                + "\"data\":[{\"adsOfThisCategory\":["
                + ad("Sample Notes", "com.example.samplenotes") + ","
                + ad("Sample Planner", "com.example.sampleplanner") + ","
                + ad("Sample Calculator", "com.example.samplecalculator") + ","
                + ad("Sample Reader", "com.example.samplereader")
                + "]}],"
                + "\"privacyUrl\":\"file:///android_asset/privacy_policy.html\""
                + "}";
    }

    private static String ad(String appName, String packageName) {
        return "{\"appLogo\":\"" + LOGO + "\","
                + "\"appName\":\"" + appName + "\","
                + "\"playStoreUrl\":\"market://details?id=" + packageName + "\"}";
    }
}
