/*
 * Runs RingtoneRotationService directly and checks which ringtone it leaves as the phone default.
 * Each test starts with rows a.wav and b.wav and a as current; rotate creates and starts the
 * service once, requires the foreground notification on its channel and a self-stop, then reads
 * the default back. Preferences go to main_preferences under the keys the settings screen uses.
 */
package com.calrefen.ringtonerotator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import host.Start;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class RingtoneRotationServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private Uri a;
    private Uri b;

    @Before
    public void twoRingtones() throws Exception {
        Start.mediaStore();
        a = MainActivityTest.addRow(app, folder.getRoot(), "a.wav", 1);
        b = MainActivityTest.addRow(app, folder.getRoot(), "b.wav", 1);
        current(a);
    }

    private void current(Uri uri) {
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, uri);
    }

    private Uri rotate() {
        ServiceController<RingtoneRotationService> service =
                Robolectric.buildService(RingtoneRotationService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("RINGTONE_ROTATION_SERVICE_CHANNEL_ID", notification.getChannelId());
        // The service must end itself after its start command rather than stay in the foreground.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        return RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
    }

    private void order(int value) {
        // Writes the stored order value: 0 is Random and 1 Sequential, as RingtoneRotationOrder
        // defines them.
        app.getSharedPreferences("main_preferences", 0).edit().putInt("RINGTONE_ROTATION_ORDER", value).apply();
    }

    private Intent phoneState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    @Test
    public void ringingStartsTheServiceAndIdleDoesNot() {
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
        // Broadcasts reach receivers on the main looper, so it is idled before checking for a
        // started service.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RingtoneRotationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void sequentialStepsToTheNextAndWraps() throws Exception {
        Uri c = MainActivityTest.addRow(app, folder.getRoot(), "c.wav", 1);
        order(1);
        // Sequential follows name order from the current row: a gives b, b gives c and c wraps to
        // a; with no current ringtone it starts at the first row.
        assertEquals(b, rotate());
        assertEquals(c, rotate());
        assertEquals(a, rotate());
        current(null);
        assertEquals(a, rotate());
    }

    @Test
    public void randomAlwaysPicksTheOther() {
        for (int i = 0; i < 3; i++) {
            // With only two rows, a random pick that never repeats the current ringtone must
            // alternate; three rounds guard against a lucky pass.
            assertEquals(b, rotate());
            assertEquals(a, rotate());
        }
    }

    @Test
    public void rotationOffChangesNothing() {
        app.getSharedPreferences("main_preferences", 0).edit().putBoolean("RINGTONE_ROTATION_ENABLED", false).apply();
        // With rotation disabled the service still goes to the foreground and stops itself, but
        // the default stays a.
        assertEquals(a, rotate());
    }

    @Test
    public void anOpenMainScreenShowsTheNewRingtone() {
        MainActivity activity = Start.launch();
        assertEquals(MainActivityTest.HEADER + "* 1. a.wav  0:01\n  2. b.wav  0:01\n", Start.screen(activity));
        rotate();
        // An already open main screen must pick up the change on its own, without being
        // relaunched.
        Start.await(activity);
        assertEquals(MainActivityTest.HEADER + "  1. a.wav  0:01\n* 2. b.wav  0:01\n", Start.screen(activity));
    }
}
