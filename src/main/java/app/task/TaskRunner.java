package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs work on a single background thread and delivers results on the main looper.
public final class TaskRunner {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * compute runs inside TaskRunnable; succeed and fail are posted through handler, so they run
     * on the main looper.
     */
    public interface Task<T> {
        T compute();
        void succeed(T u);
        void fail(Exception e);
    }
}
