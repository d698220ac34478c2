/*
 * Handles pic_pick and wx_import deep links by opening an image picker with a callback. matches
 * URL-decodes the extra JSON and picks an ActionHandler by template id. Both handlers run
 * parseParams, which requires max_count, then send an album-picker or WX-import message carrying a
 * callback that createPickCallback chooses from the function field. The loading overlay state
 * (loadingView, hideTask) belongs to each handler instance and is driven by the static showLoading
 * and hideLoading. parseImageList turns a picker result JSON into cached file entries.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiParams;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.wximport.WXImportController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.context2.AppContextHolder;
import logging.Logger;
import message.EventDispatcher;
import message.MessageIds;
import account.ids.ToolbarItemIds;
import app.jssdk.ResultCallback;

/**
 * deeplink 拉起相机参数，跳到相册然后选择指定数量图片
 */
public class CameraAlbumPicPickHandler implements CachedAdMatcher {

    /**
     * Each implementation receives the already decoded extra JSON and logs its own failures
     * instead of throwing.
     */
    private interface ActionHandler {
        /**
         * 处理 action
         */
        void handle(JSONObject extraData);
    }

    /**
     * Sends WX_IMPORT with type image and the parsed max count. Returns silently when parseParams
     * rejects the data.
     */
    public class WxImportHandler implements ActionHandler {
        @Override
        public void handle(JSONObject extraData) {
            try {
                PickParams pp = parseParams(extraData);
                if (pp == null) return;
                int maxCount = pp.maxCount;
                String entry = pp.entry;
                String pageEntry = pp.pageEntry;
                String function = pp.function;

                WXImportController.ImportParams params = new WXImportController.ImportParams();
                params.maxCount = maxCount;
                params.type = "image";
                params.callback = createPickCallback(CameraAlbumPicPickHandler.this, function, entry, pageEntry, maxCount, pp.extras);
                EventDispatcher.getInstance().sendMessage(ToolbarItemIds.WX_IMPORT, 0, 0, params);
            } catch (Exception e) {
                Logger.error("", e);
            }
        }
    }

