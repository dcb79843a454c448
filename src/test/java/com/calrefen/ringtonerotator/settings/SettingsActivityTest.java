/*
 * Checks that SettingsActivity reads and writes main_preferences: each test changes a setting
 * through the screen, then checks the stored value and the label shown. Opening a new activity
 * afterwards and finding the same state shows the screen loads it from preferences rather than
 * keeping it in memory.
 */
package com.calrefen.ringtonerotator.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.calrefen.ringtonerotator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final SharedPreferences preferences =
            RuntimeEnvironment.getApplication().getSharedPreferences("main_preferences", 0);

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rotationSwitchIsStoredAndLabelled() {
        SettingsActivity activity = open();
        SwitchCompat rotation = activity.findViewById(R.id.swRingtoneRotation);
        // With nothing stored, rotation starts enabled; the getBoolean default of true below
        // mirrors that.
        assertTrue(rotation.isChecked());
        assertEquals("Enabled", text(activity, R.id.tvRingtoneRotation));
        // A click toggles the switch, and the new state must be written to
        // RINGTONE_ROTATION_ENABLED and reflected in the label at once.
        rotation.performClick();
        assertFalse(preferences.getBoolean("RINGTONE_ROTATION_ENABLED", true));
        assertEquals("Disabled", text(activity, R.id.tvRingtoneRotation));

        SettingsActivity reopened = open();
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.swRingtoneRotation)).isChecked());
        assertEquals("Disabled", text(reopened, R.id.tvRingtoneRotation));
    }

    private static AlertDialog openOrderDialog(SettingsActivity activity) {
        activity.findViewById(R.id.rlRingtoneRotationOrder).performClick();
        // The row opens an AlertDialog, and getLatestDialog returns the most recently shown
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void rotationOrderChoiceIsStoredShownAndClosesTheDialog() {
        SettingsActivity activity = open();
        assertEquals("Random", text(activity, R.id.tvRingtoneRotationOrder));
        AlertDialog dialog = openOrderDialog(activity);
        ListView options = dialog.getListView();
        assertEquals("Random", options.getAdapter().getItem(0).toString());
        assertEquals("Sequential", options.getAdapter().getItem(1).toString());
        // Nothing is stored yet, so Random, value 0, is the checked choice.
        assertEquals(0, options.getCheckedItemPosition());

        // Tapping position 1 must store Sequential's value 1, update the row text and close the
        // dialog, the three steps RotationOrderSelectionListener performs.
        options.performItemClick(null, 1, 1);
        assertEquals(1, preferences.getInt("RINGTONE_ROTATION_ORDER", 0));
        assertEquals("Sequential", text(activity, R.id.tvRingtoneRotationOrder));
        assertFalse(dialog.isShowing());
        // Reopening the dialog must check the stored choice.
        assertEquals(1, openOrderDialog(activity).getListView().getCheckedItemPosition());
        assertEquals("Sequential", text(open(), R.id.tvRingtoneRotationOrder));
    }

    @Test
    public void backButtonClosesTheScreen() {
        SettingsActivity activity = open();
        assertEquals("Settings", text(activity, R.id.toolbarTitle));
        // The back button must finish the activity.
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
