/*
 * Runs submitted tasks in order on one background thread named sdk-task. A throwable from a task
 * is logged, and the thread goes on to the next task.
 */
package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.ErrorLogger;

/**
 * Runs tasks one after another on a background thread.
 */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "sdk-task"));

    public static void submit(Task task) {
        executor.execute(() -> {
            try {
                task.execute();
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        });
    }
}
