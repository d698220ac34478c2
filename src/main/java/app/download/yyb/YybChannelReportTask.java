/*
 * A Runnable that YybDownloadChannel posts to a thread pool. It registers the tmast URL through
 * TMAssistantSDKChannel.AddDataItem, then sends a custom stat with the SDK's return value and the
 * encoded original download URL. If registration throws, the task ends and no stat is sent.
 */
package app.download.yyb;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.tmassistantsdk.internal.channel.TMAssistantSDKChannel;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;

import java.util.HashMap;

import app.context2.AppContextHolder;
import codec.UrlCodec;

/**
 * 向应用宝 SDK 登记 tmast 下载任务并上报统计
 */
public final class YybChannelReportTask implements Runnable {
    public final YybDownloadChannel channel;
    public final String tmastUrl;
    public final DownloadTaskModel taskModel;

    public YybChannelReportTask(YybDownloadChannel yybDownloadChannel, String tmastUrl, DownloadTaskModel downloadTaskModel) {
        this.channel = yybDownloadChannel;
        this.tmastUrl = tmastUrl;
        this.taskModel = downloadTaskModel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String url = tmastUrl;
        HashMap<String, String> map;
        try {
            TMAssistantSDKChannel sdkChannel = new TMAssistantSDKChannel();
            String packageName = AppContextHolder.getPackageName();
            Context context = AppContextHolder.getContext();
            // This app's versionCode falls back to 0 when there is no context or the package
            // lookup fails.
            int versionCode;
            if (context != null) {
                try {
                    PackageInfo packageInfo = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 16384);
                    if (packageInfo != null) {
                        versionCode = packageInfo.versionCode;
                    } else {
                        versionCode = 0;
                    }
                } catch (Throwable e) {
                    versionCode = 0;
                }
            } else {
                versionCode = 0;
            }
            // The item stays valid from now until now plus the CMS value
            // "security_dl_yyb_tmast_valid_time" in milliseconds; the default 1800000 gives 30
            // minutes. A CMS value that is not numeric throws NumberFormatException, which is
            // caught, so no stat is sent.
            long result = sdkChannel.AddDataItem(packageName, versionCode, "", 0, url, System.currentTimeMillis(),
                    System.currentTimeMillis() + Long.valueOf(CMSService.getInstance()
                    .getParamConfig("security_dl_yyb_tmast_valid_time", String.valueOf(1800000L))), 0, null);
            map = new HashMap<>();
            map.put("result", String.valueOf(result));
        } catch (Exception e) {
            return;
        }
        // A missing model or URL sends an empty d_url. Failures while sending the stat are
        // swallowed.
        DownloadTaskModel model = taskModel;
        try {
            String downloadUrl;
            String encodedUrl;
            if (model != null && (downloadUrl = model.url) != null) {
                encodedUrl = UrlCodec.encode(downloadUrl);
            } else {
                encodedUrl = "";
            }
            map.put("d_url", encodedUrl);
            StatAgent.customStat(null, 19999, "web_commerce_intern_ch_yybsdk", null, null, null, map);
        } catch (Exception e) {
        }
    }
}
