/*
 * Static, stateless helpers for the ringtone screens: mostly file and stream housekeeping that
 * logs failures instead of throwing, plus formatting, platform-version and view helpers. The save
 * and remove tasks combine openInputStream2, closeAll and deleteQuietly, so a missing source
 * yields null, closing skips nulls and deletion ignores absent files.
 */
package app.ringtone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FileUtils {
    /**
     * Null or nonexistent files are skipped, the boolean from delete is ignored, and a
     * SecurityException is logged rather than thrown, so callers cannot tell whether the file is
     * gone.
     */
    public static final void deleteQuietly(File $this$deleteQuietly) {
        try {
            if ($this$deleteQuietly != null && $this$deleteQuietly.exists()) {
                $this$deleteQuietly.delete();
            }
        } catch (SecurityException e2) {
            Log.d("FileUtils", "Delete file failed: " + e2);
        }
    }

    public static final boolean isIntentHandled(Intent intent, Activity $this$isIntentHandled) {
        return intent.resolveActivity($this$isIntentHandled.getPackageManager()) != null;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; hours appear only when nonzero and only
     * seconds are zero-padded. Example: 3,725,000 ms gives 1 h, 2 min, 5 s, printed "1:2:05";
     * 65,000 ms prints "1:05".
     */
    public static final String formatDuration(long duration) {
        int hours = (int) (duration / 3600000);
        int mins = (int) ((duration % 3600000) / 60000);
        int secs = (int) (((duration % 3600000) % 60000) / 1000);
        StringBuilder $this$formatDuration_u24lambda_u2d7 = new StringBuilder();
        if (hours > 0) {
            $this$formatDuration_u24lambda_u2d7.append(hours).append(':');
        }
        $this$formatDuration_u24lambda_u2d7.append(mins).append(':');
        if (secs < 10) {
            $this$formatDuration_u24lambda_u2d7.append('0').append(secs);
        } else {
            $this$formatDuration_u24lambda_u2d7.append(secs);
        }
        return $this$formatDuration_u24lambda_u2d7.toString();
    }

    public static final boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Nulls are dropped first, then each stream is closed in argument order; an IOException from
     * one close is logged and the rest still close, but any other exception stops the loop.
     */
    public static final void closeAll(Closeable... streams) {
        Collection<Closeable> obj = new ArrayList<>();
        for (Closeable it : streams) {
            if (it != null) {
                obj.add(it);
            }
        }
        for (Closeable stream : obj) {
            try {
                stream.close();
            } catch (IOException e2) {
                Log.d("FileUtils", "Close stream failed: " + e2);
            }
        }
    }

    /**
     * Returns null instead of throwing when the resolver reports FileNotFoundException, so callers
     * check the result; other exceptions still propagate.
     */
    public static final InputStream openInputStream2(Context $this$openInputStream, Uri path) {
        InputStream pfd = null;
        try {
            pfd = $this$openInputStream.getContentResolver().openInputStream(path);
        } catch (FileNotFoundException e2) {
            Log.d("ContextUtils", "Open input stream failed " + e2);
        }
        return pfd;
    }

    /**
     * With no cause, a close failure propagates. With a cause, the close failure is attached to it
     * as suppressed, so the cause stays the primary error.
     */
    public static final void closeWithSuppressed(Closeable $this$closeWithSuppressed, Throwable cause) {
        try {
            if ($this$closeWithSuppressed != null) {
                if (cause == null) {
                    $this$closeWithSuppressed.close();
                    return;
                }
                try {
                    $this$closeWithSuppressed.close();
                } catch (Throwable suppressed) {
                    cause.addSuppressed(suppressed);
                }
            }
        } catch (Throwable th) {
            // The close failure is rethrown as is, not wrapped in a RuntimeException.
            throw sneakyThrow(th);
        }
    }

    /**
     * Turns Java's truncating remainder into a non-negative one for a positive divisor: -7 % 3 is
     * -1, and adding 3 gives 2. A zero divisor throws ArithmeticException.
     */
    public static final int floorMod(int $this$mod, int other) {
        int r2 = $this$mod % other;
        return r2 < 0 ? r2 + other : r2;
    }

    public static final void hide(View $this$hide) {
        $this$hide.setVisibility(8);
    }

    public static final void show(View $this$show) {
        $this$show.setVisibility(0);
    }

    /**
     * A null context fails Kotlin's non-null parameter check, which throws before the throw null
     * line; below API 23 the permission counts as granted.
     */
    public static final boolean canWriteSettings(Context $this$canWriteSettings) {
        if ($this$canWriteSettings != null) {
            return Build.VERSION.SDK_INT >= 23 ? Settings.System.canWrite($this$canWriteSettings) : true;
        } else {
            Intrinsics.checkNotNullParameter($this$canWriteSettings, "context");
            throw null;
        }
    }

    public static final <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
