/*
 * Stand-in for the watch protocol library's task executor (not served here): one background
 * thread for disk and watch work, and the main thread.
 */
package com.renrilin.ukprotocollibary.v2.common.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JWArchTaskExecutor {
    private static JWArchTaskExecutor instance;
    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();

    public static synchronized JWArchTaskExecutor getInstance() {
        if (instance == null) {
            instance = new JWArchTaskExecutor();
        }
        return instance;
    }

    public void executeOnDiskIO(Runnable runnable) {
        diskIO.execute(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void postToMainThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
