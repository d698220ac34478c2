/*
 * Reads a toolbar operation entry from the CMS service once, fills in its time window, dialog icon
 * paths and priority, then makes sure the zipped Lottie animation at the entry's URL is downloaded
 * and unzipped into a per-URL cache directory. A preference string records the URLs already
 * extracted. If it holds the current URL, the download is skipped and the listener is notified on
 * the main thread. Otherwise the URL is taken out of the record before a background download and
 * put back only after extraction, so an interrupted download is retried on the next pass. Later
 * CMS pushes arrive through onMultiDataChanged, which repeats the same steps.
 */
package com.alrivik.feature.webwindow.toolbar.lottie;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.io2.IoUtils2;
import app.toolbar.lottie.ToolbarLottieAdapter;
import app.toolbar.lottie.ToolbarLottieCache;
import fileext.FileExtensionUtil;
import util.zip.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeToolBarLottieModel implements MultiDataConfigListener<HomeToolBarOperationCMSData>{

    /**
     * Holds the latest CMS entry, replaced whole by loadConfig and onMultiDataChanged;
     * downloadLottie also writes lottieDestPath into it from a background thread.
     */
    private HomeToolBarOperationCMSData operationData;
    private UpdateListener listener;
    /**
     * compareAndSet lets only the first caller through, so the CMS read and listener registration
     * run once per instance even when several threads call in.
     */
    private AtomicBoolean initialized;

    /**
     * The holder idiom creates the instance the first time SingletonHolder is loaded.
     */
    static class SingletonHolder {
        static HomeToolBarLottieModel instance = new HomeToolBarLottieModel();
    }

    HomeToolBarLottieModel() {
        initialized = new AtomicBoolean(false);
    }

    /**
     * Triggers the one-time load first; the result is null while the CMS has no entry.
     */
    public HomeToolBarOperationCMSData getData() {
        loadConfig();
        return operationData;
    }

    public void loadConfig() {
        if (initialized.compareAndSet(false, true)) {
            ULog.i("HomeToolBarLottieCMS", "HomeToolBarLottieCMSModel init");
            CMSMultiData<HomeToolBarOperationCMSData> bean = CMSService.getInstance().getMultiDataConfig("cms_quark_toolbar_operation", HomeToolBarOperationCMSData.class);
            // Only the first list item is used. A null or empty list leaves operationData as it
            // was and skips the download, but the listener is still registered below.
            if (bean != null && bean.getBizDataList() != null && bean.getBizDataList().size() > 0) {
                operationData = bean.getBizDataList().get(0);
                if (operationData != null) {
                    operationData.endTime = bean.getEndTime();
                    operationData.startTime = bean.getStartTime();
                    if (operationData != null
                        && bean.getTorleNiaSavePath() != null && operationData.dialogIcon != null) {
                        // Both paths are built only when the save path and the light icon name are
                        // present; for example, save path "/a" and icon "d.png" give "/a/d.png"
                        // when the separator is "/".
                        operationData.dialogIconPath = bean.getTorleNiaSavePath() + File.separator + operationData.dialogIcon;
                        operationData.dialogIconDarkPath = bean.getTorleNiaSavePath() + File.separator + operationData.dialogIconDark;
                    }
                    // Priority comes from the raw JSON of the same key. A parse failure is
                    // swallowed, leaving priority unchanged.
                    try {
                        String cmsStr = CMSService.getInstance().getDataConfigJson("cms_quark_toolbar_operation");
                        if (!TextUtils.isEmpty(cmsStr)) {
                            JSONObject cmsJSONObject = JSON.parseObject(cmsStr);
                            operationData.priority = cmsJSONObject.getString("priority");
                        }
                    } catch (Exception e) {
                    }
                }
                startDownload();
            }
            // Registering after the first read means later changes reach this instance through
            // onMultiDataChanged.
            CMSService.getInstance().addMultiDataConfigListener("cms_quark_toolbar_operation", false, this);
        }
    }

    /**
     * Returns true only when the enable field equals "1"; null data or any other value gives
     * false.
     */
    public boolean isEnabled() {
        loadConfig();
        if (operationData != null) {
            return TextUtils.equals(operationData.enable, "1");
        }
        return false;
    }

    public void setListener(UpdateListener l) {
        listener = l;
    }

    /**
     * Declares no methods; the notify methods reach the listener by casting it.
     */
    public interface UpdateListener {
    }

    private void startDownload() {
        ULog.i("HomeToolBarLottieCMS", "startDownloadTask, current thread:" + Thread.currentThread());
        final long startTime = System.currentTimeMillis();
        if (operationData == null) {
            return;
        }
        final String lottieUrl = operationData.lottieUrl;
        if (TextUtils.isEmpty(lottieUrl)) {
            return;
        }
        // The record is a plain concatenation of URLs, so this is a substring test: a record
        // "u1u2" matches both "u1" and "u2".
        long ts = System.currentTimeMillis();
        // 判断是否已经下载成功
        String ret = PrefsUtil.getStringIn(AppContextHolder.getAppContext(), "1C2D8428FF9385EB",
                "198F56D9AD3984E7", "");
        if (ret != null && ret.contains(lottieUrl)) { // 已下载成功
            ULog.i("HomeToolBarLottieCMS", "startDownloadTask already_exist");
            if (listener != null) {
                // The cached path is set, and the notification posted, only when a listener is
                // present.
                operationData.lottieDestPath = ToolbarLottieCache.getLottieFilePath("cms_quark_toolbar_operation", lottieUrl);
                ThreadManager.postToMain(() -> notifyAlreadyExists(startTime));
            }
            return;
        }
        // This value names the archive file that is written inside the cache directory.
        final String unzipDir = FileExtensionUtil.getFileExtension(lottieUrl, "");
        if (ret == null) {
            ret = "";
        } else {
            // Saving the record without this URL before downloading means a crash partway through
            // leaves it unrecorded, so the next call downloads again.
            ret = ret.replace(lottieUrl, "");
        }
        final String finalRet = ret;
        PrefsUtil.putStringIn(AppContextHolder.getAppContext(), "1C2D8428FF9385EB",
                "198F56D9AD3984E7", finalRet);
        ULog.i("HomeToolBarLottieCMS", "startDownloadTask request before, current thread");
        // finalRet is the record snapshot that the URL is appended to once extraction succeeds.
        ThreadManager.executeInBackground(() -> downloadLottie(lottieUrl, unzipDir, finalRet, startTime));
    }

    private void downloadLottie(String lottieUrl, String unzipDir, String ret, long startTime) {
        // Returns without touching the record, so the download is tried again on the next load or
        // CMS change.
        if (!NetworkUtil.isNetworkConnected()) {
            ULog.i("HomeToolBarLottieCMS", "startDownloadTask no_network");
            return;
        }
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            HttpResponse response = Http.get(lottieUrl).execute();
            if (response == null || response.error() != HttpException.OK
                || response.responseBody() == null) {
                ULog.i("HomeToolBarLottieCMS", "startDownloadTask connect_error");
                return;
            }
            String destDir = ToolbarLottieCache.getLottieFilePath("cms_quark_toolbar_operation", lottieUrl);
            String lottieSavePath = destDir + File.separator + unzipDir;
            // A failed mkdirs is only logged; the FileOutputStream below would then throw, and
            // control goes to the catch.
            File lottieSaveFile = new File(destDir);
            if (!lottieSaveFile.exists()) {
                if (!lottieSaveFile.mkdirs()) {
                    ULog.i("HomeToolBarLottieCMS", "startDownloadTask request before, mkdirs error");
                }
            }
            // Any earlier archive at this path is deleted before the new one is written.
            File lottieSaveFile2 = new File(lottieSavePath);
            if (lottieSaveFile2.exists()) {
                if (!lottieSaveFile2.delete()) {
                    ULog.i("HomeToolBarLottieCMS", "startDownloadTask request before, delete error");
                }
            }
            inputStream = Objects.requireNonNull(response.responseBody()).syncBodyStream();
            // Copies the body to the archive file in chunks of up to 2048 bytes.
            byte[] buffer = new byte[2048];
            fos = new FileOutputStream(lottieSaveFile2);
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            long ts = System.currentTimeMillis();
            // Unzips next to the archive. The record gains the URL only after this returns, so any
            // earlier exception leaves it unrecorded.
            ZipUtil.extractZipFile(lottieSavePath, destDir);
            PrefsUtil.putStringIn(AppContextHolder.getAppContext(), "1C2D8428FF9385EB",
                    "198F56D9AD3984E7",
                    ret + lottieUrl);
            ULog.i("HomeToolBarLottieCMS", "startDownloadTask unzip completed:" + (System.currentTimeMillis() - ts));
            // Set to the same directory that the already-downloaded branch gets from
            // getLottieFilePath.
            operationData.lottieDestPath = destDir;
            if (listener != null) {
                ThreadManager.postToMain(() -> notifyUpdated(startTime));
            }
        } catch (Exception e) {
        } finally {
            // Both streams are closed on success and on failure alike; either may still be null
            // here.
            IoUtils2.closeQuietly(inputStream);
            IoUtils2.closeQuietly(fos);
        }
    }

    /**
     * Casts the listener to ToolbarLottieAdapter and asks its lottieModel to reload the CMS data;
     * notifyUpdated does the same.
     */
    private void notifyAlreadyExists(long startTime) {
        long ts = System.currentTimeMillis();
        ((ToolbarLottieAdapter)listener).lottieModel.loadCmsData();
    }

    private void notifyUpdated(long startTime) {
        long ts = System.currentTimeMillis();
        ((ToolbarLottieAdapter)listener).lottieModel.loadCmsData();
    }

    /**
     * A null or empty push is ignored and the previous entry is kept. Otherwise it repeats the
     * fill steps of loadConfig, and startDownload skips the fetch when the URL is already
     * recorded.
     */
    @Override
    public void onMultiDataChanged(String key, CMSMultiData<HomeToolBarOperationCMSData> bean, boolean b) {
        if (bean == null || bean.getBizDataList() == null || bean.getBizDataList().size() <= 0) {
            return;
        }
        operationData = bean.getBizDataList().get(0);
        if (operationData != null) {
            operationData.endTime = bean.getEndTime();
            operationData.startTime = bean.getStartTime();
            if (operationData != null
                && bean.getTorleNiaSavePath() != null && operationData.dialogIcon != null) {
                operationData.dialogIconPath = bean.getTorleNiaSavePath() + File.separator + operationData.dialogIcon;
                operationData.dialogIconDarkPath = bean.getTorleNiaSavePath() + File.separator + operationData.dialogIconDark;
            }
            try {
                String cmsStr = CMSService.getInstance().getDataConfigJson("cms_quark_toolbar_operation");
                if (!TextUtils.isEmpty(cmsStr)) {
                    JSONObject cmsJSONObject = JSON.parseObject(cmsStr);
                    operationData.priority = cmsJSONObject.getString("priority");
                }
            } catch (Exception e) {
            }
        }
        startDownload();
    }
}
