/*
 * Adapts UCache bundles to the bandwidth interceptor base class by wrapping each bundle as a
 * single DownloadItem inside a BundleItem tagged UCACHE. handleBundle decides whether to hand a
 * bundle to interceptBundle or let it through at once. enqueue reports the outcome of an
 * interception that has already finished. Both paths report through the base class's
 * reportIntercept.
 */
package bandwidth.ucache;

import android.webkit.ValueCallback;

import com.uc.sanixa.bandwidth.BandwidthWorkerImpl;
import com.uc.sanixa.bandwidth.InterceptorResult;
import com.uc.sanixa.bandwidth.downloader.DownloadItem;
import com.uc.sanixa.bandwidth.model.BundleItem;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.alrivik.feature.bandwidth.ResourceType;
import com.ucweb.common.util.network.URLUtil;

import bandwidth.BundleItemFactory;
import s40.BundleInterceptor;

import app.signal.ModuleRegistry;

import java.util.ArrayList;

public class UCacheBandwidthTask extends BundleInterceptor {

    /**
     * 构建下载项
     *
     * @param bundleInfo 下载信息
     * @return 下载项
     */
    private static DownloadItem buildDownloadItem(UCacheBundleInfo bundleInfo, ResourceType resourceType) {
        // Each download-info field falls back to an empty string or zero when the bundle has no
        // download info, and the file name then comes from the bundle name instead of the URL.
        DownloadItem.DownloadItemBuilder builder = new DownloadItem.DownloadItemBuilder();
        boolean noInfo = bundleInfo.getDownloadInfo() == null;
        builder.setMd5(noInfo ? "" : bundleInfo.getDownloadInfo().md5);
        builder.setPackageName(bundleInfo.getName());
        // Resource type is fixed at 0, while bizType carries the passed ResourceType's value.
        builder.setResourceType(0);
        builder.setBundleType(bundleInfo.getBundleType());
        builder.setUrl(noInfo ? "" : bundleInfo.getDownloadInfo().bundleUrl);
        builder.setSize(noInfo ? 0L : bundleInfo.getDownloadInfo().size);
        builder.setResourceDir("");
        builder.setBizType(resourceType.getValue());
        builder.setDLOccasion(noInfo ? 0 : bundleInfo.getDownloadInfo().dlOccasion);
        builder.setFileName(noInfo ? bundleInfo.getName() : URLUtil.getFileName(bundleInfo.getDownloadInfo().bundleUrl));
        builder.setVersion(noInfo ? "" : bundleInfo.getDownloadInfo().bundleVersion);
        builder.setExtraInfo(bundleInfo.getExtraInfo());
        return builder.build();
    }

    @Override
    public String getName() {
        // The name is the lowercase form of the biz type, so the two stay in step.
        return ResourceType.UCACHE.getValue().toLowerCase();
    }

    @Override
    public String getBizType() {
        return ResourceType.UCACHE.getValue();
    }

    /**
     * 资源拦截结束后，上报资源拦截数据
     *
     * @param opType          操作类型
     * @param errorCode       错误码
     * @param start           拦截开始时间
     * @param bundleName      资源名称
     * @param bundleInfo      资源信息
     * @param interceptResult 拦截结果
     */
    public void enqueue(int opType, int errorCode, long start, String bundleName,
                        UCacheBundleInfo bundleInfo, InterceptorResult interceptResult, boolean dlChanged) {
        ArrayList<DownloadItem> downloadItems = new ArrayList<>();
        // With no bundle info only the name is known, so the item is built by hand with the same
        // empty defaults. Unlike buildDownloadItem, the bundle type is empty and no extra info is
        // set.
        if (null == bundleInfo) {
            ResourceType resourceType = ResourceType.UCACHE;
            DownloadItem.DownloadItemBuilder builder = new DownloadItem.DownloadItemBuilder();
            builder.setMd5("");
            builder.setPackageName(bundleName);
            builder.setResourceType(0);
            builder.setBundleType("");
            builder.setUrl("");
            builder.setSize(0L);
            builder.setResourceDir("");
            builder.setBizType(resourceType.getValue());
            builder.setDLOccasion(0);
            builder.setFileName(bundleName);
            builder.setVersion("");
            downloadItems.add(builder.build());
        } else {
            downloadItems.add(buildDownloadItem(bundleInfo, ResourceType.UCACHE));
        }
        // The single item is wrapped in a UCACHE BundleItem and reported with the caller's op
        // type, error code, result and dlChanged flag.
        reportIntercept(opType, errorCode, start,
                BundleItemFactory.createBundleItem(downloadItems, ResourceType.UCACHE), interceptResult, dlChanged);
    }

    /**
     * 拦截资源，并执行拦截器
     *
     * @param bundleInfo 资源信息
     * @param start    拦截开始时间
     * @param callback   拦截结果回调
     */
    public void handleBundle(UCacheBundleInfo bundleInfo, long start, ValueCallback<Boolean> callback) {
        // buildDownloadItem falls back to empty values when getDownloadInfo() is null, so the
        // null check below still applies.
        ArrayList<DownloadItem> downloadItems = new ArrayList<>();
        ResourceType resourceType = ResourceType.UCACHE;
        downloadItems.add(buildDownloadItem(bundleInfo, resourceType));
        BundleItem bundleItem = BundleItemFactory.createBundleItem(downloadItems, resourceType);
        // Only selberen bundles are candidates, and only when they have no download info or a
        // dlOccasion of 1. A selberen bundle with dlOccasion 0 goes straight through.
        if ("selberen".equals(bundleInfo.getBundleType())
                && (bundleInfo.getDownloadInfo() == null
                || bundleInfo.getDownloadInfo().dlOccasion == 1)) {
            String shieldId = bundleInfo.getName();
            // A bundle whose name is already registered in ModuleRegistry is not intercepted.
            boolean isShielded = ModuleRegistry.getInstance().getModule(shieldId) != null;
            if (!isShielded) {
                // The return skips the pass-through callback and report below.
                interceptBundle(bundleItem, start, callback);
                return;
            }
        }
        // Every other bundle passes at once: the callback gets TRUE, then an op type 2, no-error
        // report is sent with a null result and dlChanged true.
        callback.onReceiveValue(Boolean.TRUE);
        reportIntercept(2, BandwidthWorkerImpl.ErrorType.NO_ERROR.getErrorCode(),
                start, bundleItem, null, true);
    }
}
