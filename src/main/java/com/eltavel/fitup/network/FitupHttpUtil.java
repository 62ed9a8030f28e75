package com.eltavel.fitup.network;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's calls to its server: JSON over HTTP, answered through HttpCallBack.
 */
public class FitupHttpUtil {
    /** The server's address, from the setting app_base_url; relative file urls start here. */
    public static String BaseUrl;

    private static FitupHttpUtil instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();

    private FitupHttpUtil(MyApplication app) {
        BaseUrl = app.getString(R.string.app_base_url);
    }

    public static synchronized FitupHttpUtil getInstance(MyApplication app) {
        if (instance == null) {
            instance = new FitupHttpUtil(app);
        }
        return instance;
    }

    public void updateUserInfo(UpdateUserInfoBean request, HttpCallBack callBack) {
        post("user/update", gson.toJson(request), callBack);
    }

    public void queryCommonConfig(HttpCallBack callBack) {
        post("config/common", "{}", callBack);
    }

    private void post(String path, String json, HttpCallBack callBack) {
        callBack.onStart();
        executor.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(BaseUrl + path).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    callBack.onSuccess(read(conn.getInputStream()));
                } else {
                    callBack.onFail("HTTP " + code);
                }
                conn.disconnect();
            } catch (IOException e) {
                callBack.onNetWorkError();
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
