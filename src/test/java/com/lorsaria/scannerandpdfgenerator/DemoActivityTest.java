/*
 * Robolectric tests of the promo path. The launcher, MainActivity, opens DemoActivity only when
 * the stored ad data file holds a changeStatus. DemoActivity shows its description and splits
 * buttonText at ## into a name and a button label. The data file is the only shared state; each
 * test writes it through PdfUtils.writeDataFile and tearDown deletes it.
 */
package com.lorsaria.scannerandpdfgenerator;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorsaria.scannerandpdfgenerator.activities.DemoActivity;
import com.lorsaria.scannerandpdfgenerator.activities.MainActivity;
import com.lorsaria.scannerandpdfgenerator.datalayers.serverad.AdServer;
import com.lorsaria.scannerandpdfgenerator.utils.PdfUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Deleting the data file keeps one test's promo from reaching the next.
        PdfUtils.deleteDataFile(app);
        TestSupport.reset();
    }

    @Test
    public void launcherOpensThePromoOnlyForAChangeStatusWhichItShows() {
        // no ad data, then the stand-in's data (no change status): the launcher starts nothing
        assertNull(launch());
        PdfUtils.writeDataFile(app, AdServer.getAdData());
        assertNull(launch());

        // appLogo is left out here; the screen still shows the text fields.
        PdfUtils.writeDataFile(app, "{\"changeStatus\":{\"description\":\"A sample app for scanning pages into PDF files.\","
                + "\"buttonText\":\"Sample Scanner##Install\",\"playStoreUrl\":\"market://details?id=com.example.samplescanner\"}}");
        Intent promo = launch();
        assertEquals(DemoActivity.class.getName(), promo.getComponent().getClassName());
        // The promo intent the launcher returned is reused to build DemoActivity.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, promo).setup().get();
        assertEquals("A sample app for scanning pages into PDF files.", text(demo, R.id.tvDescription));
        assertEquals("Sample Scanner", text(demo, R.id.tvName));
        assertEquals("Install", text(demo, R.id.tvNavigate));
        // The button opens the stored playStoreUrl with ACTION_VIEW.
        demo.findViewById(R.id.tvNavigate).performClick();
        Intent view = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.samplescanner", view.getDataString());
    }

    // Starts the launcher with the manifest's launch intent; returns what it started, or null.
    private Intent launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Also checks that the manifest's launcher entry is MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return shadowOf(Robolectric.buildActivity(MainActivity.class, launch).setup().get()).getNextStartedActivity();
    }

    @Test
    public void buttonTextWithoutSeparatorGoesWholeToNavigate() {
        PdfUtils.writeDataFile(app, "{\"changeStatus\":{\"description\":\"d\",\"buttonText\":\"Get it now\","
                + "\"playStoreUrl\":\"market://details?id=x\"}}");
        // Built without an intent, DemoActivity still reads the promo from the data file.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertEquals("Get it now", text(demo, R.id.tvNavigate));
    }

    private static String text(DemoActivity demo, int id) {
        return ((TextView) demo.findViewById(id)).getText().toString();
    }
}
