/*
 * Keeps the currently shown animated doodle, taken from a CMS multi-data config. Each config
 * item's JSON text fields are parsed into typed fields, and the item's zip is unpacked into a
 * per-mid folder that must contain a "common" entry. The item's display window is written to
 * shared preferences, and the item becomes currentData. loadConfig does the first cached read once
 * and registers this object as a listener. Later pushes go through onMultiDataChanged, which
 * re-runs the same handling and then notifies the single registered callback.
 */
package com.alrivik.business.promotion.doodle.model;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.context2.AppContextHolder;
import appstatus.AppStatus;
import app.fileio2.FileUtils2;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import brandtracking.BrandTrackingLogger;
import util.zip.ZipUtil;

public class AnimDoodleModel2 extends DoodleModelBase implements MultiDataConfigListener<AnimDoodleData2> {

    /**
     * The holder class is initialised on the first getInstance call, so the one shared instance is
     * created lazily without explicit locking.
     */
    private static class InstanceHolder {
        static AnimDoodleModel2 DEFAULT_VALUE = new AnimDoodleModel2();
    }

    public static AnimDoodleModel2 getInstance() {
        return AnimDoodleModel2.InstanceHolder.DEFAULT_VALUE;
    }

    /**
     * Set only at the end of loadConfig, so the cached read and the listener registration run once
     * per process.
     */
    private final AtomicBoolean fetched = new AtomicBoolean(false);

    /**
     * Written by handleMultiData and read by getters and by the change callback, which may run
     * from posted runnables; volatile makes each write visible to those readers.
     */
    private volatile AnimDoodleData2 currentData;

    private ValueCallback<AnimDoodleData2> dataChangedCallback;

    AnimDoodleModel2() {

    }

    /**
     * Every item in the list is processed in order, and each one that parses, unpacks and passes
     * isVaild overwrites currentData, so the last such item wins. For example, if items 1 and 3 of
     * 3 qualify, item 3 is kept. If no item qualifies, the previous currentData stays. Only a null
     * or empty list clears it.
     */
    private void handleMultiData(CMSMultiData<AnimDoodleData2> multiData) {
        List<AnimDoodleData2> doodleList = multiData != null ? multiData.getBizDataList() : null;
        if (doodleList != null && !doodleList.isEmpty()) {
            for (int i = 0; i < doodleList.size(); i++) {
                AnimDoodleData2 data = doodleList.get(i);
                boolean parsed = false;
                if (data != null) {
                    try {
                        // Missing keys fall back to the JSON defaults: 0 for optInt, false for
                        // optBoolean and "" for optString.
                        JSONObject object = new JSONObject(data.mDataInfo);
                        data.mUseHardware = object.optBoolean("use_hardware");
                        data.mInDensity = object.optInt("in_density");
                        data.mPlayTimes = object.optInt("play_times");
                        data.mLoopTimes = object.optInt("loop_times");
                        data.mTriggrType = object.optInt("triggr_type");
                        data.mWidth = object.optInt("size_width");
                        data.mHeight = object.optInt("size_height");
                        data.mInsetBottom = object.optInt("inset_bottom");
                        data.mFillWidth = object.optBoolean("fill_width");
                        data.mWallpaperUser = object.optBoolean("wallpaper_user");
                        data.mDefaultShow = object.optBoolean("default_show");
                        data.mSeries = object.optString("series");

                        // Times are read as "yyyy-MM-dd HH:mm:ss" in a fixed GMT+8 zone, so
                        // 08:00:00 in the text becomes 00:00:00 UTC in epoch millis. A missing
                        // start_time or end_time yields "", which makes parse throw, so the item
                        // is skipped.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                        String start = object.optString("start_time");
                        String end = object.optString("end_time");
                        data.mStartTime = simpleDateFormat.parse(start).getTime();
                        data.mEndTime = simpleDateFormat.parse(end).getTime();

                        // When absent, click_num defaults to 0 and recover_type defaults to true.
                        JSONObject showObject = new JSONObject(data.mShowInfo);
                        data.mClickNum = showObject.optInt("click_num", 0);
                        data.mTomorrowRecover = showObject.optBoolean("recover_type", true);
                        JSONObject prefetchObject = new JSONObject(data.mPrefetchInfo);
                        data.mBundleName = prefetchObject.optString("bundle_name");
                        data.mEnablePrefetch = prefetchObject.optBoolean("enable_prefetch");
                        data.mEnableDeepPrefetch = prefetchObject.optBoolean("enable_deep_prefetch");
                        parsed = true;
                    } catch (Exception e) {
                        parsed = false;
                    }
                }
                if (parsed) {
                    String torleNiaSavePath = multiData.getTorleNiaSavePath();
                    // Both the zip and its unpack folder live under the save path reported by the
                    // config, and the folder is named after the item's mid.
                    File zipFile = new File(torleNiaSavePath, data.mFileUrl);
                    File targetDir = new File(torleNiaSavePath, "AnimDoodle_" + data.getMid());
                    boolean valid = true;
                    // unpack again when the extracted directory is missing or incomplete
                    if (!scanImageDir(data, targetDir)) {
                        // The old folder is removed before extracting, so partial leftovers cannot
                        // satisfy the next scan. After an IOException it is removed again and the
                        // item counts as invalid.
                        FileUtils2.delete(targetDir);
                        try {
                            ZipUtil.extractZip(zipFile.getAbsolutePath(), targetDir.getAbsolutePath());
                            valid = scanImageDir(data, targetDir);
                        } catch (IOException e) {
                            FileUtils2.delete(targetDir);
                            valid = false;
                        }
                    }
                    BrandTrackingLogger.log("运营anim doodle 是否有效 = " + valid + " start:" + multiData.getStartTime() + " end:" + multiData.getEndTime() + " anim doodle数据返回 dataId = " + multiData.getDataId() + " , mid = " + data.getMid());
                    // The stored window is the config's start and end time, not the item's parsed
                    // start_time and end_time. It is written for every valid item, even one that
                    // then fails isVaild.
                    if (valid) {
                        long doodleStartTime = multiData.getStartTime();
                        long doodleEndTime = multiData.getEndTime();
                        SharedPrefs.putLongIn(AppContextHolder.getContext(), "CCB980D06D447B10", "B411CA4761F80005", doodleStartTime);
                        SharedPrefs.putLongIn(AppContextHolder.getContext(), "CCB980D06D447B10", "3E5817A5ED67410E", doodleEndTime);
                        // Unpacked content alone is not enough: the item must also pass isVaild
                        // before it is shown.
                        if (data.isVaild()) {
                            currentData = data;
                        }
                    }
                }
            }
        } else {
            // With no data, the shown doodle, both stored times (set to 0) and the app status are
            // all reset.
            BrandTrackingLogger.log("anim doodle数据返回 null");
            currentData = null;
            SharedPrefs.putLongIn(AppContextHolder.getContext(), "CCB980D06D447B10", "B411CA4761F80005", 0L);
            SharedPrefs.putLongIn(AppContextHolder.getContext(), "CCB980D06D447B10", "3E5817A5ED67410E", 0L);
            AppStatus.update(2);
        }
    }
    /**
     * Matches entries named exactly "night", "wallpaper" and "common", and stores their absolute
     * paths on the data. Only "common" makes the result true. A folder holding just "night"
     * returns false and forces a re-extract. Names starting with "__" or "." are ignored.
     */
    private boolean scanImageDir(AnimDoodleData2 data, File dir) {
        boolean notEmpty = false;
        if (dir.isDirectory() && dir.exists()) {
            File[] files = dir.listFiles();

            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                String fileName = file.getName();
                if (!file.getPath().endsWith(File.separator) && !fileName.startsWith("__") && !fileName.startsWith(".")) {
                    if ("night".equals(file.getName())) {
                        data.mImageNightPath = file.getAbsolutePath();
                    } else if ("wallpaper".equals(file.getName())) {
                        data.mImageWallpaperPath = file.getAbsolutePath();
                    } else if ("common".equals(file.getName())) {
                        data.mImagePath = file.getAbsolutePath();
                        notEmpty = true;
                    }
                }
            }
        }

