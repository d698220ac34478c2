// Stand-in for a vendor's casting SDK (Lebo/hpplay, not served by any registry): a plain stand-in (casting needs a
// device). Binding and authorisation fail, browsing finds no device, connecting reports a disconnect, and playback
// commands are ignored.
package com.hpplay.sdk.source.api;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.AuthListener;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkSourceSDK {
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    private IBindSdkListener bindSdkListener;
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private INewPlayerListener playerListener;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public LelinkSourceSDK setBindSdkListener(IBindSdkListener listener) {
        bindSdkListener = listener;
        return this;
    }

    public LelinkSourceSDK setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
        return this;
    }

    public LelinkSourceSDK setConnectListener(IConnectListener listener) {
        connectListener = listener;
        return this;
    }

    public LelinkSourceSDK setNewPlayListener(INewPlayerListener listener) {
        playerListener = listener;
        return this;
    }

    public LelinkSourceSDK setSdkInitInfo(Context context, String appId, String appSecret) {
        return this;
    }

    public void bindSdk() {
        if (bindSdkListener != null) {
            bindSdkListener.onBind(IBindSdkListener.BIND_FAIL, 0);
        }
    }

    public void unBindSdk() {
    }

    public void setOption(int option, Object... values) {
        for (Object value : values) {
            if (value instanceof AuthListener) {
                ((AuthListener) value).onAuthFailed(-1);
            }
        }
    }

    public void startBrowse() {
        if (browseListener != null) {
            browseListener.onBrowse(IBrowseListener.BROWSE_NO_RESULT, null);
        }
    }

    public void connect(LelinkServiceInfo info) {
        if (connectListener != null) {
            connectListener.onDisconnect(info, -1, 0);
        }
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void seekTo(int seconds) {
    }

    public void stopPlay() {
    }

    public void addVolume() {
    }

    public void subVolume() {
    }
}
