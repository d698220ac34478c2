/*
 * Holds the camera window's shared state and action channels as LiveData fields, which views and
 * managers reach through getters, observe and write to. The constructor creates every channel up
 * front and gives some of them a starting value, so getValue on those returns that value rather
 * than null. The lifecycle callbacks keep the privacy state in line with CameraSettings incognito
 * mode: onStart turns a stale ON into OFF and clears privacyAgreed, and onResume posts the current
 * mode. shouldShowGuide and updateLandscapeEnabled read the StudyCameraWindowConfig given at
 * construction each time they are called.
 */
package app.scan.vmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import renneto.RenneToKeys;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract.ActionParams2;
import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.tab.config.TopBarLogoType;
import com.alrivik.feature.study.privacy.CameraPrivacyStatus;
import com.alrivik.feature.study.privacy.PrivacyFeatureManager;
import com.alrivik.feature.study.privacy.PrivacyPrepareProgress;

/**
 * onCreate and onDestroy do nothing, so all lifecycle work of this view model happens in onStart
 * and onResume.
 */
public class CameraMainViewModel implements ArStudyCallbacks {
    /**
     * Source of the QC_MODE, ENABLE_GUIDE and ENABLE_LANDSCAPE values; they are read on each call,
     * not cached.
     */
    private final StudyCameraWindowConfig config;
    /**
     * The getters below hand out these same instances, so every caller that asks for a channel
     * shares one object with every other caller.
     */
    private final EventLiveData<ActionParams2> scanEvents;
    private final EventLiveData<ActionParams2> cropEvents;
    private final EventLiveData<ActionParams2> filterEvents;
    private final EventLiveData<ActionParams2> captureEvents;
    private final EventLiveData<ActionParams2> tipsEvents;
    private final EventLiveData<ActionParams2> exportEvents;
    /**
     * Starts FALSE; onStart unboxes it with booleanValue(), so it must never be set to null.
     */
    private final MutableLiveData<Boolean> privacyAgreed;
    private final MutableLiveData<Integer> progressValue;
    /** Close request of the capture page: observers report the close and pop the camera window. */
    private final EventLiveData<Object> captureCrop;
    private final EventLiveData<ActionParams2> deleteEvents;
    private final MutableLiveData<Boolean> landscapeEnabled;
    private final EventLiveData<Integer> indexEvents;
    private final MutableLiveData<Boolean> highlightEnabled;
    private final EventLiveData<ActionParams2> shareEvents;
    private final EventLiveData<Boolean> dialogEvents;
    private final MutableLiveData<PrivacyPrepareProgress> privacyProgress;
    /**
     * No starting value, so until onResume's posted value arrives getValue returns null, and
     * onStart's comparison with ON is false on a first start.
     */
    private final MutableLiveData<CameraPrivacyStatus> privacyStatus;
    private final EventLiveData<ActionParams2> guideEvents;
    private final MutableLiveData<Boolean> gridVisible;
    private final MutableLiveData<Boolean> multiTakeActive;
    private final EventLiveData<Boolean> scrollEvents;
    private final EventLiveData<Boolean> countdownEvents;
    private final MutableLiveData<Boolean> permissionGranted;
    private EventLiveData<Integer> zoomIndex;
    private final EventLiveData<Boolean> lockEvents;
    private final MutableLiveData<Boolean> exposureVisible;
    private final MutableLiveData<Boolean> cameraReady;
    private final EventLiveData<ActionParams2> pageEvents;
    private final EventLiveData<ActionParams2> resultEvents;
    private final MutableLiveData<Boolean> autoFocus;
    private final MutableLiveData<Boolean> tipsVisible;
    private EventLiveData<String> titleEvents;
    private final MutableLiveData<Boolean> torchOn;
    private final MutableLiveData<Boolean> flashVisible;
    private final MutableLiveData<Boolean> sampleEnabled;
    private final EventLiveData<ActionParams2> retryEvents;
    private final MutableLiveData<Boolean> networkReady;
    private final EventLiveData<TopBarLogoType> logoType;
    private final EventLiveData<Boolean> pickEvents;
    private final MutableLiveData<Boolean> modeEnabled;
    // Channels the camera home layer and tab managers use (set-up entry clicks and settings shown in
    // HomeCameraSettingView, the history entry, translate expand state, add and licence-folder clicks).
    private final EventLiveData<ActionParams2> settingClickEvents = new EventLiveData<>();
    private final EventLiveData<Boolean> selectedState = new EventLiveData<>();
    private final MutableLiveData<Boolean> observedInfo = new MutableLiveData<>();
    private final MutableLiveData<Boolean> autoTtsEnabled = new MutableLiveData<>();
    private final EventLiveData<ActionParams2> multiTakeEvents = new EventLiveData<>();
    // Starts FALSE: ScanTranslateEffect unboxes the value.
    private final MutableLiveData<Boolean> expandedState = new MutableLiveData<>(Boolean.FALSE);
    private final EventLiveData<ActionParams2> addClickEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> licenseFolderClickEvent = new EventLiveData<>();

