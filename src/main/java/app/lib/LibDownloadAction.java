/*
 * Requests a native library download through the bundle interception flow and reports the outcome
 * as a Boolean through a callback. downloadLib answers true at once for a null library or for the
 * Walle plugin's library. For any other library it builds one DownloadItem for the device's CPU
 * architecture. It wraps that item as a LIB bundle and hands it to interceptBundle with the
 * caller's timeout.
 */
package app.lib;

import android.webkit.ValueCallback;

import app.bridge.WallePluginLoader;
import s40.BundleInterceptor;

import bandwidth.BundleItemFactory;

import com.uc.sanixa.bandwidth.downloader.DownloadItem;
import com.alrivik.feature.bandwidth.ResourceType;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;

public class LibDownloadAction extends BundleInterceptor {

    @Override
    public String getName() {
        // Lower-cased form of the LIB resource type's value, while getBizType returns it
        // unchanged.
        return ResourceType.LIB.getValue().toLowerCase();
    }

    @Override
    public String getBizType() {
        return ResourceType.LIB.getValue();
    }

    public void downloadLib(DynamicLibLoader.LibInfo libInfo,
        long timeOut, ValueCallback<Boolean>callback) {
        if (libInfo == null) {
            callback.onReceiveValue(true);
            return;
        }

        // Compared with equals, so any LibInfo equal to the Walle library skips the download and
        // gets true.
        if(libInfo.equals(WallePluginLoader.walleLib)){
            callback.onReceiveValue(true);
        }else {
            ArrayList<DownloadItem> bundleItems = new ArrayList<>();
            ResourceType resourceType = ResourceType.LIB;
            DownloadItem.DownloadItemBuilder builder = new DownloadItem.DownloadItemBuilder();
            // A 64-bit CPU selects the Arm64 URL and checksum, otherwise the Arm32 pair, so the
            // MD5 always belongs to the URL being fetched.
            String downloadMd5 = SystemUtil.is64BitCpu() ? libInfo.getMd5Arm64() : libInfo.getMd5Arm32();
            String downloadUrl = SystemUtil.is64BitCpu() ? libInfo.getUrlArm64() : libInfo.getUrlArm32();
            builder.setUrl(downloadUrl);
            builder.setBundleType(resourceType.getValue());
            builder.setMd5(downloadMd5);
            builder.setVersion("");
            // The saved file name is taken from the chosen URL.
            builder.setFileName(URLUtil.getFileName(downloadUrl));
            builder.setPackageName(libInfo.getName());
            builder.setResourceDir("");
            builder.setResourceType(0);
            builder.setDLOccasion(0);
            builder.setBizType(resourceType.getValue());
            builder.setSize(0L);
            bundleItems.add(builder.build());
            interceptBundle(BundleItemFactory.createBundleItem(bundleItems, resourceType), timeOut, callback);
        }

    }

    /** The loader's name for {@link #downloadLib}: the bandwidth check answers through the callback. */
    public void checkAndDownload(DynamicLibLoader.LibInfo libInfo, long timeOut, ValueCallback<Boolean> callback) {
        downloadLib(libInfo, timeOut, callback);
    }

}
