/*
 * Holds the live-data channels a certificate editor screen uses. EventLiveData carries the step,
 * progress, export and preview actions and the loading, completion, retry and cancel flags.
 * MutableLiveData carries the tip, save, undo, size and tips-dialog flags. Each getter returns the
 * one instance made at construction, so the code that posts values and the views that observe them
 * share one object.
 */
package app.camera.stat;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

public class CertViewModel {

    /**
     * Typed key named photoSize that carries a PhotoSizeModel; being static, one key object is
     * shared by all instances.
     */
    public static final ActionContract.ActionKey2<PhotoSizeModel> PHOTO_SIZE = new ActionContract.ActionKey2<>(
        "photoSize", PhotoSizeModel.class);

    /**
     * Action streams carry ActionParams2 values; the constructor creates them and they are never
     * replaced.
     */
    private final EventLiveData<ActionContract.ActionParams2> stepState;
    private final EventLiveData<ActionContract.ActionParams2> progressState;
    private final EventLiveData<ActionContract.ActionParams2> exportState;
    private final EventLiveData<ActionContract.ActionParams2> previewState;
    private final EventLiveData<Boolean> loadingFlag;
    private final EventLiveData<Boolean> completeFlag;
    /**
     * These flags hold no value, so getValue returns null until something posts to them.
     */
    private final MutableLiveData<Boolean> tipVisible;
    private final MutableLiveData<Boolean> saveVisible;
    private final MutableLiveData<Boolean> undoVisible;
    private EventLiveData<Boolean> retryVisible;
    private MutableLiveData<Boolean> sizeVisible;
    private EventLiveData<Boolean> cancelEnabled;
    /** Whether the second tips dialog is showing; its listener clears it when the dialog closes. */
    private final MutableLiveData<Boolean> showTipsDialog = new MutableLiveData<>();
    /** Set to true once the user has closed the second tips dialog. */
    private final MutableLiveData<Boolean> tipsDialogFinished = new MutableLiveData<>();

    /**
     * Assigns every field before any getter can run, so no getter returns null.
     */
    public CertViewModel() {

        new EventLiveData<>();
        stepState = new EventLiveData<>();
        progressState = new EventLiveData<>();
        exportState = new EventLiveData<>();
        new EventLiveData<>();
        previewState = new EventLiveData<>();
        new EventLiveData<>();
        loadingFlag = new EventLiveData<>();
        completeFlag = new EventLiveData<>();
        new EventLiveData<>();

        tipVisible = new MutableLiveData<>();
        saveVisible = new MutableLiveData<>();
        undoVisible = new MutableLiveData<>();
        retryVisible = new EventLiveData<>();
        new MutableLiveData<>();
        sizeVisible = new MutableLiveData<>();
        cancelEnabled = new EventLiveData<>();
    }

    public EventLiveData<ActionContract.ActionParams2> getStepState() {
        return stepState;
    }

    public MutableLiveData<Boolean> getSizeVisible() {
        return sizeVisible;
    }

    public EventLiveData<ActionContract.ActionParams2> getPreviewState() {
        return previewState;
    }

    public EventLiveData<Boolean> getCompleteFlag() {
        return completeFlag;
    }

    public MutableLiveData<Boolean> getSaveVisible() {
        return saveVisible;
    }

    public MutableLiveData<Boolean> getUndoVisible() {
        return undoVisible;
    }

    public EventLiveData<Boolean> getLoadingFlag() {
        return loadingFlag;
    }

    public MutableLiveData<Boolean> getTipVisible() {
        return tipVisible;
    }

    public EventLiveData<Boolean> getRetryVisible() {
        return retryVisible;
    }

    public EventLiveData<Boolean> getCancelEnabled() {
        return cancelEnabled;
    }

    public EventLiveData<ActionContract.ActionParams2> getExportState() {
        return exportState;
    }

    public EventLiveData<ActionContract.ActionParams2> getProgressState() {
        return progressState;
    }

    /**
     * The dialog listener and the observers share this instance; it starts with no value rather
     * than false.
     */
    public MutableLiveData<Boolean> getShowTipsDialog() {
        return showTipsDialog;
    }

    public MutableLiveData<Boolean> getTipsDialogFinished() {
        return tipsDialogFinished;
    }
}
