/*
 * Wraps a task and its computed result so succeed can be posted to a Handler and run on that
 * handler's thread.
 */
package app.task;

public final class SuccessRunnable implements Runnable {
    public final TaskRunner.Task callback;
    public final Object result;

    public SuccessRunnable(TaskRunner.Task callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        this.callback.succeed(this.result);
    }
}
