/*
 * Keeps the web view's network-image blocking in step with the boolean setting "isNoImageMode":
 * that is the one observed key, and both onLoad and onSettingChanged read it with a default of
 * false, then call blockNetworkImages or unblockNetworkImages. Those two methods change
 * WebSettings only on the main thread, posting the same work to mMainHandler when called from
 * another thread, and skip the change if getSettings returns null when the work runs.
 */
package com.uc.nezha.plugin.noimage;

import android.os.Looper;

import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebSettings;

public class NoImagePlugin extends AbstractWebPlugin {

    @Override
    protected String[] getObserveKeys() {
        return new String[] {"isNoImageMode"};
    }

    /**
     * Off the main thread the change is applied later by the posted Runnable, so it has not taken
     * effect when this method returns.
     */
    public void unblockNetworkImages() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            WebSettings settings = getSettings();
            if (settings != null) {
                settings.setBlockNetworkImage(false);
            }
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebSettings settings = getSettings();
                    if (settings != null) {
                        settings.setBlockNetworkImage(false);
                    }
                }
            });
        }
    }

    public void blockNetworkImages() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            WebSettings settings = getSettings();
            if (settings != null) {
                settings.setBlockNetworkImage(true);
            }
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebSettings settings = getSettings();
                    if (settings != null) {
                        settings.setBlockNetworkImage(true);
                    }
                }
            });
        }
    }

    @Override
    public void onLoad() {
        if(SettingProvider.getBoolean("isNoImageMode", false)) {
            blockNetworkImages();
        } else {
            unblockNetworkImages();
        }
    }

    @Override
    public void onUnload() {
    }

    @Override
    public void onSettingChanged(String key) {
        if(SettingProvider.getBoolean("isNoImageMode", false)) {
            blockNetworkImages();
        } else {
            unblockNetworkImages();
        }
    }
}
