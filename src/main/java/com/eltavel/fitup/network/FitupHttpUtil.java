package com.eltavel.fitup.network;

import android.os.Handler;
import android.os.Looper;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.setup.model.SendCareBean;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.setup.model.UploadLogRequest;
import com.eltavel.fitup.sport.model.DeleteSportBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
    /** The screens show what is answered, so answers reach them on the main thread. */
    private final Handler main = new Handler(Looper.getMainLooper());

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
        post("user/update", request, callBack);
    }

    public void queryCommonConfig(HttpCallBack callBack) {
        post("config/common", new JsonObject(), callBack);
    }

    public void sendCare(SendCareBean request, HttpCallBack callBack) {
        post("care/send", request, callBack);
    }

    public void sendFeedback(SendFeedbackRequest request, HttpCallBack callBack) {
        post("feedback/send", request, callBack);
    }

    public void uploadLog(UploadLogRequest request, HttpCallBack callBack) {
        post("log/upload", request, callBack);
    }

    /**
     * Sends the file at the given path; the answer is an UploadFileResult. A file that can't be
     * read ends in onFail.
     */
    public void uploadFile(String path, HttpCallBack callBack) {
        File file = new File(path);
        byte[] data;
        String name;
        try {
            data = readBytes(new FileInputStream(file));
            name = URLEncoder.encode(file.getName(), StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            callBack.onFail(e.toString());
            return;
        }
        post("file/upload?name=" + name, data, callBack);
    }

    public void updateDevice(DeviceInformation request, HttpCallBack callBack) {
        post("device/update", request, callBack);
    }

    public void deleteSportData(DeleteSportBean request, HttpCallBack callBack) {
        post("sport/delete", request, callBack);
    }

    public void queryWeather(QueryWeatherRequest request, HttpCallBack callBack) {
        post("weather/query", request, callBack);
    }

    /** The firmware list: one entry per firmware, keyed "deviceNumber&vendor&Device_Name". */
    public void queryDeviceOTAConfigInfo(HttpCallBack callBack) {
        post("config/ota", new JsonObject(), callBack);
    }

    /** The watch-language configuration, as LanguageConfigInfo reads it. */
    public void queryDeviceLanguage(HttpCallBack callBack) {
        post("config/language", new JsonObject(), callBack);
    }

    /** The answer is {"code": 200, "info": text}. */
    public void requestAIAnalysis(String content, HttpCallBack callBack) {
        JsonObject request = new JsonObject();
        request.addProperty("content", content);
        post("ai/analysis", request, callBack);
    }

    /**
     * Signs in with an account and password (the sign-in service); the answer is a
     * UserInfoResultBean with result_code 0, or a non-zero result_code for a wrong password.
     */
    public void login(String account, String password, HttpCallBack callBack) {
        JsonObject request = new JsonObject();
        request.addProperty("account", account);
        request.addProperty("password", password);
        post("user/login", request, callBack);
    }

    /**
     * Posts the request, as JSON, or as is when it is a file's bytes. An HTTP status other than
     * 200 ends in onFail, a connection that fails in onNetWorkError, on the main thread.
     */
    private void post(String path, Object request, HttpCallBack callBack) {
        boolean raw = request instanceof byte[];
        byte[] body = raw ? (byte[]) request : gson.toJson(request).getBytes(StandardCharsets.UTF_8);
        callBack.onStart();
        executor.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(BaseUrl + path).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", raw ? "application/octet-stream" : "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    String response = new String(readBytes(conn.getInputStream()), StandardCharsets.UTF_8);
                    main.post(() -> callBack.onSuccess(response));
                } else {
                    main.post(() -> callBack.onFail("HTTP " + code));
                }
            } catch (IOException e) {
                main.post(callBack::onNetWorkError);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /** All of a stream's bytes, which it closes (InputStream.readAllBytes needs Android 13). */
    public static byte[] readBytes(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
