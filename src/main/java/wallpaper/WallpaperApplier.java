/*
 * Turns a wallpaper collection choice into an applied wallpaper. setWallpaper validates the chosen
 * index, loads the image through Glide from its local path or URL, checks its size and saves the
 * original. It then persists the collection as JSON and posts applyWallpaper. applyWallpaper
 * stores the logo and URL settings, broadcasts dark-color and icon events, answers the callback
 * and schedules a sync. When a callback is given, each outcome returns status OK with a JSON
 * result code: "0" applied, "1" no image source, "2" failure, "3" image outside size limits.
 */
package wallpaper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.wallpaper.WallpaperHelper;
import com.alrivik.feature.wallpaper.WallpaperStatistics;
import com.alrivik.feature.wallpaper.bean.WallpaperDarkColorBean;
import com.alrivik.feature.wallpaper.bean.WallpaperSetBean;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.glide.GlideApp;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;
import settings.SettingsManager;
import app.util5.StringUtils2;
import wallpaper.sync.WallpaperSyncManager;

import org.json.JSONObject;

public class WallpaperApplier {
    /**
     * Used as result code "0" for success, as the lower bound of a valid index, and as the first
     * argument to ThreadManager.postDelayed.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * 应用用户选择的壁纸
     *
     * @param supportDarkColor 壁纸是否是深色
     */
    public static void applyWallpaper(boolean isShowLogo, String url, boolean supportDarkColor, boolean isDarkColorOrigin, boolean useDarkColorIcon, Bitmap bitmap, ResultCallback callback) {
        SettingsManager.getInstance().putBoolean("setting_enable_logo", isShowLogo);
        //保存官方地址
        SettingsManager.getInstance().putString("setting_offical_wallpaper_url", url);
        WallpaperDarkColorBean darkColorBean = new WallpaperDarkColorBean(supportDarkColor, isDarkColorOrigin);
        EventDispatcher.getInstance().sendMessage(MessageIds.WALLPAPER_DARK_COLOR_CHANGED, 0, 0, darkColorBean);
        // The icon event chosen here carries the decoded bitmap itself as its object payload.
        if (useDarkColorIcon) {
            EventDispatcher.getInstance().sendMessage(MessageIds.APPLY_WALLPAPER_DARK_ICON, 0, 0, bitmap);
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.APPLY_WALLPAPER_LIGHT_ICON, 0, 0, bitmap);
        }
        if (callback != null) {
            // DEFAULT_VALUE + "" gives "0", the success code.
            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson(DEFAULT_VALUE + ""));
            callback.onResult(result);
        }
        // Runs WallpaperSyncManager.pushLocalWallpaper 1000 ms later, after the events and the
        // callback.
        ThreadManager.postDelayed(DEFAULT_VALUE, WallpaperSyncManager::pushLocalWallpaper, 1000L);
    }

    /**
     * Wraps the code as {"result": status}; if building the JSON throws, it logs and returns an
     * empty string, so the callback then gets an empty payload.
     */
    private static String buildResultJson(String status) {
        try {
            JSONObject json = new JSONObject();
            json.put("result", status);
            return json.toString();
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return "";
    }

    public static void setWallpaper(WallpaperSetBean params, ResultCallback callback, boolean useDarkColorIcon) {
        // The begin event is posted before validation, so listeners get it even when the call then
        // reports a failure.
        ThreadManager.post(2, new WallpaperEventTask());

        //参数校验
        if (params == null || params.getList() == null || params.getList().size() <= 0) {
            notifyFailure(callback);
            return;
        }
        int currentSetIndex = params.getSetIndex();
        // Example: a list of 3 accepts indices 0 to 2; -1 or 3 reports "2".
        if (currentSetIndex < DEFAULT_VALUE || currentSetIndex >= params.getList().size()) {
            notifyFailure(callback);
            return;
        }

        //获取参数
        String localPath = params.getList().get(currentSetIndex).getImageLocalFilePath();
        String url = params.getList().get(currentSetIndex).getImageUrl();
        boolean isDarkColor = params.getList().get(currentSetIndex).getIsDarkColor();
        boolean isShowLogo = params.getList().get(currentSetIndex).getShowLogo();
        // True when the chosen local path equals the current wallpaper path from WallpaperHelper;
        // used below to skip saving the original again.
        boolean isSameUrl = TextUtils.equals(localPath, WallpaperHelper.getWallpaperPath());
        boolean isDarkColorOrigin = params.getList().get(currentSetIndex).isDarkColorOrigin();
        // With neither a path nor a URL, code "1" is reported and nothing is loaded or saved.
        if (StringUtils2.isBlank(localPath) && StringUtils2.isBlank(url)) {
            if (callback != null) {
                JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson("1"));
                callback.onResult(jsApiResult);
            }
            return;
        }

        //获取bitmap
        boolean isValidColorBitmap = true;
        Bitmap localBitmap = null;
        try {
            //如果localPath为空就从url里面获取
            String targetPath = StringUtils2.isBlank(localPath) ? url : localPath;
            // Disk caching is off, and submit().get() blocks this thread until Glide returns the
            // bitmap or throws; any exception here, including one from saving, reports "2".
            FutureTarget<Bitmap> picFuture = GlideApp.with(AppContextHolder.getContext())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(targetPath)
                    .submit();
            localBitmap = picFuture.get();

            //保存到本地
            if (localBitmap != null) {
                //保存原图
                isValidColorBitmap = WallpaperHelper.checkSizeLimit(localBitmap.getWidth(), localBitmap.getHeight());
                if (!isValidColorBitmap) {
                    WallpaperStatistics.reportBitmapSize(params, localBitmap.getWidth(), localBitmap.getHeight());
                }
                // The original is saved again when none is stored or a different image was chosen;
                // the same local path with an original present leaves it as it is.
                boolean notCropWallpaper = !WallpaperHelper.hasOriginWallpaper() || !isSameUrl;
                if (isValidColorBitmap && notCropWallpaper) {
                    WallpaperHelper.saveBitmap(WallpaperHelper.getOriginWallpaperPath(), localBitmap);
                }
            }
        } catch (Exception e) {
            notifyFailure(callback);
            return;
        }

        // These copies are effectively final, so the lambda below can capture them.
        boolean isValidColorBitmapNew = isValidColorBitmap;
        Bitmap bitmapNew = localBitmap;
        if (bitmapNew != null && isValidColorBitmapNew) {
            //保存配置文件
            SettingsManager.getInstance().putString("setting_offical_collection_wallpaper_json", JSON.toJSONString(params));
            //应用壁纸
            ThreadManager.post(2, () -> {
                applyWallpaper(isShowLogo, url, isDarkColor, isDarkColorOrigin, useDarkColorIcon, bitmapNew, callback);
            });
        } else if (callback != null) {
            // Example: a null bitmap leaves the size flag true and gives "2"; a loaded but
            // oversized bitmap gives "3".
            String status = "2";
            if (!isValidColorBitmapNew) {
                status = "3";
            }
            JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson(status));
            callback.onResult(jsApiResult);
        }
    }

    /**
     * Failure still uses status OK, so callers can tell it apart only by the "2" in the JSON
     * result.
     */
    public static void notifyFailure(ResultCallback callback) {
        if (callback != null) {
            JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson("2"));
            callback.onResult(jsApiResult);
        }
    }

}
