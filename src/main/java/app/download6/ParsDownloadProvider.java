package app.download6;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.branch.BranchConfigManager;
import app.bandwidth3.ParsBandwidthWorker;
import app.context2.AppContextHolder;
import app.privacy.PrivacyDisclaimer;
import app.util5.StringUtils2;

import bandwidth.BandwidthManager;
import bandwidth.BandwidthManager2;
import bandwidth.BundleItemFactory;

import cms.PelreTo;

import com.uc.pars.api.IDownloadProvider;
import com.uc.pars.api.IParsDownloadListener;
import com.uc.pars.api.Pars;
import com.uc.pars.api.ParsDownloadItem;
import com.uc.pars.bundle.PackageInfo;
import com.uc.sanixa.bandwidth.BandwidthWorkerImpl;
import com.uc.sanixa.bandwidth.downloader.BandwidthDownloader;
import com.uc.sanixa.bandwidth.downloader.DownloadCallback;
import com.uc.sanixa.bandwidth.downloader.DownloadItem;
import com.uc.sanixa.bandwidth.downloader.DownloadPriority;
import com.uc.sanixa.bandwidth.model.BandwidthItem;
import com.uc.sanixa.bandwidth.model.BundleItem;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bandwidth.ResourceType;
import com.alrivik.feature.compass.branch.BranchUpdateManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import x40.StatReporter;

public class ParsDownloadProvider implements IDownloadProvider {

    /**
     * Holds items kept back by checkNetworkAndQueue until flushPendingDownloads drains them. The
     * synchronized wrapper guards single adds, while the flush locks the list itself for its
     * copy-and-clear.
     */
    private List<PendingDownload> pendingTasks = Collections.synchronizedList(new ArrayList<PendingDownload>());

    /**
     * Holder idiom: the instance is created when the JVM first initializes this nested class,
     * which happens on the first getInstance call.
     */
    private static class SingletonHolder {
        public final static ParsDownloadProvider instance = new ParsDownloadProvider();
    }

    public static ParsDownloadProvider getInstance() {
        return ParsDownloadProvider.SingletonHolder.instance;
    }

    /**
     * Returns false when the item must not be downloaded here: a JNI-handled bundle with the level
     * switch off, level S, or the branch bundle. True means the request was accepted, including
     * when it was only queued or was answered with an error.
     */
    @Override
    public boolean downloadResource(final ParsDownloadItem item, final IParsDownloadListener listener) {
        // With the level strategy switched off, levels are ignored, and every item not owned by
        // the JNI downloader goes through the consent gate.
        if (!PelreTo.getBoolean("cms_pars_level_strategy_switch", true)) {
            if (BandwidthManager.getJniDownloaderBundles() != null && BandwidthManager.getJniDownloaderBundles().contains(item.getPackageName())) {
                return false;
            }
            checkNetworkAndQueue(item, listener, isNetworkValid -> {
                if (isNetworkValid == true) {
                    dispatchDownload(item, listener);
                }
            });
            return true;
        }
        // The branch limit applies only when branching is enabled, the remote flag is on, and the
        // item is the bundle currently named by the branch updater.
        boolean isBranchLimit = BranchConfigManager.getInstance().isBranchEnabled() && PelreTo.getBoolean("cms_branch_job_service_pars_download", true)
                && !TextUtils.isEmpty(BranchUpdateManager.getInstance().getBundleName())
                && item.getPackageName().equals(BranchUpdateManager.getInstance().getBundleName());
        if (DownloadLevelStrategy.isLevelS(item)) { // S级：不在此下载
            return false;
        } else if (isBranchLimit) { //分支下不起取pars包
            // Reports the skipped bundle's name and version in a branch event before declining.
            HashMap<String, String> pStatExtraArgs = new HashMap<>();
            pStatExtraArgs.put("bn", item.getPackageName());
            pStatExtraArgs.put("bv", item.getVer());
            HashMap<String, String> args = new HashMap<>();
            args.put("ev_ct", "branch");
            if (!pStatExtraArgs.isEmpty()) {
                args.putAll(pStatExtraArgs);
            }
            StatAgent.onEvent("", 19999, "branch_par_download", null, null, null, args);
            return false; //不下载
        } else if (DownloadLevelStrategy.isLevelA(item)) { // A级下载
            // A retryable state starts the download directly, skipping both the consent gate and
            // the bandwidth worker.
            if (isRetryableState(item)) {
                startDownload(toDownloadItem(item), listener);
            } else {
                checkNetworkAndQueue(item, listener, isNetworkValid -> {
                    if (isNetworkValid == true) {
                        dispatchDownload(item, listener);
                    }
                });
            }
        } else if (DownloadLevelStrategy.isLevelB(item)) {
            if (isRetryableState(item)) {
                startDownload(toDownloadItem(item), listener);
            } else {
                if (listener != null) {
                    listener.onError(-20403);
                }
            }

        } else {
            // Any other level string, not A, B or S, takes the same gated path as a non-retryable
            // level A item.
            checkNetworkAndQueue(item, listener, isNetworkValid -> {
                if (isNetworkValid == true) {
                    dispatchDownload(item, listener);
                }
            });
        }

        return true;
    }

