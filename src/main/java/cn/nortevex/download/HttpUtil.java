/*
 * Wraps one shared OkHttp client with 60-second connect, read and write timeouts, reached through
 * a lazily created singleton. Each public request method builds a GET request and enqueues it, so
 * the result arrives on the caller's Callback on an OkHttp worker thread. The range variant asks
 * the server for one byte slice.
 */
package cn.nortevex.download;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    private static final long CONNECT_TIMEOUT = 60;
    private static final long READ_TIMEOUT = 60;
    private static final long WRITE_TIMEOUT = 60;
    private static HttpUtil mInstance;
    private OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS).build();

    /**
     * 按range分段下载
     *
     * @throws IOException
     */
    public void downloadFileByRange(String url, long startLength, long endLength, Callback callback) throws IOException {
        // HTTP range ends are inclusive, so start 0 and end 99 asks for 100 bytes.
        Request request = new Request.Builder().header("RANGE", "bytes=" + startLength + "-" + endLength).url(url).build();
        doAsync(request, callback);
    }

    /**
     * 获取内容长度
     *
     * @param url
     * @param callback
     * @throws IOException
     */
    public void getContentLength(String url, Callback callback) throws IOException {
        // Sends a plain GET with no Range header; reading the length out of the response is left
        // to the Callback.
        Request request = new Request.Builder().url(url).build();
        doAsync(request, callback);
    }

    private void doAsync(Request request, Callback callback) throws IOException {
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    private Response doSync(Request request) throws IOException {
        return mOkHttpClient.newCall(request).execute();
    }

    public static HttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtil.class) {
                // This second check inside the lock stops a thread that waited on the lock from
                // creating another instance after a different thread has already created one.
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }
}