        return notEmpty;
    }

    public AnimDoodleData2 getDoodleData() {
        loadConfig();
        return currentData;
    }

    /**
     * Reads the cached config synchronously, so callers of getDoodleData get a result on the first
     * call.
     */
    public void loadConfig() {
        if (!fetched.get()) {
            CMSMultiData<AnimDoodleData2> multiData = CMSService.getInstance().getMultiDataConfig("cms_quark_anim_doodle2", AnimDoodleData2.class);
            handleMultiData(multiData);
            // When this preference is true (the default), the loaded config's dataId and the shown
            // item's mid are stored in the inherited fields. This happens only when both the
            // config and currentData are non-null.
            if (PrefsUtil.getBoolean("cms_doodle_dismiss_bug_fix", true)) {
                if (multiData != null && currentData != null) {
                    currentDataId = multiData.getDataId();
                    currentMid = currentData.getMid();
                }
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_quark_anim_doodle2", true, this);
            fetched.set(true);
        }
    }

    public void setDataChangedCallback(ValueCallback<AnimDoodleData2> callback) {
        BrandTrackingLogger.log("AnimDoodleData2 setDataChangedCallback");
        this.dataChangedCallback = callback;
    }

    /**
     * The first runnable re-runs handleMultiData with the pushed data. The second runnable reads
     * the currentData it left behind.
     */
    @Override
    public void onMultiDataChanged(String dataKey, final CMSMultiData<AnimDoodleData2> multiData, boolean isGlobal) {
        ThreadManager.postWithCallback(0, null, new Runnable() {
            @Override
            public void run() {
                handleMultiData(multiData);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // When isAlreadyCalled reports this dataId and mid pair, the callback is skipped.
                // A null currentData bypasses the check and is passed on.
                if (currentData != null && multiData != null && isAlreadyCalled(multiData.getDataId(), currentData.getMid())) {
                    BrandTrackingLogger.log("AnimDoodleData2 已经回调过 dataId = " + multiData.getDataId() + " , mid = " + currentData.getMid());
                    return;
                }
                if (dataChangedCallback != null) {
                    dataChangedCallback.onReceiveValue(currentData);
                }
            }
        }, true, 0L);
    }

    // The names DoodleController calls.

    /** The first (cached) CMS load and the update registration (loadConfig). */
    public void loadCache() {
        loadConfig();
    }

    /** Runs onChanged whenever new CMS data arrives (setDataChangedCallback). */
    public void requestData(final Runnable onChanged) {
        // Only one callback is held, so this replaces any earlier one; the delivered data is
        // ignored and only onChanged runs.
        setDataChangedCallback(new ValueCallback<AnimDoodleData2>() {
            @Override
            public void onReceiveValue(AnimDoodleData2 data) {
                onChanged.run();
            }
        });
    }

    /**
     * Triggers the one-time loadConfig on first use, then returns currentData, which may be null.
     */
    public AnimDoodleData2 getData() {
        return getDoodleData();
    }
}
