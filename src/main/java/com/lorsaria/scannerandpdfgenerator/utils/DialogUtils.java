/*
 * Builds and shows the app's modal dialogs, each from its own layout resource. Most show methods
 * follow one sequence: put the layout into a new Dialog, copy the window's current attributes,
 * make its background transparent, set its width to nine tenths of AppConstants.screenWidth, look
 * up the buttons, attach click handlers, then show. Most handlers dismiss or cancel the dialog and
 * pass the click to a listener the caller supplied. The rename handler alone validates input and
 * either renames a PDF file or updates a database title before closing.
 */
package com.lorsaria.scannerandpdfgenerator.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.datalayers.model.AdsOfThisCategory;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.SelectedDocDatabase;

import java.io.File;

/**
 * Class for creating and showing the app's dialogs.
 */
public class DialogUtils {

    /**
     * Method for showing update check dialog.
     *
     * @param context : Context of activity.
     */
    public static void showUpdateCheckDialog(Context context) {
        // A new Dialog is built on every call and no reference is kept, so calling this twice
        // shows two separate dialogs.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_update_check_temp);

        // The attributes are copied from the window before they are edited, so only the width and
        // height change and the rest of the window's layout stays as the platform set it.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        final Window window = dialog.getWindow();
        if (window != null) {
            wmlp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This MATCH_PARENT width is replaced three lines below. The width that applies is
            // screenWidth minus its integer tenth: 1080 gives 1080 - 108 = 972 px, and 1085 gives
            // 1085 - 108 = 977 px.
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int widthDifference = AppConstants.screenWidth / 10;
            wmlp.width = AppConstants.screenWidth - widthDifference;
            // setAttributes is needed for the edited copy to take effect; changing wmlp alone does
            // not touch the window.
            window.setAttributes(wmlp);
        }

        TextView tvYes, tvNo;

        // These lookups on the dialog find the views only because setContentView ran first.
        tvYes = dialog.findViewById(R.id.tvUpdateNow);
        tvNo = dialog.findViewById(R.id.tvLater);

        // Each lambda captures this call's dialog, so a button closes only the dialog it belongs
        // to.
        tvYes.setOnClickListener(v -> onUpdateNowClicked(context, dialog, v));
        tvNo.setOnClickListener(v -> onLaterClicked(dialog, v));

        dialog.show();
    }

    /**
     * Unlike dismiss, cancel also fires any cancel listener. None is set on this dialog, so here
     * the two behave alike.
     */
    private static void onUpdateNowClicked(Context context, Dialog dialog, View v) {
        AppUtils.openPlayStore(context);
        dialog.cancel();
    }

    private static void onLaterClicked(Dialog dialog, View v) {
        dialog.cancel();
    }

    /**
     * Method for showing rate app dialog.
     */
    public static void showRateAppDialog(final Context context, final View.OnClickListener rateClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rate_app);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside the dialog no longer close it, but the back key still can, and neither
        // path calls rateClickListener.
        dialog.setCanceledOnTouchOutside(false);

        TextView tvRate, tvNotNow;
        tvRate = dialog.findViewById(R.id.tvRate);
        tvNotNow = dialog.findViewById(R.id.tvNotNow);

        tvRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: close the dialog, open the store, then report the click with the
                // Rate view, so the caller reacts after openPlayStore returns.
                dialog.dismiss();
                AppUtils.openPlayStore(context);
                rateClickListener.onClick(v);
            }
        });

        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * The version text is appended to R.string.new_version with no separator, so any spacing must
     * come from the string resource.
     */
    public static void showAppUpdateAvailableDialog(final Context context, String version, final View.OnClickListener updateNowClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_app_update_available);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        final Window window = dialog.getWindow();
        if (window != null) {
            wmlp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int widthDifference = AppConstants.screenWidth / 10;
            wmlp.width = AppConstants.screenWidth - widthDifference;
            window.setAttributes(wmlp);
        }

        TextView tvAppVersion, tvUpdate, tvDismiss;

        // These ids must exist in dialog_app_update_available. tvUpdateNow and tvLater are the
        // same ids the update-check layout uses.
        tvAppVersion = dialog.findViewById(R.id.tvAppVersion);
        tvUpdate = dialog.findViewById(R.id.tvUpdateNow);
        tvDismiss = dialog.findViewById(R.id.tvLater);

        String newVersion = context.getResources().getString(R.string.new_version).concat(version);
        tvAppVersion.setText(newVersion);

        // The caller's listener is attached directly, so tapping Update neither dismisses nor
        // cancels this dialog; only the Later handler closes it from code.
        tvUpdate.setOnClickListener(updateNowClickListener);
        tvDismiss.setOnClickListener(view -> onDismissClicked(dialog, view));

        dialog.show();
    }

    private static void onDismissClicked(Dialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * ad must not be null, because its logo and name fill the icon, the title and the message.
     */
    public static void showNavigatePlayStoreDialog(Activity activity, AdsOfThisCategory ad, View.OnClickListener openPlayStoreListener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_navigate_playstore);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        final Window window = dialog.getWindow();
        // This only stops outside touches from closing the dialog; the back key still closes it
        // without calling openPlayStoreListener.
        dialog.setCanceledOnTouchOutside(false);
        if (window != null) {
            wmlp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int widthDifference = AppConstants.screenWidth / 10;
            wmlp.width = AppConstants.screenWidth - widthDifference;
            window.setAttributes(wmlp);
        }

        AppCompatImageView ivAppIcon;
        AppCompatTextView tvAdvAppName, tvDescription, tvYes, tvNo;

        tvAdvAppName = dialog.findViewById(R.id.tvAdvAppName);
        tvDescription = dialog.findViewById(R.id.tvAdvDescription);
        tvYes = dialog.findViewById(R.id.tvYes);
        tvNo = dialog.findViewById(R.id.tvNo);
        ivAppIcon = dialog.findViewById(R.id.ivAdvAppLogo);

        // This is the only place in this method where tvAdvAppName is handled; it is passed to
        // PdfUtils.loadImage together with the icon view, logo and name.
        PdfUtils.loadImage(ivAppIcon, ad.getAppLogo(), ad.getAppName(), tvAdvAppName, activity);

        // The message is three pieces joined with no added spaces: the
        // are_you_sure_you_want_to_open text, the app name, then the in_playstore text.
        String desc = activity.getResources().getString(R.string.are_you_sure_you_want_to_open).concat(ad.getAppName()).concat(activity.getResources().getString(R.string.in_playstore));
        tvDescription.setText(desc);

        tvYes.setOnClickListener(v -> onOpenPlayStoreClicked(dialog, openPlayStoreListener, v));
        tvNo.setOnClickListener(v -> onNoClicked(dialog, v));

        dialog.show();
    }

    /**
     * Because the dialog is dismissed first, the caller's listener runs with the dialog already
     * closed.
     */
    private static void onOpenPlayStoreClicked(Dialog dialog, View.OnClickListener openPlayStoreListener, View v) {
        dialog.dismiss();
        openPlayStoreListener.onClick(v);
    }

    private static void onNoClicked(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Method for showing no internet connection dialog.
     *
     * @param context : Context of activity.
     */
    public static void showInternetConnectionDialog(Context context) {
        // Only ivClose gets a handler, so this dialog offers no action besides closing; back or an
        // outside touch also closes it.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_internet_connection);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        final Window window = dialog.getWindow();
        if (window != null) {
            wmlp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int widthDifference = AppConstants.screenWidth / 10;
            wmlp.width = AppConstants.screenWidth - widthDifference;
            window.setAttributes(wmlp);
        }

        AppCompatImageView ivClose = dialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showBuyAdFreeDialog(@NonNull Context context, View.OnClickListener buyAdFreeClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        final Window window = dialog.getWindow();
        if (window != null) {
            wmlp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int widthDifference = AppConstants.screenWidth / 10;
            wmlp.width = AppConstants.screenWidth - widthDifference;
            window.setAttributes(wmlp);
        }
        // With outside touches blocked, the user leaves through Cancel, Buy or the back key.
        dialog.setCanceledOnTouchOutside(false);

        /*  Reference to each views.*/
        AppCompatTextView tvCancelBuyScan, tvBuyScan;

        /*  Initialization of each views.*/
        tvCancelBuyScan = dialog.findViewById(R.id.tvCancel);
        tvBuyScan = dialog.findViewById(R.id.tvBuy);

        /*  Setting onClicks.*/
        tvBuyScan.setOnClickListener(buyScannerClickListener -> onBuyClicked(buyAdFreeClickListener, dialog, buyScannerClickListener));
        dialog.setCanceledOnTouchOutside(false);
        tvCancelBuyScan.setOnClickListener(view -> onCancelBuyClicked(dialog, view));
        dialog.show();
    }

    /**
     * The first parameter is the caller's listener and the third is the tapped Buy view. Unlike
     * the other handlers here, this one runs the listener before the dialog is dismissed.
     */
    private static void onBuyClicked(View.OnClickListener buyScannerClickListener, Dialog dialog, View buyScannerClickListener1) {
        buyScannerClickListener.onClick(buyScannerClickListener1);
        dialog.dismiss();
    }

    private static void onCancelBuyClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * For a PDF, oldTitle is treated as the current file's path and docId is ignored. Otherwise
     * docId selects the database row whose title changes, and oldTitle is unused.
     */
    public static void showRenameDocDialog(@NonNull Context context, View.OnClickListener renameClickListener, int docId, boolean isPdf, String oldTitle) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rename_doc);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        if (window != null) {
            wmlp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int widthDifference = AppConstants.screenWidth / 10;
            wmlp.width = AppConstants.screenWidth - widthDifference;
            window.setAttributes(wmlp);
        }
        // Because the dialog is not cancelable, back and outside touches do nothing. It closes
        // only through Cancel or a rename that succeeds.
        dialog.setCancelable(false);

        /*  Reference to each views.*/
        AppCompatEditText edtFileName;
        AppCompatTextView tvRenameDocDialog, tvCancelDialog;

        /*  Initialization of each views.*/
        edtFileName = dialog.findViewById(R.id.edtFileName);
        tvRenameDocDialog = dialog.findViewById(R.id.tvRename);
        tvCancelDialog = dialog.findViewById(R.id.tvCancel);

        /*  Setting onClicks.*/
        tvCancelDialog.setOnClickListener(view -> onRenameCancelClicked(dialog, view));
        // The handler receives the Rename view itself, so it can pass it on to renameClickListener
        // after a success.
        tvRenameDocDialog.setOnClickListener(view -> renameDocument(edtFileName, context, isPdf, oldTitle, docId, dialog, renameClickListener, tvRenameDocDialog, view));
        dialog.show();
    }

    private static void onRenameCancelClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void renameDocument(AppCompatEditText edtFileName, Context context, boolean isPdf, String oldTitle, int docId, Dialog dialog, View.OnClickListener renameClickListener, AppCompatTextView tvRenameDocDialog, View view) {
        // The text is trimmed first, so input made only of spaces counts as empty and leaves the
        // dialog open with the name_empty error.
        String newDocTitle = edtFileName.getText().toString().trim();
        if (newDocTitle.equals("")) {
            edtFileName.setError(context.getString(R.string.name_empty));
        } else {
            if (isPdf) {
                // from is the full old path. to is always placed in AppConstants.pdfsDirectory
                // with .pdf appended, whatever folder the old file was in: "  Invoice " becomes
                // Invoice.pdf, and "x.pdf" becomes x.pdf.pdf.
                File from = new File(oldTitle);
                File to = new File(AppConstants.pdfsDirectory, edtFileName.getText().toString().trim().concat(".pdf"));
                // Another file of the new name is not replaced, and a rename that fails keeps the
                // dialog open with an error on the field.
                if ((to.exists() && !to.equals(from)) || !from.renameTo(to)) {
                    // Reached when another file already has the target path or renameTo returns
                    // false. Because the check short-circuits, renameTo is tried only when the
                    // target is absent or equals the source path, and File.equals compares the
                    // paths as strings.
                    edtFileName.setError(context.getString(R.string.rename_failed));
                    // Returning skips the dismiss and the listener, so the user can edit the name
                    // and retry.
                    return;
                }
            } else {
                // Non-PDF documents are renamed only in the database through the DAO; no file on
                // disk is touched.
                SelectedDocDatabase.getInstance(context).getDocumentDao().updateDocTitle(docId, edtFileName.getText().toString().trim());
            }
            // The dismiss and the notify run only after a successful file rename or title update,
            // and the listener receives the Rename view.
            dialog.dismiss();
            renameClickListener.onClick(tvRenameDocDialog);
        }
    }

    /**
     * This dialog stays cancelable, so back or an outside touch closes it without calling either
     * listener.
     */
    public static void showShareDialog(@NonNull Context context, View.OnClickListener shareImagesClickListener, View.OnClickListener sharePdfClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_share);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        if (window != null) {
            wmlp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int widthDifference = AppConstants.screenWidth / 10;
            wmlp.width = AppConstants.screenWidth - widthDifference;
            window.setAttributes(wmlp);
        }

        /*  Reference to each views.*/
        AppCompatImageView ivShareImages, ivSharePdf;

        /*  Initialization of each views.*/
        ivShareImages = dialog.findViewById(R.id.ivShareImages);
        ivSharePdf = dialog.findViewById(R.id.ivSharePdf);

        /* Setting onClickListeners. */
        ivShareImages.setOnClickListener(view -> onShareImagesClicked(dialog, shareImagesClickListener, ivShareImages, view));
        ivSharePdf.setOnClickListener(view -> onSharePdfClicked(dialog, sharePdfClickListener, ivSharePdf, view));
        dialog.show();
    }

    /**
     * ivShareImages is the same view that was clicked; it is passed explicitly to the listener
     * after the dialog closes.
     */
    private static void onShareImagesClicked(Dialog dialog, View.OnClickListener shareImagesClickListener, AppCompatImageView ivShareImages, View view) {
        dialog.dismiss();
        shareImagesClickListener.onClick(ivShareImages);
    }

    private static void onSharePdfClicked(Dialog dialog, View.OnClickListener sharePdfClickListener, AppCompatImageView ivSharePdf, View view) {
        dialog.dismiss();
        sharePdfClickListener.onClick(ivSharePdf);
    }

    public static void showDeleteDialog(@NonNull Context context, View.OnClickListener deleteClickListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_delete);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        if (window != null) {
            wmlp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int widthDifference = AppConstants.screenWidth / 10;
            wmlp.width = AppConstants.screenWidth - widthDifference;
            window.setAttributes(wmlp);
        }
        // Because the dialog is not cancelable, the user must answer Yes or No, and only Yes
        // reaches deleteClickListener.
        dialog.setCancelable(false);

        /*  Reference to each views.*/
        AppCompatTextView tvDeleteDocYes, tvDeleteDocNo;

        /*  Initialization of each views.*/
        tvDeleteDocYes = dialog.findViewById(R.id.tvYes);
        tvDeleteDocNo = dialog.findViewById(R.id.tvNo);

        /*  Setting OnClickListeners.*/
        tvDeleteDocNo.setOnClickListener(view -> onDeleteNoClicked(dialog, view));
        tvDeleteDocYes.setOnClickListener(view -> onDeleteYesClicked(dialog, deleteClickListener, tvDeleteDocYes, view));
        dialog.show();
    }

    private static void onDeleteNoClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The dialog closes before the caller's delete action runs, and the Yes view is passed as the
     * click source.
     */
    private static void onDeleteYesClicked(Dialog dialog, View.OnClickListener deleteClickListener, AppCompatTextView tvDeleteDocYes, View view) {
        dialog.dismiss();
        deleteClickListener.onClick(tvDeleteDocYes);
    }
}
