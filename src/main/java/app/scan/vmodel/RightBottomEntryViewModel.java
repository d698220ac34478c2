/*
 * Drives the right-bottom preview entry from PreviewRBEntryManager data. onStart registers this
 * object as the manager's callback and, on the first start only, attaches forever observers and
 * submits a PreviewRefreshTask, which later posts cached data or starts the manager's init.
 * Changes to the sub tab, orientation, multi-take ready state, preview data or tips dialog call
 * updateVisibility, which posts showEntry; the showEntry and previewData observers then set the
 * global flag. Actions posted to dataEvents named close, open or show reach handleEvent, which
 * updates the manager and runs the matching AdSpace task with the current sub tab.
 */
package app.scan.vmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cms.CmsUtil;
import message.EventDispatcher;
import message.MessageIds;
import preview.PreviewRBCallback;
import app.study.preview.PreviewRBCmsDataFormatter;
import com.alrivik.feature.study.edit.task.main.PaperThumbnailViewModel;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract.ActionKey2;
import com.alrivik.feature.study.main.ActionContract.ActionParams2;
import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.rightbottomentry.PreviewRBCmsData;
import com.alrivik.feature.study.main.rightbottomentry.PreviewRBEntryApi;
import com.alrivik.feature.study.main.rightbottomentry.PreviewRBEntryManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Decides whether the right-bottom preview entry shows. showEntry is recomputed from the preview
 * data, orientation, multi-take readiness and tab state, and CameraConfigFlags.enabled (ad_space) mirrors
 * the result.
 */
public class RightBottomEntryViewModel implements ArStudyCallbacks, PreviewRBCallback {
    /**
     * Key under which an ActionParams2 carries the PreviewRBCmsData payload; handleEvent reads it
     * with a null default.
     */
    public static final ActionKey2<PreviewRBCmsData> previewDataKey = new ActionKey2<>("data", PreviewRBCmsData.class);
    private final PreviewRBEntryApi entryService;
    private CameraTabLiveData tipsLiveData;
    private final CameraTabViewModel subTabHolder;
    private final ScreenOrientationVModel screenOrientation;
    private final PaperThumbnailViewModel multiTakeState;
    private final StudyCameraWindowConfig config;
    /**
     * Starts null, so updateVisibility keeps the entry hidden until data is posted; the forever
     * observer added in onStart is called once with that null when it is registered.
     */
    private final MutableLiveData<PreviewRBCmsData> previewData = new MutableLiveData<>(null);
    /**
     * Starts FALSE; updateShowFlag compares it with Boolean.TRUE by reference, which holds for
     * values posted as Boolean.TRUE or Boolean.valueOf(true).
     */
    private final MutableLiveData<Boolean> showEntry = new MutableLiveData<>(Boolean.FALSE);
    private final EventLiveData<ActionParams2> dataEvents;
    /**
     * Guards onStart so the observers and the refresh task are set up once, however often onStart
     * runs.
     */
    private boolean observing = false;

    public RightBottomEntryViewModel(StudyCameraWindowConfig config, CameraTabViewModel subTabHolder, ScreenOrientationVModel screenOrientation, PaperThumbnailViewModel multiTakeState, CameraTabLiveData tipsLiveData) {
        this.config = config;
        // The casts to PreviewRBEntryManager in onStart, handleEvent and refreshFromCache rely on
        // this field holding that instance.
        this.entryService = PreviewRBEntryManager.getInstance();
        this.tipsLiveData = tipsLiveData;
        this.subTabHolder = subTabHolder;
        this.screenOrientation = screenOrientation;
        this.multiTakeState = multiTakeState;
        this.dataEvents = new EventLiveData<>();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
        ((PreviewRBEntryManager) this.entryService).setCallback(this);
        if (!this.observing) {
            this.observing = true;
            this.subTabHolder.getCurrentSubTabLiveData().observeForever(subTab -> updateVisibility());
            // The orientation LiveData may be absent; updateVisibility then treats the screen as
            // portrait.
            if (this.screenOrientation.getOrientation() != null) {
                this.screenOrientation.getOrientation().observeForever(orientation -> updateVisibility());
            }
            this.multiTakeState.getReadyState().observeForever(ready -> updateVisibility());
            // previewData and showEntry already hold values, so their forever observers run at
            // once on registration and compute the first visibility and flag.
            this.previewData.observeForever(data -> onPreviewDataChanged(this, data));
            this.tipsLiveData.getTipsDialog().observeForever(model -> updateVisibility());
            this.dataEvents.observe((Observer<ActionParams2>) params -> handleEvent(this, params));
            this.showEntry.observeForever(show -> updateShowFlag(this, show));
            // Submitted after all observers are attached, so cached data it posts reaches them.
            ThreadManager.submit(new PreviewRefreshTask(this));
        }
    }

