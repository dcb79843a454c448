/*
 * Keeps the settings screen so that, after saving, it can refresh the order text there; each click
 * makes a fresh AppPreferences to reach the shared preferences.
 */
package app.ringtone.rotator.order;

import android.content.DialogInterface;

import app.ringtone.AppPreferences;

import com.calrefen.ringtonerotator.settings.SettingsActivity;

/**
 * Stores the order picked in the settings dialog, shows it on the screen and closes the dialog.
 */
public final class RotationOrderSelectionListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public RotationOrderSelectionListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is the tapped position, valid only while the dialog lists the constants in
        // declaration order; a larger index throws.
        RingtoneRotationOrder order = RingtoneRotationOrder.values()[which];
        new AppPreferences(this.activity).preferences.edit().putInt("RINGTONE_ROTATION_ORDER", order.value).apply();
        this.activity.updateRotationOrderText(order);
        dialogInterface.dismiss();
    }
}
