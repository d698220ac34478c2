/*
 * Base class for plugins tied to one BrowserWebView. load() stores the container and core flag,
 * marks the plugin alive, calls the subclass's onLoad and then registers the plugin as a
 * SettingProvider listener for each key that getObserveKeys returns. Script evaluation is posted
 * to the main-thread handler, and the container is checked again when the task runs, so calls made
 * from any thread are dropped quietly once unload() has cleared it. unload() calls onUnload before
 * it clears the container and the alive flag. The helpers read asset or local files as UTF-8 text
 * and give an empty string on any failure.
 */
package com.uc.nezha.plugin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.uc.nezha.base.settings.SettingProvider;
import com.uc.webview.export.WebSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import web.view.BrowserWebView;

public abstract class AbstractWebPlugin implements SettingProvider.SettingListener {
    private BrowserWebView mWebContainer;
    /**
     * Set true by load and false by unload; volatile so threads that call isAlive see the value
     * written there.
     */
    private volatile boolean mAlive;
    private boolean mSystemCore;
    /**
     * Script text stored by injectJsT0; empty until a subclass sets it.
     */
    private String mT0InjectJs ="";

    /**
     * Handler on the main looper; the evaluate calls post their work here so the WebView is only
     * touched on the main thread.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected final void addJavascriptInterface(Object obj, String interfaceName) {
        if (mWebContainer != null) {
            mWebContainer.addJavascriptInterface(obj, interfaceName);
        }
    }

    public final void evaluateJavascript(final String script) {
       mMainHandler.post(new Runnable() {
           @Override
           public void run() {
               // Checked when the task runs, not when it is posted, so a script queued before
               // unload() is dropped.
               if (mWebContainer != null) {
                   mWebContainer.evaluateJavascript(script);
               }
           }
       });
    }

    protected final void evaluateJavascript(final String script, final ValueCallback<String> result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebContainer != null) {
                    mWebContainer.evaluateJavascript(script, result);
                }
            }
        });
    }

    protected final void evaluateJavascriptInAllFrame(final String script) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebContainer != null) {
                    mWebContainer.setUserAgent(script);
                }
            }
        });
    }

    public final WebSettings getSettings() {
        return (mWebContainer == null) ? null : mWebContainer.getSettings();
    }

    protected void injectJsT0(String js){
        mT0InjectJs =js;
    }

    /**
     * The url is not consulted; every page gets the last value given to injectJsT0.
     */
    public String getT0InjectJs(String url){
        return mT0InjectJs;
    }

    public final BrowserWebView getWebContainer() {
        return mWebContainer;
    }

    @Override
    public boolean isAlive() {
        return mAlive;
    }

    public final boolean isSystemCore() {
        return mSystemCore;
    }

    protected abstract void onLoad();

    @Override
    public abstract void onSettingChanged(String settingName);

    protected abstract String[] getObserveKeys();

    protected abstract void onUnload();

    public final void load(BrowserWebView container, boolean isSystemCore) {
        mWebContainer = container;
        mSystemCore = isSystemCore;
        mAlive = true;
        // onLoad can already use getWebContainer and isSystemCore, since both are set before it
        // runs.
        onLoad();

        String[] observeKeys = getObserveKeys();
        if (observeKeys == null) {
            return;
        }

        for (String key : observeKeys) {
            SettingProvider.addListener(key, this);
        }
    }

    public final String readAssetsFile(String fileName) {
        String body = "";
        InputStream iS = null;
        try {
            // Uses the container's context, so before load or after unload the null container
            // throws and the catch returns an empty string.
            iS = mWebContainer.getContext().getAssets().open(fileName);
            // The buffer is sized from available() and filled with a single read, then decoded as
            // UTF-8.
            int size = iS.available();
            byte[] buffer = new byte[size];
            iS.read(buffer);
            return new String(buffer, "utf8");
        } catch (Exception e) {
            return body;
        } finally {
            closeQuietly(iS);
        }
    }

    private static void closeQuietly(InputStream iS) {
        if (iS != null) {
            try {
                iS.close();
            } catch (Exception ignored) {
            }
        }
    }

    public final String readLocalFile(File file) {
        String body = "";
        InputStream iS = null;
        try {
            iS = new FileInputStream(file);
            int size = iS.available();
            byte[] buffer = new byte[size];
            iS.read(buffer);
            return new String(buffer, "utf8");
        } catch (Exception e) {
            return body;
        } finally {
            closeQuietly(iS);
        }
    }

    public final void unload() {
        // onUnload runs while the container is still set, so subclasses can clean up against it.
        onUnload();
        mWebContainer = null;
        mAlive = false;
    }
}
