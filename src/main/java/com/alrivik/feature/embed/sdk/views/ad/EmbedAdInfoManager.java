/*
 * Keeps one process-wide concurrent store of AdInfo keyed by string id and builds the RequestInfo
 * for embedded ads from integer config flags. It also opens URLs by posting an open-window
 * message. Ads are put in by id and later taken out with removeAdInfo, which deletes the entry, so
 * each stored entry is returned at most once.
 */
package com.alrivik.feature.embed.sdk.views.ad;

import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ad.model.AdInfo;
import cms.PelreTo;

import com.elravo.api.IHcOpenPageProxy;
import com.elravo.api.RequestInfo;
import com.alrivik.feature.webwindow.WebWindowParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import message.EventDispatcher;
import message.MessageIds;
import urlutil.UrlUtils;

/**
 * 广告数据管理类
 */
public class EmbedAdInfoManager {
    /**
     * Ad store keyed by id. ConcurrentHashMap throws on null keys or values, which is why
     * putAdInfo and removeAdInfo check their arguments first.
     */
    private Map<String, AdInfo> adInfoMap = new ConcurrentHashMap<>();

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, when the JVM initializes
     * this nested class.
     */
    static class SingletonHolder {
        static EmbedAdInfoManager INSTANCE = new EmbedAdInfoManager();
    }

    public static EmbedAdInfoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds a fresh RequestInfo on each call, reading the config flags at that moment; a flag
     * counts as on only when its integer value equals 1.
     */
    @NonNull
    public RequestInfo createRequestInfo() {
        RequestInfo requestInfo = new RequestInfo();
        // 长按功能
        requestInfo.enableHcLongClick = 1 == PelreTo.getIntValue("noah_enable_content_embed_ad_long_click", 1);
        // ad choice按钮是否展示
        requestInfo.needShowAdChoice = false;
        requestInfo.verticalAdAutoAddBackground = true;

        // The display-rate override is applied only when the style value is exactly 0; any other
        // value leaves the RequestInfo default in place.
        int verticalStyle = PelreTo.getIntValue("noah_content_embed_ad_vertical_scale_style", 1);
        if (verticalStyle == 0) {
            requestInfo.verticalTypeDisplayRate = 0.5221238938053098d;
        }

        // 是否交换Title和Desc的展现位置
        requestInfo.exchangeTitleDesc = true;

        // When this flag equals 1, page opens requested by the ad are routed to openUrl; the
        // dialogPkg argument is ignored.
        boolean enableOpenPageProxy = 1 == PelreTo.getIntValue("noah_hc_article_cb_app_open_turl", 0);
        if (enableOpenPageProxy) {
            requestInfo.hcOpenPageProxy = new IHcOpenPageProxy() {
                @Override
                public void openPage(@Nullable String targetUrl, @Nullable String dialogPkg) {
                    openUrl(targetUrl);
                }
            };
        }

        return requestInfo;
    }

    /**
     * Null URLs are dropped. Otherwise a fixed channel parameter is appended, the result goes into
     * the window params' channel field, and a MSG_OPEN_WINDOW message carrying those params is
     * sent through the EventDispatcher.
     */
    public static void openUrl(@Nullable String url) {
        if (url == null) {
            return;
        }
        String channel = "uc_biz_str";
        String value = "S:custom%7CC:titlebar_hover_2%7CN:true";
        url = UrlUtils.addParam(url, channel, value);
        WebWindowParams windowParams = new WebWindowParams();
        windowParams.channel = url;
        Message msg = Message.obtain();
        msg.obj = windowParams;
        msg.what = MessageIds.MSG_OPEN_WINDOW;
        EventDispatcher.getInstance().sendMessage(msg);
    }

    /**
     * Takes the ad out of the store; null, empty or unknown ids yield null.
     */
    @Nullable
    public AdInfo removeAdInfo(String id) {
        if (!TextUtils.isEmpty(id)) {
            return adInfoMap.remove(id);
        }
        return null;
    }

    /**
     * Ignores null or empty ids and null ads without error; an existing entry with the same id is
     * replaced.
     */
    public void putAdInfo(String id, AdInfo adInfo) {
        if (!TextUtils.isEmpty(id) && adInfo != null) {
            adInfoMap.put(id, adInfo);
        }
    }
}
