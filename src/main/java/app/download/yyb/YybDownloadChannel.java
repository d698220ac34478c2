package app.download.yyb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.thread.ThreadManager;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.io.File;

import app.context2.AppContextHolder;
import app.download.security.SafeDownloadConfig;
import codec.UrlCodec;
import message.EventDispatcher;
import message.MessageIds;

/**
 * <p>
 * 提供腾讯应用宝配合下载任务的能力
 */
public class YybDownloadChannel extends ChannelStateHolder {
    public YybDownloadChannel(final SafeDownloadConfig config) {
        super(config);
    }

    /**
     * 构造 Tmast 协议下载 Url
     *
     * @param taskModel 下载模块{@link DownloadTaskModel}
     * @return uri
     */
    private String buildTmastUrl(DownloadTaskModel taskModel) {
        String encodedUrl = UrlCodec.encode(taskModel.url);
        StringBuffer tmastBuf = new StringBuffer("tmast://download?downl_url=").append(encodedUrl)
                .append("&via=ANDROID.OTHERS.SAMPLE-APP&versioncode=");
        Context context = AppContextHolder.getContext();
        int versionCode;
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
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
        return tmastBuf.append(versionCode).append("&channelid=YOUR_CHANNEL_ID&oplist=1;2").toString();
    }

    /**
     * <p>
     * 驱动腾讯应用宝做下载任务<br>
     * 1. 下载 腾讯应用宝 yyb.apk<br>
     * 2. 在后台向应用宝登记该下载任务<br>
     * 3. 上报统计
     *
     * @param taskModel 下载任务{@link DownloadTaskModel}
     * @return true
     * @see YybChannelReportTask
     */
    @Override
    public boolean startYybDownload(@NonNull DownloadTaskModel taskModel) {
        // The APK URL comes from the CMS value "security_dl_yyb_apk_url", with a built-in default.
        // The new task uses the same "yyb.apk" name that getApkPath ends with.
        String url = CMSService.getInstance().getParamConfig("security_dl_yyb_apk_url",
                "http://a.app.qq.com/o/myapp-down?g_f=YOUR_CHANNEL_ID");
        DownloadTaskModel yybTashModel = new DownloadTaskModel(url, "yyb.apk", 2, "application/vnd.android.package-archive");
        EventDispatcher.getInstance().sendMessage(MessageIds.START_DOWNLOAD, 0, 0, yybTashModel);
        // The tmast URL is built on the calling thread, while registration and reporting run on
        // the pool. The method returns true even though it cannot see how dispatch turns out.
        String tmastUrl = buildTmastUrl(taskModel);
        ThreadManager.postOnPool(new YybChannelReportTask(this, tmastUrl, taskModel));
        return true;
    }

    /**
     * 获取 yyb.apk 下载路径
     *
     * @return 字符串
     */
    @Override
    public String getApkPath() {
        return PathConfig.getDownloadRootPath() + File.separator + "yyb.apk";
    }

    @Override
    public boolean openDownloadedFile(@NonNull String filePath, @NonNull DownloadTaskModel taskModel) {
        // A missing mime type defaults to the APK type. If the file fails to open, only a toast is
        // shown. The report task is posted and true is returned either way.
        String contentType = taskModel.mimeType == null ? "application/vnd.android.package-archive" : taskModel.mimeType;
        if (!ScreenMetrics.INSTANCE.startOpenFileToOthersApp(filePath, contentType)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_fail_tips), 1);
        }
        String tmastUrl = buildTmastUrl(taskModel);
        ThreadManager.postOnPool(new YybChannelReportTask(this, tmastUrl, taskModel));
        return true;
    }

    /**
     * <p>
     * 在腾讯应用宝中打开下载任务<br>
     * 1. installed 为 true 时直接启动 com.tencent.android.qqdownloader<br>
     * 2. 否则通过 tmast 协议让 com.tencent.android.qqdownloader 打开该下载任务
     *
     * @param installed 是否直接启动应用宝
     * @param taskModel 下载任务{@link DownloadTaskModel}
     * @return true, 标识成功拉起
     */
    @Override
    public boolean openInQqDownloader(boolean installed, @NonNull DownloadTaskModel taskModel) {
        // When installed is true, the method uses the package's launch intent and returns false if
        // there is none. Otherwise it sends an ACTION_VIEW of the tmast URI limited to that
        // package. FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
        // context, not an Activity. Any exception, such as no activity handling the intent, is
        // reported and the method returns false.
        Intent intent;
        try {
            if (installed) {
                PackageManager manager = AppContextHolder.getAppContext().getPackageManager();
                intent = manager.getLaunchIntentForPackage("com.tencent.android.qqdownloader");
                if (intent == null) {
                    return false;
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(buildTmastUrl(taskModel)));
                intent.setPackage("com.tencent.android.qqdownloader");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getAppContext().startActivity(intent);
        } catch (Exception e) {
            ExceptionReporter.report(e);
            return false;
        }
        return true;
    }
}
