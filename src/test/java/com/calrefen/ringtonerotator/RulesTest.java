/*
 * Pins small rules shared across the app: how FileUtils formats a length, how a TaskRunner task's
 * outcome reaches its callbacks, and how FileUtils.closeWithSuppressed treats a close failure.
 */
package com.calrefen.ringtonerotator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ringtone.ui.FileUtils;
import app.task.TaskRunnable;
import app.task.TaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void formatDurationGivesHoursOnlyFromAnHourAndPadsSeconds() {
        // Input is milliseconds truncated to whole seconds: 999 gives 0:00, and 3,725,000 is 1 h 2
        // min 5 s, shown as 1:2:05 with minutes unpadded.
        assertEquals("0:00", FileUtils.formatDuration(999));
        assertEquals("1:05", FileUtils.formatDuration(65_000));
        assertEquals("59:59", FileUtils.formatDuration(3_599_999));
        assertEquals("1:2:05", FileUtils.formatDuration(3_725_000));
    }

    private static List<Object> run(Object result, RuntimeException thrown) {
        List<Object> calls = new ArrayList<>();
        TaskRunner.Task<Object> task = new TaskRunner.Task<Object>() {
            public Object compute() {
                if (thrown != null) {
                    throw thrown;
                }
                return result;
            }

            public void succeed(Object value) {
                calls.add("succeed " + value);
            }

            public void fail(Exception e) {
                calls.add(e);
            }
        };
        // The runnable runs on the test thread, and idling the main looper lets any callback
        // posted there run before the list is returned.
        new TaskRunnable(new TaskRunner(), task).run();
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    @Test
    public void taskResultsReachSucceedAndFailuresReachFail() {
        assertEquals(List.of("succeed 7"), run(7, null));
        List<Object> nullResult = run(null, null);
        assertEquals(1, nullResult.size());
        // A null result never reaches succeed; fail receives an exception carrying the message
        // Null response.
        assertEquals("Null response", ((Exception) nullResult.get(0)).getMessage());
        IllegalStateException thrown = new IllegalStateException("boom");
        // An exception thrown by compute reaches fail as the same, unwrapped instance.
        assertEquals(List.of(thrown), run(null, thrown));
    }

    @Test
    public void closeWithSuppressedKeepsTheCloseFailureBesideTheCause() {
        IOException closeFailure = new IOException("close");
        Closeable failing = () -> {
            throw closeFailure;
        };
        RuntimeException cause = new RuntimeException("cause");
        FileUtils.closeWithSuppressed(failing, cause);
        // With a cause, the close failure is attached to it as suppressed rather than thrown;
        // without one it propagates itself.
        assertSame(closeFailure, cause.getSuppressed()[0]);
        try {
            FileUtils.closeWithSuppressed(failing, null);
            fail("a close failure without a cause propagates");
        } catch (Exception e) {
            assertSame(closeFailure, e);
        }
    }
}
