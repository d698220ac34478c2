package com.alrivik.util.asyncinflate;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Inflates layouts on a worker thread ahead of time and keeps each under its key; the page that
 * needs the layout takes the ready view, or inflates it itself when none is ready. Each ready view
 * is handed out once.
 */
public final class AsyncInflater {
    private static final String TAG = "AsyncInflater";

    private static final AsyncInflater INSTANCE = new AsyncInflater();

    private final Map<String, PreparedView> prepared = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final class PreparedView {
        final int layoutResId;
        final View view;

        PreparedView(int layoutResId, View view) {
            this.layoutResId = layoutResId;
            this.view = view;
        }
    }

    private AsyncInflater() {
    }

    public static AsyncInflater getInstance() {
        return INSTANCE;
    }

    /**
     * Inflates the request's layout on the worker and keeps it under the request's key; the
     * binder is told on the main thread once it is ready.
     */
    public void inflate(Context context, AsyncInflateRequest request) {
        if (context == null || request == null || request.key == null) {
            return;
        }
        worker.execute(() -> {
            try {
                View view = LayoutInflater.from(context).inflate(request.layoutResId, new FrameLayout(context), false);
                prepared.put(request.key, new PreparedView(request.layoutResId, view));
                if (request.binder != null) {
                    mainHandler.post(() -> request.binder.bindLayout(request.key, request.layoutResId));
                }
            } catch (Throwable e) {
                Log.w(TAG, "pre-inflate failed: " + request.key, e);
            }
        });
    }

    /**
     * Returns the view kept under key when it was made from the same layout (moved onto context when
     * it was inflated on a MutableContextWrapper), else inflates the layout now with inflater. The
     * view is not attached to parent.
     */
    public View inflate(Context context, @LayoutRes int layoutResId, ViewGroup parent, String key, LayoutInflater inflater) {
        PreparedView ready = key == null ? null : prepared.remove(key);
        if (ready != null && ready.layoutResId == layoutResId && ready.view.getParent() == null) {
            Context viewContext = ready.view.getContext();
            if (viewContext instanceof MutableContextWrapper && context != null) {
                ((MutableContextWrapper) viewContext).setBaseContext(context);
            }
            return ready.view;
        }
        LayoutInflater layoutInflater = inflater != null ? inflater : LayoutInflater.from(context);
        return layoutInflater.inflate(layoutResId, parent, false);
    }
}
