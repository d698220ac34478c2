/*
 * Keeps the first entry of the search-bar left-button lottie config, downloads its zipped
 * animation into a cache folder and asks HomeAiPickOperation to display it. The first call to
 * init, getData or isEnabled reads the current config and registers for updates, and each load or
 * update runs downloadIfNeeded. A url string kept in preferences records which animations are
 * already unpacked. A url found there is displayed from its cache path at once; otherwise it is
 * removed from the string, and downloadLottie fetches, checks and extracts the zip on a worker
 * thread before adding the url back. Display is posted back through ThreadManager.post, and only
 * when a listener has been set.
 */
package app.homepage.aipick;

import android.text.TextUtils;

import app.io2.IoUtils2;
import app.context2.AppContextHolder;
import fileext.FileExtensionUtil;
import app.prefs2.PrefsUtil;
import app.storage3.CachePathUtil;
import util.zip.ZipUtil;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpResponseBody;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.homepage.operation.HomeOperationCommonCMSData;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeAiPickLottieCms implements MultiDataConfigListener<HomeOperationCommonCMSData> {

    /**
     * Lets only the first caller of init read the config and register the listener, even if
     * several threads call getData or isEnabled at the same time.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Must be an OperationListenerImpl when set, because both refresh methods cast it to reach the
     * operation it wraps.
     */
    private Listener listener;
    /**
     * First config entry, replaced by each non-empty update; the worker thread writes its
     * lottieDestPath after a successful unzip.
     */
    private HomeOperationCommonCMSData data;

    HomeAiPickLottieCms(ConstructorTagA tag) {
    }

    public interface Listener {
    }

    public HomeOperationCommonCMSData getData() {
        init();
        return data;
    }

    public void init() {
        // Later calls return at once, even when this first read found no data, so the config is
        // read only once and updates come through onMultiDataChanged.
        if (initialized.compareAndSet(false, true)) {
            ULog.i("HomeAiPickLottieCMS", "HomeSearchLeftLottieCMSModel init");
            CMSData multiData = CMSService.getInstance().getMultiDataConfig("cms_homepage_searchbar_left_btn_lottie", HomeOperationCommonCMSData.class);
            // An absent or empty list leaves data null, but the update listener below is still
            // registered.
            if (multiData != null && multiData.getBizDataList() != null && multiData.getBizDataList().size() > 0) {
                data = (HomeOperationCommonCMSData) multiData.getBizDataList().get(0);
                if (data != null) {
                    // Both init and onMultiDataChanged set repeat time to "1" and end status to
                    // "0", so displayLottie plays the animation once and does not hold the end
                    // frame.
                    data.endTime = multiData.getEndTime();
                    data.startTime = multiData.getStartTime();
                    data.lottieRepeatTime = "1";
                    data.lottieEndStatus = "0";
                }
                downloadIfNeeded();
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_homepage_searchbar_left_btn_lottie", HomeOperationCommonCMSData.class, false, this);
        }
    }

    private void downloadIfNeeded() {
        ULog.i("HomeAiPickLottieCMS", "startDownloadTask, current thread:" + Thread.currentThread());
        final long time = System.currentTimeMillis();
        if (data == null) {
            return;
        }
        final String downloadUrl = data.lottieUrl;
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // the stored value holds the urls whose lottie has already been downloaded
        String existUrlSP = PrefsUtil.getStringIn(AppContextHolder.getContext(), "D7401E82A2C74489BE864CC7C721BD89", "DBB70E5B7A2F78693235D9361C8212C3", "");
        // The stored string is urls joined with no separator, so this is a substring test: with
        // "u1u2" stored, url "u1" is found and nothing is downloaded.
        if (existUrlSP != null && existUrlSP.contains(downloadUrl)) {
            ULog.i("HomeAiPickLottieCMS", "startDownloadTask already_exist");
            // Without a listener, lottieDestPath is not filled in on this path and nothing is
            // displayed.
            if (listener != null) {
                // Same folder that downloadLottie extracts into, so the earlier unzip is reused.
                String lottieDestPath = CachePathUtil.store("cms_homepage_searchbar_left_btn_lottie", downloadUrl, ".home_ai_pick_lottie20250213");
                data.lottieDestPath = lottieDestPath;
                ThreadManager.post(() -> refreshDisplay(time));
            }
            return;
        }
        final String zipFileName = FileExtensionUtil.getFileName(downloadUrl, "");
        // The url is removed from the stored list before downloading and added back only after a
        // successful unzip, so an interrupted download is retried next time.
        // The list is read again under the lock that a finished download writes it under.
        synchronized (HomeAiPickLottieCms.class) {
            String latestSP = PrefsUtil.getStringIn(AppContextHolder.getContext(), "D7401E82A2C74489BE864CC7C721BD89", "DBB70E5B7A2F78693235D9361C8212C3", "");
            // replace drops every copy of the url, e.g. "u1u2u1" becomes "u2".
            String existAfterRemoveNew = latestSP == null ? "" : latestSP.replace(downloadUrl, "");
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "D7401E82A2C74489BE864CC7C721BD89", "DBB70E5B7A2F78693235D9361C8212C3", existAfterRemoveNew);
        }
        ULog.i("HomeAiPickLottieCMS", "startDownloadTask request before, current thread");
        // The request and unzip run on a worker thread; downloadIfNeeded returns right away.
        ThreadManager.execute(() -> downloadLottie(downloadUrl, zipFileName, time));
    }

    private void downloadLottie(String downloadUrl, String zipFileName, long time) {
        // The url has already been removed from the stored string, so the next init or update
        // tries the download again.
        if (!NetworkUtil.isConnected()) {
            ULog.i("HomeAiPickLottieCMS", "startDownloadTask no_network");
            return;
        }
        FileOutputStream output = null;
        InputStream input = null;
        try {
            final HttpResponse response = Http.get(downloadUrl)
                    .execute();
            // Any error code or missing body ends the attempt before a file is written.
            if (response == null || response.error() != HttpException.OK || response.responseBody() == null) {
                ULog.i("HomeAiPickLottieCMS", "startDownloadTask connect_error");
                return;
            }
            String storePath = CachePathUtil.store("cms_homepage_searchbar_left_btn_lottie", downloadUrl, ".home_ai_pick_lottie20250213");
            final String zipFilePathAbs = storePath + File.separator + zipFileName;

            File folder = new File(storePath);
            // A failed mkdirs is only logged; opening the output stream then throws, and the
            // exception is swallowed below.
            if (!folder.exists()) {
                boolean result = folder.mkdirs();
                if (!result) {
                    ULog.i("HomeAiPickLottieCMS", "startDownloadTask request before, mkdirs error");
                }
            }
            File zipFile = new File(zipFilePathAbs);
            // An older zip with the same name is removed so the copy below starts from an empty
            // file.
            if (zipFile.exists()) {
                boolean result = zipFile.delete();
                if (!result) {
                    ULog.i("HomeAiPickLottieCMS", "startDownloadTask request before, delete error");
                }
            }
            HttpResponseBody body = response.responseBody();
            Objects.requireNonNull(body);
            input = body.syncBodyStream();
            byte[] buffer = new byte[2048];
            output = new FileOutputStream(zipFile);
            int read;
            // Copies the body in 2 KB chunks until read returns -1.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
            long timeZip = System.currentTimeMillis();
            // All entries are checked before any is extracted, so one entry outside the folder
            // stops the unzip and the url is not recorded.
            checkZipEntries(zipFilePathAbs, storePath);
            ZipUtil.extractZipFile(zipFilePathAbs, storePath);
            // Re-reads the stored list and appends to it, so entries written in the meantime by
            // another download are kept.
            synchronized (HomeAiPickLottieCms.class) {
                String latestSP = PrefsUtil.getStringIn(AppContextHolder.getContext(), "D7401E82A2C74489BE864CC7C721BD89", "DBB70E5B7A2F78693235D9361C8212C3", "");
                // Removing the url first stops it appearing twice: "u2" becomes "u2u1", and "u1u2"
                // also becomes "u2u1".
                String latestWithoutNew = latestSP == null ? "" : latestSP.replace(downloadUrl, "");
                PrefsUtil.putStringIn(AppContextHolder.getContext(), "D7401E82A2C74489BE864CC7C721BD89", "DBB70E5B7A2F78693235D9361C8212C3", latestWithoutNew + downloadUrl);
            }
            ULog.i("HomeAiPickLottieCMS", "startDownloadTask unzip completed:" + (System.currentTimeMillis() - timeZip));
            // Set only after extraction and recording succeed, so displayLottie gets a path only
            // for a completed folder.
            data.lottieDestPath = storePath;
            if (listener != null) {
                ThreadManager.post(() -> refreshDisplay1(time));
            }
        } catch (Exception e) {
            // a failed download or unzip is dropped silently
        } finally {
            // Reached on every path, including the early returns, with either stream possibly
            // still null.
            IoUtils2.closeQuietly(input);
            IoUtils2.closeQuietly(output);
        }
    }

    /**
     * Resolves each entry name against destDir as a canonical path and throws if one lands outside
     * it: with destDir /c/s, "../x" resolves to /c/x and is rejected, while "a/b.json" resolves to
     * /c/s/a/b.json and passes.
     */
    private static void checkZipEntries(String zipPath, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath();
        // The trailing separator stops a sibling such as /c/s2 from matching the prefix /c/s.
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String target = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(basePrefix)) {
                    throw new IOException("zip entry outside target folder");
                }
            }
        }
    }

    /**
     * Posted after a fresh download and unzip; the cast requires the listener to be an
     * OperationListenerImpl.
     */
    private void refreshDisplay1(long time) {
        System.currentTimeMillis();
        HomeAiPickOperation.displayLottie(((OperationListenerImpl) listener).operation, data);
    }

    /**
     * Posted when the url was already recorded, so the earlier extracted folder is shown without
     * downloading.
     */
    private void refreshDisplay(long time) {
        System.currentTimeMillis();
        HomeAiPickOperation.displayLottie(((OperationListenerImpl) listener).operation, data);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * True only when the config's enable field is exactly "1"; null data gives false.
     */
    public boolean isEnabled() {
        init();
        return data != null && TextUtils.equals(data.enable, "1");
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<HomeOperationCommonCMSData> cmsMultiData, boolean b) {
        // An empty update is ignored and the previous data is kept.
        if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().size() <= 0) {
            return;
        }
        data = cmsMultiData.getBizDataList().get(0);
        if (data != null) {
            data.endTime = cmsMultiData.getEndTime();
            data.startTime = cmsMultiData.getStartTime();
            data.lottieRepeatTime = "1";
            data.lottieEndStatus = "0";
        }
        // Each update runs the download check again; a url that is already recorded is only
        // redisplayed.
        downloadIfNeeded();
    }

    static class Holder {
        /**
         * Single shared instance, created on first use of Holder; InitTask and HomeAiPickOperation
         * reach it here.
         */
        static HomeAiPickLottieCms INSTANCE = new HomeAiPickLottieCms(null);
    }
}
