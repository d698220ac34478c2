/*
 * Loads web doodle data from the "cms_quark_web_doodle" multi-data config and extracts each
 * entry's holder zip into a per-mid folder. An entry is kept only once its holder image or Lottie
 * files are found. getData or loadCache starts a one-time initial fetch and listener registration.
 * Later config changes are applied again and, unless the data id and mid pair was already
 * reported, passed to the callback set through setDataChangedCallback or requestData. A debug mode
 * swaps in fixed test data, part of it read from shared preferences.
 */
package com.alrivik.business.promotion.doodle.model;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;
import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import app.fileio2.FileUtils2;
import util.zip.ZipUtil;
import appstatus.AppStatus;
import brandtracking.BrandTrackingLogger;
import fenlevio.FenleVioDebugHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * web doodle 相关配置逻辑
 */
public class FenleVioModel extends DoodleModelBase implements MultiDataConfigListener<FenleVioData> {

    /**
     * Only one callback is held; each set replaces the one before. It receives the current data,
     * which may be null.
     */
    private ValueCallback<FenleVioData> dataChangedCallback;

    /**
     * Flips to true on the first load, so the initial fetch and listener registration run once per
     * instance.
     */
    private final AtomicBoolean requested = new AtomicBoolean(false);

    /**
     * The accepted doodle. It is replaced only when holder files resolve, and cleared when the
     * config is null, or has no list and an empty data id.
     */
    private FenleVioData doodleData;

