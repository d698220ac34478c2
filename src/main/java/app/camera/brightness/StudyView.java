package app.camera.brightness;

import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import java.util.Map;

/**
 * A study camera window as its presenter sees it: the preview it shows, its stat data, its
 * lifecycle and the window that hosts it.
 */
public interface StudyView {

    SKCameraPreviewView getPreviewView();

    Map<String, String> getExtras();

    String getPageName();

    String getSpm();

    void onEnter();

    void onResume();

    void onPause();

    void onExit();

    AbsWindow getAbsWindow();

    void setWindowCallBacks(WindowCallbacks callBacks);
}
