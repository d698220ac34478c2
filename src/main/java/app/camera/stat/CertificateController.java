/*
 * Connects the certificate camera page's view models and sends its stat reports. init stores the
 * hub, view models, data store and lifecycle owner, then subscribes to LiveData events so that
 * clicks, step changes and camera state changes update menu, panel and camera flags and report
 * through RaldeTec and CertStats. Every other method reads fields that only init fills, so init
 * must run first. The back handler and the state handler share the integer state in
 * CertificateDataStore: states 2 and 6 select the capture layout, state 0 restores the default
 * layout, and each non-null state is recorded as RaldeTec's capture type.
 */
package app.camera.stat;

import androidx.lifecycle.LifecycleOwner;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

public class CertificateController {

    private LifecycleOwner lifecycleOwner;
    private ExtendedViewModelHub componentHolder;
    /**
     * Host config taken from the hub in init and passed to every RaldeTec report made here.
     */
    private StudyCameraWindowConfig pageArgs;
    private CertViewModel pageEventVModel;
    private BottomMenuVModel bottomMenuVModel;
    private CameraMainViewModel cameraViewModel;
    /**
     * Supplied by the caller and shared with it; holds the camera state and the selected photo
     * size that the back, state and web page paths read.
     */
    private CertificateDataStore sizeDataStore;

    /**
     * Restores the bottom menu's default look. The first two writes use setValue, so they apply at
     * once and need the main thread; the badge write goes through postValue and lands on a later
     * main-thread pass.
     */
    private void resetMenuState() {
        bottomMenuVModel.getZoomLiveData().setValue(false);
        bottomMenuVModel.getEnterLiveData().setValue(true);
        bottomMenuVModel.getBadgeLiveData().postValue(0x99000000);
    }

    /**
     * Posts 1 to the retry progress when the stored selfie switch flag is on, and 0 otherwise; a
     * flag that was never stored reads as false and so posts 0.
     */
    private void refreshSelfieSwitch() {
        Integer progress = cameraViewModel.getRetryProgress().getValue();
        if (progress == null) {
            progress = 0;
        }
        boolean enable = SettingFlags.getBoolean("key_selfie_last_record_switch", false);
        progress = enable ? 1 : 0;
        cameraViewModel.getRetryProgress().postValue(progress);
    }

    /**
     * Opens the ID photo list page in a web window. The address comes from remote config, and
     * falls back to one of two built-in addresses chosen by the camera_certificate_page setting.
     * If a size is selected, its id is appended as size_id, and then from is appended as entry;
     * for example, size 12 with btn_back adds size_id=12 and entry=btn_back.
     */
    private void openIdPhotoPage(String from) {
        CertStats.markStepStart(7);
        boolean preEnv = SettingFlags.getBoolean("camera_certificate_page", false);
        WebWindowParams params = new WebWindowParams();
        String defaultUrl = preEnv
                ? "https://pre-h5.idphoto.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/allSpecifications"
                : "https://h5.idphoto.example/blm/id-photo-145/index?uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%401%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400&sep=1&webCompass=true#/allSpecifications";
        String baseUrl = CMSService.getInstance().getParamConfig("camera_certificate_id_list_page", defaultUrl);
        PhotoSizeModel photoSizeModel = sizeDataStore.getCurrentSize().getValue();
        if (photoSizeModel != null) {
            String param = "size_id";
            int sizeId = photoSizeModel.getSizeId();
            String showSizeId = String.valueOf(sizeId);
            baseUrl = URLUtil.appendParam(baseUrl, param, showSizeId, true);
        }
        String url = URLUtil.appendParam(baseUrl, "entry", from, true);
        // The finished address travels in the channel field, and the params are dispatched as the
        // OPEN_WEB_WINDOW message with both int arguments 0.
        params.channel = url;
        params.progressStyle = 1;
        params.sourceUrl = "camera";
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }

