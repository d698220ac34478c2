package app.camera.brightness;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import java.util.Map;

/**
 * Window callbacks the study camera view drives its presenter through.
 */
public interface StudyWindowCallback extends WindowCallbacks, ContainerListener {

    void attachView(StudyView view);

    /** Declared again: ContainerListener gives these a default body, the context menu listener does not. */
    @Override
    void onContextMenuShow();

    @Override
    void onContextMenuHide();

    /**
     * Call only after attachView. The flag takes effect only while this window is current.
     */
    void onForegroundChanged(boolean foreground);

    void switchWindowVisibility(boolean visible);

    boolean isWindowActive();

    Map<String, String> getStatParams();

    void onConfigChanged(StudyCameraWindowConfig config);

    /** Adds a listener to the camera window's lifecycle (create / resume / pause / destroy). */
    void addPreviewLifecycle(BarStateListener listener);

}
