package com.eltavel.fitup.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseResultBean;
import com.eltavel.fitup.common.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FitupHttpUtilTest {

    /** Waits for the call's end and tells how it ended. */
    private static class Answer implements HttpCallBack {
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
            result = "fail";
            done.countDown();
        }

        @Override
        public void onNetWorkError() {
            result = "network error";
            done.countDown();
        }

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
    public void feedbackWithUploadedPictureReachesTheServer() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            FitupHttpUtil http = http(server.getPort());
            File picture = File.createTempFile("picture", ".jpg");
            picture.deleteOnExit();
            Files.write(picture.toPath(), new byte[]{1, 2, 3});
            Answer upload = new Answer();
            http.uploadFile(picture.getPath(), upload);
            String url = FitupHttpUtil.BaseUrl + new Gson().fromJson(upload.await(), UploadFileResult.class).getUrl();
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
            }

            SendFeedbackRequest request = new SendFeedbackRequest();
            request.setUserInput("Sync stops at 80%");
            request.setAttachmentUrls(new String[]{url});
            Answer feedback = new Answer();
            http.sendFeedback(request, feedback);
            assertEquals(0, new Gson().fromJson(feedback.await(), BaseResultBean.class).getResult_code());
            JsonObject received = JsonParser.parseString(server.received("/feedback/send").get(0)).getAsJsonObject();
            assertEquals("Sync stops at 80%", received.get("userInput").getAsString());
            assertEquals(url, received.getAsJsonArray("attachmentUrls").get(0).getAsString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerGivesNetworkError() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Answer answer = new Answer();
        http(port).queryCommonConfig(answer);
        assertEquals("network error", answer.await());
    }
}