    /**
     * Hides save and tip, shows undo and sets bottom loading to true. All four writes use
     * postValue, so callers on any thread may use it, and the changes apply on a later main-thread
     * pass.
     */
    public void resetPanelState() {
        pageEventVModel.getSaveVisible().postValue(false);
        pageEventVModel.getUndoVisible().postValue(true);
        bottomMenuVModel.getLoadingLiveData().postValue(true);
        pageEventVModel.getTipVisible().postValue(false);
    }

    /**
     * Sets permission and network ready, then hands the guide-show exposure to ThreadManager.post
     * instead of sending it inline.
     */
    public void onCapturePrepared() {
        cameraViewModel.getPermissionGranted().postValue(true);
        cameraViewModel.getNetworkReady().postValue(true);
        ThreadManager.post(() -> RaldeTec.reportGuideShow(pageArgs));
    }

    /**
     * Run it once before anything else. Each observer is bound to owner and stops with the owner's
     * lifecycle. LiveData delivers the current value to an observer once it becomes active, so a
     * value already set, such as the data store's initial state 0, still reaches its handler.
     */
    public void init(ExtendedViewModelHub param, CertViewModel certViewModel, CertificateDataStore store, LifecycleOwner owner) {
        this.lifecycleOwner = owner;
        this.componentHolder = param;
        this.pageEventVModel = certViewModel;
        pageArgs = componentHolder.getHost();
        bottomMenuVModel = componentHolder.getViewModel(BottomMenuVModel.class);
        cameraViewModel = componentHolder.getViewModel(CameraMainViewModel.class);
        sizeDataStore = store;
        // On a step change, it refreshes the selfie switch, resets the panel and reports the
        // selfie intro click with the current size. That report reads the size id, so a size must
        // already be selected.
        pageEventVModel.getStepState().observe(lifecycleOwner, config -> {
            refreshSelfieSwitch();
            resetPanelState();
            PhotoSizeModel photoSizeModel = sizeDataStore.getCurrentSize().getValue();
            RaldeTec.reportSelfieIntroClick(pageArgs, photoSizeModel);
        });
        pageEventVModel.getProgressState().observe(lifecycleOwner, config -> {
            CertStats.reportMefilmTabClick(componentHolder);
        });
        pageEventVModel.getExportState().observe(lifecycleOwner, config -> {
            CertStats.reportHefilmTabClick(componentHolder);
        });
        // This lambda parameter shadows the pageArgs field and is the preview event's payload. Its
        // PHOTO_SIZE entry becomes the current size, and a null payload leaves the size as it was.
        // The panel resets only while save is showing.
        pageEventVModel.getPreviewState().observe(lifecycleOwner, pageArgs -> {
            if (pageArgs != null) {
                PhotoSizeModel photoSizeModel = pageArgs.get(CertViewModel.PHOTO_SIZE, null);
                sizeDataStore.getCurrentSize().setValue(photoSizeModel);
            }
            Boolean res = pageEventVModel.getSaveVisible().getValue();
            if (res != null && res) {
                resetPanelState();
            }
        });
        // Acts only while save is visible; a null save flag counts as hidden.
        bottomMenuVModel.getSelectEvent().observe(lifecycleOwner, config -> {
            Boolean res = pageEventVModel.getSaveVisible().getValue();
            if (res != null && res) {
                refreshSelfieSwitch();
                resetPanelState();
            }
        });
        bottomMenuVModel.getSelectPageEvent().observe(lifecycleOwner, ev -> {
            onBackPressed(ev);
        });
        // Each new camera state from the data store goes to onCameraStateChanged, including the
        // initial 0.
        sizeDataStore.getStateLiveData().observe(lifecycleOwner, state -> {
            onCameraStateChanged(state);
        });
        // Every change of retry visibility opens the list page with entry btn_all, whatever its
        // value.
        pageEventVModel.getRetryVisible().observe(lifecycleOwner, state -> {
            openIdPhotoPage("btn_all");
        });
        // Loading flag changes go to onCertificateToggle, which acts only on false.
        pageEventVModel.getLoadingFlag().observe(lifecycleOwner, state -> {
            onCertificateToggle(state);
        });
        // Each init starts the capture type at the default value 0, which RaldeTec reports as
        // "default".
        RaldeTec.setCaptureType(0);
    }

