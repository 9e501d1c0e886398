/*
 * Runs background tasks on one shared cached thread pool that grows as needed; null tasks are
 * dropped.
 */
package com.cylalix.count;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计上报等后台任务共用的线程池
 */
public class ThreadPoolFactory {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            sExecutor.execute(runnable);
        }
    }
}
