/*
 * Follows a Play Core split install session for one request and turns its status updates into one
 * result for the caller. Each update is matched to the request by its module names. When the
 * session ends, the request's modules are taken out of the shared AdPreloadUtil.installingModules
 * set, and only then is the ISplitInstallResult callback run. When the modules have only been
 * downloaded, their names are passed to BandwidthManager instead.
 */
package ad.preload;

import com.bravadex.android.ad.ISplitInstallResult;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.ad.AdPreloadUtil;
import com.alrivik.feature.bandwidth.ResourceType;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import bandwidth.BandwidthManager;
import collectionutil.CollectionUtils;

public final class SplitInstallStateListener implements SplitInstallStateUpdatedListener {
    public final SplitInstallRequest splitRequest;
    public final String moduleName;
    public final ISplitInstallResult installCallback;

    public SplitInstallStateListener(SplitInstallRequest splitInstallRequest, String module, ISplitInstallResult installCallback) {
        this.splitRequest = splitInstallRequest;
        this.moduleName = module;
        this.installCallback = installCallback;
    }

    @Override
    public final void onStateUpdate(SplitInstallSessionState state) {
        SplitInstallSessionState splitInstallSessionState = (SplitInstallSessionState) state;
        final SplitInstallRequest splitInstallRequest = this.splitRequest;
        // Updates for other sessions are skipped, because the session must list every module of
        // the request. A request with no module names never matches, so its callback is never
        // called.
        if (!CollectionUtils.isEmpty(splitInstallRequest.getModuleNames()) && splitInstallSessionState.moduleNames().containsAll(splitInstallRequest.getModuleNames())) {
            int status = splitInstallSessionState.status();
            String module = this.moduleName;
            ISplitInstallResult iSplitInstallResult = this.installCallback;
            // Status 5 is the Play Core installed status. The in-progress marks are cleared before
            // the callback is told, so the callback already sees the modules as no longer
            // installing.
            if (status == 5) {
                AdPreloadUtil.installingModules.removeAll(splitInstallRequest.getModuleNames());
                ULog.i("AdPreloadUtil", "[SplitInstall] " + module + " install success");
                iSplitInstallResult.installResult(module, true);
            } else if (status == 7 || status == 6) {
                AdPreloadUtil.installingModules.removeAll(splitInstallRequest.getModuleNames());
                ULog.i("AdPreloadUtil", "[SplitInstall] " + module + " install fail");
                iSplitInstallResult.installResult(module, false);
            } else if (status == 3) {
                final List<String> moduleNames = splitInstallSessionState.moduleNames();
                ResourceType resourceType = ResourceType.QIGSAW;
                int flag = BandwidthManager.DEFAULT_FLAG;
                ThreadManager.execute(() -> BandwidthManager.onResourceDownloaded(moduleNames, resourceType));
            }
        }
    }
}
