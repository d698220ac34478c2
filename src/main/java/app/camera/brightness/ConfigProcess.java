package app.camera.brightness;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.IStudyCameraConfigProvider;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.AbstractCameraSession;
import com.alrivik.feature.study.main.tab.CameraTabHost;
import com.alrivik.feature.study.main.util.StudyLog;

import app.scan.vmodel.ExtendedViewModelHub;
import tabconfig.CameraConfig;
import tabconfig.LayoutConfig;

/**
 * Applies the layout a camera tab asks for to the camera session when the tab becomes current:
 * a tab whose CameraConfig is fullscreen previews the full frame, every other tab gets back the
 * preview config the window set up before any tab was applied.
 */
public class ConfigProcess {

    private final ExtendedViewModelHub mViewModelHub;
    private final IStudyCameraConfigProvider mFullFrameProvider = new IStudyCameraConfigProvider.FullFramePreviewConfigProvider();
    private IStudyCameraConfigProvider mWindowProvider;

    public ConfigProcess(@NonNull ExtendedViewModelHub viewModelHub) {
        mViewModelHub = viewModelHub;
    }

    public void applyConfig(NorsaNixID tabId, CameraTabHost tab, IStudyCameraSession session) {
        if (tab == null || !(session instanceof AbstractCameraSession)) {
            return;
        }
        AbstractCameraSession cameraSession = (AbstractCameraSession) session;
        if (mWindowProvider == null) {
            mWindowProvider = cameraSession.getConfigProvider();
        }
        LayoutConfig layoutConfig = tab.getLayoutConfig();
        boolean fullscreen = layoutConfig instanceof CameraConfig && ((CameraConfig) layoutConfig).isFullscreen();
        cameraSession.setConfigProvider(fullscreen ? mFullFrameProvider : mWindowProvider);
        StudyLog.logInfo("StudyWindowManager", "apply tab config " + (tabId != null ? tabId.getUniqueTabId() : null) + " fullscreen=" + fullscreen);
    }
}
