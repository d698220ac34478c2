/*
 * Prepares one navigation item's resources and announces them. startLoad reads the values it needs
 * on the caller's thread and posts prepareResources through ThreadManager. prepareResources copies
 * the icon from the CMS package into cacheSubDir/uniqueIdentifier/static_icon unless a cache
 * already exists, then posts dispatchToNavi, which sends a NAVI_LOTTIE_DATA_READY bundle. The
 * listener receives onFinish or onException.
 */
package com.alrivik.feature.navigation.navilottie;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.config.PathConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import app.fileio2.FileUtils2;

import message.EventDispatcher;

import message.MessageIds;

/**
 * 负责准备某一条数据的资源
 */
public class NaviLottieLoader {

    public interface LoadListener {
        void onException(Throwable e);

        void onFinish();
    }

    private final String naviUrl;
    private LoadListener listener;
    private final String cacheSubDir;

    /**
     * The first argument is not stored; cacheSubDir is resolved under the main directory by
     * PathConfig.
     */
    public NaviLottieLoader(String legacyCacheSubDir, String url, String cacheSubDir) {
        this.naviUrl = url;
        this.cacheSubDir = cacheSubDir;
    }

    public void startLoad(CMSMultiData<? extends BaseCMSBizData> cmsData, NaviLottieCMSData naviData) {
        // Example: save path "/x" and icon "a.png" give "/x/a.png".
        String iconPath = cmsData.getTorleNiaSavePath() + File.separator + naviData.icon;
        String uniqueIdentifier = cmsData.getUniqueIdentifier();
        String mid = naviData.getMid();
        int playTimes = naviData.playTimes;
        long startTime = cmsData.getStartTime();
        long endTime = cmsData.getEndTime();
        String replaceName = naviData.replaceName;
        int showRule = naviData.showRule;
        String matchBizId = naviData.matchBizId;
        ThreadManager.r(1, () -> {
            prepareResources(uniqueIdentifier, naviData, iconPath, mid, replaceName, showRule, playTimes, startTime, endTime, matchBizId);
        });
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    private void prepareResources(String uniqueIdentifier, NaviLottieCMSData naviData, String iconPath, String mid,
                                  String replaceName, int showRule, int playtimes, long startTime, long endTime, String matchBizId) {
        try {
            String targetPath = PathConfig.getDirectoryPathOfMain(cacheSubDir);
            // A new config identifier gets a fresh folder under the same mid, e.g.
            // all_navi_lottie/a/<uniqueIdentifier>.
            String dataUnzipFolder = TextUtils.isEmpty(targetPath) ? null : (targetPath + File.separator + uniqueIdentifier);
            String iconSavePath = dataUnzipFolder + File.separator + "static_icon";
            // The icon is copied only when data/day/data.json is missing and no static_icon file
            // exists yet.
            boolean valid = hasValidCache(dataUnzipFolder);
            if (!valid) {
                boolean validIcon = false;
                try {
                    String path = dataUnzipFolder + File.separator + "static_icon";
                    validIcon = new File(path).exists();
                } catch (Exception e) {
                }
                if (!validIcon) {
                    // 没有图标缓存时从 cms 资源包复制
                    FileUtils2.copyFile(iconPath, iconSavePath);
                }
            }
            // The data folder path ends with a separator and is dispatched whether or not it
            // exists.
            String path = dataUnzipFolder + File.separator + "data" + File.separator;
            String lottieConfigJsonPath = path;
            final String finalLottieConfigJsonPath = lottieConfigJsonPath;
            ThreadManager.r(2, () -> {
                dispatchToNavi(uniqueIdentifier, mid, finalLottieConfigJsonPath, iconSavePath, replaceName, showRule, playtimes, startTime,
                        endTime, matchBizId);
            });
            // onFinish fires right after the dispatch is posted, not after it runs.
            if (listener != null) {
                listener.onFinish();
            }
        } catch (Throwable e) {
            // Any failure, such as the icon copy throwing, reaches onException; in
            // AllNaviLottieCmsModel that schedules a forced refresh.
            if (listener != null) {
                listener.onException(e);
            }
        }
    }

    private void dispatchToNavi(String id, String mid, String lottieDataFolder, String iconSavePath, String replaceName,
                                int showRule, int play_times, long startTime, long endTime, String matchBizId) {
        Bundle bundle = new Bundle();
        bundle.putString("navi_url", naviUrl);
        bundle.putString("lottie_path", lottieDataFolder);
        bundle.putString("icon_path", iconSavePath);
        bundle.putString("replace_name", replaceName);
        bundle.putInt("play_times", play_times);
        // Style is always STYLE_ICON here, whatever the entry's own style field holds.
        bundle.putInt("style", NaviLottieCMSData.STYLE_ICON);
        bundle.putInt("show_rule", showRule);
        bundle.putLong("start_time", startTime);
        bundle.putLong("end_time", endTime);
        bundle.putString("lottie_id", id);
        bundle.putString("lottie_mid", mid);
        bundle.putString("biz_id", matchBizId);
        EventDispatcher.getInstance().sendMessage(MessageIds.NAVI_LOTTIE_DATA_READY, 0, 0, bundle);
    }

    /**
     * A cache counts as valid only if the folder exists and contains data/day/data.json; any
     * exception counts as invalid.
     */
    private boolean hasValidCache(String cachePath) {
        try {
            File dir = new File(cachePath);
            if (!dir.exists()) {
                return false;
            }
            StringBuilder sb = new StringBuilder(cachePath);
            sb.append(File.separator)
                    .append("data")
                    .append(File.separator)
                    .append("day")
                    .append(File.separator)
                    .append("data.json");
            String lottieDataJsonPath = sb.toString();
            return new File(lottieDataJsonPath).exists();
        } catch (Exception e) {
            return false;
        }
    }
}
