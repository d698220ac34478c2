/*
 * Shows and hides two camera pop-up contents in one shared CameraPopLayer: the resolution list and
 * the camera tools (setup) layer. The constructor subscribes to four CameraMainViewModel event
 * streams. A lock event opens or closes the resolution list, a setting click opens the setup
 * layer, a tips event opens the visual guide web window, and a page event dismisses whatever is
 * shown. Both layers are created on first use and then kept. The two static helpers take the
 * controller as an argument and read or fill its setupView, popLayer and viewModels fields.
 */
package com.alrivik.feature.study.home;

import android.content.Context;

import app.camera6.RaldeTecReporter;
import app.camera6.CameraToolsLayer;
import message.EventDispatcher;
import message.MessageIds;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import urlutil.UrlUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 处理相机弹出层（分辨率选择、设置）的显示与收起
 */
class CameraLayerController {
    /**
     * The one host for both contents; each show swaps in its own content with setContent before
     * calling show.
     */
    private final CameraPopLayer popLayer;
    private CameraToolsLayer setupView;
    /**
     * Null until the first lock event with a true value, then reused for every later showing.
     */
    private ResolutionPopLayer resolutionLayer;
    private final ExtendedViewModelHub viewModels;

    public CameraLayerController(Context context, final CameraPopLayer cameraPopLayer, final ExtendedViewModelHub viewModels) {
        this.popLayer = cameraPopLayer;
        this.viewModels = viewModels;
        final CameraControlVModel cameraControlViewModel = viewModels.getViewModel(CameraControlVModel.class);
        // A true value builds the list and shows it. Any other value dismisses the host only while
        // it is showing the resolution layer, so an open setup layer is not closed by a lock
        // event.
        viewModels.getViewModel(CameraMainViewModel.class).getLockEvents().observeEvent(lockIcon -> {
            if (lockIcon == Boolean.TRUE) {
                if (resolutionLayer == null) {
                    resolutionLayer = new ResolutionPopLayer(context, this.viewModels);
                }
                LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> captureModes = cameraControlViewModel.getCaptureModeConfigs();
                CAPTURE_MODE currentMode = cameraControlViewModel.getCurrentCaptureMode();
                // With no config map, or with the mode still NOT_SET, the layer is created but
                // nothing is shown.
                if (captureModes != null && currentMode != CAPTURE_MODE.NOT_SET) {
                    // Picking a row ends in cameraControlViewModel.switchCaptureMode through
                    // CameraModeSelectListener.
                    resolutionLayer.showResolutions(captureModes, currentMode, new CameraModeSelectListener(cameraControlViewModel));
                    cameraPopLayer.setContent(resolutionLayer);
                    cameraPopLayer.show();
                }
            } else if (cameraPopLayer.isShowing(this.resolutionLayer)) {
                cameraPopLayer.dismiss();
            }
        });
        // The setup layer is built lazily and reused on later events. Each time it is shown, it
        // logs a click and a show stat. The setting panel's set-up entry sends the event.
        viewModels.getViewModel(CameraMainViewModel.class).getSettingClickEvents().observeEvent(action -> showSetUpLayer(this, context, action));
        // Tips events open the visual guide; page events close the host whatever content it holds.
        viewModels.getViewModel(CameraMainViewModel.class).getTipsEvents().observeEvent(action -> openVisualGuide(this, action));
        viewModels.getViewModel(CameraMainViewModel.class).getPageEvents().observeEvent(this::dismissPopLayer);
    }

    /**
     * Opens the visual guide web page for the current camera sub tab and logs a guide-button
     * click. When the sub tab LiveData has no value, nothing is sent and no stat is logged.
     */
    public static void openVisualGuide(CameraLayerController cameraLayerController, ActionContract.ActionParams2 actionParams2) {
        ExtendedViewModelHub extendedViewModelHub = cameraLayerController.viewModels;
        NorsaNixID currentSubTabID = extendedViewModelHub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        if (currentSubTabID != null) {
            String tabId = currentSubTabID.getSubTab();
            // The base URL comes from the CMS parameter "cms_meltabex_beginner_url", with the
            // built-in string used as the default.
            String cmsUrl = CMSService.getInstance().getParamConfig("cms_meltabex_beginner_url",
                    "https://guide.example/blm/beginner-try-801/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&entry=xxx&trytab=xxx&subtab=xxx&guide_entry=xxx");
            String subTabUrl = UrlUtils.addParam(cmsUrl, "subtab", tabId);
            // Despite its name, channel holds the full page URL, with subtab, guide_entry=camera
            // and entry=visual added in that order.
            String channel = UrlUtils.addParam(UrlUtils.addParam(subTabUrl, "guide_entry", "camera"), "entry", "visual");
            WebWindowParams params = new WebWindowParams();
            params.sourceUrl = "camera";
            params.channel = channel;
            // The web window is opened by message, not by a direct call; the params carry the URL
            // in channel and "camera" as sourceUrl.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
            StatEvent builder = StatEvent.create("page_visual_camera",
                    "camera_guide_button_click",
                    "visual.camera.guide_button.click",
                    "visual");
            // Each stat gets its own HashMap copy of the base parameters built from the view model
            // hub.
            HashMap<String, String> baseStatParams = new HashMap<>(RaldeTecReporter.buildBaseParams(extendedViewModelHub));
            StatAgent.onClickEvent(builder, baseStatParams);
        }
    }

    /**
     * Static entry for setting clicks. It fills the controller's setupView on first use, puts it
     * into the shared host and shows it. It then logs the click event and the exposure event with
     * the spm parts visual, camera, set_up and click or show.
     */
    public static void showSetUpLayer(CameraLayerController cameraLayerController, Context context, ActionContract.ActionParams2 action) {
        CameraToolsLayer cameraToolsLayer = cameraLayerController.setupView;
        ExtendedViewModelHub extendedViewModelHub = cameraLayerController.viewModels;
        if (cameraToolsLayer == null) {
            cameraLayerController.setupView = new CameraToolsLayer(context, extendedViewModelHub);
        }
        CameraToolsLayer cameraToolsLayer2 = cameraLayerController.setupView;
        CameraPopLayer cameraPopLayer = cameraLayerController.popLayer;
        cameraPopLayer.setContent(cameraToolsLayer2);
        cameraPopLayer.show();
        StatEvent builder = StatEvent.create("page_visual_camera", "camera_set_up_click", SpmUtils.joinWithDots("visual", "camera", "set_up", "click"), "visual");
        HashMap<String, String> baseStatParams = new HashMap<>(RaldeTecReporter.buildBaseParams(extendedViewModelHub));
        StatAgent.onClickEvent(builder, baseStatParams);
        StatEvent builder2 = StatEvent.create("page_visual_camera", "camera_set_up_show", SpmUtils.joinWithDots("visual", "camera", "set_up", "show"), "visual");
        HashMap<String, String> baseStatParams2 = new HashMap<>(RaldeTecReporter.buildBaseParams(extendedViewModelHub));
        StatAgent.onExposure(builder2, baseStatParams2);
    }

    /**
     * Dismisses the host whatever it shows; the action argument is ignored.
     */
    private void dismissPopLayer(ActionContract.ActionParams2 action) {
        this.popLayer.dismiss();
    }
}
