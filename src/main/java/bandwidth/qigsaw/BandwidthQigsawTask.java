/*
 * Adapts Qigsaw split download requests to the bandwidth module's bundle model under the QIGSAW
 * resource type. Each DownloadRequest is mapped field by field to a DownloadItem, and all items of
 * one call are grouped into a single BundleItem. downloadAsync hands that bundle to the inherited
 * interceptBundle together with the caller's callback. downloadSync instead reports it at once
 * through reportIntercept with an outcome the caller supplies. Queued bundles are looked up by
 * package name through the inherited findBundle, which both releaseBundle and isQigsawResource
 * use.
 */
package bandwidth.qigsaw;

import android.webkit.ValueCallback;

import com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest;
import com.uc.sanixa.bandwidth.BandwidthWorkerImpl;
import com.uc.sanixa.bandwidth.downloader.DownloadItem;
import com.uc.sanixa.bandwidth.model.BundleItem;
import com.alrivik.feature.bandwidth.ResourceType;

import java.util.ArrayList;
import java.util.List;

import bandwidth.BundleItemFactory;

import s40.BundleInterceptor;

import app.log4.Logger2;

public class BandwidthQigsawTask extends BundleInterceptor {

    @Override
    public String getName() {
        // The name is the lower-cased resource value, while getBizType returns the same value
        // unchanged.
        return ResourceType.QIGSAW.getValue().toLowerCase();
    }

    @Override
    public String getBizType() {
        return ResourceType.QIGSAW.getValue();
    }

    @Override
    public boolean releaseBundle(String bundlePackageName) {
        BundleItem bundleItem = findBundle(bundlePackageName, ResourceType.QIGSAW.getValue());
        if (bundleItem == null) {
            return false;
        }
        // The return value only says whether a matching bundle was found. A bundle without a
        // callback still returns true, and one with a callback is told true, which releases
        // whoever waits on it.
        if (bundleItem.getCallback() != null) {
            Logger2.logFormat("[releaseModule] %s bizType:%s", bundleItem.getPackageName(), bundleItem.getBizType());
            bundleItem.getCallback().onReceiveValue(true);
        }
        return true;
    }

    public void downloadSync(List<DownloadRequest> downloadRequests, boolean result, long startTS, int stage) {
        // Null or empty input reports nothing at all.
        if (downloadRequests == null || downloadRequests.size() == 0) {
            return;
        }
        List<DownloadItem> downloadItems = new ArrayList<>(downloadRequests.size());
        for (DownloadRequest downloadRequest : downloadRequests) {
            downloadItems.add(toDownloadItem(downloadRequest, ResourceType.QIGSAW));
        }
        BundleItem bundleItem = BundleItemFactory.createBundleItem(downloadItems, ResourceType.QIGSAW);
        reportIntercept(stage, BandwidthWorkerImpl.ErrorType.NO_ERROR.getErrorCode(), startTS, bundleItem, null, result);
    }

    public void downloadAsync(List<DownloadRequest> downloadRequests, long startTS, ValueCallback<Boolean> callback) {
        if (downloadRequests == null || downloadRequests.size() == 0) {
            // With nothing to download, the caller is answered true at once. The callback must be
            // non-null on this path, since it is called without a check.
            callback.onReceiveValue(true);
            return;
        }
        List<DownloadItem> downloadItems = new ArrayList<>(downloadRequests.size());
        for (DownloadRequest downloadRequest : downloadRequests) {
            downloadItems.add(toDownloadItem(downloadRequest, ResourceType.QIGSAW));
        }
        BundleItem bundleItem = BundleItemFactory.createBundleItem(downloadItems, ResourceType.QIGSAW);
        // The callback is passed on rather than called here, so its answer comes from
        // interceptBundle.
        interceptBundle(bundleItem, startTS, callback);
    }

    /** Whether the split module's download is held by this task (a Qigsaw bundle of that name is queued). */
    public boolean isQigsawResource(String moduleName) {
        return findBundle(moduleName, ResourceType.QIGSAW.getValue()) != null;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    private static DownloadItem toDownloadItem(DownloadRequest downloadRequest, ResourceType resourceType) {
        DownloadItem.DownloadItemBuilder downloadItemBuilder = new DownloadItem.DownloadItemBuilder();
        downloadItemBuilder.setUrl(downloadRequest.getUrl());
        downloadItemBuilder.setBundleType(resourceType.getValue());
        downloadItemBuilder.setMd5(downloadRequest.getFileMD5());
        downloadItemBuilder.setVersion(downloadRequest.getVersion());
        downloadItemBuilder.setFileName(downloadRequest.getFileName());
        // The module name becomes the package name, which is the same string that releaseBundle
        // and isQigsawResource later pass to findBundle.
        downloadItemBuilder.setPackageName(downloadRequest.getModuleName());
        // Resource dir, resource type, occasion and extra info take fixed empty, zero or null
        // values. Bundle type and biz type both come from resourceType.
        downloadItemBuilder.setResourceDir("");
        downloadItemBuilder.setResourceType(0);
        downloadItemBuilder.setDLOccasion(0);
        downloadItemBuilder.setBizType(resourceType.getValue());
        downloadItemBuilder.setSize(downloadRequest.getSize());
        downloadItemBuilder.setExtraInfo(null);
        return downloadItemBuilder.build();
    }

}