    /**
     * pic_pick 的跳转内部能力，唤起相册选择图片
     */
    public class PicPickHandler implements ActionHandler {
        @Override
        public void handle(JSONObject extraData) {
            JSONObject params = new JSONObject();
            try {
                PickParams pp = parseParams(extraData);
                if (pp == null) return;
                int maxCount = pp.maxCount;
                String entry = pp.entry;
                String pageEntry = pp.pageEntry;
                String function = pp.function;

                // file_type is fixed to image. When the keys are absent, force_max_count defaults
                // to false and exit_window defaults to true.
                params.put("file_type", "image");
                params.put("maxCount", maxCount);
                params.put("forceMaxCount", extraData.optBoolean("force_max_count", false));
                params.put("exit_window", extraData.optBoolean("exit_window", true));
                // The two import toggles are forwarded only when the link names them; otherwise
                // those keys are absent from params.
                if (extraData.has("wxImportEnable")) {
                    params.put("wxImportEnable", extraData.optBoolean("wxImportEnable", true));
                }
                if (extraData.has("pdfImportEnable")) {
                    params.put("pdfImportEnable", extraData.optBoolean("pdfImportEnable", true));
                }
                // maxPickCount is added only for multi-select: max_count 3 adds it, max_count 1
                // does not. maxCount is always sent.
                if (maxCount > 1) {
                    params.put("maxPickCount", maxCount);
                }

                ResultCallback callback = createPickCallback(CameraAlbumPicPickHandler.this, function, entry, pageEntry, maxCount, pp.extras);

                JSApiParams apiParams = new JSApiParams();
                apiParams.setParams(params);

                // The payload array is apiParams, callback, entry, an empty string, then
                // NorsaNixID.UNKNOWN_TAB.
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_ALBUM_PICKER, 0, 0, new Object[]{
                        apiParams, callback, entry, "", NorsaNixID.UNKNOWN_TAB
                });
            } catch (Exception e) {
                Logger.error("", e);
            }
        }
    }

    /**
     * The callback is chosen by function. combine_pic gets AlbumPicPickResultCallback bound to
     * this handler. Any other non-empty value gets CameraAlbumPickCallback with the count and
     * extras. An empty function, which is the parseParams default, gets EmptyJsApiCallback.
     */
    static ResultCallback createPickCallback(CameraAlbumPicPickHandler handler, String func, String entry, String pageEntry, int maxCount, Map extra) {
        if ("combine_pic".equals(func)) {
            return new AlbumPicPickResultCallback(handler, entry, pageEntry);
        } else if (!TextUtils.isEmpty(func)) {
            return new CameraAlbumPickCallback(func, maxCount, extra);
        } else {
            return new EmptyJsApiCallback(handler);
        }
    }

    /**
     * Holds the parsed picker options. extras keeps every top-level key of the link data,
     * including keys also copied into the named fields.
     */
    private static class PickParams {
        int maxCount;
        String entry;
        String pageEntry;
        String function;
        final HashMap<String, Object> extras = new HashMap<>();
    }

    /**
     * Every top-level key is copied into extras before max_count is read. If max_count is missing
     * or not an int, getInt throws, the error is logged and null is returned.
     */
    static PickParams parseParams(JSONObject extraData) {
        PickParams pp = new PickParams();
        try {
            Iterator<String> it = extraData.keys();
            while (it.hasNext()) {
                String key = it.next();
                pp.extras.put(key, extraData.opt(key));
            }
            int maxCount = extraData.getInt("max_count");
            pp.maxCount = maxCount;
            // The optional fields default to empty strings, so function is never null after a
            // successful parse.
            pp.entry = extraData.optString("entry", "");
            pp.pageEntry = extraData.optString("page_entry", "");
            pp.function = extraData.optString("function", "");
        } catch (Exception e) {
            Logger.error("", e);
            return null;
        }
        return pp;
    }

    /**
     * Created lazily by showLoading and reused on later calls. Hiding detaches it from its parent
     * but keeps the reference.
     */
    private CameraLoadingView loadingView;
    /**
     * Timeout fallback scheduled by showLoading. It shows a toast, then hides and detaches the
     * overlay.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_0855cead), Toast.LENGTH_LONG);
            hideLoading(CameraAlbumPicPickHandler.this);
        }
    };

    /**
     * Creates the view invisible on first use and updates its text. It attaches the view
     * full-screen to the current window's layer container only when it has no parent, then shows
     * it; if no window is returned it stays unattached. Any pending timeout is cancelled first. A
     * positive delay schedules hideTask; zero or a negative delay leaves the overlay up until
     * hideLoading runs.
     */
    public static void showLoading(CameraAlbumPicPickHandler handler, String hint, long delay) {
        if (handler.loadingView == null) {
            handler.loadingView = new CameraLoadingView(AppContextHolder.getContext());
            handler.loadingView.setVisibility(View.INVISIBLE);
        }
        handler.loadingView.setLoadingText(hint);
        if (handler.loadingView.getParent() == null) {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
                @Override
                public void onReceiveValue(AbsWindow window) {
                    if (window != null) {
                        window.getLayerContainer().addView(handler.loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            });
        }
        handler.loadingView.show();

        ThreadManager.removeRunnable(handler.hideTask);
        if (delay > 0) {
            ThreadManager.postDelayed(2, handler.hideTask, delay);
        }
    }

    /**
     * Cancels the pending timeout first so the timeout toast cannot appear after an explicit hide.
     * The hide and detach work is then posted rather than run inline.
     */
    static void hideLoading(CameraAlbumPicPickHandler handler) {
        ThreadManager.removeRunnable(handler.hideTask);
        ThreadManager.post(2, () -> {
            Logger.checkNotNull(handler.loadingView);
            handler.loadingView.hide();
            // Detaching lets a later showLoading attach the same view again, because it only adds
            // the view when getParent is null.
            if (handler.loadingView.getParent() != null) {
                ((ViewGroup) (handler.loadingView.getParent())).removeView(handler.loadingView);
            }
        });
    }

    // 获取构建 CACHE 指定的图片集合
    public static List<CacheItem.FileCache> parseImageList(String imagesInfo) {
        try {
            JSONObject data = new JSONObject(imagesInfo);
            // A missing or zero status returns null. So do a missing data array and malformed
            // JSON.
            int status = data.optInt("status", 0);
            if (status == 0) return null;
            JSONArray list = data.optJSONArray("data");
            if (list != null) {
                ArrayList<CacheItem.FileCache> files = new ArrayList<>();
                // Items that are not objects or lack file_path are skipped. Any path ending in
                // .gif, matched case-insensitively, ends the whole call with a toast and null;
                // entries already put into the cache remain there.
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item != null) {
                        String filePath = item.optString("file_path");
                        if (!TextUtils.isEmpty(filePath)) {
                            if (filePath.toLowerCase().endsWith(".gif")) {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_e99d4758), Toast.LENGTH_SHORT);
                                return null;
                            }
                            // Each entry gets a fresh key, the current time and the same 600000
                            // ttl passed to the constructor. It is put into the shared cache
                            // before being added to the result.
                            CacheItem.FileCache cache = new CacheItem.FileCache(600000L);
                            cache.setKey(ImageSourceCacher.generateKey());
                            cache.setTimestamp(System.currentTimeMillis());
                            cache.setTtl(600000L);
                            cache.setFilePath(filePath);
                            CacheManager.getInstance().getCacher().put(cache);
                            files.add(cache);
                        }
                    }
                }
                // Can be empty when no item had a usable path.
                return files;
            }
        } catch (JSONException e) {
            Logger.error("", e);
        }
        return null;
    }

    /**
     * 解析内部能力选择图片
     */
    @Override
    public boolean matches(AdRequestParams deepLink) {
        JSONObject data;
        try {
            // A null, undecodable or non-JSON extra throws here, and the link is reported as not
            // handled.
            String extraData = deepLink.getExtraJson();
            extraData = URLDecoder.decode(extraData, "UTF-8");
            data = new JSONObject(extraData);
        } catch (Exception e) {
            return false;
        }
        // Any other template id is still reported as handled, with no action taken.
        ActionHandler action = null;
        if (TextUtils.equals(deepLink.getTemplateId(), "pic_pick")) {
            action = new PicPickHandler();
        } else if (TextUtils.equals(deepLink.getTemplateId(), "wx_import")) {
            action = new WxImportHandler();
        }
        if (action != null) {
            action.handle(data);
        }
        return true;
    }
}