    private String getDlSource(ParsDownloadItem item) {
        if (item != null && item.getExtaInfo() != null && item.getExtaInfo().containsKey("dl_source")) {
            String dl_source = item.getExtaInfo().get("dl_source");
            return dl_source;
        } else {
            return "";
        }
    }

    /**
     * Reads "dl_source" as an integer state code, and a non-numeric value falls back to
     * DL_STATE_INIT. The result is true only for the error, current-bundle or sub-bundle state
     * constants; a missing key gives false.
     */
    private boolean isRetryableState(ParsDownloadItem item) {
        if (item != null && item.getExtaInfo() != null && item.getExtaInfo().containsKey("dl_source")) {
            String dlSource = item.getExtaInfo().get("dl_source");
            int stateCode = PackageInfo.DL_STATE_INIT;
            try {
                stateCode = Integer.valueOf(dlSource);
            } catch (Exception e) {
                stateCode = PackageInfo.DL_STATE_INIT;
            }
            return PackageInfo.DL_STATE_ERROR == stateCode || PackageInfo.DL_CURRENT_BN == stateCode || PackageInfo.DL_SUB_BN == stateCode;

        } else {
            return false;
        }
    }

    /**
     * An item missing a package name or URL is dropped without calling the listener.
     */
    private void dispatchDownload(final ParsDownloadItem item, final IParsDownloadListener listener) {
        if (TextUtils.isEmpty(item.getPackageName()) || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        final DownloadItem downloadItem = toDownloadItem(item);
        long startTime = System.currentTimeMillis();
        // With interception on, the worker decides asynchronously whether the download may start,
        // and a false answer becomes a listener error.
        if (BandwidthManager.isInterceptEnabled() && BandwidthManager2.getInstance().getParsResource() != null) {
            BandwidthManager2.getInstance().getParsResource().downloadBundle(downloadItem, startTime, isNetworkValid -> {
                if (isNetworkValid == true) {
                    startDownload(downloadItem, listener);
                } else {
                    if (listener != null) {
                        listener.onError(-20403);
                    }
                }
            });
        } else {
            // Without interception the download always starts. When a worker exists, a no-error
            // bandwidth stat with the elapsed time is reported first.
            if (BandwidthManager2.getInstance().getParsResource() != null) {
                ParsBandwidthWorker worker = BandwidthManager2.getInstance().getParsResource();
                int errorCode = BandwidthWorkerImpl.ErrorType.NO_ERROR.getErrorCode();
                ArrayList<DownloadItem> downloadItems = new ArrayList<>();
                downloadItems.add(downloadItem);
                BundleItem bundleItem = BundleItemFactory.createBundleItem(downloadItems, ResourceType.PARS);
                StatReporter.reportBandwidth(0, errorCode, System.currentTimeMillis() - startTime, bundleItem, null, true, worker.getName());
            }
            startDownload(downloadItem, listener);
        }

    }

    /**
     * Progress updates are not forwarded. Begin, finish and error are passed to the listener when
     * one was given, and the error description is dropped.
     */
    private void startDownload(final DownloadItem downloadItem, final IParsDownloadListener listener) {
        BandwidthDownloader.getInstance().download(downloadItem, new DownloadCallback() {
            @Override
            public void onBegin() {
                if (listener != null) {
                    listener.onBegin();
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onDownloadFinished(String s) {
                //统计包下载耗时
                if (downloadItem != null) {
                    final String pkg = downloadItem.getPackageName();
                    final ResourceType type = ResourceType.PARS;
                    int mark = BandwidthManager.DEFAULT_FLAG;
                    // Download time is recorded on a background thread, so the recording may
                    // complete after the listener has been told.
                    ThreadManager.execute(() -> BandwidthManager.recordDownloadTime(pkg, type));
                }

                if (listener != null) {
                    listener.onDownloadFinished(s);
                }
            }

            @Override
            public void onError(int errorType, String errorDesc) {
                if (listener != null) {
                    listener.onError(errorType);
                }
            }
        });
    }

    /**
     * Priority is URGENT when the bundle is in the new-user top-N list or the whitelist, otherwise
     * HIGH. The index is the bundle's top-N position, -1 when it is only whitelisted, and
     * otherwise the top-N size, or 0 if that list is null. Example with top-N [a, b, c]: b gets
     * URGENT with index 1, and an unlisted x gets HIGH with index 3.
     */
    private DownloadItem toDownloadItem(ParsDownloadItem item) {
        DownloadItem.DownloadItemBuilder builder = new DownloadItem.DownloadItemBuilder();
        builder.setMd5(item.getMd5());
        builder.setPackageName(item.getPackageName());
        builder.setResourceType(item.getResourceType());
        builder.setBundleType(item.getBundleType());
        builder.setUrl(item.getUrl());
        builder.setSize(item.getSize());
        builder.setSourceType(ResourceType.PARS.getValue());

        String bundleName = item.getPackageName();
        final List<String> parsNewUserTopN = BandwidthManager.getNewUserTopNBundles(ResourceType.PARS);
        final List<BandwidthItem> parsWhiteList = BandwidthManager.getWhiteList(ResourceType.PARS);
        boolean isTop = (parsNewUserTopN != null && parsNewUserTopN.contains(bundleName));
        if (!isTop) {
            for (BandwidthItem bItem : parsWhiteList) {
                if (StringUtils2.equals(bItem.getName(), bundleName)) {
                    isTop = true;
                    break;
                }
            }
        }
        builder.setPriority(isTop ? DownloadPriority.URGENT : DownloadPriority.HIGH);
        if (parsNewUserTopN != null && parsNewUserTopN.contains(bundleName)) {
            builder.setPriorityIndex(parsNewUserTopN.indexOf(bundleName));
        } else {
            boolean inWhiteList = false;
            for (BandwidthItem bItem : parsWhiteList) {
                if (StringUtils2.equals(bItem.getName(), bundleName)) {
                    inWhiteList = true;
                    break;
                }
            }
            if (!inWhiteList) {
                builder.setPriorityIndex(parsNewUserTopN != null ? parsNewUserTopN.size() : 0);
            } else {
                builder.setPriorityIndex(-1);//在白名单
            }
        }
        builder.setDownloadDir(Pars.getResourceDownloadDir());
        builder.setFileName(URLUtil.getFileName(item.getUrl()));
        builder.setProgress(0);//初始为0
        builder.setExtraInfo(null);//初始为空
        builder.setVersion(item.getVer());
        DownloadItem downloadItem = builder.build();
        return downloadItem;
    }

    /**
     * The Boolean passed on reflects only whether privacy consent is given. Without consent the
     * item is queued, and the callback still runs, synchronously, with false.
     */
    private void checkNetworkAndQueue(final ParsDownloadItem item, final IParsDownloadListener listener, ValueCallback<Boolean> callback) {
        boolean isNetworkValid = true;
        if (!PrivacyDisclaimer.isAgreed(AppContextHolder.getContext())) {
            isNetworkValid = false;
            pendingTasks.add(new PendingDownload(item, listener));
        }

        if (callback != null) {
            callback.onReceiveValue(isNetworkValid);
        }
    }

    @Override
    public void cancelDownloadTaskWithUrlList(String[] urlList) {
        BandwidthDownloader.getInstance().cancelByUrls(urlList);
    }

    @Override
    public void cancelDownloadTaskWithPkgList(String[] pkgList) {
        BandwidthDownloader.getInstance().cancelByPackageNames(pkgList);
    }

    @Override
    public void cancelAllDownloadTask() {
        BandwidthDownloader.getInstance().cancelAll();
    }

    /**
     * Copies and clears the queue under the list's own lock so that adds during the copy are not
     * lost, then replays each item through downloadResource outside the lock. Items that still
     * lack consent may be queued again.
     */
    public void flushPendingDownloads() {
        if (pendingTasks != null && !pendingTasks.isEmpty()) {
            final List<PendingDownload> toDownloadList;
            synchronized (pendingTasks) {
                toDownloadList = new ArrayList<>(pendingTasks);
                pendingTasks.clear();
            }
            for (final PendingDownload pending : toDownloadList) {
                downloadResource(pending.item, pending.listener);
            }
        }
    }

    /**
     * Pairs an item with its listener so that a queued request can be replayed unchanged.
     */
    private class PendingDownload {

        ParsDownloadItem item;
        IParsDownloadListener listener;

        public PendingDownload(ParsDownloadItem item, IParsDownloadListener listener) {
            this.item = item;
            this.listener = listener;
        }
    }

}