    public static void handleEvent(RightBottomEntryViewModel rightBottomEntryViewModel, ActionParams2 params) {
        // Null params are ignored; the payload read from them may still be null.
        if (params != null) {
            PreviewRBCmsData data = (PreviewRBCmsData) params.get(previewDataKey, null);
            // close clears previewData, which hides the entry through updateVisibility, and tells
            // the manager; the close task runs only when there was data.
            if (TextUtils.equals(params.getName(), "close")) {
                rightBottomEntryViewModel.previewData.postValue(null);
                ((PreviewRBEntryManager) rightBottomEntryViewModel.entryService).onClose(data);
                NorsaNixID subTab = (NorsaNixID) rightBottomEntryViewModel.subTabHolder.getCurrentSubTabLiveData().getValue();
                if (data != null) {
                    ThreadManager.execute(new AdSpaceCloseTask(subTab, rightBottomEntryViewModel.config, data));
                }
            } else if (TextUtils.equals(params.getName(), "open")) {
                // An open action must carry data, since its deeplink becomes the web window url
                // sent with OPEN_WEB_WINDOW.
                WebWindowParams webParams = new WebWindowParams();
                webParams.url = data.deeplink;
                webParams.openType = 1;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webParams);
                NorsaNixID subTab = (NorsaNixID) rightBottomEntryViewModel.subTabHolder.getCurrentSubTabLiveData().getValue();
                ThreadManager.execute(new AdSpaceClickTask(subTab, rightBottomEntryViewModel.config, data));
            } else if (TextUtils.equals(params.getName(), "show")) {
                ((PreviewRBEntryManager) rightBottomEntryViewModel.entryService).increaseShowTimes(data);
                NorsaNixID subTab = (NorsaNixID) rightBottomEntryViewModel.subTabHolder.getCurrentSubTabLiveData().getValue();
                if (data != null) {
                    ThreadManager.execute(new AdSpaceShowTask(subTab, rightBottomEntryViewModel.config, data));
                }
            }
        }
    }

    public static void updateShowFlag(RightBottomEntryViewModel rightBottomEntryViewModel, Boolean show) {
        // The show argument is not used; the flag is rebuilt from the current showEntry and
        // previewData values. Example: showEntry TRUE with previewData null gives false.
        boolean flagEnabled = true;
        if (rightBottomEntryViewModel.showEntry.getValue() != Boolean.TRUE || rightBottomEntryViewModel.previewData.getValue() == null) {
            flagEnabled = false;
        }
        CameraConfigFlags.enabled = flagEnabled;
    }

    public static void onPreviewDataChanged(RightBottomEntryViewModel rightBottomEntryViewModel, PreviewRBCmsData data) {
        // updateVisibility posts showEntry, so the flag computed next still sees the earlier
        // showEntry; updateShowFlag sets it again once the posted value arrives.
        rightBottomEntryViewModel.updateVisibility();
        boolean flagEnabled = true;
        if (rightBottomEntryViewModel.showEntry.getValue() != Boolean.TRUE || rightBottomEntryViewModel.previewData.getValue() == null) {
            flagEnabled = false;
        }
        CameraConfigFlags.enabled = flagEnabled;
    }

    private void updateVisibility() {
        // The entry shows only if data exists, this is not the first run after install, the screen
        // is not landscape and multi-take is not ready.
        boolean show = false;
        if (this.previewData.getValue() != null) {
            PreviewRBCmsData data = this.previewData.getValue();
            if (CmsUtil.isFirstRunAfterInstall()) {
                String.format("not show data %s when first run after new install", PreviewRBCmsDataFormatter.format(data));
            } else {
                boolean landscape;
                if (this.screenOrientation.getOrientation() != null) {
                    // Example: 0 or 180 counts as portrait and lets the entry show; 90 or 270
                    // hides it.
                    Integer orientation = this.screenOrientation.getOrientation().getValue();
                    // an unknown orientation counts as landscape
                    if (orientation == null || orientation.intValue() == 90 || orientation.intValue() == 270) {
                        landscape = true;
                    } else {
                        landscape = false;
                    }
                } else {
                    landscape = false;
                }
                if (landscape) {
                    String.format("not show data %s , because of screen landscape", PreviewRBCmsDataFormatter.format(data));
                } else if (this.multiTakeState.getReadyState().getValue() == Boolean.TRUE) {
                    String.format("not show data %s in multi take scene", PreviewRBCmsDataFormatter.format(data));
                } else {
                    show = true;
                }
            }
        }
        // Posts even when the value is unchanged, so showEntry observers, updateShowFlag included,
        // run after each recompute.
        if (show) {
            this.showEntry.postValue(Boolean.TRUE);
        } else {
            this.showEntry.postValue(Boolean.FALSE);
        }
    }

    public MutableLiveData<PreviewRBCmsData> getPreviewData() {
        return this.previewData;
    }

    public MutableLiveData<Boolean> getShowEntry() {
        return this.showEntry;
    }

    public static void refreshFromCache(RightBottomEntryViewModel rightBottomEntryViewModel) {
        PreviewRBEntryManager entryManager = (PreviewRBEntryManager) rightBottomEntryViewModel.entryService;
        // With data loaded, the valid data is posted only when it is a different object from the
        // current one; otherwise init is posted to ThreadManager id 1 and nothing is posted here.
        if (entryManager.isDataLoaded()) {
            PreviewRBCmsData data2 = entryManager.getValidData();
            String.format("model has init , use cache data %s", PreviewRBCmsDataFormatter.format(data2));
            if (data2 != rightBottomEntryViewModel.previewData.getValue()) {
                rightBottomEntryViewModel.previewData.postValue(data2);
                return;
            }
            return;
        }
        ThreadManager.post(1, () -> PreviewRBEntryManager.init(entryManager));
    }

    public void setPreviewData(@Nullable PreviewRBCmsData data) {
        // The same-reference check skips a post that would only rerun the observers; null is
        // accepted and hides the entry.
        if (data != this.previewData.getValue()) {
            this.previewData.postValue(data);
        }
    }

    @Override
    public void onResume() {
    }

    public EventLiveData<ActionParams2> getDataEvents() {
        return this.dataEvents;
    }

    @Override
    public void onDestroy() {
    }
}