    /**
     * context is not read; config is kept for the config-driven checks. Fields declared with an
     * initializer above are created before this body runs.
     */
    public CameraMainViewModel(Context context, StudyCameraWindowConfig config) {
        this.config = config;
        this.scanEvents = new EventLiveData<>();
        this.cropEvents = new EventLiveData<>();
        this.filterEvents = new EventLiveData<>();
        this.captureEvents = new EventLiveData<>();
        this.tipsEvents = new EventLiveData<>();
        this.exportEvents = new EventLiveData<>();
        this.deleteEvents = new EventLiveData<>();
        // FALSE rather than empty because onStart calls booleanValue() on it and would throw a
        // NullPointerException on null.
        this.privacyAgreed = new MutableLiveData<>(Boolean.FALSE);
        new MutableLiveData<>(Boolean.FALSE);
        this.progressValue = new MutableLiveData<>();
        this.captureCrop = new EventLiveData<>();
        this.permissionGranted = new MutableLiveData<>();
        this.networkReady = new MutableLiveData<>();
        this.multiTakeActive = new MutableLiveData<>();
        this.resultEvents = new EventLiveData<>();
        new MutableLiveData<>();
        // Channels built with a value report it to each new active observer at once; those built
        // with no argument call no observer until first set.
        this.cameraReady = new MutableLiveData<>(Boolean.FALSE);
        this.pageEvents = new EventLiveData<>();
        this.retryEvents = new EventLiveData<>();
        this.landscapeEnabled = new MutableLiveData<>(Boolean.FALSE);
        this.privacyStatus = new MutableLiveData<>();
        // Unlike a no-argument MutableLiveData, passing null counts as a set value, so a new
        // observer is called once with null.
        this.privacyProgress = new MutableLiveData<>(null);
        this.tipsVisible = new MutableLiveData<>(Boolean.FALSE);
        this.logoType = new EventLiveData<>();
        this.dialogEvents = new EventLiveData<>();
        this.lockEvents = new EventLiveData<>();
        this.highlightEnabled = new MutableLiveData<>(Boolean.FALSE);
        this.guideEvents = new EventLiveData<>();
        this.indexEvents = new EventLiveData<>();
        this.zoomIndex = new EventLiveData<>();
        this.titleEvents = new EventLiveData<>();
        this.scrollEvents = new EventLiveData<>();
        this.modeEnabled = new MutableLiveData<>();
        this.flashVisible = new MutableLiveData<>();
        this.pickEvents = new EventLiveData<>();
        this.autoFocus = new MutableLiveData<>(Boolean.FALSE);
        this.gridVisible = new MutableLiveData<>(Boolean.FALSE);
        // sampleEnabled is the only channel in this class that starts TRUE.
        this.sampleEnabled = new MutableLiveData<>(Boolean.TRUE);
        this.torchOn = new MutableLiveData<>(Boolean.FALSE);
        this.countdownEvents = new EventLiveData<>();
        this.exposureVisible = new MutableLiveData<>();
        this.shareEvents = new EventLiveData<>();
    }

    @Override
    public void onCreate() {
    }

    public MutableLiveData<Boolean> getPermissionGranted() {
        return this.permissionGranted;
    }

    public MutableLiveData<Boolean> getNetworkReady() {
        return this.networkReady;
    }

