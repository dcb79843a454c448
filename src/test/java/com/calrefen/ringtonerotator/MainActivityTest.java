/*
 * Exercises MainActivity end to end against a test media store: it seeds rows into the Rotator
 * folder, acts through buttons, row taps and the row menu, and compares Start.screen's text
 * rendering with the expected list. Each rendered row is numbered in name order with its length as
 * m:ss, and a leading asterisk marks the phone's current ringtone. Start.await comes before
 * reading the screen whenever an effect arrives later.
 */
package com.calrefen.ringtonerotator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import host.DocumentPicker;
import host.MediaStoreProvider;
import host.Start;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The fixed title and button labels that begin every rendering; EMPTY adds the message shown
     * when the folder has no rows.
     */
    static final String HEADER = "Ringtone Rotator\n[Add ringtones] [Remove all] [Set random ringtone]\n";
    static final String EMPTY = HEADER + "No ringtones yet. Tap Add ringtones to pick audio files.\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mediaStore() {
        Start.mediaStore();
    }

    /** A published row of the Rotator folder, made as the app makes one. */
    static Uri addRow(Context context, File dir, String name, int seconds) throws Exception {
        // The columns give the file name, its audio type and the Rotator folder path; is_pending
        // stays 1 while the bytes are written.
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("mime_type", "audio/x-wav");
        values.put("relative_path", "Ringtones/Rotator/");
        values.put("is_pending", 1);
        Uri uri = context.getContentResolver().insert(MediaStoreProvider.AUDIO, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // The body is a generated WAV whose length in seconds becomes the listed duration, so
            // 65 seconds renders as 1:05.
            out.write(Files.readAllBytes(Wav.write(dir, name, seconds).toPath()));
        }
        values.clear();
        // Clearing is_pending publishes the row only after its data is complete, the MediaStore
        // pending-item pattern.
        values.put("is_pending", 0);
        context.getContentResolver().update(uri, values, null, null);
        return uri;
    }

    private Uri addRow(String name, int seconds) throws Exception {
        return addRow(app, folder.getRoot(), name, seconds);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static View row(MainActivity activity, int position) {
        // getChildAt counts laid-out children, so position equals the list index only while the
        // top row is on screen.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.getChildAt(position);
    }

    @Test
    public void opensWithTheEmptyMessageAndAsksForPhoneState() {
        // The activity is built directly here; it must request READ_PHONE_STATE and nothing else.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.await(activity);
        assertEquals(EMPTY, Start.screen(activity));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void listsRowsInNameOrderWithDurationsAndTheCurrentRingtone() throws Exception {
        // b is inserted first yet listed second, so order comes from names, not insertion; the
        // asterisk follows the default ringtone uri.
        Uri b = addRow("b.wav", 65);
        addRow("a.wav", 2);
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, b);
        assertEquals(HEADER + "  1. a.wav  0:02\n* 2. b.wav  1:05\n", Start.screen(Start.launch()));
    }

    @Test
    public void addsPickedFilesOnceEach() throws Exception {
        MainActivity activity = Start.launch();
        DocumentPicker.install();
        click(activity, R.id.tvAddRingtones);
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // The picker request must accept any audio type and allow several files in one pick.
        assertEquals("audio/*", request.getType());
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        DocumentPicker.pick(activity, Wav.write(folder.getRoot(), "b.wav", 3), Wav.write(folder.getRoot(), "a.wav", 1));
        Start.await(activity);
        assertEquals(HEADER + "  1. a.wav  0:01\n  2. b.wav  0:03\n", Start.screen(activity));

        click(activity, R.id.tvAddRingtones);
        // Picking a.wav again leaves the list unchanged, so an existing name is not added twice.
        DocumentPicker.pick(activity, new File(folder.getRoot(), "a.wav"));
        Start.await(activity);
        assertEquals(HEADER + "  1. a.wav  0:01\n  2. b.wav  0:03\n", Start.screen(activity));
    }

    @Test
    public void addingWithoutAFileShowsTheError() {
        MainActivity activity = Start.launch();
        DocumentPicker.install();
        click(activity, R.id.tvAddRingtones);
        // A pick that returns no file must end in the generic error toast with the list still
        // empty.
        DocumentPicker.pick(activity);
        Start.await(activity);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(EMPTY, Start.screen(activity));
    }

    @Test
    public void addingWithoutAPickerShowsTheNoAppToast() {
        MainActivity activity = Start.launch();
        // With no picker installed the intent cannot resolve, so nothing starts and the no-app
        // toast shows instead.
        click(activity, R.id.tvAddRingtones);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No app can handle this action", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingWithoutWriteSettingsAccessOpensThatScreen() {
        MainActivity activity = Start.launch();
        DocumentPicker.install();
        // Setting the WRITE_SETTINGS app op to errored removes that access; the add button must
        // then open the grant screen for this package, even with a picker installed.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        click(activity, R.id.tvAddRingtones);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());
    }

    @Test
    public void removeAllEmptiesTheFolder() throws Exception {
        addRow("a.wav", 1);
        addRow("b.wav", 1);
        MainActivity activity = Start.launch();
        click(activity, R.id.tvRemoveAll);
        Start.await(activity);
        assertEquals(EMPTY, Start.screen(activity));
        // Besides the empty list, the Rotator folder under external storage must hold no files.
        File rotator = new File(android.os.Environment.getExternalStorageDirectory(), "Ringtones/Rotator");
        assertEquals(0, rotator.list().length);
    }

    @Test
    public void setRandomRingtonePicksAnotherOne() throws Exception {
        Uri a = addRow("a.wav", 1);
        addRow("b.wav", 1);
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, a);
        MainActivity activity = Start.launch();
        click(activity, R.id.tvSetRandomRingtone);
        // With a current and b the only other row, a random pick must choose b; the toast is
        // checked before awaiting, so it appears at once.
        assertEquals("b.wav is now the ringtone", ShadowToast.getTextOfLatestToast());
        Start.await(activity);
        assertEquals(HEADER + "  1. a.wav  0:01\n* 2. b.wav  0:01\n", Start.screen(activity));
    }

    @Test
    public void setRandomRingtoneWithNoneFails() {
        MainActivity activity = Start.launch();
        click(activity, R.id.tvSetRandomRingtone);
        assertEquals("The ringtone could not be set", ShadowToast.getTextOfLatestToast());
        // With no rows nothing is set, and the default ringtone stays null.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void tappingARowPlaysIt() throws Exception {
        Uri a = addRow("a.wav", 1);
        MainActivity activity = Start.launch();
        row(activity, 0).performClick();
        // With no activity handling audio, the tap starts nothing and shows the no-app toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No app can handle this action", ShadowToast.getTextOfLatestToast());

        ComponentName player = new ComponentName("host.player", "host.player.PlayerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity only matches filters with CATEGORY_DEFAULT, so the fake player
        // needs it to receive the tap.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("audio/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, filter);
        row(activity, 0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(a, play.getData());
        // The play intent must carry the row's own uri together with the generic audio type.
        assertEquals("audio/*", play.getType());
    }

    private static void chooseFromRowMenu(MainActivity activity, int position, int item) {
        // The long press must be consumed and open a popup; its item list is clicked by index,
        // then pending work is awaited.
        assertTrue(row(activity, position).performLongClick());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        findList(popup.getContentView()).performItemClick(null, item, 0);
        Start.await(activity);
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView found, or null when the tree holds
        // none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void rowMenuDeletesOrSetsThatRingtone() throws Exception {
        addRow("a.wav", 1);
        addRow("b.wav", 2);
        addRow("c.wav", 3);
        MainActivity activity = Start.launch();
        // Item 0 on the second row deletes b, leaving c second; item 1 on that row then makes c
        // the current ringtone.
        chooseFromRowMenu(activity, 1, 0);
        assertEquals(HEADER + "  1. a.wav  0:01\n  2. c.wav  0:03\n", Start.screen(activity));
        chooseFromRowMenu(activity, 1, 1);
        assertEquals(HEADER + "  1. a.wav  0:01\n* 2. c.wav  0:03\n", Start.screen(activity));
    }
}
