// Stand-in for the com.ansen.http library's HTTPCaller, written from this app's callers.
package com.ansen.http.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ansen.http.entity.HttpConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * GETs and POSTs through one shared OkHttp client and parses the body with Gson into the type
 * argument of the callback's class.
 */
public class HTTPCaller {

    /** Status given for an HTTP 200 reply whose body does not parse into the callback's type. */
    public static final int STATUS_UNPARSABLE = -1;

    private static HTTPCaller instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final String userAgent;
    private HttpConfig config = new HttpConfig();

    private HTTPCaller(Context context) {
        userAgent = context.getPackageName() + " (Android " + Build.VERSION.RELEASE + ")";
    }

    public static synchronized HTTPCaller getInstance(Context context) {
        if (instance == null) {
            instance = new HTTPCaller(context.getApplicationContext());
        }
        return instance;
    }

    public void setHttpConfig(HttpConfig config) {
        this.config = config;
    }

    /** headers may be null. */
    public <T> void get(String url, Headers headers, final RequestDataCallback<T> callback) {
        send("GET", url, headers, null, callback);
    }

    /** Sends params as a form body, so they stay out of the URL; headers may be null. */
    public <T> void post(String url, Headers headers, Map<String, String> params, final RequestDataCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        send("POST", url, headers, form.build(), callback);
    }

    private <T> void send(final String method, String url, Headers headers, RequestBody body, final RequestDataCallback<T> callback) {
        final HttpConfig cfg = config;
        final Type type = resultType(callback);
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            log(cfg, method + " " + url + " failed: bad url");
            deliver(callback, 0, null, null);
            return;
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> field : cfg.getCommonFields().entrySet()) {
            urlBuilder.addQueryParameter(field.getKey(), field.getValue());
        }
        final HttpUrl fullUrl = urlBuilder.build();
        Request.Builder request = new Request.Builder().url(fullUrl).method(method, body);
        if (headers != null) {
            request.headers(headers);
        }
        if (cfg.isAgent()) {
            request.header("User-Agent", userAgent);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(cfg, method + " " + fullUrl + " failed: " + e);
                deliver(callback, 0, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int status = response.code();
                byte[] body = null;
                T obj = null;
                try {
                    body = response.body().bytes();
                    obj = gson.fromJson(new String(body, StandardCharsets.UTF_8), type);
                } catch (IOException | JsonParseException e) {
                    obj = null;
                } finally {
                    response.close();
                }
                if (status == 200 && obj == null) {
                    status = STATUS_UNPARSABLE;
                }
                log(cfg, method + " " + fullUrl + " -> " + response.code());
                deliver(callback, status, obj, body);
            }
        });
    }

    private <T> void deliver(final RequestDataCallback<T> callback, final int status, final T obj, final byte[] body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.dataCallback(status, obj, body);
            }
        });
    }

    private static void log(HttpConfig cfg, String line) {
        if (cfg.isDebug()) {
            Log.d(cfg.getTagName(), line);
        }
    }

    /** The type argument that the callback's class gives to RequestDataCallback or a subclass of it. */
    private static Type resultType(RequestDataCallback<?> callback) {
        for (Class<?> c = callback.getClass(); c != RequestDataCallback.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                    return arg;
                }
            }
        }
        return Object.class;
    }
}
