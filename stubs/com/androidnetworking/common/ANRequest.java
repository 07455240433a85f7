// Stand-in for Fast Android Networking (served by no registry here): only the members called.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ANRequest {
    private final String method;
    private final String url;
    private final Map<String, String> headers = new HashMap<>();

    public ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public ANRequest addHeaders(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /** Sends off the main thread; calls back on it, with onError for a failure or a non-2xx answer. */
    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                boolean success = connection.getResponseCode() / 100 == 2;
                InputStream stream = success ? connection.getInputStream() : connection.getErrorStream();
                String body = stream == null ? "" : new String(stream.readAllBytes(), "UTF-8");
                if (!success) {
                    throw new ANError(body);
                }
                JSONObject response = new JSONObject(body);
                mainHandler.post(() -> listener.onResponse(response));
            } catch (Exception e) {
                // Unlike the library's ANError, which also carries the HTTP status code, the error
                // built in this stub holds only the response body or the exception text.
                ANError error = e instanceof ANError ? (ANError) e : new ANError(String.valueOf(e));
                mainHandler.post(() -> listener.onError(error));
            }
        }).start();
    }
}
