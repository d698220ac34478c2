/*
 * Splits the screen height between the camera preview, the top bar, the bottom menu and the tab
 * bar, then applies the split as top and bottom margins on the anchor view. onBarMarginsApplied
 * reads the aspect ratio from CameraControlVModel and fills the shared result map with the chosen
 * heights for other layers to read. It also pushes the preview offsets back into the view model
 * and, when the margins or the capture size change, reports them on a background thread.
 * setViewModel must be called before layout reaches this code.
 */
package com.alrivik.feature.study.home;

import android.content.Context;
import android.util.Size;
import android.view.ViewGroup;

import app.keyboard.StatusBarHelper;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.base.CameraViewStub;
import com.alrivik.feature.study.home.tab.HomeCameraTopToolBar;
import com.alrivik.feature.study.home.tab.HomeScrollTabView;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.alrivik.feature.study.main.tab.view.HomeBottomViewLayer;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.scan.vmodel.ExtendedViewModelHub;
import raldetec.CameraPreviewStatTask;

import java.util.Map;

public class CameraPreviewViewStub extends CameraViewStub {

    public CameraPreviewViewStub(Context context) {
        super(context);
    }

    private ExtendedViewModelHub viewModel;

    /**
     * Read once per instance from remote config. When the key is missing, the default "1" turns on
     * the adaptive split below.
     */
    private final boolean enable16By9 = "1".equals(CMSService.getInstance().getParamConfig("camera_enable_16_9", "1"));
    /**
     * Last capture size reported, used to skip repeated stat tasks.
     */
    private Size lastSize;

    @Override
    public void applyBarMargins(Map<Object, Integer> resultMap) {

    }

    @Override
    public void onBarMarginsApplied(Map<Object, Integer> resultMap) {
        CameraControlVModel cameraControlVModel = viewModel.getViewModel(CameraControlVModel.class);
        Float ratio = cameraControlVModel.getAspectRatio().getValue();
        // With no ratio yet, nothing is written to the map and the anchor margins stay as they
        // were.
        if (ratio == null) {
            return;
        }
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        resultMap.put("WINDOW_WIDTH", w);
        resultMap.put("WINDOW_HEIGHT", h);
        final float r = ratio;
        final Context context = AppContextHolder.getContext();
        final int hs = StatusBarHelper.getStatusBarHeight();
        final int h_topTag = HomeCameraTopToolBar.DEFAULT_FLAG;
        final int ht = context.getResources().getDimensionPixelSize(R.dimen.dd60);
        final int hf = HomeScrollTabView.STATE_IDLE;
        final int h2 = context.getResources().getDimensionPixelSize(R.dimen.dd54);
        final int h_func = HomeBottomViewLayer.getMenuHeight(context);
        // The ratio is height over width, so a window 1080 px wide at 1.333 gives a preview 1440
        // px tall.
        final int h_previewSquare = (int) (w * r);
        final int htMin = context.getResources().getDimensionPixelSize(R.dimen.dd50);
        final int h2Min = context.getResources().getDimensionPixelSize(R.dimen.dd40);
        final int hFuncMin = context.getResources().getDimensionPixelSize(R.dimen.dd76);
        resultMap.put("MIN_BOTTOM_HEIGHT", 0);
        // heights of top bar, bottom menu and tab bar
        int[] margins;
        // With the adaptive split off, the bars take their default heights whatever the preview
        // size.
        if (!enable16By9) {
            margins = new int[]{ht, h_func, h2};
        } else {
            final int left = h - h_previewSquare;
            if (left < hs + htMin + h2Min + hFuncMin) {
                // not even room for the minimum bars: use all minimum heights
                resultMap.put("MIN_BOTTOM_HEIGHT", 1);
                margins = new int[]{htMin, hFuncMin, h2Min};
            } else {
                final int hFixed = hs + ht + h2;
                if (left < hFixed + hFuncMin) {
                    // the bottom menu only gets its minimum height
                    resultMap.put("MIN_BOTTOM_HEIGHT", 1);
                    margins = new int[]{ht, hFuncMin, h2};
                } else {
                    final int hUsed = h_previewSquare + hs + ht + h2;
                    // Example: h=2340, preview 1440, hs=80, ht=180, h2=162 and h_func=400 give
                    // left=900, which is at least 822. Then spare=78 and spareTop=78*180/580=24,
                    // so the bars become 204, 454 and 162 and fill the height exactly.
                    if (left >= hFixed + h_func) {
                        // spread the spare space over top bar and bottom menu by their heights
                        int spare = h - (hUsed + h_func);
                        int spareTop = (int) (spare * (ht * 1.0f / (h_func + ht)));
                        margins = new int[]{ht + spareTop, h_func + (spare - spareTop), h2};
                    } else {
                        // the bottom menu takes what is left below the preview
                        margins = new int[]{ht, h - hUsed, h2};
                    }
                }
            }
        }
        // The anchor must carry MarginLayoutParams. The margins are assigned in place, and changed
        // records whether either one differs from before.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) anchorView.getLayoutParams();
        int topBarMargin = margins[0];
        int topMargin = StatusBarHelper.getStatusBarHeight() + topBarMargin;
        int bottomMargin = margins[1] + margins[2];
        boolean changed = layoutParams.topMargin != topMargin
                || layoutParams.bottomMargin != bottomMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = bottomMargin;

        resultMap.put("TOP_BAR_MARGIN", topBarMargin);
        resultMap.put("BOTTOM_BAR_MARGIN", margins[1]);
        resultMap.put("TAB_BAR_MARGIN", margins[2]);

        // Reads back the window height stored above. The bottom offset is passed as a fraction of
        // it, e.g. (454+162)/2340 ≈ 0.26.
        int height = resultMap.get("WINDOW_HEIGHT");
        viewModel.getViewModel(CameraControlVModel.class).setPreviewTopOffset(layoutParams.topMargin, height);
        viewModel.getViewModel(CameraControlVModel.class).setPreviewRectBottom(layoutParams.bottomMargin * 1.0f / height);
        CAPTURE_MODE captureMode = cameraControlVModel.getCaptureMode().getValue();
        Map<CAPTURE_MODE, CaptureModeConfig> configMap = cameraControlVModel.getCaptureModeConfigs();
        CaptureModeConfig config = configMap.get(captureMode);
        if (config != null) {
            Size actualSize = config.getActualSize();
            // Reports only when the mode's actual size object differs from the last one or a
            // margin changed, so layout passes that give the same result post no task.
            if (lastSize != actualSize || changed) {
                lastSize = actualSize;
                String modeStatName = CAPTURE_MODE.getStatName(captureMode);
                ThreadManager.getExecutor().execute(new CameraPreviewStatTask(h, topMargin, bottomMargin,
                        w, r, modeStatName, enable16By9, actualSize));
            }
        }
    }

    public void setViewModel(ExtendedViewModelHub viewModel) {
        this.viewModel = viewModel;
    }

}
