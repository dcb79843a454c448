/*
 * Removes every ringtone the app stored, then reloads. compute deletes the media store rows for
 * the app's ringtone location, and before Android Q also the files in the ringtone directory, then
 * returns freshly read ringtones; succeed casts that result to a list and shows it, while fail
 * reports the error and reloads what is left.
 */
package app.ringtone.ui;

import android.content.Context;
import android.widget.Toast;

import app.model.Ringtone;
import app.ringtone.RingtoneUtilsKt;
import app.task.TaskRunner;

import com.calrefen.ringtonerotator.MainActivity;
import com.calrefen.ringtonerotator.R;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RemoveRingtonesTask implements TaskRunner.Task {
    public final MainActivity activity;

    public RemoveRingtonesTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // app.task.TaskRunner.Task
    public final void fail(Exception exc) {
        Toast.makeText(this.activity, R.string.failed_to_remove_ringtones, 1).show();
        MainActivity mainActivity = this.activity;
        int defaultFlag = MainActivity.defaultFlag;
        mainActivity.loadRingtones();
    }

    @Override // app.task.TaskRunner.Task
    public final Object compute() {
        File[] listFiles;
        Context context = this.activity;
        if (context != null) {
            // Q and later match rows by relative path; earlier versions match the stored file path
            // with LIKE, the trailing % making the directory a prefix so every row under it is
            // selected.
            String str = FileUtils.isAndroidQOrLater() ? "relative_path = ?" : "_data LIKE ?";
            String[] strArr = FileUtils.isAndroidQOrLater()
                    ? new String[]{"Ringtones/Rotator/"}
                    : new String[]{RingtoneUtilsKt.getRingtoneDirectory(context) + '%'};
            context.getContentResolver().delete(RingtoneUtilsKt.getMediaUri(), str, strArr);
            // listFiles is null when the directory does not exist, and then nothing is deleted;
            // only direct children are removed.
            if (!FileUtils.isAndroidQOrLater() && (listFiles = new File(RingtoneUtilsKt.getRingtoneDirectory(context)).listFiles()) != null) {
                for (File file : listFiles) {
                    FileUtils.deleteQuietly(file);
                }
            }
            return RingtoneUtilsKt.getRingtones(this.activity);
        }
        Intrinsics.checkNotNullParameter(context, "context");
        throw null;
    }

    @Override // app.task.TaskRunner.Task
    public final void succeed(Object obj) {
        List<Ringtone> list = (List) obj;
        if (list != null) {
            MainActivity.populateList(this.activity, list);
        } else {
            Intrinsics.checkNotNullParameter(list, "value");
            throw null;
        }
    }
}