    public MutableLiveData<Boolean> getMultiTakeActive() {
        return this.multiTakeActive;
    }

    public MutableLiveData<Boolean> getCameraReady() {
        return this.cameraReady;
    }

    public MutableLiveData<Boolean> getTipsVisible() {
        return this.tipsVisible;
    }

    /** The privacy tips shown while privacy mode is on (HomeCameraTopToolBar sets tipsVisible); PrivacyDialogView hides on false. */
    public MutableLiveData<Boolean> getPrivacyDialogVisible() {
        // Returns the same instance as getTipsVisible, so a value set through either name reaches
        // the observers of both.
        return this.tipsVisible;
    }

    /** Set-up entry click of the settings panel (HomeCameraSettingView); CameraLayerController opens the tools layer. */
    public EventLiveData<ActionParams2> getSettingClickEvents() {
        return this.settingClickEvents;
    }

    /** The settings panel's "identify_dir" entry click. */
    public EventLiveData<Boolean> getSelectedState() {
        return this.selectedState;
    }

    /** Whether the settings panel shows its selfie entry. */
    public MutableLiveData<Boolean> getObservedInfo() {
        return this.observedInfo;
    }

    /** Whether the settings panel shows the auto-read (TTS) entry. */
    public MutableLiveData<Boolean> getAutoTtsEnabled() {
        return this.autoTtsEnabled;
    }

    /** History entry actions of the multi-take flow (CameraTabManager). */
    public EventLiveData<ActionParams2> getMultiTakeEvents() {
        return this.multiTakeEvents;
    }

    public MutableLiveData<Boolean> getExpandedState() {
        return this.expandedState;
    }

    /** The add click of the correct tabs (HomeworkCorrectTabManager). */
    public EventLiveData<ActionParams2> getAddClickEvent() {
        return this.addClickEvent;
    }

    /** Same add-click channel, under the name PaperCorrectTabManager uses (it tracks it as the add click). */
    public EventLiveData<ActionParams2> getActionEvent() {
        return this.addClickEvent;
    }

    public EventLiveData<Boolean> getLicenseFolderClickEvent() {
        return this.licenseFolderClickEvent;
    }

    public EventLiveData<Boolean> getLockEvents() {
        return this.lockEvents;
    }

    public EventLiveData<ActionParams2> getScanEvents() {
        return this.scanEvents;
    }

    public EventLiveData<ActionParams2> getResultEvents() {
        return this.resultEvents;
    }

    public EventLiveData<ActionParams2> getTipsEvents() {
        return this.tipsEvents;
    }

    public EventLiveData<ActionParams2> getCaptureEvents() {
        return this.captureEvents;
    }

    public EventLiveData<ActionParams2> getRetryEvents() {
        return this.retryEvents;
    }

    public EventLiveData<ActionParams2> getPageEvents() {
        return this.pageEvents;
    }

    public EventLiveData<ActionParams2> getExportEvents() {
        return this.exportEvents;
    }

    public EventLiveData<ActionParams2> getDeleteEvents() {
        return this.deleteEvents;
    }

    public EventLiveData<Boolean> getDialogEvents() {
        return this.dialogEvents;
    }

    public MutableLiveData<Boolean> getPrivacyAgreed() {
        return this.privacyAgreed;
    }

    /** Camera index to switch to (1 rear, else front); the selfie switch posts it. */
    public MutableLiveData<Integer> getRetryProgress() {
        // Backed by progressValue, which starts with no value, so getValue returns null until the
        // first camera index is posted.
        return this.progressValue;
    }

    public EventLiveData<Object> getCaptureCrop() {
        return this.captureCrop;
    }

    public MutableLiveData<Boolean> getLandscapeEnabled() {
        return this.landscapeEnabled;
    }

    public MutableLiveData<CameraPrivacyStatus> getPrivacyStatus() {
        return this.privacyStatus;
    }

    public EventLiveData<TopBarLogoType> getLogoType() {
        return this.logoType;
    }

    public MutableLiveData<PrivacyPrepareProgress> getPrivacyProgress() {
        return this.privacyProgress;
    }

