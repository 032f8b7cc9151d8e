/*
 * Checks MainActivity's navigation: the Documents and PDF files rows each start their own screen,
 * and back press starts ExitActivity instead of finishing main. clickAndNext presses a view, idles
 * the main looper and pops the next started intent, returning its target class name. The rows are
 * pressed in sequence on one activity, which only works because each press is followed by an idle.
 */
package com.lorsaria.scannerandpdfgenerator;

import android.app.Activity;
import android.os.Looper;

import com.lorsaria.scannerandpdfgenerator.activities.AllPdfViewActivity;
import com.lorsaria.scannerandpdfgenerator.activities.CreateDocToPdfActivity;
import com.lorsaria.scannerandpdfgenerator.activities.ExitActivity;
import com.lorsaria.scannerandpdfgenerator.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void rowsOpenTheirScreensAndBackOpensExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(CreateDocToPdfActivity.class.getName(), clickAndNext(main, R.id.rlDocuments));
        assertEquals(AllPdfViewActivity.class.getName(), clickAndNext(main, R.id.rlPdfFiles));
        // Called directly: back must open the exit screen and leave main running, which the next
        // two lines check.
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    private static String clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // ButterKnife's debounce re-enables clicks on the next main-loop turn
        shadowOf(Looper.getMainLooper()).idle();
        // A click that started nothing makes this throw NullPointerException rather than fail an
        // assertion.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
