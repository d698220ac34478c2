/*
 * Tells a page whether an unfinished editing session can be recovered. With no session or no
 * images it reports recovery "0". Otherwise it reports the image count, times, session id and
 * title, and caches the current image file so the page can refer to it by cache id. The page is
 * answered with OK even when building the JSON failed partway.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import app.context2.Logger2;
import jssdk.JsCallback;
import solronor.ImageRecord;
import solronor.RecoverDataHolder;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import org.json.JSONObject;

public final class SessionRecoveryCallback implements ValueCallback {
    /**
     * Bits tested against the session's updateTime to decide whether recovery is offered.
     */
    public final long flagMask;
    public final JsCallback callback;

    public SessionRecoveryCallback(long flagMask, JsCallback jsCallback) {
        this.flagMask = flagMask;
        this.callback = jsCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        RecoverDataHolder.RecoverSessionData recoverSessionData = (RecoverDataHolder.RecoverSessionData) obj;
        JSONObject jSONObject = new JSONObject();
        try {
            // Null data, a null session, or a null or empty image list all yield just recovery
            // "0".
            if (recoverSessionData == null || recoverSessionData.getSession() == null || recoverSessionData.getImageList() == null || recoverSessionData.getImageList().isEmpty()) {
                jSONObject.put("recovery", "0");
            } else {
                long showFlag = recoverSessionData.getSession().updateTime;
                long mask = this.flagMask;
                // Any shared bit suppresses recovery: mask 4 and updateTime 6 give 4 & 6 = 4, so
                // "0"; mask 1 and updateTime 6 give 0, so "1".
                if ((mask & showFlag) != 0) {
                    jSONObject.put("recovery", "0");
                } else {
                    jSONObject.put("recovery", "1");
                }
                // The details are still filled in when the mask has set recovery to "0".
                jSONObject.put("imageCount", recoverSessionData.getImageList().size());
                jSONObject.put("createDate", recoverSessionData.getSession().createTime);
                jSONObject.put("showFlag", recoverSessionData.getSession().updateTime);
                ImageRecord currentItem = recoverSessionData.getCurrentItem();
                if (currentItem != null) {
                    jSONObject.put("surfacePlotPath", currentItem.getFilePath());
                    // Registers the current image's path in the shared cache and sends its
                    // generated key as surfacePlotCacheId, alongside the raw path.
                    CacheItem.FileCache fileCache = new CacheItem.FileCache(3600000L);
                    fileCache.setFilePath(currentItem.getFilePath());
                    CacheManager.getInstance().getCacher().put(fileCache);
                    jSONObject.put("surfacePlotCacheId", fileCache.getKey());
                }
                SessionItem session = recoverSessionData.getSession();
                jSONObject.put("bizType", session.title);
                jSONObject.put("sessionId", session.sessionId);
            }
        } catch (Exception e) {
            // An exception keeps the fields put so far and is reported, and the page still gets
            // the partial object.
            Logger2.reportError("", e);
        }
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
    }
}
