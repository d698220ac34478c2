package http;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient the editor's asset downloads share, so pending and running calls can
 * be found (and cancelled by tag) through its dispatcher.
 */
public final class HttpManager {

    private static volatile HttpManager instance;

    private volatile OkHttpClient client;

    private Context context;

    private HttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** Keeps the application the downloads run for; returns this for chained setup. */
    public HttpManager init(Application application) {
        context = application;
        return this;
    }

    public Context getContext() {
        return context;
    }

    /** Replaces the shared client (its timeouts); calls already made keep the old one. */
    public HttpManager setOkHttpClient(OkHttpClient okHttpClient) {
        if (okHttpClient != null) {
            client = okHttpClient;
        }
        return this;
    }
}
