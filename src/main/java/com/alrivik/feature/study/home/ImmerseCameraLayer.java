/*
 * Full-screen layer shown while the camera is in immersive preview style. It stacks a preview
 * container holding the view supplied by CameraLayerVModel, a top toolbar below the status bar, a
 * bottom menu, and a loading overlay driven by the bar style. applyBarMargins sizes the toolbar
 * and the preview's bottom margin from the heights in the shared margin map. HomeCameraWindow
 * calls saveCameraState when it shows this layer and restoreCameraState before removing it, so the
 * preview rect's top and bottom return to their earlier values.
 */
package com.alrivik.feature.study.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.keyboard.StatusBarHelper;

import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.tab.view.HomeBottomViewLayer;
import com.alrivik.feature.study.main.tab.view.ImmersePreviewMenuFactory;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.scan.vmodel.CameraLayerVModel;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;

import java.util.Arrays;
import java.util.Map;

import app.sysinfo.DimenUtil;

public class ImmerseCameraLayer extends CameraFrameLayout implements ICameraMainLayer {

    private final ExtendedViewModelHub viewModel;

    private ImmersePreviewTopToolBar topToolBar;

    private final FrameLayout previewContainer;

    private final HomeBottomViewLayer bottomLayer;

    private CameraLoadingView loadingView;

    /**
     * Non-null only between saveCameraState and restoreCameraState.
     */
    private SavedCameraState savedState;

    private static class SavedCameraState {
        float[] savedValues;
    }

    public ImmerseCameraLayer(@NonNull Context context, ExtendedViewModelHub viewModel) {
        super(context);
        this.viewModel = viewModel;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        Context cameraLayerContainer = getContext();
        previewContainer = new CameraFrameLayout(cameraLayerContainer);
        addView(previewContainer, params);
        CameraLayerVModel cameraLayerVModel = viewModel.getViewModel(CameraLayerVModel.class);
        CameraLayerVModel.LayerViewProvider holder = cameraLayerVModel.getViewHolder();
        // With no holder, the container stays empty.
        if (holder != null) {
            previewContainer.addView(holder.getView());
        }
        final int toolbarHeight = ResourceUtil.TOOLBAR_HEIGHT;
        final int statusBarHeight = DimenUtil.dpToPx(48.0f);
        // The toolbar's height is statusBarHeight (48 dp) until applyBarMargins resizes it, and
        // the toolbar sits just below the system status bar.
        FrameLayout.LayoutParams toolbarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        toolbarParams.topMargin = StatusBarHelper.getStatusBarHeight();
        CameraMainViewModel mainViewModel = viewModel.getViewModel(CameraMainViewModel.class);
        ScreenOrientationVModel orientationVModel = viewModel.getViewModel(ScreenOrientationVModel.class);
        topToolBar = new ImmersePreviewTopToolBar(context, mainViewModel, orientationVModel);
        addView(topToolBar, toolbarParams);
        bottomLayer = new HomeBottomViewLayer(context, viewModel, ImmersePreviewMenuFactory.getInstance());
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom with a wrap_content height, so the menu sizes itself.
        menuParams.gravity = Gravity.BOTTOM;
        addView(bottomLayer, menuParams);

        loadingView = new CameraLoadingView(context);
        loadingView.setBottomPadding(DimenUtil.dpToPx(80.0f));
        loadingView.setVisibility(GONE);
        loadingView.setMaskColor(Color.TRANSPARENT);
        addView(loadingView);
        // Observed without a lifecycle. Updates are ignored while the layer is detached or not
        // visible, and a null style leaves the overlay as it is. A dark style shows the overlay
        // with its text and color; any other style hides it.
        cameraLayerVModel.getBarStyle().observeForever(style -> {
            if (ImmerseCameraLayer.this.getParent() == null || ImmerseCameraLayer.this.getVisibility() != VISIBLE) {
                return;
            }
            if (style != null) {
                if (style.dark) {
                    loadingView.setVisibility(VISIBLE);
                    loadingView.setLoadingText(style.text);
                    loadingView.setTextColor(style.color);
                    loadingView.show();
                } else {
                    loadingView.setVisibility(GONE);
                    loadingView.hide();
                }
            }
        });
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> resultMap) {
        // Expects TOP_BAR_MARGIN, BOTTOM_BAR_MARGIN and TAB_BAR_MARGIN in the map, as
        // CameraPreviewViewStub writes them. Layout params are reapplied only when a value
        // differs, which avoids needless relayout requests.
        super.applyBarMargins(resultMap);
        ViewGroup.MarginLayoutParams topToolBarParams = (ViewGroup.MarginLayoutParams) topToolBar.getLayoutParams();
        final int expectTopToolBarHeight = resultMap.get("TOP_BAR_MARGIN");
        if (topToolBarParams.height != expectTopToolBarHeight) {
            topToolBarParams.height = expectTopToolBarHeight;
            topToolBar.setLayoutParams(topToolBarParams);
        }
        bottomLayer.applyBarMargins(resultMap);
        ViewGroup.MarginLayoutParams previewParams = (ViewGroup.MarginLayoutParams) previewContainer.getLayoutParams();
        // For example, a 454 px menu and a 162 px tab bar give the preview a 616 px bottom margin.
        final int expectPadding = resultMap.get("BOTTOM_BAR_MARGIN") + resultMap.get("TAB_BAR_MARGIN");
        if (previewParams.bottomMargin != expectPadding) {
            previewParams.bottomMargin = expectPadding;
            previewContainer.setLayoutParams(previewParams);
        }
    }

    public void saveCameraState() {
        SavedCameraState state = new SavedCameraState();
        CameraControlVModel cameraControlVModel = viewModel.getViewModel(CameraControlVModel.class);
        // Copies the first four values into a new array, so later writes to the array returned by
        // getPreviewRect do not change what is saved.
        state.savedValues = Arrays.copyOf(cameraControlVModel.getPreviewRect(), 4);
        this.savedState = state;
        int[] sizes = viewModel.getSizes().getValue();
        if (sizes != null) {
            // Moves the preview bottom to the menu height as a fraction of the window height, e.g.
            // 400/2340 ≈ 0.17. This is skipped until the window has published its size.
            cameraControlVModel.setPreviewRectBottom(1.0f * HomeBottomViewLayer.getMenuHeight(getContext()) / sizes[1]);
        }
    }

    public void restoreCameraState() {
        BottomMenuVModel menuVModel = viewModel.getViewModel(BottomMenuVModel.class);
        // The preview image event is cleared on every restore, even when nothing was saved.
        menuVModel.getPreviewImageEvent().emit(null);
        if (savedState == null) {
            return;
        }

        CameraControlVModel cameraControlVModel = viewModel.getViewModel(CameraControlVModel.class);
        // Index 1 is restored as the top and index 3 as the bottom. Clearing savedState makes a
        // second restore skip these steps.
        cameraControlVModel.setPreviewRectTop(savedState.savedValues[1]);
        cameraControlVModel.setPreviewRectBottom(savedState.savedValues[3]);
        savedState = null;
    }

    @Override
    public View getView() {
        return this;
    }
}