    /**
     * Unboxes the state to int, so the data store's state must not be null; it starts at 0. In
     * states 6 and 2 it only clears the capture crop. In any other state it reopens the list page
     * with entry btn_back, resets the size to the repository default, restores the default layout
     * much as state 0 does in onCameraStateChanged, shows the size panel and reports the back
     * click.
     */
    private void onBackPressed(ActionContract.ActionParams2 event) {
        int state = sizeDataStore.getStateLiveData().getValue();
        if (state == 6 || state == 2) {
            cameraViewModel.getCaptureCrop().setValue(null);
        } else {
            openIdPhotoPage("btn_back");
            PhotoSizeModel defaultSize = PhotoSizeModel.SizeRepository.getDefault();
            sizeDataStore.getCurrentSize().setValue(defaultSize);
            cameraViewModel.getMultiTakeActive().setValue(true);
            cameraViewModel.getPermissionGranted().setValue(true);
            resetMenuState();
            bottomMenuVModel.getSubtitleLiveData().setValue(null);
            bottomMenuVModel.getTitleLiveData().setValue(true);
            pageEventVModel.getSizeVisible().setValue(true);
            RaldeTec.reportBackClick(pageArgs);
        }
    }

    /**
     * A null state returns early and leaves the capture type unchanged. States 2 and 6 post the
     * capture layout and read the selected size's name, so a size must be set first. The
     * capture-show report runs before setCaptureType, so it sees the previous type: going from 0
     * to 2 reports default. Other states change no view model but are still recorded.
     */
    private void onCameraStateChanged(Integer cameraState) {
        if (cameraState == null) {
            return;
        }
        switch (cameraState) {
            case 2:
            case 6:
                bottomMenuVModel.getZoomLiveData().postValue(true);
                bottomMenuVModel.getEnterLiveData().postValue(false);
                bottomMenuVModel.getBadgeLiveData().postValue(0xff000000);
                pageEventVModel.getUndoVisible().postValue(true);
                PhotoSizeModel sizeModel = sizeDataStore.getCurrentSize().getValue();
                // Formatting with %s turns a null size name into the text null instead of posting
                // null.
                bottomMenuVModel.getSubtitleLiveData().postValue(String.format("%s", sizeModel.getSizeName()));
                bottomMenuVModel.getTitleLiveData().postValue(false);
                cameraViewModel.getMultiTakeActive().postValue(false);
                bottomMenuVModel.getLoadingLiveData().postValue(true);
                pageEventVModel.getSaveVisible().postValue(false);
                RaldeTec.reportCaptureShow(pageArgs);
                break;
            case 0:
                cameraViewModel.getMultiTakeActive().setValue(true);
                cameraViewModel.getPermissionGranted().setValue(true);
                resetMenuState();
                bottomMenuVModel.getSubtitleLiveData().setValue(null);
                bottomMenuVModel.getTitleLiveData().setValue(true);
                pageEventVModel.getCancelEnabled().setValue(true);
                break;
        }
        RaldeTec.setCaptureType(cameraState);
    }

    /**
     * enable must not be null because it is unboxed; false sets loading to true and true does
     * nothing.
     */
    public void onCertificateToggle(Boolean enable) {
        if (!enable) {
            bottomMenuVModel.getLoadingLiveData().postValue(true);
        }
    }

    /**
     * Writes the index straight into the camera view model; resetSideState below writes 0 the same
     * way.
     */
    public void setSideState(int zoomIndex) {
        cameraViewModel.getZoomIndex().setValue(zoomIndex);
    }

    public void resetSideState() {
        cameraViewModel.getZoomIndex().setValue(0);
    }
}
