/*
 * Bridges RMB push messages into a web page. The JS APIs register channel and topic ids here, and
 * each id is registered with RmbManager using this plugin as the listener. Incoming messages for
 * those ids are passed to the page's RmbManager.onMessageReceived script. The two id sets track
 * what this page holds, so duplicate registrations are skipped and a page start or unload can
 * release all of them.
 */
package com.uc.base.net.unet;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.base.net.rmbsdk.RmbMessageListener;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import app.webcore.WebPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

import webcallback.PageEventCache;

/**
 * T0 Rmb bridge for js API
 */
public class RmbJsPlugin extends AbstractWebPlugin implements RmbMessageListener {
    private static final String TAG = "RmbJsPlugin";

    /**
     * Ids registered by this page, kept in plain HashSets without synchronisation.
     */
    private final Set<String> mChannelIds;
    private Handler mHandler;
    private final Set<String> mTopicIds;

    public RmbJsPlugin() {
        super();
        mChannelIds = new HashSet<>();
        mTopicIds = new HashSet<>();
    }

    /**
     * Ids are cleared here, so the next page can register the same ids again.
     */
    private void unregister() {
        // Each id is released from RmbManager before the sets are cleared, so the next page can
        // register the same ids again.
        for (String channelId : mChannelIds) {
            RmbManager.getInstance().unregisterChannel(channelId, RmbJsPlugin.this);
        }

        for (String topicId : mTopicIds) {
            RmbManager.getInstance().unregisterTopic(topicId, RmbJsPlugin.this);
        }
        mChannelIds.clear();
        mTopicIds.clear();
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public String getT0InjectJs(String url) {
        String js;
        try {
            URL u = new URL(url);
            RmbJsManager mgr = RmbJsManager.getInstance();
            // The injected script is returned only when the URL's host is authorised; a malformed
            // URL yields an empty string.
            js = mgr.getT0Js(u);
        } catch (Throwable e) {
            return "";
        }
        mHandler = new Handler(Looper.myLooper());
        return js;
    }

    @Override
    protected void onLoad() {
        PageEventCache pageEvent = WebPluginManager.getPlugin(PageEventCache.class);
        pageEvent.addListener(getWebContainer(), new PageEventCache.PageEventListener() {
            @Override
            public void onPageFinished(WebView webView, String url) {
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                try {
                    // only unregister when the new url parses as a valid URI
                    new URL(url).toURI();
                    // A URL that cannot become a URI throws and skips unregister, so the current
                    // registrations stay in place for that navigation.
                    unregister();
                } catch (Throwable throwable) {

                }
            }
        });
    }

    @Override
    public void onReceivedData(RmbMessageData rmbMessageData) {
        String channelId = rmbMessageData.getChannelId();
        String topicId = rmbMessageData.getTopicId();
        String jsText = null;
        try {
            JSONObject params = new JSONObject();
            // The channel wins when both ids are set. A message whose id was not registered by
            // this page is dropped, as is one with neither id.
            if (!TextUtils.isEmpty(channelId) && mChannelIds.contains(channelId)) {
                params.put("channelId", channelId);
            } else if (!TextUtils.isEmpty(topicId) && mTopicIds.contains(topicId)) {
                params.put("topicId", topicId);
            }else{
                Log.e(TAG, "invalid rmbMessageData, both channelId and topicId are empty");
                return;
            }
            // The payload is Base64 encoded so that quotes or line breaks cannot break the JS
            // string literal. On the page, atob, escape and decodeURIComponent turn the bytes back
            // into text, treating them as UTF-8.
            String value = Base64.encodeToString(rmbMessageData.getData().getBytes(), Base64.NO_WRAP);
            jsText = "RmbManager.onMessageReceived(" + params.toString() + ", decodeURIComponent(escape(atob('" + value + "'))))";
        } catch (JSONException e) {

        }
        // A JSONException leaves jsText null, so nothing is evaluated.
        if (TextUtils.isEmpty(jsText)) {
            return;
        }
        evaluateJavascriptInAllFrame(jsText);
    }

    @Override
    public void onSettingChanged(String s) {

    }

    @Override
    protected void onUnload() {
        for (String channelId : mChannelIds) {
            RmbManager.getInstance().unregisterChannel(channelId, RmbJsPlugin.this);
        }

        for (String topicId : mTopicIds) {
            RmbManager.getInstance().unregisterTopic(topicId, RmbJsPlugin.this);
        }
    }

    /**
     * Register a channel id
     * @param channelId target channel id
     */
    public void registerChannel(String channelId) {
        // Duplicate ids are ignored, so RmbManager sees each channel once per page; this overload
        // calls registerChannelByUtdid, and the two-argument one calls registerChannelByUserId.
        if (mChannelIds.contains(channelId)) {
            return;
        }
        mChannelIds.add(channelId);
        RmbManager.getInstance().registerChannelByUtdid(channelId, RmbJsPlugin.this);
    }

    public void registerTopic(String topicId) {
        if (mTopicIds.contains(topicId)) {
            return;
        }
        mTopicIds.add(topicId);
        RmbManager.getInstance().registerTopic(topicId, RmbJsPlugin.this);
    }

    public void unregisterChannel(String channelId) {
        // RmbManager is asked to unregister even when the id was not in the set.
        mChannelIds.remove(channelId);
        RmbManager.getInstance().unregisterChannel(channelId, RmbJsPlugin.this);
    }

    public void unregisterTopic(String topicId) {
        mTopicIds.remove(topicId);
        RmbManager.getInstance().unregisterTopic(topicId, RmbJsPlugin.this);
    }

    public void registerChannel(String userKey, String channelId) {
        if (mChannelIds.contains(channelId)) {
            return;
        }
        mChannelIds.add(channelId);
        RmbManager.getInstance().registerChannelByUserId(userKey, channelId, RmbJsPlugin.this);
    }
}
