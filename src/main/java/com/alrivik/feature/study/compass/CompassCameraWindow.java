/*
 * Shows a full-screen window that stacks a transparent web page over a live camera preview. The
 * constructor reads the preview rectangle from the shared state, turns its dp values into pixel
 * margins, and adds the preview layer with a focus view inside it. It then builds the Compass app
 * for the URL and adds its view on top. Two recursive helpers walk the view tree to find
 * WebViewWrapper instances: one clears their backgrounds while the window is built, and the other
 * destroys them when destroy() is called. The window also reports its page name and spm for
 * statistics, and hands the focus and preview views to CompassCameraView callers.
 */
package com.alrivik.feature.study.compass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bririlin.skcamera.render.view.RenderStrategy;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.export.CompassBuilder;
import com.uc.compass.export.WebCompass;
import com.alrivik.feature.study.main.camera.widget.CameraFocusView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;
import java.util.Map;

import app.sysinfo.DimenUtil;

import app.stat4.ExtraPageInfo;

import app.camera.stat2.StatParams;

public class CompassCameraWindow extends AbsWindow implements ExtraPageInfo, CompassCameraView {

    private CompassCameraState viewModel;
    private WebCameraPreviewView cameraPreviewView;

    private CameraFocusView focusView;
    private WebCompass.App compassApp;

    public CompassCameraWindow(Context context, LoadUrlParams params, CompassCameraState viewModel) {
        super(context);
        setBackgroundColor(Color.BLACK);
        this.viewModel = viewModel;
        cameraPreviewView = new WebCameraPreviewView(context, true, RenderStrategy.DIRTY_UPDATE);
        FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // getValue() is dereferenced directly, so the state must already hold a Rect. Its four
        // fields are used as insets from each edge, not as coordinates: Rect(0, 80, 0, 120) gives
        // a top margin of dpToPx(80) and a bottom margin of dpToPx(120).
        Rect rect = viewModel.getPreviewRect().getValue();
        previewParams.leftMargin = DimenUtil.dpToPx(rect.left);
        previewParams.topMargin = DimenUtil.dpToPx(rect.top);
        previewParams.bottomMargin = DimenUtil.dpToPx(rect.bottom);
        previewParams.rightMargin = DimenUtil.dpToPx(rect.right);
        addLayer(cameraPreviewView, previewParams);

        focusView = new CameraFocusView(context);
        // The focus view is a child of the preview, so it covers the inset preview area rather
        // than the whole window.
        cameraPreviewView.addView(focusView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The host adapter receives this window, which is how the app reaches the focus and
        // preview views through the CompassCameraView getters.
        compassApp = CompassBuilder.obtainApp(context, params.url)
                .setLoadUrlParams(params)
                .setAppHost(new CompassCameraHostAdapter(this))
                .build();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        View rootView2d = compassApp.getView();
        // the web layer sits above the camera preview, so it must not paint a background
        applyTransparentBackground(rootView2d);
        // Added after the preview layer, so the page draws above the camera image and receives
        // touches first.
        addLayer(rootView2d, layoutParams);

        setStatusBarShow(false);
        setWindowStatusBarMode(1);
        setEnableSwipeGesture(false);
    }

    @Override
    public String getSpm() {
        return StatParams.joinWithDot("visual", "camera");
    }

    /**
     * The recursion stops at a WebViewWrapper and does not visit that wrapper's own children.
     */
    private void destroyWebViews(View root) {
        if (root instanceof WebViewWrapper) {
            ((WebViewWrapper) root).destroy();
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                destroyWebViews(group.getChildAt(i));
            }
        }
    }

    private void applyTransparentBackground(View root) {
        // Both the wrapper and its core view are cleared, since either one painting a background
        // would hide the preview underneath.
        if (root instanceof WebViewWrapper) {
            root.setBackgroundColor(Color.TRANSPARENT);
            ((WebViewWrapper) root).setCoreViewBackgroundColor(Color.TRANSPARENT);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTransparentBackground(group.getChildAt(i));
            }
        }
    }

    public void destroy() {
        // Starts from the window itself, so every web view in both layers is reached.
        destroyWebViews(this);
    }

    @Override
    public Map<String, String> getExtras() {
        // A new empty map on each call, so callers may change it freely.
        return new HashMap<>();
    }

    @Override
    public String getPageName() {
        return "page_visual_camera";
    }

    @Override
    public CameraFocusView getFocusView() {
        return focusView;
    }

    @Override
    public WebCameraPreviewView getCameraPreviewView() {
        return cameraPreviewView;
    }
}
