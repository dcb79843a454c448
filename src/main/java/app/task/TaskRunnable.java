/*
 * Calls the task's compute on whichever thread runs it, then posts the outcome through the owning
 * TaskRunner's handler, so succeed and fail run on the main looper.
 */
package app.task;

// Computes the task and posts its result, or the failure, to the main thread.
public final class TaskRunnable implements Runnable {
   public final TaskRunner.Task task;
   public final TaskRunner taskRunner;
   
   public TaskRunnable(TaskRunner taskRunner, TaskRunner.Task task) {
      this.taskRunner = taskRunner;
      this.task = task;
   }

   @Override
   public final void run() {
      try {
         Object result = this.task.compute();
         // A null result becomes a failure, so succeed is never reached with null through this
         // class.
         if (result == null) {
            Exception exception = new Exception("Null response");
            this.taskRunner.handler.post(new FailureRunnable(this.task, exception));
         } else {
            this.taskRunner.handler.post(new SuccessRunnable(this.task, result));
         }
      } catch (Exception e) {
         // Only Exception is caught; an Error escapes and nothing is posted.
         this.taskRunner.handler.post(new FailureRunnable(this.task, e));
      }
   }
}