    public boolean shouldShowGuide() {
        // QC_MODE falls back to an empty default, so a missing mode is not one of the excluded
        // scenes and leaves the decision to ENABLE_GUIDE.
        String scene = this.config.getValue(StudyCameraWindowConfig.QC_MODE, "");
        // False for the "learn" and "add_more" scenes; otherwise ENABLE_GUIDE decides, defaulting
        // to true. Example: QC_MODE unset matches neither scene and ENABLE_GUIDE unset gives true,
        // so the guide shows. TextUtils.equals also accepts null.
        return !TextUtils.equals("learn", scene) && !TextUtils.equals("add_more", scene) && this.config.getValue(RenneToKeys.ENABLE_GUIDE, true).booleanValue();
    }

    public EventLiveData<ActionParams2> getGuideEvents() {
        return this.guideEvents;
    }

    public EventLiveData<Integer> getIndexEvents() {
        return this.indexEvents;
    }

    public EventLiveData<Integer> getZoomIndex() {
        return this.zoomIndex;
    }

    public EventLiveData<ActionParams2> getFilterEvents() {
        return this.filterEvents;
    }

    public EventLiveData<ActionParams2> getShareEvents() {
        return this.shareEvents;
    }

    public EventLiveData<ActionParams2> getCropEvents() {
        return this.cropEvents;
    }

    public MutableLiveData<Boolean> getHighlightEnabled() {
        return this.highlightEnabled;
    }

    public MutableLiveData<Boolean> getSampleEnabled() {
        return this.sampleEnabled;
    }

    public EventLiveData<Boolean> getCountdownEvents() {
        return this.countdownEvents;
    }

    public EventLiveData<Boolean> getPickEvents() {
        return this.pickEvents;
    }

    public EventLiveData<String> getTitleEvents() {
        return this.titleEvents;
    }

    public EventLiveData<Boolean> getScrollEvents() {
        return this.scrollEvents;
    }

    public MutableLiveData<Boolean> getFlashVisible() {
        return this.flashVisible;
    }

    public MutableLiveData<Boolean> getTorchOn() {
        return this.torchOn;
    }

    public MutableLiveData<Boolean> getModeEnabled() {
        return this.modeEnabled;
    }

    public MutableLiveData<Boolean> getGridVisible() {
        return this.gridVisible;
    }

    public MutableLiveData<Boolean> getExposureVisible() {
        return this.exposureVisible;
    }

    public MutableLiveData<Boolean> getAutoFocus() {
        return this.autoFocus;
    }

    /** Same LiveData as getAutoFocus (the name the answer flow and the home menu use). */
    public MutableLiveData<Boolean> getAutoFocusOn() {
        return this.autoFocus;
    }

    @Override
    public void onStart() {
        PrivacyFeatureManager.getInstance();
        // Only when incognito mode is off is a status still ON from before turned OFF; setValue
        // applies it at once and must run on the main thread.
        if (!CameraSettings.isIncognitoMode()) {
            if (this.privacyStatus.getValue() == CameraPrivacyStatus.ON) {
                this.privacyStatus.setValue(CameraPrivacyStatus.OFF);
            }
        }
        // An agreement from an earlier start is cleared, so each start begins with privacyAgreed
        // FALSE.
        if (this.privacyAgreed.getValue().booleanValue()) {
            this.privacyAgreed.setValue(Boolean.FALSE);
        }
    }

    @Override
    public void onResume() {
        PrivacyFeatureManager.getInstance();
        // postValue, unlike onStart's setValue, may be called off the main thread; the value lands
        // on the main thread later, and if several posts come before then only the last is
        // delivered.
        this.privacyStatus.postValue(CameraSettings.isIncognitoMode() ? CameraPrivacyStatus.ON : CameraPrivacyStatus.OFF);
    }

    public void updateLandscapeEnabled(boolean isLandscape) {
        // The non-short-circuit & reads the config every time; the posted value is TRUE only if
        // the screen is landscape and ENABLE_LANDSCAPE (default true) allows it. Example:
        // isLandscape true with ENABLE_LANDSCAPE false posts FALSE.
        this.landscapeEnabled.postValue(Boolean.valueOf(isLandscape & this.config.getValue(RenneToKeys.ENABLE_LANDSCAPE, true).booleanValue()));
    }

    @Override
    public void onDestroy() {
    }
}
