package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.ui.RingtoneViewHolder;

import com.calrefen.ringtonerotator.MainActivity;
import com.calrefen.ringtonerotator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The host's part: starts the app under Robolectric as Android would, with the media store and
 * the document picker played by the stand-ins here, and prints what the main screen shows.
 * mvn test -Dtest=Start [-Dpick=a.wav,b.wav] taps "Add ringtones" and picks those files first.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = launch();
        String pick = System.getProperty("pick", "");
        if (!pick.isEmpty()) {
            DocumentPicker.install();
            activity.findViewById(R.id.tvAddRingtones).performClick();
            File[] files = java.util.Arrays.stream(pick.split(",")).map(File::new).toArray(File[]::new);
            DocumentPicker.pick(activity, files);
            await(activity);
        }
        System.out.println(screen(activity));
    }

    private static Application withMediaStore;
    private static MediaStoreProvider mediaStore;

    /** Registers the media store stand-in, once for each application, closing the last one's. */
    public static void mediaStore() {
        if (withMediaStore != RuntimeEnvironment.getApplication()) {
            if (mediaStore != null) {
                mediaStore.shutdown();
            }
            mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
            withMediaStore = RuntimeEnvironment.getApplication();
        }
    }

    /** Registers the media store, grants the permissions the user would, and opens the app. */
    public static MainActivity launch() {
        mediaStore();
        // Both permissions are granted before the activity starts, so the app never has to ask for
        // them, while on Android the user answers such a request at run time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(activity);
        return activity;
    }

    /** Runs the main looper until the app's background task has handed its result back. */
    public static void await(MainActivity activity) {
        View progress = activity.findViewById(R.id.progressBar);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (progress.getVisibility() != View.VISIBLE) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("the app's task did not finish");
    }

    /** The main screen as text: title, actions, then the rows (current one marked) or the empty message. */
    public static String screen(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        View screen = activity.findViewById(android.R.id.content);
        out.append(text(screen, R.id.toolbarTitle)).append('\n');
        out.append("[").append(text(screen, R.id.tvAddRingtones)).append("] [")
                .append(text(screen, R.id.tvRemoveAll)).append("] [")
                .append(text(screen, R.id.tvSetRandomRingtone)).append("]\n");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                RingtoneViewHolder holder = (RingtoneViewHolder) list.getChildViewHolder(row);
                out.append(row.getBackground() == holder.currentBackground ? "* " : "  ")
                        .append(text(row, R.id.tvName)).append("  ").append(text(row, R.id.tvDuration)).append('\n');
            }
        }
        if (activity.findViewById(R.id.tvEmptyMessage).getVisibility() == View.VISIBLE) {
            out.append(text(screen, R.id.tvEmptyMessage)).append('\n');
        }
        return out.toString();
    }

    private static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }
}
