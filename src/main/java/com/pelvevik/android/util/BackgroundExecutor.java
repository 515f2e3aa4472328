/*
 * Runs Runnables on one lazily created cached thread pool, whose threads are named background-1,
 * background-2 and so on and start one step below normal priority. Every entry point goes through
 * executor(), which creates the pool on first use, so calling init early is optional. execute,
 * post and runAsync are the same call, and submit also returns a Future.
 */
package com.pelvevik.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared pool of background threads for short jobs that need no result on the UI thread.
 */
public final class BackgroundExecutor {

    private static ExecutorService executor;

    private BackgroundExecutor() {
    }

    /**
     * Synchronized so two callers arriving at the same time cannot each create a pool.
     */
    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new WorkerFactory());
        }
    }

    private static ExecutorService executor() {
        init();
        return executor;
    }

    public static void execute(Runnable task) {
        executor().execute(task);
    }

    public static Future<?> submit(Runnable task) {
        return executor().submit(task);
    }

    public static void post(Runnable task) {
        execute(task);
    }

    public static void runAsync(Runnable task) {
        execute(task);
    }

    /** Runs the task at the lowest thread priority. */
    public static void executeLowPriority(final Runnable task) {
        execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                int priority = thread.getPriority();
                thread.setPriority(Thread.MIN_PRIORITY);
                try {
                    task.run();
                } finally {
                    // Pool threads are reused, so the old priority is restored even when the task
                    // throws; otherwise the next task on this thread would inherit the lowest
                    // priority.
                    thread.setPriority(priority);
                }
            }
        });
    }

    private static final class WorkerFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "background-" + count.incrementAndGet());
            // NORM_PRIORITY - 1 is 4.
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    }
}
