/*
 * Turns CMS configuration for the clothes-changing algorithm resources into a local directory
 * path, delivered as an Observable<String>. getClothesAlgConfig passes a non-empty caller path
 * straight through. Otherwise it reads the CMS multi-data for RES_CODE and hands the first entry's
 * path, a zip file name, to getResDirObservable. That method works on a ThreadManager executor: it
 * reuses an already unpacked directory, or extracts the downloaded zip into a folder derived from
 * the image pack and records that folder in Prefs. Every missing-config or failure case emits an
 * empty string rather than an error.
 */
package com.alrivik.feature.study.main.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.config.PathConfig;
import com.ucweb.common.util.thread.ThreadManager;

import debug.DebugLogger;

import cmsutil.Prefs;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;

import app.file2.FileUtils3;

import util.zip.ZipUtil;

/**
 * 换装算法资源
 */
public class CameraClothesResModel extends BaseCMSBizData {
    public static final String RES_CODE = "camera_selfie_clothes_algres";

    @JSONField(name = "path")
    public String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Prefs key for the most recently recorded unpack folder; it is read before cleanup and
     * rewritten after a fresh extraction.
     */
    private static String sKey = RES_CODE + "_clothes_source_path";

    public static Observable<String> getClothesAlgConfig(String clothesAlgPath) {
        if (!TextUtils.isEmpty(clothesAlgPath)) {
            return Observable.just(clothesAlgPath);
        }
        CMSMultiData<CameraClothesResModel> multiDataConfig = CMSService.getInstance()
                .getMultiDataConfig(RES_CODE, CameraClothesResModel.class);
        if (multiDataConfig == null) {
            return Observable.just("");
        } else {
            List<CameraClothesResModel> bizDataList = multiDataConfig.getBizDataList();
            if (bizDataList == null || bizDataList.isEmpty()) {
                return Observable.just("");
            } else {
                // Only the first CMS entry is used; any later entries are ignored.
                CameraClothesResModel first = bizDataList.get(0);
                return first.getResDirObservable(multiDataConfig, first.getPath());
            }
        }
    }

    private String getOutdatedLottieDir() {
        return Prefs.getString(sKey, null);
    }


    /**
     * 根据解压路径和资源包配置信息，更新unzip路径
     */
    private <T extends BaseCMSBizData> Observable<String> getResDirObservable(
            CMSMultiData<T> cmsMultiData,
            String zipFileName
    ) {
        if (cmsMultiData == null || TextUtils.isEmpty(zipFileName)) {
            return Observable.just("");
        }
        return Observable.just(cmsMultiData).subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false)).map(cmsMultiData1 -> {
            String unzipPath = getUnzipPath(cmsMultiData);
            // 判断是否有对应dir 取其中unzip content文件夹
            boolean exist = FileUtils3.exists(unzipPath);
            String resDir;
            // Example: zip name clothes.zip gives <unzipPath>/clothes; replace strips every .zip
            // occurrence in the name.
            String unzipDirPath = unzipPath + File.separator + zipFileName.replace(".zip", "");
            if (TextUtils.isEmpty(unzipDirPath)) {
                DebugLogger.logError("");
                return "";
            }
            // Already unpacked, so it is returned without reading the zip again.
            if (FileUtils3.exists(unzipDirPath)) {
                DebugLogger.formatDebug("exist unzip dir " + unzipDirPath);
                return unzipDirPath;
            }
            // 有压缩包 无解压后文件夹
            String zipPath = getZipPath(cmsMultiData1, zipFileName);
            try {
                ZipUtil.extractZipStrict(zipPath, unzipDirPath);
                DebugLogger.formatDebug("unzip new file success " + unzipDirPath);
                if (!exist) {
                    // 清除旧的解压目录
                    String temp = getOutdatedLottieDir();
                    if (FileUtils3.exists(temp) && !TextUtils.equals(temp, unzipDirPath)) {
                        FileUtils3.delete(temp);
                    }
                    updateCurrentDir(unzipPath);
                    DebugLogger.formatDebug("delete outdated cache unzip file " + temp);
                }
            } catch (Throwable e) {
                // Any extraction or cleanup error yields an empty path instead of an error signal.
                return "";
            }
            resDir = unzipDirPath;
            // Extraction may finish without producing the folder, so existence is checked once
            // more.
            if (!FileUtils3.exists(resDir)) {
                resDir = "";
            }
            return resDir;
        });

    }

    /**
     * The folder is <main dir>/RES_CODE/<imgPack hash>, so a new image pack maps to a new folder;
     * the result is null when the pack is empty.
     */
    private <T extends BaseCMSBizData> String getUnzipPath(CMSMultiData<T> cmsMultiData) {
        String imgPack = cmsMultiData.getImgPack();
        if (TextUtils.isEmpty(imgPack)) {
            return null;
        }
        return "" + PathConfig.getMainDirectoryFile() + File.separator + RES_CODE + File.separator + imgPack.hashCode();
    }

    private <T extends BaseCMSBizData> String getZipPath(CMSMultiData<T> cmsMultiData, String zipFileName) {
        return cmsMultiData.getTorleNiaSavePath() + File.separator + zipFileName;
    }

    private void updateCurrentDir(String path) {
        Prefs.putString(sKey, path);
    }

}
