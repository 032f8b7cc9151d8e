/*
 * Wraps Android runtime permission checks and a custom explanation dialog. hasPermissions and
 * shouldShowRationale both ask ContextCompat about each permission. The rationale check looks only
 * at the first permission not yet granted, and only on API 23 and above. showPermissionDialog
 * builds a non-cancelable dialog from R.layout.dialog_external_permisions, sized to nine tenths of
 * AppConstants.screenWidth. It keeps that dialog in a static field, which dismissPermissionDialog
 * later closes and clears.
 */
package com.lorsaria.scannerandpdfgenerator.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.utils.logger.AppLogger;

public class PermissionUtils {

    /**
     * Holds only the most recent dialog; each showPermissionDialog call overwrites it without
     * dismissing the previous one.
     */
    private static Dialog permissionDialog;

    /**
     * Returns false at the first permission not granted. An empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissionList) {
        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissionList, int permissionCode) {
        // The outcome arrives in the activity's onRequestPermissionsResult, tagged with
        // permissionCode.
        ActivityCompat.requestPermissions(activity, permissionList, permissionCode);
    }

    public static void showPermissionDialog(Activity activity, String screenMessage, String permissionMessage, final View.OnClickListener allowClickListener, final View.OnClickListener skipClickListener) {
        permissionDialog = new Dialog(activity);
        permissionDialog.setContentView(R.layout.dialog_external_permisions);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = permissionDialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // This overrides the MATCH_PARENT width set just above. A screenWidth of 1080 gives
            // 1080 minus 108, which is 972 pixels.
            lp.width = AppConstants.screenWidth - (AppConstants.screenWidth / 10);
            window.setAttributes(lp);
        }

        TextView tvAllow = permissionDialog.findViewById(R.id.tvAllow);
        TextView tvSkip = permissionDialog.findViewById(R.id.tvSkip);
        TextView tvPermissionMsg = permissionDialog.findViewById(R.id.tvPermissionMsg);
        TextView tvPurposePermissionMsg = permissionDialog.findViewById(R.id.tvPurposePermissionMsg);

        tvPermissionMsg.setText(screenMessage);
        tvPurposePermissionMsg.setText(permissionMessage);

        // Back presses and outside taps cannot close the dialog, so only its two buttons or
        // dismissPermissionDialog end it.
        permissionDialog.setCancelable(false);

        // The buttons close their own dialog, even after a later call has replaced the field.
        final Dialog dialog = permissionDialog;
        tvAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the caller's listener runs. Both listeners must
                // be non-null, since they are called without a check.
                allowClickListener.onClick(v);
            }
        });

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                skipClickListener.onClick(v);
            }
        });
        permissionDialog.show();
    }

    public static void dismissPermissionDialog() {
        try {
            // A null or already hidden dialog is left alone, but the field is still cleared, so
            // repeated calls are harmless.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            AppLogger.log("hideDialogWhenDeniedPermission", "dismiss");
            permissionDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static String getFirstDeniedPermission(Context context, String[] permissions) {
        // Return first not granted permission
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }
        // An empty string signals that every permission is granted, which shouldShowRationale
        // reads as nothing to explain.
        return "";
    }

    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        // Below API 23, permissions are granted at install time, so there is never a rationale to
        // show and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check first denied permission
            String deniedPermission = getFirstDeniedPermission(activity, permissions);

            // The rationale is shown only when a denied permission exists and the system reports
            // that the user turned it down earlier.
            if (!(TextUtils.isEmpty(deniedPermission)) && activity.shouldShowRequestPermissionRationale(deniedPermission)) {
                return true;
            }
        }
        return false;
    }
}
