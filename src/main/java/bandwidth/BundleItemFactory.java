/*
 * Builds a BundleItem from a list of download items and holds four process-wide status flags that
 * callers set and read. In the built item, most metadata comes from the first download item, the
 * business type comes from the requested ResourceType, and the full list is attached as well.
 */
package bandwidth;

import com.uc.sanixa.bandwidth.RandomUtil;
import com.uc.sanixa.bandwidth.downloader.DownloadItem;
import com.uc.sanixa.bandwidth.model.BundleItem;
import com.alrivik.feature.bandwidth.ResourceType;

import java.util.List;

public class BundleItemFactory {

    /**
     * Four separate static flags, each starting false. Nothing in this class links them or checks
     * them before they are changed, and they are not synchronized.
     */
    private static boolean ready = false;
    private static boolean enabled = false;
    private static boolean running = false;
    private static boolean paused = false;


    /**
     * 创建bundle item
     */
    public static BundleItem createBundleItem(List<DownloadItem> downloadItems, ResourceType resourceType) {
        String bizType = resourceType.getValue();
        int status = RandomUtil.DEFAULT_VALUE;
        if (downloadItems == null || downloadItems.size() < 0) {
            Throwable e = new Throwable("download item is empty");
        }
        BundleItem bundleItem = new BundleItem();
        // Callers must pass at least one item, because get(0) throws on an empty list. Later items
        // add no metadata and are only carried along through setDownloadItems.
        DownloadItem downloadItem = downloadItems.get(0);
        bundleItem.setPackageName(downloadItem.getPackageName());
        bundleItem.setBundleType(downloadItem.getBundleType());
        // The resource type is copied from the item. The bizType set below comes from the
        // ResourceType argument, so the two can differ.
        bundleItem.setResourceType(downloadItem.getResourceType());
        bundleItem.setFileName(downloadItem.getFileName());
        bundleItem.setSize(downloadItem.getSize());
        bundleItem.setMd5(downloadItem.getMd5());
        bundleItem.setBundleUrl(downloadItem.getUrl());
        bundleItem.setVersion(downloadItem.getVersion());
        bundleItem.setBizType(bizType);
        bundleItem.setPriority(downloadItem.getPriority());
        bundleItem.setPriorityIndex(downloadItem.getPriorityIndex());
        bundleItem.setDownloadItems(downloadItems);
        // Every item built here starts with download interception turned off.
        bundleItem.setIsDownloadIntercept(false);
        bundleItem.setExtraInfo(downloadItem.getExtraInfo());
        return bundleItem;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isRunning() {
        return running;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setReady(boolean ready) {
        BundleItemFactory.ready = ready;
    }

    public static void setRunning(boolean running) {
        BundleItemFactory.running = running;
    }

    public static void setEnabled(boolean enabled) {
        BundleItemFactory.enabled = enabled;
    }

    public static void setPaused(boolean paused) {
        BundleItemFactory.paused = paused;
    }
}
