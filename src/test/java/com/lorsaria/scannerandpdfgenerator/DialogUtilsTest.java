/*
 * Checks the dialogs DialogUtils shows over a MainActivity built fresh in setUp. Each test shows a
 * dialog, presses one of its buttons and checks three things: that the dialog closed, whether a
 * market ACTION_VIEW intent was started, and whether the listener was called. shown() takes the
 * latest dialog and requires it to be showing at 90% of AppConstants.screenWidth. Listener clicks
 * collect in clicked, so a count shows that a closing button never reached the listener. tearDown
 * resets the app's static state so the next test starts clean.
 */
package com.lorsaria.scannerandpdfgenerator;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorsaria.scannerandpdfgenerator.activities.MainActivity;
import com.lorsaria.scannerandpdfgenerator.datalayers.model.AdsOfThisCategory;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;
import com.lorsaria.scannerandpdfgenerator.utils.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private MainActivity host;
    /**
     * Ids of the views handed to the listeners, in click order; JUnit makes a new instance per
     * test, so the list starts empty each time.
     */
    private final List<Integer> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() runs create, start and resume; shown() then requires AppConstants.screenWidth to
        // be above zero by the time any dialog is checked.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void updateCheckOpensStoreOrCloses() {
        DialogUtils.showUpdateCheckDialog(host);
        assertOpensStoreAndCloses(shown(), R.id.tvUpdateNow);
        // A second dialog is needed because the first one closed on Update Now; Later must close
        // it without starting anything.
        DialogUtils.showUpdateCheckDialog(host);
        assertClosesBy(shown(), R.id.tvLater);
    }

    @Test
    public void rateAppOpensStoreOrCloses() {
        // The one dialog that keeps its theme's width.
        DialogUtils.showRateAppDialog(host, v -> clicked.add(v.getId()));
        assertOpensStoreAndCloses(ShadowDialog.getLatestDialog(), R.id.tvRate);
        // Shown again because Rate closed the first dialog; Not now must start nothing and never
        // reach the listener.
        DialogUtils.showRateAppDialog(host, v -> clicked.add(v.getId()));
        assertClosesBy(ShadowDialog.getLatestDialog(), R.id.tvNotNow);
    }

    @Test
    public void updateAvailableShowsVersionAndCallsListener() {
        DialogUtils.showAppUpdateAvailableDialog(host, "2.1", v -> clicked.add(v.getId()));
        Dialog dialog = shown();
        // The version is appended straight after the new_version string with no separator, so
        // "2.1" gives that string followed by 2.1.
        assertEquals(host.getString(R.string.new_version) + "2.1", text(dialog, R.id.tvAppVersion));
        dialog.findViewById(R.id.tvUpdateNow).performClick();
        // Here Update Now only hands the click to the listener: assertClosesBy's null check on the
        // next started activity would fail if it had also started the market intent.
        assertEquals(R.id.tvUpdateNow, (int) clicked.get(0));
        assertClosesBy(dialog, R.id.tvLater);
    }

    @Test
    public void navigatePlayStoreNamesTheAppAndCallsListener() {
        // Gson fills only appName and playStoreUrl, which is all the dialog reads for its two
        // texts.
        AdsOfThisCategory ad = new Gson().fromJson("{\"appName\":\"Sample Notes\",\"playStoreUrl\":\"market://x\"}", AdsOfThisCategory.class);
        DialogUtils.showNavigatePlayStoreDialog(host, ad, v -> clicked.add(v.getId()));
        Dialog dialog = shown();
        assertEquals("Are you sure you want to open Sample Notes in Play Store?", text(dialog, R.id.tvAdvDescription));
        assertEquals("Sample Notes", text(dialog, R.id.tvAdvAppName));
        dialog.findViewById(R.id.tvYes).performClick();
        assertEquals(R.id.tvYes, (int) clicked.get(0));
        // Yes both calls the listener and dismisses the dialog.
        assertFalse(dialog.isShowing());
        DialogUtils.showNavigatePlayStoreDialog(host, ad, v -> clicked.add(v.getId()));
        assertClosesBy(shown(), R.id.tvNo);
        // Still one entry: No closed the second dialog without calling the listener.
        assertEquals(1, clicked.size());
    }

    @Test
    public void noInternetClosesByItsIcon() {
        DialogUtils.showInternetConnectionDialog(host);
        assertClosesBy(shown(), R.id.ivClose);
    }

    @Test
    public void buyAdFreeCallsListenerOrCloses() {
        DialogUtils.showBuyAdFreeDialog(host, v -> clicked.add(v.getId()));
        Dialog dialog = shown();
        dialog.findViewById(R.id.tvBuy).performClick();
        assertEquals(R.id.tvBuy, (int) clicked.get(0));
        assertFalse(dialog.isShowing());
        DialogUtils.showBuyAdFreeDialog(host, v -> clicked.add(v.getId()));
        assertClosesBy(shown(), R.id.tvCancel);
        // Still one entry: Cancel closes without calling the listener.
        assertEquals(1, clicked.size());
    }

    // The latest dialog, checked to show at 90% of the screen width.
    private Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppConstants.screenWidth > 0);
        // The expected width uses integer division, so a 1080 px screen gives 1080 - 108 = 972 and
        // a 1085 px screen gives 1085 - 108 = 977.
        assertEquals(AppConstants.screenWidth - AppConstants.screenWidth / 10, dialog.getWindow().getAttributes().width);
        return dialog;
    }

    private void assertOpensStoreAndCloses(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // getNextStartedActivity removes the intent from the queue, so a later assertClosesBy does
        // not see it again.
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI is built from the app's own package name for both the update and the rate
        // buttons.
        assertEquals("market://details?id=" + host.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());
    }

    private void assertClosesBy(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        // An activity started by the close button, or one left unconsumed by an earlier step,
        // fails this null check.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static String text(Dialog dialog, int id) {
        // Throws if the id is missing from the dialog's layout or is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
