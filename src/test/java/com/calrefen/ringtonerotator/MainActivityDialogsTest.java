/*
 * Drives MainActivity's permission-denial dialog and its toolbar through Robolectric. Robolectric
 * models a permission request as an activity started for result with ACTION_REQUEST_PERMISSIONS,
 * so deny intercepts that request and returns a denied result as the system would; the activity
 * must then show an AlertDialog. The tests press its buttons and check which activity, if any,
 * starts next.
 */
package com.calrefen.ringtonerotator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.main.info.InfoDialog;

import com.calrefen.ringtonerotator.settings.SettingsActivity;

import host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class MainActivityDialogsTest {
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    /** The user denies the pending permission request, and Android hands that back. */
    private static AlertDialog deny(MainActivity activity) {
        // getNextStartedActivityForResult removes the request from the queue, so a later call sees
        // only activities started afterwards.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        assertEquals(MainActivity.REQUEST_CODE_PERMISSIONS, request.requestCode);
        assertArrayEquals(PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // These extras carry parallel arrays of permission names and results, here one name marked
        // denied, so the activity sees a real refusal.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PHONE_STATE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The dialog's closing is checked only after the queued main-thread work has run.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deniedPermissionsDialogAsksAgainThenOpensTheAppSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first Yes must request the permission again, since the second deny finds a fresh
        // request; the second Yes opens the app's system details page instead.
        press(deny(activity), DialogInterface.BUTTON_POSITIVE);
        press(deny(activity), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        // The test expects this exact request code, and the final check shows nothing else was
        // started.
        assertEquals(2755, settings.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void deniedPermissionsDialogNoClosesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No leaves nothing started: neither a new permission request nor the settings page.
        press(deny(activity), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void toolbarButtonsOpenSettingsAndInfo() {
        MainActivity activity = Start.launch();
        ViewGroup toolbar = activity.findViewById(R.id.rootToolbarContainer);
        // Toolbar children are addressed by index, so reordering that layout breaks these clicks;
        // index 2 opens settings and index 3 the info dialog.
        toolbar.getChildAt(2).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        toolbar.getChildAt(3).performClick();
        // The dialog fragment is added by a transaction that only runs once the main looper is
        // idled.
        ShadowLooper.idleMainLooper();
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InfoDialog");
        assertTrue(info instanceof InfoDialog);
        Dialog dialog = info.getDialog();
        assertTrue(dialog.isShowing());
        // The window must have no title, and the fragment's whole view must be the single TextView
        // InfoDialog builds.
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(activity.getString(R.string.info_text), ((TextView) info.getView()).getText().toString());
    }
}
