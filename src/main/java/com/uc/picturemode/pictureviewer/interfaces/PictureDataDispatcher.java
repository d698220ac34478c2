/*
 * Keeps a list of DataListener objects and passes each picture result to every one of them. pause
 * and resume switch an enabled flag. isActive is true only while that flag is set and at least one
 * listener is registered. dispatch calls the listeners in their registration order. load ends at
 * once with a failed result that carries the requested url as its tag.
 */
package com.uc.picturemode.pictureviewer.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.picturemode.webview.export.annotations.Api;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * 数据分发
 */
@Api
public class PictureDataDispatcher {

    //region interface
    public static Callable<WebViewFactory> webViewFactory;

    @Api
    public interface DataListener {
        /**
         * @param a_success  是否加载成功
         * @param a_errCode  错误码
         * @param a_response 数据
         * @param a_tag      标记
         */
        void onDataReceived(boolean a_success, int a_errCode, byte[] a_response, String a_tag);
    }

    /**
     * 可选的WebView构造器
     */
    @Api
    public interface WebViewFactory {

        View createWebView(Context context, String a_tag);
    }
    //endregion interface

    public static class LoadRequest {
        public String tag;
        public String pageUrl;
        public String title;
        public String referrer;
        public boolean useCache;
        public boolean forceReload;
        public ValueCallback<Bundle> callback;
        public boolean enabled = true;
    }

    private ArrayList<DataListener> listeners = null;
    /**
     * Starts false, so isActive stays false after listeners are added until resume has been
     * called.
     */
    private boolean enabled = false;

    public PictureDataDispatcher() {
        listeners = new ArrayList<>();
    }

    public void addListener(DataListener dl) {
        if (listeners == null) return;
        listeners.add(dl);
    }

    public boolean isActive() {
        return listeners.size() > 0 && enabled;
    }

    public void dispatch(boolean success, int errCode, byte[] response, @Nullable String title) {
        // Loops over a shallow copy of the list, so a listener that adds or removes listeners from
        // inside onDataReceived does not break the loop; such changes only take effect on the next
        // dispatch.
        ArrayList<DataListener> listeners_toUse = (ArrayList<DataListener>) listeners.clone();
        for (DataListener listener : listeners_toUse) {
            listener.onDataReceived(success, errCode, response, title);
        }
    }

    /**
     * Loads the picture at url at the given size (-1 for its own) and dispatches the bytes with
     * url as tag. A dispatcher with no source of its own reports a failure.
     */
    public void load(String url, int width, int height) {
        // Reaches listeners as a_success false, a_errCode 0 and a null response, with url in a_tag
        // so they can match the failure to the picture they asked for.
        dispatch(false, 0, null, url);
    }

    public void pause() {
        enabled = false;
    }

    public void resume() {
        enabled = true;
    }

    public void reload(String pageUrl, int loadFlags, int metaFlags) {
        // 空实现，直接抛出异常
        throw new NullPointerException();
    }

    public void removeListener(DataListener dl) {
        if (listeners == null) return;
        listeners.remove(dl);
    }

    public void startLoad(@NonNull LoadRequest loadRequest) {
        // 空实现，直接抛出异常
        throw new NullPointerException();
    }
}
