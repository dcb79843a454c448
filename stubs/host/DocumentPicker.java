package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Stand-in for Android's document picker: present only once installed (its activity, and the
 * provider that serves what it hands back); answers the activity's ACTION_OPEN_DOCUMENT request
 * with the files the user picks, as Android hands a picker's result back.
 */
public final class DocumentPicker {
    public static void install() {
        ComponentName picker = new ComponentName("host.picker", "host.picker.PickerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("audio/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(PickedDocumentsProvider.class, PickedDocumentsProvider.AUTHORITY);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(picker);
        shadowOf(packageManager).addIntentFilterForActivity(picker, filter);
    }

    /**
     * Returns the picked files to the activity that started the picker. No files: the picker
     * comes back with a result that names none.
     */
    public static void pick(Activity activity, File... files) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        if (request == null || !Intent.ACTION_OPEN_DOCUMENT.equals(request.intent.getAction())) {
            throw new IllegalStateException("the picker was not opened");
        }
        Intent result = new Intent();
        // With no files the activity still gets RESULT_OK and an empty intent, while Android's
        // picker, closed without a choice, gives RESULT_CANCELED.
        if (files.length == 1) {
            result.setData(PickedDocumentsProvider.uriOf(files[0]));
        } else if (files.length > 1) {
            ClipData clip = ClipData.newRawUri(null, PickedDocumentsProvider.uriOf(files[0]));
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(PickedDocumentsProvider.uriOf(files[i])));
            }
            result.setClipData(clip);
        }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
    }
}
