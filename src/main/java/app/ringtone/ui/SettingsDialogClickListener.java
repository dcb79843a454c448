/*
 * Dialog button handler that leads the user to grant permissions. On API 30 and later, once the
 * stored request count reaches 2, it opens this app's system details page with request code 2755
 * instead of asking again; otherwise it calls the activity's permission request. The dialog is
 * dismissed in both cases.
 */
package app.ringtone.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.ringtone.AppPreferences;
import app.util.StringUtils;

import com.calrefen.ringtonerotator.MainActivity;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public SettingsDialogClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        int defaultFlag = MainActivity.defaultFlag;
        if (Build.VERSION.SDK_INT >= 30
                && new AppPreferences(mainActivity).preferences.getInt("PERMISSIONS_REQUESTS_COUNT", 0) >= 2) {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The details settings screen takes a package: URI naming this app.
            intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(mainActivity.getPackageName()).toString()));
            mainActivity.startActivityForResult(intent, 2755);
        } else {
            mainActivity.requestRequiredPermissions();
        }
        dialogInterface.dismiss();
    }
}
