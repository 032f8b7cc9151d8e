/*
 * Drives ExitActivity, built fresh for each test by start(), through its No and Yes buttons, its
 * ad rows and its privacy row. click() idles the main looper after each press so posted work runs
 * before the next check. With four ads both rows show, and tapping an ad opens the confirmation
 * dialog whose Yes starts a market intent. When REMOVE_ADS_KEY is set, nothing is loaded and the
 * privacy row does nothing. tearDown deletes the file PdfUtils keeps and resets static state, so
 * no test sees another test's data.
 */
package com.lorsaria.scannerandpdfgenerator;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorsaria.scannerandpdfgenerator.activities.ExitActivity;
import com.lorsaria.scannerandpdfgenerator.activities.MainActivity;
import com.lorsaria.scannerandpdfgenerator.activities.PrivacyPolicyActivity;
import com.lorsaria.scannerandpdfgenerator.utils.PdfUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * Bundled asset page the privacy WebView must end on when the exit screen passes its policy
     * address along.
     */
    private static final String PRIVACY_URL = "file:///android_asset/privacy_policy.html";

    @After
    public void tearDown() throws Exception {
        PdfUtils.deleteDataFile(RuntimeEnvironment.getApplication());
        TestSupport.reset();
    }

    @Test
    public void noClosesOnlyItAndYesClosesTheTask() {
        // MainActivity sits below the exit screen so that its finishing flag shows No closes only
        // the exit screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExitActivity exit = start();
        click(exit, R.id.btnNo);
        assertTrue(exit.isFinishing());
        assertFalse(main.isFinishing());
        // A new ExitActivity is started because the first one is already finishing.
        exit = start();
        click(exit, R.id.btnYes);
        // Robolectric's finishAffinity marks only the calling activity finishing
        assertTrue(exit.isFinishing());
    }

    @Test
    public void fourAdsShowBothRowsAndAnAdOpensItsStorePage() {
        ExitActivity exit = start();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.rlAdLayout).getVisibility());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.llHorizontal1).getVisibility());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.llHorizontal2).getVisibility());
        // The third ad's name is read from the screen rather than fixed, so the test only needs a
        // third ad to exist.
        String appName = ((TextView) exit.findViewById(R.id.tvAds3)).getText().toString();
        click(exit, R.id.llAds3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation's description must name the tapped ad.
        assertTrue(((TextView) dialog.findViewById(R.id.tvAdvDescription)).getText().toString().contains(appName));
        dialog.findViewById(R.id.tvYes).performClick();
        Intent view = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // the stand-in's package names are the app names in lower case without spaces
        assertEquals("market://details?id=com.example." + appName.toLowerCase().replace(" ", ""), view.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyRowOpensPolicyPageOfTheAdData() {
        ExitActivity exit = start();
        click(exit, R.id.rlPolicy);
        Intent intent = shadowOf(exit).getNextStartedActivity();
        // Only the target class is checked here; the intent itself is reused below so its extras
        // reach the policy screen.
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals(PRIVACY_URL, shadowOf((WebView) policy.findViewById(R.id.wvPrivacy)).getLastLoadedUrl());
    }

    @Test
    public void privacyRowWithoutAdDataOpensNothing() {
        // ad-free: the ads, and with them the privacy address, are not loaded
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_pref", 0)
                .edit().putBoolean("REMOVE_ADS_KEY", true).commit();
        ExitActivity exit = start();
        click(exit, R.id.rlPolicy);
        // With no policy address the row starts nothing and leaves the exit screen open.
        assertNull(shadowOf(exit).getNextStartedActivity());
        assertFalse(exit.isFinishing());
    }

    private static ExitActivity start() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    private static void click(ExitActivity exit, int id) {
        exit.findViewById(id).performClick();
        // Lets posted click handling and the debounce reset run before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