    public static FenleVioModel getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static FenleVioModel instance = new FenleVioModel();
    }

    public FenleVioModel() {
    }

    /**
     * 对多资源回调的数据做后续处理
     *
     * @param multiData 多资源回调结构
     */
    private void applyMultiData(CMSMultiData<FenleVioData> multiData) {
        // In debug mode the incoming config is ignored entirely and fixed test values are used,
        // with the url taken from the FenleVioDebug preferences.
        if (FenleVioDebugHelper.isDebug()) {//只做测试使用
            doodleData = new FenleVioData();
            doodleData.setMid("123456");
            doodleData.url = SharedPrefs.getStringIn(AppContextHolder.getApplicationContext(), "FenleVioDebug", "url", "");

            doodleData.wallpaperDoodle = true;
            doodleData.wallpaperUser = true;

            doodleData.holderType = FenleVioData.HolderType.IMAGE;

            doodleData.dataId = "654321";
            // Series is a random value in [0, 10000) as text, e.g. 0.25 gives "2500.0", so each
            // debug apply carries a different series.
            doodleData.series = String.valueOf(10000 * Math.random());

            doodleData.longpress_takeover = "1";

            return;
        }

        List<FenleVioData> bizDataList = multiData != null ? multiData.getBizDataList() : null;
        // A config with a data id but no list is treated as an empty list. That case then returns
        // below and leaves the current data as it is rather than clearing it.
        if (bizDataList == null && multiData != null && !TextUtils.isEmpty(multiData.getDataId())) {
            // 0 个元素的列表
            bizDataList = new ArrayList<>();
        }
        if (bizDataList != null) {
            FenleVioData doodleData = bizDataList.isEmpty() ? null : bizDataList.get(0);
            // An empty list or a null first element returns early, so the doodle accepted before
            // stays in place.
            if (multiData == null || doodleData == null) {
                return;
            }

            // doodle数据返回打印出dataId，打日志
            BrandTrackingLogger.log("web doodle数据返回 dataId = " + multiData.getDataId() + " , mid = " + doodleData.getMid());
            // Copies the config-level data id onto the entry, so later duplicate checks compare it
            // together with the mid.
            doodleData.dataId = multiData.getDataId();

            // 多资源路径
            String torleNiaSavePath = multiData.getTorleNiaSavePath();

            // 解析holder相关文件
            boolean holderFilesOk = false;
            // Without a url nothing is resolved, holderFilesOk stays false and the entry is
            // dropped. With a url, an already extracted fenlevio_<mid> folder is reused if it
            // resolves. Otherwise the folder is wiped, and the zip named by the holder file url is
            // extracted and resolved again.
            if (!TextUtils.isEmpty(doodleData.url)) {
                // 多资源zip包路径
                File zipFile = new File(torleNiaSavePath, doodleData.holderInfo.fileUrl);

                // 要保存到的路径
                File saveDirPath = new File(torleNiaSavePath, "fenlevio_" + doodleData.getMid());
                // 解析holderFiles
                if (!resolveHolderFiles(doodleData, saveDirPath)) {
                    // 清空目录
                    FileUtils2.delete(saveDirPath);
                    // Extraction runs only after the old folder was deleted, so files from an
                    // earlier extraction cannot mix with the new ones.
                    try {
                        File file = zipFile;
                        File saveDirPathFile = saveDirPath;
                        // 解压holdeFiles
                        ZipUtil.extractZip(file.getAbsolutePath(), saveDirPathFile.getAbsolutePath());
                        // 重新解析holderFiles
                        if (resolveHolderFiles(doodleData, saveDirPathFile)) {
                            holderFilesOk = true;
                        }
                    } catch (IOException e) {
                        // A failed extraction removes the partial folder; the entry is then
                        // dropped and the doodle accepted before is kept.
                        FileUtils2.delete(saveDirPath);
                    }
                } else {
                    // The cached folder resolved, so no extraction is needed.
                    holderFilesOk = true;
                }
            }

            // The start and end times are written to preferences in the same step that accepts the
            // entry, so they belong to the doodle that getData returns.
            if (holderFilesOk) {
                long startTime = multiData.getStartTime();
                long endTime = multiData.getEndTime();
                SharedPrefs.putLongIn(AppContextHolder.getContext(), "web_doodle_table_name", "web_doodle_start_time", startTime);
                SharedPrefs.putLongIn(AppContextHolder.getContext(), "web_doodle_table_name", "web_doodle_end_time", endTime);
                this.doodleData = doodleData;
            }
        } else {
            // Reached when the config is null, or has no list and an empty data id; clears the
            // doodle and reports 4 to AppStatus.
            this.doodleData = null;

            AppStatus.report(4);
        }
    }

    /**
     * 解析持有文件路径，把path写到doodleData中
     *
     * @param doodleData  解析结果会写到这里
     * @param holderFiles holdFiles目录
     * @return 是否成功，如果解析holder数据不成功会返回false
     */
    private boolean resolveHolderFiles(FenleVioData doodleData, File holderFiles) {
        // For each entry, names starting with "__" or "." are skipped. "holder.png" selects image
        // mode and stops the scan. "common" and "night" set the day and night Lottie paths, and
        // the scan goes on. File.listFiles gives no set order, so a folder holding both holder.png
        // and common may end up in either mode. For example, common listed before holder.png gives
        // IMAGE with the Lottie path still set.
        boolean resolveOK = false;
        // A missing folder, or one that is not a directory, yields false, which sends the caller
        // into extraction.
        if (holderFiles != null && holderFiles.isDirectory() && holderFiles.exists()) {
            for (File item : holderFiles.listFiles()) {
                String name = item.getName();
                String path = item.getPath();
                if (path.endsWith(File.separator)) {
                    continue;
                }
                if (name.startsWith("__") || name.startsWith(".")) {
                    continue;
                }
                if (name.equals("holder.png")) {
                    doodleData.holderType = FenleVioData.HolderType.IMAGE;
                    doodleData.holderInfo.mImagePath = item.getAbsolutePath();
                    resolveOK = true;
                    break;
                } else if (name.equals("common")) {
                    doodleData.holderType = FenleVioData.HolderType.LOTTIE;
                    doodleData.holderInfo.mLottiePath = item.getAbsolutePath();
                    resolveOK = true;
                } else if (name.equals("night")) {
                    doodleData.holderType = FenleVioData.HolderType.LOTTIE;
                    doodleData.holderInfo.mLottieNightPath = item.getAbsolutePath();
                    resolveOK = true;
                }
            }
        }
        return resolveOK;
    }

    /**
     * Starts the one-time load on first use, then returns whatever is currently accepted, possibly
     * null.
     */
    public FenleVioData getData() {
        load();
        return doodleData;
    }

    public void load() {
        // Only the first caller performs the fetch; a concurrent caller returns at once without
        // waiting for it.
        if (!requested.compareAndSet(false, true)) {
            return;
        }

        CMSMultiData<FenleVioData> cmsMultiData = CMSService.getInstance().
                getMultiDataConfig("cms_quark_web_doodle", FenleVioData.class);
        // Applies the current config on the calling thread, then registers for changes with the
        // flag set to true.
        applyMultiData(cmsMultiData);
        CMSService.getInstance().addMultiDataConfigListener("cms_quark_web_doodle", true, this);
    }

    public void setDataChangedCallback(ValueCallback<FenleVioData> callback) {
        BrandTrackingLogger.log("FenleVioModel setDataChangedCallback");
        dataChangedCallback = callback;
    }

    @Override
    public void onMultiDataChanged(final String type, CMSMultiData<FenleVioData> multiData, boolean useCache) {
        // Two tasks go to ThreadManager.t: the first applies the new config again, the second
        // decides whether to notify.
        ThreadManager.t(0, null, new Runnable() {
            @Override
            public void run() {
                applyMultiData(multiData);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Skips the callback when the accepted doodle's data id and mid equal the last
                // reported pair; the check also records that pair. For example, an update whose
                // holder files fail keeps the old doodle, whose pair matches, so nothing is sent.
                // A null doodle bypasses the check and is delivered as null.
                if (doodleData != null && isAlreadyCalled(doodleData.dataId, doodleData.getMid())) {
                    BrandTrackingLogger.log("FenleVio 已经回调过 dataId = " + doodleData.getDataId() + " , mid = " + doodleData.getMid());
                    return;
                }

                if (dataChangedCallback != null) {
                    dataChangedCallback.onReceiveValue(doodleData);
                }
            }
        }, true, 0L);
    }


    // The names DoodleController calls.

    /** The first (cached) CMS load and the update registration (load). */
    public void loadCache() {
        load();
    }

    /** Runs onChanged whenever new CMS data arrives (setDataChangedCallback). */
    public void requestData(final Runnable onChanged) {
        // The received data is discarded, so onChanged must read it through getData.
        setDataChangedCallback(new ValueCallback<FenleVioData>() {
            @Override
            public void onReceiveValue(FenleVioData data) {
                onChanged.run();
            }
        });
    }
}
