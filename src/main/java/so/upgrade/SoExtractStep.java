/*
 * Installs the downloaded library by extracting it into the slot chosen by
 * LibPathProvider.selectLibIndex, using the context's shared LibInstaller with this step as its
 * callback. onSuccess records that slot index, zeroes the check counters and finishes with
 * success; onFailure finishes with an extract-failed code and leaves the counters as they are.
 */
package so.upgrade;

import com.uc.webmedia.interfaces.IApolloHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.apolloso.UpgradeContext;
import com.alrivik.feature.video.player.apolloso.UpgradeContext.ErrorCode;
import com.alrivik.feature.video.player.apolloso.UpgradeTask2;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.SystemUtil;

import so.loader.ApolloCheckTimeStore;
import so.loader.LibInstaller;
import so.loader.LibPathProvider;
import so.loader.SoStatReporter;

import app.context2.AppContextHolder;

import java.io.File;
import java.util.HashMap;

/**
 * 解压处理
 */
public class SoExtractStep extends UpgradeTask2 implements LibInstaller.InstallCallback {
    private LibInstaller extractor;

    @Override
    public String getTaskName() {
        return "so_extract";
    }

    @Override
    public void run(UpgradeContext upgradeContext) {
        extractor = context.getPackageInfo();
        extractor.setCallback(this);
        // 1、判断是否为升级安装或断点恢复
        String dirPath = LibPathProvider.getFilePath("VitamioTemp/");
        File extractDir = new File(dirPath);
        // A leftover temp directory means an interrupted extraction; startIfIdle resumes it and
        // takes the version first, whereas startInstall takes it last.
        if (extractDir.exists()) {
            // 1.1、断点恢复
            String targetPath = LibPathProvider.getFilePath(IApolloHelper.Apollo.Get_DOWNLOADED_LIB());
            String libPath = LibPathProvider.getLibPath(LibPathProvider.selectLibIndex());
            extractor.startIfIdle(context.getBundleVersion(), targetPath, libPath);
        } else {
            // 1.2、当前任务为升级安装、执行extract操作
            String targetPath = LibPathProvider.getFilePath(IApolloHelper.Apollo.Get_DOWNLOADED_LIB());
            String libPath = LibPathProvider.getLibPath(LibPathProvider.selectLibIndex());
            // The isInitialized result is not used; the call is made only when init is not
            // skipped.
            if (!SystemUtil.shouldSkipInit()) {
                IApolloHelper.Apollo.isInitialized(AppContextHolder.getContext());
            }
            extractor.startInstall(targetPath, libPath, context.getBundleVersion());
        }

    }

    @Override
    public void onSuccess() {
        // SoDownloadStep compares this stored index with the current one to decide whether the
        // next slot may be wiped.
        SettingFlags.setIntValue("2519247797BA400FFDE7E9EFE568F560", LibPathProvider.selectLibIndex());
        ApolloCheckTimeStore.writeCheckedTime(0, 0); // 清空尝试次数。
        SoStatReporter.reportSoExtract("ok", new HashMap<>());
        StatAgent.sendImportantStatPairs("apolloso", "so_ext_s");
        context.switchTask(new SoFinishedStep(ErrorCode.ERROR_SUCCESS));
    }

    @Override
    public void onFailure() {
        SoStatReporter.reportSoExtract("failed", new HashMap<>());
        StatAgent.sendImportantStatPairs("apolloso", "so_ext_f");
        context.switchTask(new SoFinishedStep(ErrorCode.ERROR_EXTRACT_FAILED));
    }
}
