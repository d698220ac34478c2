/*
 * Acts as the bandwidth worker for the PARS resource type, built on BundleInterceptor. The
 * constructor installs a flush listener that starts startup bandwidth tracing at most once per
 * worker and ends it on the next after-flush. downloadBundle wraps one download item in a bundle
 * item and decides between two paths. An unregistered selberen package goes through
 * interceptBundle, which takes over the callback. Any other item gets an immediate true and a
 * no-error intercept report.
 */
package app.bandwidth3;

import android.webkit.ValueCallback;

import com.uc.sanixa.bandwidth.BandwidthWorkerImpl;
import com.uc.sanixa.bandwidth.downloader.DownloadItem;
import com.uc.sanixa.bandwidth.model.BundleItem;
import com.alrivik.feature.bandwidth.ResourceType;
import com.alrivik.feature.trace.StartupTracer;

import bandwidth.BundleItemFactory;
import s40.BundleInterceptor;
import app.signal.ModuleRegistry;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ParsBandwidthWorker extends BundleInterceptor {

    private AtomicBoolean startedFlag = new AtomicBoolean(false);
    private boolean loaded = false;

    public ParsBandwidthWorker() {
        setListener(new BundleInterceptor.StateListener() {
            @Override
            public void onBeforeFlush(String event) {
                // getAndSet(true) returns false only on the first call, so tracing starts once per
                // instance and never restarts, even after the matching end.
                if (!startedFlag.getAndSet(true)) {
                    loaded = true;
                    StartupTracer.startBandwidthPending();
                }
            }

            @Override
            public void onAfterFlush(String event) {
                // loaded gates the end call, so endBandwidthPending runs only after a start and
                // only once, because the flag is cleared here.
                if (loaded) {
                    loaded = false;
                    StartupTracer.endBandwidthPending(event);
                }
            }
        });
    }

    @Override
    public String getName() {
        // This returns the lowercase form of the PARS value, while getBizType returns the same
        // value unchanged.
        return ResourceType.PARS.getValue().toLowerCase();
    }

    @Override
    protected void onItemPending(BundleItem item) {
        if (item != null) {
            item.getPackageName();
        }
    }

    @Override
    public String getBizType() {
        return ResourceType.PARS.getValue();
    }

    @Override
    public void dispatchEvent(String action) {
        super.dispatchEvent(action);
    }

    /**
     * The single item becomes a one-element task list, and s is passed on unchanged to
     * interceptBundle or reportIntercept.
     */
    public void downloadBundle(DownloadItem downloadItem, long s, ValueCallback<Boolean> callback) {
        ArrayList<DownloadItem> tasks = new ArrayList<>();
        tasks.add(downloadItem);
        BundleItem bundleItem = BundleItemFactory.createBundleItem(tasks, ResourceType.PARS);

        // Only selberen bundles whose package is not already in the module registry go through
        // interception. Everything else counts as an immediate success.
        if ("selberen".equals(downloadItem.getBundleType())) {
            String packageName = downloadItem.getPackageName();
            //判断远程是否需要下载，如果不需要下载调用onreceive，直接使用本地资源。如果需要，正常下载
            if (ModuleRegistry.getInstance().getModule(packageName) == null) {
                // Returning here leaves the callback to interceptBundle, so it is not also
                // completed below.
                interceptBundle(bundleItem, s, callback);
                return;
            }
        }

        callback.onReceiveValue(true);
        // The callback is completed before the report is sent.
        reportIntercept(2, BandwidthWorkerImpl.ErrorType.NO_ERROR.getErrorCode(), s, bundleItem, null, true);
    }
}
