/*
 * Turns the result of a remote wallpaper request into a follow-up task posted with
 * ThreadManager.post(2, ...). A non-zero result code posts a RemoteFetchFailTask and reports a
 * fetch failure. Otherwise it reads the "wallpaper" item, parses its JSON into a
 * WallpaperSettingInfo and posts a RemoteFetchSuccessTask with that info. When the item is
 * missing, empty or malformed, the task gets null instead. Every successful fetch also saves the
 * last-sync timestamp and reports success.
 */
package wallpaper.sync;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.wallpaper.WallpaperSettingInfo;
import com.uc.base.sync.KeyValueResult;
import syncstats.WallpaperSyncStat;

/**
 * 壁纸数据拉取结果处理
 */
public class WallpaperSyncResponseHandler {

    /**
     * Marker interface with no methods. The fetch tasks only check that it is non-null.
     */
    public interface SyncCallback {
    }

    public static void handleSyncResult(SyncCallback callback, KeyValueResult result) {
        // 拉取远端错误
        if (null == result || result.getResult() != 0) {
            int errCode = result.getResult();
            String errMsg = result.getMessage();
            // A null callback skips the follow-up task, but the failure is still logged and
            // reported.
            if (null != callback) {
                ThreadManager.post(2, new RemoteFetchFailTask(callback, errCode, errMsg));
            }
            ULog.e("WallpaperSyncSdk", "fetch fail -> " + "errCode=" + result.getResult() + " errMsg=" + result.getMessage());
            WallpaperSyncStat.reportFetchFail(result.getResult(), result.getMessage());
            return;
        }

        String wallpaperData = "";
        Map<String, String> map = result.getItems();
        if (null != map) {
            // A missing key leaves wallpaperData null, which TextUtils.isEmpty treats the same as
            // "".
            wallpaperData = map.get("wallpaper");
        }

        // 远端壁纸数据为空
        if (TextUtils.isEmpty(wallpaperData)) {
            if (null != callback) {
                ThreadManager.post(2, new RemoteFetchSuccessTask(callback, null));
            }
        } else {

            WallpaperSettingInfo info = null;
            if (!TextUtils.isEmpty(wallpaperData)) {
                try {
                    info = new WallpaperSettingInfo();
                    JSONObject jsonObject = new JSONObject(wallpaperData);
                    // Defaults when a key is absent: enableLogo is true, enableWallpaper and
                    // useDarkColorIcon are false, the strings are "" and setIndex is 0. For
                    // example, {"fid":"f1"} gives enableLogo true, enableWallpaper false and fid
                    // "f1".
                    boolean enableLogo = jsonObject.optBoolean("enableLogo", true);
                    boolean enableWallpaper = jsonObject.optBoolean("enableWallpaper");
                    boolean useDarkColorIcon = jsonObject.optBoolean("useDarkColorIcon");
                    String officialUrl = jsonObject.optString("officialUrl", "");
                    String imageMd5 = jsonObject.optString("imageMd5", "");
                    String fid = jsonObject.optString("fid", "");

                    // optInt also accepts numeric strings and truncates doubles, so 2.7 gives
                    // setIndex 2.
                    int setIndex = jsonObject.optInt("setIndex", 0);
                    String wallpaperId = jsonObject.optString("wallpaperId", "");
                    info.enableLogo = enableLogo;
                    info.useDarkColorIcon = useDarkColorIcon;
                    info.enableWallpaper = enableWallpaper;
                    info.officialUrl = officialUrl;
                    info.imageMd5 = imageMd5;
                    info.fid = fid;
                    info.setIndex = setIndex;
                    info.wallpaperId = wallpaperId;
                } catch (JSONException e) {
                    // malformed data is handled like empty remote data
                    info = null;
                    ULog.e("WallpaperSyncSdk", "parse wallpaper data fail -> " + e.getMessage());
                }
            }
            if (null != callback) {
                ThreadManager.post(2, new RemoteFetchSuccessTask(callback, info));
            }
        }
        // Reached after both the empty branch and the parsed branch, so a fetch that succeeds with
        // no usable data still counts as a successful sync.
        SyncManager.getInstance().saveLastSyncTimestamp("wallpaper_sync", System.currentTimeMillis());
        ULog.i("WallpaperSyncSdk", "get wallpaper data success -> data=" + wallpaperData);
        WallpaperSyncStat.reportFetchSuccess();
    }
}
