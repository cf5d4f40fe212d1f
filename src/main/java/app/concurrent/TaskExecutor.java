/*
 * Wraps one public thread pool whose threads all come from the given factory.
 */
package app.concurrent;

import app.threading.PoolThreadFactory;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    public final ThreadPoolExecutor executor;

    public TaskExecutor(PoolThreadFactory mainThreadHandler) {
        // Zero core threads and a SynchronousQueue mean each task goes to an idle thread or a new
        // one, with no thread cap; idle threads end after sixty seconds.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), mainThreadHandler);
    }
}
