/*
 * Robolectric tests of the saved-PDF list screen. Each test writes files into
 * AppConstants.pdfsDirectory, builds AllPdfViewActivity and acts on rows that row() forces into
 * layout. It then checks the files on disk, the adapter contents, the option bars, the dialogs and
 * the started intents. The folder is emptied before and after every test so no test sees another's
 * files, and TestSupport.reset runs after each one.
 */
package com.lorsaria.scannerandpdfgenerator;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsaria.scannerandpdfgenerator.activities.AllPdfViewActivity;
import com.lorsaria.scannerandpdfgenerator.activities.PdfPreviewActivity;
import com.lorsaria.scannerandpdfgenerator.utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllPdfViewActivityTest {

    private final File dir = new File(AppConstants.pdfsDirectory);
    private AllPdfViewActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // pdfsDirectory is fixed by the first test of the sandbox; FileProvider's external root must match it
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().getParentFile().toPath());
        // Clearing first removes anything an interrupted run left behind.
        clearDir();
        dir.mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        clearDir();
        TestSupport.reset();
    }

    @Test
    public void listsOnlyPdfsSortedByNameAndTapOpensPreview() throws Exception {
        // notes.txt is written too, to show that files without the .pdf ending are not listed.
        start("b.pdf", "a.pdf", "notes.txt");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("a.pdf", name(0));
        assertEquals("b.pdf", name(1));
        // Position 1 is b.pdf after sorting, so the preview must get b.pdf's absolute path.
        row(1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(new File(dir, "b.pdf").getAbsolutePath(), preview.getStringExtra(AppConstants.pdfNameKey));
    }

    @Test
    public void noPdfShowsTheEmptyView() throws Exception {
        // A folder holding only a non-PDF file counts as empty.
        start("notes.txt");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmptyViewMain).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void longPressShowsOptionsAndBackOnlyEndsSelection() throws Exception {
        start("a.pdf", "b.pdf");
        // A long press enters selection mode and shows the bottom options bar, including Rename.
        row(0).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBottomOptions).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlRename).getVisibility());
        // The first back press only ends selection and clears the static selectionMode flag; the
        // second finishes the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.llBottomOptions).getVisibility());
        assertFalse(AllPdfViewActivity.selectionMode);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renameRejectsBlankThenRenamesToInvoice() throws Exception {
        start("a.pdf", "b.pdf");
        row(1).performLongClick();
        Dialog dialog = clickForDialog(R.id.rlRename);
        EditText field = dialog.findViewById(R.id.edtFileName);
        // Spaces alone are treated like an empty name.
        field.setText("  ");
        dialog.findViewById(R.id.tvRename).performClick();
        assertEquals(activity.getString(R.string.name_empty), field.getError().toString());
        assertTrue(dialog.isShowing());
        // the name of another PDF is refused, and both files stay
        field.setText("a");
        dialog.findViewById(R.id.tvRename).performClick();
        assertEquals(activity.getString(R.string.rename_failed), field.getError().toString());
        assertTrue(dialog.isShowing());
        assertTrue(new File(dir, "b.pdf").exists());
        // A free name renames b.pdf to Invoice.pdf and ends selection, which hides the options
        // bar.
        field.setText("Invoice");
        dialog.findViewById(R.id.tvRename).performClick();
        assertFalse(new File(dir, "b.pdf").exists());
        assertTrue(new File(dir, "Invoice.pdf").exists());
        // case-sensitive order: "Invoice.pdf" comes before "a.pdf"
        assertEquals("Invoice.pdf", name(0));
        assertEquals(View.GONE, activity.findViewById(R.id.llBottomOptions).getVisibility());
    }

    @Test
    public void confirmedDeleteRemovesTheSelectedFiles() throws Exception {
        start("a.pdf", "b.pdf", "c.pdf");
        // A long press selects row 0; while selecting, a plain tap on row 2 adds it instead of
        // opening a preview.
        row(0).performLongClick();
        row(2).performClick();
        clickForDialog(R.id.rlDelete).findViewById(R.id.tvYes).performClick();
        assertFalse(new File(dir, "a.pdf").exists());
        assertFalse(new File(dir, "c.pdf").exists());
        assertTrue(new File(dir, "b.pdf").exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("b.pdf", name(0));
    }

    @Test
    public void shareSendsOneContentUriPerFile() throws Exception {
        start("a.pdf", "b.pdf");
        row(0).performLongClick();
        row(1).performClick();
        activity.findViewById(R.id.rlShare).performClick();
        Intent chooser = null;
        // Polls up to 200 rounds of 10 ms, about 2 s in all, running main-looper tasks each time,
        // because the chooser may be started only after the click has returned.
        for (int i = 0; i < 200 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(chooser);
        // The chooser wraps the share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("application/pdf", send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        List<String> names = new ArrayList<>();
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            assertEquals(activity.getString(R.string.file_provider_authority), uri.getAuthority());
            // The last path segment of each content URI is the file name, so both selected PDFs
            // must appear.
            names.add(uri.getLastPathSegment());
        }
        assertTrue(names.contains("a.pdf") && names.contains("b.pdf"));
    }

    private void start(String... files) throws Exception {
        for (String f : files) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, f))) {
                // Each file gets a short PDF header so that it is not empty.
                out.write("%PDF-1.4".getBytes());
            }
        }
        // The files are written before the activity is built, since its list is already filled
        // when setup() returns.
        activity = Robolectric.buildActivity(AllPdfViewActivity.class, new Intent()).setup().get();
        list = activity.findViewById(R.id.rvPdf);
    }

    private View row(int position) {
        // Runs posted work, then lays the list out at a fixed 1080x1920 so rows are bound;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.tvName)).getText().toString();
    }

    private Dialog clickForDialog(int id) {
        activity.findViewById(id).performClick();
        // Idling lets the dialog show before ShadowDialog returns the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void clearDir() {
        // listFiles is null when the folder does not exist yet, for example before the first
        // mkdirs; only files directly inside the folder are removed.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
