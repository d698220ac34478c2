/*
 * Downloads the new library bundle: run makes this step the callback of the context's shared
 * SoDownloadTask and posts runDownload through ThreadManager, which clears a stale slot and starts
 * the transfer. The outcome arrives later through onDownloadSuccess, which moves on to
 * SoExtractStep, or onDownloadFailed, which finishes the upgrade; both detach the listener before
 * switching.
 */
package so.upgrade;

import com.uc.quark.QuarkDownloader;
import com.uc.webmedia.interfaces.IApolloHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.apolloso.UpgradeContext;
import com.alrivik.feature.video.player.apolloso.UpgradeContext.ErrorCode;
import com.alrivik.feature.video.player.apolloso.UpgradeContext.RequestParams2;
import com.alrivik.feature.video.player.apolloso.UpgradeTask2;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import so.loader.LibPathProvider;
import so.loader.SoDownloadTask;
import so.loader.SoStatReporter;

import app.download3.DownloadTask2;
import app.file2.FileUtils3;

import java.io.File;
import java.util.HashMap;

public class SoDownloadStep extends UpgradeTask2 implements SoDownloadTask.DownloadCallback {
    private SoDownloadTask downloader;

    static {
        boolean devBuild = SoStatReporter.isDevBuild;
    }

    @Override
    public String getTaskName() {
        return "so_download";
    }

    @Override
    public void run(UpgradeContext upgradeContext) {
        downloader = context.getBundleInfo();
        downloader.setListener(this);
        ThreadManager.post(0, () -> runDownload(this));
    }

    public void onDownloadFailed() {
        // With the listener cleared, the downloader has no reference back to this step once the
        // next step runs.
        QuarkDownloader.removeListener(downloader);
        downloader.setListener(null);
        SoStatReporter.reportSoDownload("failed", new HashMap<>());
        StatAgent.sendImportantStatPairs("apolloso", "so_dow_f");
        context.switchTask(new SoFinishedStep(ErrorCode.ERROR_DOWNLOAD_TASK_FAILED));
    }

    public void onDownloadSuccess(DownloadTask2 task) {
        QuarkDownloader.removeListener(downloader);
        downloader.setListener(null);
        SoStatReporter.reportSoDownload("ok", new HashMap<>());
        StatAgent.sendImportantStatPairs("apolloso", "so_dow_s");
        context.switchTask(new SoExtractStep());
    }

    public static void runDownload(SoDownloadStep step) {
        RequestParams2 info = step.context.getRequestInfo();
        // Without request info from SoRequestStep there is nothing to fetch, so the upgrade ends
        // with a bundle-empty code.
        if (info == null) {
            step.downloader.setListener(null);
            SoStatReporter.reportSoDownload("bundle_invalid", new HashMap<>());
            step.context.switchTask(new SoFinishedStep(ErrorCode.ERROR_DOWNLOAD_BUNDLE_EMPTY));
        } else {
            int existIndex = SettingFlags.getIntValue("567DE2436BE8422FCD6ED90184AC9F76");
            int formerIndex = SettingFlags.getIntValue("2519247797BA400FFDE7E9EFE568F560");
            // The next slot wraps around the available library paths, e.g. existing index 1 with 2
            // paths gives slot 0.
            int newIndex = (existIndex + 1) % IApolloHelper.Global.getLibsPathLength();
            File compressFile = null;
            try {
                compressFile = new File(LibPathProvider.getLibPath(newIndex));
                if (compressFile.exists()) {
                    // The old contents of that slot are deleted only when the current slot equals
                    // the one stored by the last successful extraction; any failure here is
                    // ignored and the download goes ahead.
                    if (existIndex == formerIndex) {
                        FileUtils3.deleteRecursively(compressFile);
                    }
                }
            } catch (Exception ignored) {
            }
            String newName = IApolloHelper.Apollo.Get_DOWNLOADED_LIB();
            step.downloader.prepare(info.getPath(), newName);
            boolean success = step.downloader.startDownload(info.getName2(), info.getCode(), "0", info.getVersion(), info.getUrl());
            // A download that cannot start is detached the same way as in onDownloadFailed before
            // the upgrade ends.
            if (!success) {
                QuarkDownloader.removeListener(step.downloader);
                step.downloader.setListener(null);
                step.context.switchTask(new SoFinishedStep(ErrorCode.ERROR_DOWNLOAD_START_FAILED));
                return;
            }
            // After a successful start nothing switches here; the download callbacks choose the
            // next step.
            StatAgent.sendImportantStatPairs("apolloso", "so_dow_b");
        }
    }
}
