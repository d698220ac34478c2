/*
 * Abstract base that holds the ViewModelHub and an optional CameraTabHost, and covers both ends of
 * the image picking flow. openPicker builds the picker arguments as JSON and posts
 * OPEN_CAMERA_PICKER through EventDispatcher together with a JsApiResultHandler. parseUploadResult
 * turns a result JSON into FileCache entries stored in CacheManager. Because openPicker casts this
 * to ViewModelHost, only ViewModelHost instances can call it without a ClassCastException.
 */
package com.alrivik.feature.study.main.tab;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiParams;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;

import app.scan.vmodel.ViewModelHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import renneto.RenneToKeys;

import org.json.JSONArray;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public abstract class MellaZoPhotoViewerHelper {
    protected CameraTabHost host;
    protected ViewModelHub viewModelHub;

    public MellaZoPhotoViewerHelper(ViewModelHub viewModelHub) {
        this.viewModelHub = viewModelHub;
    }

    /**
     * Returns null when status is missing or 0, when data is absent, or when any entry's file_path
     * ends in .gif. Otherwise it returns a list, possibly empty, of the entries with a non-empty
     * file_path. Example: [{file_path:"a.jpg"},{},{file_path:"b.png",upload_source:"CAMERA"}]
     * gives two caches with extensions "ALBUM" and "CAMERA".
     */
    public static List<CacheItem.FileCache> parseUploadResult(JSONObject json) {
        if (json.optInt("status", 0) == 0) {
            return null;
        }
        JSONArray optJSONArray = json.optJSONArray("data");
        if (optJSONArray != null) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    String optString = optJSONObject.optString("file_path");
                    if (!TextUtils.isEmpty(optString)) {
                        // GIF files are rejected and abort the whole result
                        if (optString.toLowerCase().endsWith(".gif")) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BaseCameraActionHandler_49bf4e3c), 0);
                            return null;
                        }
                        // 600000 is passed both to the constructor and as the TTL, next to a
                        // System.currentTimeMillis() timestamp, so each entry lasts ten minutes if
                        // both values are milliseconds.
                        CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
                        fileCache.setKey(ImageSourceCacher.generateKey());
                        fileCache.setTimestamp(System.currentTimeMillis());
                        fileCache.setTtl(600000L);
                        fileCache.setFilePath(optString);
                        fileCache.setExtension(optJSONObject.optString("upload_source", "ALBUM"));
                        CacheManager.getInstance().getCacher().put(fileCache);
                        arrayList.add(fileCache);
                    }
                }
            }
            return arrayList;
        }
        return null;
    }

    /**
     * maxCount always carries maxPickCount, but the maxPickCount key is added only above 1, and
     * forceMaxCount carries isLongTaskMode. Example: openPicker(1, tab, false, m) sends
     * {file_type:"image", maxCount:1, forceMaxCount:false}. If building the JSON throws, no picker
     * opens and nothing is reported.
     */
    protected void openPicker(int maxPickCount, NorsaNixID tabID, boolean isLongTaskMode, Map extraParams) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("file_type", "image");
            jSONObject.put("maxCount", maxPickCount);
            jSONObject.put("forceMaxCount", isLongTaskMode);
            if (maxPickCount > 1) {
                jSONObject.put("maxPickCount", maxPickCount);
            }
        } catch (Exception e) {
            return;
        }
        JsApiResultHandler resultHandler = new JsApiResultHandler((ViewModelHost) this, extraParams);
        JSApiParams params = new JSApiParams();
        params.setArgs(jSONObject);
        StudyCameraWindowConfig studyCameraWindowConfig = viewModelHub.getHost();
        String value = studyCameraWindowConfig.getValue(RenneToKeys.DEFAULT_VALUE, "default");
        String qcMode = studyCameraWindowConfig.getValue(StudyCameraWindowConfig.QC_MODE, null);
        // The message array order is args, result handler, default value (fallback "default"), QC
        // mode (possibly null), then tab id.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CAMERA_PICKER, 0, 0, new Object[]{params, resultHandler, value, qcMode, tabID});
    }

    /**
     * host stays null until this is called, which is why ViewModelHost checks it before use.
     */
    public void setHost(CameraTabHost cameraTabHost) {
        this.host = cameraTabHost;
    }
}
