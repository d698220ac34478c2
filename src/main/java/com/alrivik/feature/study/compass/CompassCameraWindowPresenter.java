/*
 * Presents the compass camera window: it owns a CompassCameraController, forwards page commands to
 * it (camera switch, focus, zoom, photo) and ties keep-screen-on and the real-time detector to
 * window resume and pause. The controller and a listener both observe the window lifecycle, so
 * window creation triggers the permission request and camera start. bindCameraView must be called
 * with a CompassCameraWindow before lifecycle events reach the listener, because those handlers
 * cast the view. Camera switches go through the shared state, whose observer in the controller
 * rebinds the camera.
 */
package com.alrivik.feature.study.compass;

import android.content.Context;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.detector.AbstractRealTimeDetector;
import com.alrivik.feature.study.main.detector.ICameraRTDetector;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.brivanix.cache.CacheItem;

import app.detect.CompassRTDetector;
import app.detect.DetectConfig;
import app.detect.DetectorController;
import app.camera.brightness.BarStateListener;

public class CompassCameraWindowPresenter extends CyleRioWindow2 implements CompassCameraCallback{
    private CompassCameraController cameraController;
    private CompassCameraView cameraView;
    private CompassCameraState state;

    private DetectorController detectorManager;

    public CompassCameraWindowPresenter(final WindowManager2 windowManager, Context context,
                                        CompassCameraState state) {
        super(windowManager);
        this.state = state;

        // The controller gets the window's lifecycle owner, so its front-camera observer and its
        // camera binding follow this window.
        cameraController = new CompassCameraController(context, getWindowLifeCycleOwner2(),state);
        addLifecycleObserver(cameraController);

        addLifecycleObserver(new BarStateListener() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onResume() {
                ((CompassCameraWindow)getCameraView()).getLayerContainer().setKeepScreenOn(true);
                // Starting the detector does nothing until initDetector has created the detector
                // controller.
                startDetector();
            }

            @Override
            public void onPause() {
                ((CompassCameraWindow)getCameraView()).getLayerContainer().setKeepScreenOn(false);
                stopDetector();
            }

            @Override
            public void onDestroy() {
                ((CompassCameraWindow)getCameraView()).destroy();
            }
        });
    }

    private CompassCameraView getCameraView(){
        return cameraView;
    }

    /**
     * Hands the preview view to the controller; this must happen before camera init completes, or
     * binding fails.
     */
    public void bindCameraView(CompassCameraView view) {
        this.cameraView = view;
        WebCameraPreviewView previewView = view.getCameraPreviewView();
        cameraController.setPreviewView(previewView);
    }

    public void setActive(boolean active) {
        // Ignored unless this presenter's view is the window manager's current window.
        if (mWindowManager.getCurrentWindow() != cameraView) {
            return;
        }
        if (active) {
            onWindowActive();
        } else {
            onWindowInactive();
        }
    }

    public void setFrontCamera(boolean isFront){
        boolean lastIsFront = state.getFrontCamera().getValue();
        if (isFront != lastIsFront){
            // postValue is applied later on the main thread, so isFrontCamera may still return the
            // old value right after this call; nothing is posted when the value is unchanged.
            state.getFrontCamera().postValue(isFront);
        }
    }

    public void focusAt(float x, float y){
        WebCameraPreviewView expansionPreview = cameraView.getCameraPreviewView();
        int realWidth = expansionPreview.getWidth();
        int realHeight = expansionPreview.getHeight();
        // Coordinates arrive as fractions of the preview size; for example, x 0.5 on a 1080 px
        // wide view becomes 540 px. The same pixel point drives both metering and the focus
        // indicator.
        x = x * realWidth;
        y = y * realHeight;
        expansionPreview.focusAndMeter(x, y, 0.1666667f, 5000L);
        cameraView.getFocusView().focusAt(x, y);
    }

    public void setZoomRatio(float ratio, boolean anim){
        cameraController.setZoomRatio(ratio, anim);
    }

    public boolean isFrontCamera(){
        return state.getFrontCamera().getValue();
    }

    /**
     * The value is computed synchronously, and the callback, when given, runs before this method
     * returns.
     */
    public void getMaxZoom(ValueCallback<Float> callback){
        float maxZoom = cameraController.getMaxZoom();
        if (callback != null){
            callback.onReceiveValue(maxZoom);
        }
    }

    public void getMinZoom(ValueCallback<Float> callback){
        float minZoom = cameraController.getMinZoom();
        if (callback != null){
            callback.onReceiveValue(minZoom);
        }
    }

    public void getDefaultZoom(ValueCallback<Float> callback){
        float defaultZoom = cameraController.getDefaultZoom();
        if (callback != null){
            callback.onReceiveValue(defaultZoom);
        }
    }

    /**
     * The argument order differs from the controller's takePhoto; nothing happens when the
     * controller is null.
     */
    public void takePhoto(boolean mirror, ValueCallback<CacheItem.SmartImageCache> callback){
        if (cameraController != null){
            cameraController.takePhoto(callback, mirror);
        }
    }

    public void initDetector(DetectConfig config) {
        // Only the first config is used, and later calls are ignored. The config is stored in the
        // state before the detector controller is built from that state, and the detector starts
        // at once.
        if (detectorManager == null) {
            state.getResult().setValue(config);
            detectorManager = new DetectorController(state);
            addLifecycleObserver(detectorManager);
            detectorManager.setRenderDetector(cameraView.getCameraPreviewView().getExpansionManager());
            startDetector();
        }
    }

    public void toggleFrontCamera(){
        boolean isFront = state.getFrontCamera().getValue();
        // Two toggles made before the first post is applied both read the same old value, so they
        // post the same camera instead of switching back.
        state.getFrontCamera().postValue(!isFront);
    }

    /**
     * Looks up the CompassRTDetector registered with the detector controller and does nothing if
     * there is none.
     */
    private void startDetector() {
        if (detectorManager != null) {
            ICameraRTDetector detector =
                    detectorManager.getDetector(CompassRTDetector.class);
            if (detector != null) {
                ((AbstractRealTimeDetector) detector).start();
            }
        }
    }

    private void stopDetector() {
        if (detectorManager != null) {
            ICameraRTDetector detector =
                    detectorManager.getDetector(CompassRTDetector.class);
            if (detector != null) {
                ((AbstractRealTimeDetector) detector).stop();
            }
        }
    }
}
