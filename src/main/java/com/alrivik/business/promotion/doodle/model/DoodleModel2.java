/*
 * Keeps the currently shown static image doodle from a CMS multi-data config. Only the first
 * config item is used. Its zip is unpacked into an "ImageDoodle_" + mid folder, and the item is
 * accepted once that folder holds at least one visible file. The item's display window is saved to
 * shared preferences. loadConfig does the first cached read and registers for pushes once.
 * onMultiDataChanged re-runs the handling and then notifies the single registered callback.
 */
package com.alrivik.business.promotion.doodle.model;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.prefs2.SharedPrefs;
import brandtracking.BrandTrackingLogger;
import util.zip.ZipUtil;

public class DoodleModel2 extends DoodleModelBase implements MultiDataConfigListener<DoodleData2> {

    private static class InstanceHolder {
        static DoodleModel2 DEFAULT_VALUE = new DoodleModel2();
    }

    public static DoodleModel2 getInstance() {
        return DoodleModel2.InstanceHolder.DEFAULT_VALUE;
    }

    /**
     * compareAndSet at the start of loadConfig lets only the first caller load. A concurrent
     * second caller returns right away, possibly before currentData is set.
     */
    private final AtomicBoolean fetched = new AtomicBoolean(false);

    private DoodleData2 currentData;

    private ValueCallback<DoodleData2> dataChangedCallback;

    DoodleModel2() {
    }

    /**
     * A valid first item replaces currentData. An invalid one leaves the previous value. A null or
     * empty list clears it and zeroes both stored times.
     */
    private void handleMultiData(CMSMultiData<DoodleData2> multiData) {
        List<DoodleData2> doodleList = multiData != null ? multiData.getBizDataList() : null;
        if (doodleList != null && !doodleList.isEmpty()) {
            boolean valid = false;
            // Later items in the list are ignored.
            DoodleData2 data = doodleList.get(0);
            // Copies the config's dataId onto the item, since the item's JSON does not carry it.
            data.setDataId(multiData.getDataId());
            BrandTrackingLogger.log("image doodle数据返回 dataId = " + multiData.getDataId() + " ,mid = " + data.getMid());
            String torleNiaSavePath = multiData.getTorleNiaSavePath();
            File zipFile = new File(torleNiaSavePath, data.mFileUrl);
            File targetDir = new File(torleNiaSavePath, "ImageDoodle_" + data.getMid());
            if (scanImageDir(data, targetDir)) {
                valid = true;
            } else {
                // The stale folder is deleted before extraction. An IOException deletes the
                // partial output, and valid stays false.
                FileUtils2.delete(targetDir);
                try {
                    ZipUtil.extractZip(zipFile.getAbsolutePath(), targetDir.getAbsolutePath());
                    valid = scanImageDir(data, targetDir);
                } catch (IOException e) {
                    FileUtils2.delete(targetDir);
                }
            }
            BrandTrackingLogger.log("运营image doodle 是否有效 = " + valid);
            // Unlike the animated model, no isVaild check is made; unpacked content alone is
            // enough.
            if (valid) {
                long doodle_start_time = multiData.getStartTime();
                long doodle_end_time = multiData.getEndTime();
                SharedPrefs.putLongIn(AppContextHolder.getContext(), "EF56CBD4C21765A2", "741A34F18FDD73CF", doodle_start_time);
                SharedPrefs.putLongIn(AppContextHolder.getContext(), "EF56CBD4C21765A2", "A9BACB8AB50784F2", doodle_end_time);
                currentData = data;
            }
        } else {
            currentData = null;
            SharedPrefs.putLongIn(AppContextHolder.getContext(), "EF56CBD4C21765A2", "741A34F18FDD73CF", 0);
            SharedPrefs.putLongIn(AppContextHolder.getContext(), "EF56CBD4C21765A2", "A9BACB8AB50784F2", 0);
            BrandTrackingLogger.log("image doodle数据返回null");
        }
    }

    /**
     * Any visible entry makes the result true. Names containing "-night" set mImageNightPath, and
     * all others set mImagePath, with the last one listed winning. For example, "a.png" plus
     * "a-night.png" sets both and returns true.
     */
    private boolean scanImageDir(DoodleData2 data, File dir) {
        boolean notEmpty = false;
        if (dir.isDirectory() && dir.exists()) {
            File[] files = dir.listFiles();

            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                String fileName = file.getName();
                if (!file.getPath().endsWith(File.separator) && !fileName.startsWith("__") && !fileName.startsWith(".")) {
                    if (file.getName().contains("-night")) {
                        data.mImageNightPath = file.getAbsolutePath();
                    } else {
                        data.mImagePath = file.getAbsolutePath();
                    }

                    notEmpty = true;
                }
            }
        }

        return notEmpty;
    }

    public DoodleData2 getDoodleData() {
        loadConfig();
        return currentData;
    }

    public void loadConfig() {
        if (!fetched.compareAndSet(false, true)) {
            return;
        }
        CMSMultiData<DoodleData2> multiData = CMSService.getInstance().getMultiDataConfig("cms_quark_doodle2", DoodleData2.class);
        handleMultiData(multiData);
        CMSService.getInstance().addMultiDataConfigListener("cms_quark_doodle2", true, this);
    }

    public void setDataChangedCallback(ValueCallback<DoodleData2> callback) {
        BrandTrackingLogger.log("DoodleModel2 setDataChangedCallback");
        this.dataChangedCallback = callback;
    }

    @Override
    public void onMultiDataChanged(String dataKey, final CMSMultiData<DoodleData2> multiData, boolean isGlobal) {
        ThreadManager.postWithCallback(0, null, new Runnable() {
            @Override
            public void run() {
                handleMultiData(multiData);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // When isAlreadyCalled reports this dataId and mid pair, the notification is
                // dropped. Otherwise the callback receives currentData, which may be null.
                if (multiData != null && currentData != null && isAlreadyCalled(multiData.getDataId(), currentData.getMid())) {
                    BrandTrackingLogger.log("DoodleData2 已经回调过 dataId = " + multiData.getDataId() + " , mid = " + currentData.getMid());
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
        // Only one callback is held, so this replaces any earlier one; onChanged runs without the
        // data.
        setDataChangedCallback(new ValueCallback<DoodleData2>() {
            @Override
            public void onReceiveValue(DoodleData2 data) {
                onChanged.run();
            }
        });
    }

    public DoodleData2 getData() {
        return getDoodleData();
    }
}
