// Stand-in for the web engine's web-view core (the renderer-side core is not rebuilt with this project, so nothing
// in the tree declares it): it keeps the core's state plainly and hands page work (load, scroll, title, script,
// history, touch and key input) to the platform's android.webkit.WebView that it holds.
package com.uc.webkit.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.webkit.ValueCallback;
import android.widget.AbsoluteLayout;

import com.uc.aosp.android.webkit.WebSettings;
import com.uc.webkit.MessageDispatcher;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.m3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChromiumWebViewCore {
    public static final String TAG = "ChromiumWebViewCore";

    /** Supplies the engine-side settings object. */
    public interface SettingsSource {
        WebSettings getSettings();
    }

    /** Receives scale and top-controls changes from the input side. */
    public static class ScrollListener {
        public float scale = 1.0f;
        public int scaleValue;
        public int topControlsOffset;

        public void onScaleChanged(float scale, int value) {
            this.scale = scale;
            this.scaleValue = value;
        }

        public void setTopControlsOffset(int offset) {
            this.topControlsOffset = offset;
        }
    }

    /** Holds the view that hosts the core. */
    public static class ViewHolder {
        public View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }

    /** Tracks the top-controls view the contents lay out under. */
    public static class ContentsDelegate {
        public View topControlsView;

        public void updateTopControlsView(View view) {
            this.topControlsView = view;
        }
    }

    /** The platform web view the core drives. */
    public static class CoreView extends android.webkit.WebView {
        public CoreView(Context context) {
            super(context);
        }

        /** Loads a URL with extra request headers. */
        public void a(String url, Map headers) {
            if (headers == null) {
                loadUrl(url);
            } else {
                loadUrl(url, (Map<String, String>) headers);
            }
        }

        /** Runs script in the page and hands its result to the callback (may be null). */
        public void evaluate(String script, final ValueCallbackAdapter callback) {
            evaluateJavascript(script, callback == null ? null : new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    callback.onResult(value);
                }
            });
        }
    }

    public final CoreView delegate;
    public final AbsoluteLayout containerView;
    public final ViewHolder viewHolder;
    public final ScrollListener scrollListener = new ScrollListener();
    public final ContentsDelegate contentsDelegate = new ContentsDelegate();
    public final WebSettings settings = new WebSettings();
    public final SettingsSource settingsSource = new SettingsSource() {
        @Override
        public WebSettings getSettings() {
            return settings;
        }
    };
    public ContentsHost contentsHost;
    public m3 clientState;
    public View topControlsView;
    public AwContents contents;

    public boolean attached;
    public boolean paused;
    public boolean destroyed;
    public boolean enabled = true;
    public boolean flag;
    public int position;
    public Configuration configuration;
    public Bundle bundle;
    public String lastString;
    public int lastValue;
    public final List<Runnable> deferredTasks = new ArrayList<>();
    public final List<Object> results = new ArrayList<>();

    public ChromiumWebViewCore(Context context) {
        this.delegate = new CoreView(context);
        this.containerView = new AbsoluteLayout(context);
        this.containerView.addView(this.delegate, new ViewGroup.LayoutParams(-1, -1));
        this.viewHolder = new ViewHolder(this.delegate);
    }

    // ---- life cycle ----

    public void onAttachCore() {
        this.attached = true;
    }

    public void onDetachCore() {
        this.attached = false;
    }

    public void onPauseCore() {
        this.paused = true;
        this.delegate.onPause();
    }

    public void onResumeCore() {
        this.paused = false;
        this.delegate.onResume();
    }

    public void setPaused(boolean isPaused) {
        if (isPaused) {
            onPauseCore();
            this.delegate.pauseTimers();
        } else {
            this.delegate.resumeTimers();
            onResumeCore();
        }
    }

    public void destroyCore() {
        if (this.destroyed) {
            return;
        }
        this.destroyed = true;
        this.containerView.removeAllViews();
        this.delegate.destroy();
    }

    public void releaseResources() {
        this.delegate.freeMemory();
        this.results.clear();
    }

    public void clearCoreState() {
        this.delegate.clearHistory();
        this.results.clear();
        this.deferredTasks.clear();
    }

    public void onConfigurationChangedCore(Configuration config) {
        this.configuration = config;
    }

    // ---- flags and plain values ----

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setFlagWithCallback(String url, boolean flag, ValueCallback<Boolean> callback) {
        setFlag(flag);
        if (url != null) {
            this.delegate.loadUrl(url);
        }
        if (callback != null) {
            callback.onReceiveValue(flag);
        }
    }

    public void applyFlag(boolean enabled) {
        setFlag(enabled);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.delegate.setEnabled(enabled);
    }

    public void handleString(String value) {
        this.lastString = value;
    }

    public void dispatchValue(int value) {
        this.lastValue = value;
    }

    public void applyPosition(int position) {
        this.position = position;
    }

    public Object resultAt(int index) {
        return index >= 0 && index < this.results.size() ? this.results.get(index) : null;
    }

    public void handleCallback(ValueCallback callback) {
        if (callback != null) {
            callback.onReceiveValue(getState());
        }
    }

    public void dispatch(MessageDispatcher dispatcher) {
        if (dispatcher != null) {
            dispatcher.onRequest(getCurrentUrl());
        }
    }

    public void handleMessage(Message message) {
        if (message != null && message.getCallback() != null) {
            message.getCallback().run();
        }
    }

    public void deliverMessage(Message message) {
        if (message != null && message.getTarget() != null) {
            message.sendToTarget();
        }
    }

    public Object handleBundle(Bundle bundle) {
        this.bundle = bundle;
        return this.delegate.restoreState(bundle);
    }

    public Object processBundle(Bundle bundle) {
        return this.delegate.saveState(bundle);
    }

    public void drain() {
        List<Runnable> tasks = new ArrayList<>(this.deferredTasks);
        this.deferredTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public void runDeferredTask() {
        if (!this.deferredTasks.isEmpty()) {
            this.deferredTasks.remove(0).run();
        }
    }

    // ---- page ----

    public String getCurrentUrl() {
        return this.delegate.getUrl();
    }

    public String fetchTitle() {
        return this.delegate.getTitle();
    }

    public void refresh() {
        this.delegate.reload();
    }

    public void dispatchUrl(String url) {
        this.delegate.loadUrl(url);
    }

    public boolean tryHandle(String url, Map headers) {
        return url == null;
    }

    public void dispatchRequest(String url, String mimeType, Map headers, int width, int height) {
        this.delegate.a(url, headers);
    }

    public void removeJsInterface(String name) {
        this.delegate.removeJavascriptInterface(name);
    }

    public String[] evaluateStringPair(String host, String realm) {
        return this.delegate.getHttpAuthUsernamePassword(host, realm);
    }

    public Object performCall() {
        return this.delegate.getProgress();
    }

    public Object invokeOnContents(int index, boolean enabled, int limit, int offset, ValueCallback resultCallback) {
        Object result = this.delegate.copyBackForwardList().getSize();
        if (resultCallback != null) {
            resultCallback.onReceiveValue(result);
        }
        return result;
    }

    public Object getContentsState() {
        Bundle state = new Bundle();
        this.delegate.saveState(state);
        return state;
    }

    public Object getState() {
        return this.destroyed ? null : this.delegate.copyBackForwardList();
    }

    public Object queryResult() {
        return this.delegate.getUrl();
    }

    public Object queryValue() {
        return this.delegate.getOriginalUrl();
    }

    public Object queryInfo() {
        return this.delegate.getTitle();
    }

    public Object queryState() {
        return this.paused;
    }

    public Object queryStatus() {
        return this.delegate.getProgress();
    }

    public void restoreState(SparseArray state) {
        this.delegate.restoreHierarchyState((SparseArray<Parcelable>) state);
    }

    public void attachContents(AwContents contents) {
        this.contents = contents;
    }

    // ---- drawing ----

    public Object takeSnapshot() {
        int width = this.delegate.getWidth();
        int height = this.delegate.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.delegate.draw(new Canvas(bitmap));
        return bitmap;
    }

    public Object captureBitmap(String key, Bitmap.Config config, ValueCallback callback) {
        Object snapshot = takeSnapshot();
        Object result = snapshot;
        if (snapshot != null && config != null && ((Bitmap) snapshot).getConfig() != config) {
            result = ((Bitmap) snapshot).copy(config, false);
        }
        if (callback != null) {
            callback.onReceiveValue(result);
        }
        return result;
    }

    // ---- view and input ----

    public boolean handleTouchEvent(MotionEvent event) {
        return this.delegate.onTouchEvent(event);
    }

    public Object handleMotionEvent(MotionEvent event) {
        return this.delegate.dispatchTouchEvent(event);
    }

    public boolean dispatchKeyEventCore(int keyCode, int metaState, KeyEvent event) {
        return this.delegate.dispatchKeyEvent(event);
    }

    public boolean onDragEventCore(DragEvent event) {
        return this.delegate.onDragEvent(event);
    }

    public void applyScroll(int scrollX, int scrollY) {
        this.delegate.scrollTo(scrollX, scrollY);
    }

    public Object requestRectangle(View view, Rect rect, boolean immediate) {
        return this.delegate.requestChildRectangleOnScreen(view, rect, immediate);
    }

    public Object getChildRect(int index, Rect rect) {
        View child = index >= 0 && index < this.containerView.getChildCount() ? this.containerView.getChildAt(index) : null;
        if (child == null) {
            return false;
        }
        return child.getGlobalVisibleRect(rect);
    }

    public void dispatchRect(boolean enabled, int level, Rect rect) {
        if (enabled && rect != null) {
            this.delegate.requestRectangleOnScreen(rect, level != 0);
        }
    }

    public void invokeOnView(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void provideStructure(ViewStructure structure) {
        this.delegate.onProvideVirtualStructure(structure);
    }

    public void onProvideStructure(ViewStructure structure, int flags) {
        this.delegate.onProvideVirtualStructure(structure);
    }
}
