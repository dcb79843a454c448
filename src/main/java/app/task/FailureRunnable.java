/*
 * Wraps a task and its exception so the failure can be posted to a Handler, and run calls fail on
 * that handler's thread.
 */
package app.task;

public final class FailureRunnable implements Runnable {
    public final TaskRunner.Task callback;
    public final Exception exception;

    public FailureRunnable(TaskRunner.Task callback, Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public final void run() {
        this.callback.fail(this.exception);
    }
}
