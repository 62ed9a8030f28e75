/*
 * Checks that the HTTP client reports a network error through its callback when nothing listens at
 * the base URL. The helper fetches the client instance and then overwrites the static BaseUrl with
 * a localhost port. Answer records the first terminal callback, and its await pumps the main
 * looper so callbacks posted there get to run. The @After method restores BaseUrl from resources
 * so tests that run later see the normal address.
 */
package com.eltavel.fitup.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FitupHttpUtilTest {

    /** Waits for the call's end and tells how it ended. */
    private static class Answer implements HttpCallBack {
        /**
         * Released once by whichever terminal callback arrives first, which ends await.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private String result;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String response) {
            result = response;
            done.countDown();
        }

        @Override
        public void onFail(String msg) {
            // Any failure message becomes the same "fail" label, so the test only tells apart the
            // kind of outcome.
            result = "fail";
            done.countDown();
        }

        @Override
        public void onNetWorkError() {
            result = "network error";
            done.countDown();
        }

        /**
         * Waits in 10 ms slices and idles the main looper between them, because tasks posted to
         * the main looper run only when the test idles it. The call fails after 20 seconds.
         */
        String await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                assertTrue(System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return result;
        }
    }

    private static FitupHttpUtil http(int port) {
        FitupHttpUtil http = FitupHttpUtil.getInstance((MyApplication) RuntimeEnvironment.getApplication());
        FitupHttpUtil.BaseUrl = "http://localhost:" + port + "/";
        return http;
    }

    @After
    public void restoreBaseUrl() {
        FitupHttpUtil.BaseUrl = RuntimeEnvironment.getApplication().getString(R.string.app_base_url);
    }

    @Test
    public void unreachableServerGivesNetworkError() throws Exception {
        int port;
        // Binding port 0 makes the OS pick a free port. Closing the socket leaves that port
        // unbound, so the client's connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Answer answer = new Answer();
        http(port).queryCommonConfig(answer);
        assertEquals("network error", answer.await());
    }
}
