/*
 * Holds the translation page's observable state as a plain object, not a ViewModel subclass. It
 * has EventLiveData channels for actions such as edit, save, share, retry, close and exit, and
 * channels for image groups and counts. MutableLiveData fields hold flags, the language pair,
 * progress, status and the result. Each getter returns the stored instance, so everyone using a
 * getter shares one stream. The only state besides live data is a TranslatePageAdapter reference
 * set from outside.
 */
package app.translate2;

import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.adapter.TranslatePageAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera.jsbridge.ImageActionParams;
import study.translate.outline.OutlineState;

import java.util.concurrent.atomic.AtomicInteger;

public class TranslateViewModel {
    /**
     * Action channels carry Object payloads; what each one posts is decided by its callers.
     */
    private EventLiveData<Object> editEvent = new EventLiveData<>();
    private EventLiveData<Object> clearEvent = new EventLiveData<>();

    private EventLiveData<Object> resultEvent = new EventLiveData<>();
    private EventLiveData<Object> saveEvent = new EventLiveData<>();
    private EventLiveData<Object> shareEvent = new EventLiveData<>();

    private EventLiveData<Object> reloadEvent = new EventLiveData<>();
    private EventLiveData<Object> pickEvent = new EventLiveData<>();
    private EventLiveData<Object> closeEvent = new EventLiveData<>();
    private EventLiveData<Object> exitEvent = new EventLiveData<>();
    private EventLiveData<Object> retryEvent = new EventLiveData<>();
    private EventLiveData<Object> cancelEvent = new EventLiveData<>();
    private EventLiveData<Object> refreshEvent = new EventLiveData<>();

    private EventLiveData<String> errorMessage = new EventLiveData<>();

    /**
     * Unlike the other action channels this is a plain MutableLiveData, which keeps the last value
     * set and delivers it to each new observer.
     */
    private MutableLiveData<Object> toastEvent = new MutableLiveData<>();

    /**
     * Loading state is an EventLiveData, while busy, editing and saving are MutableLiveData flags
     * with initial values.
     */
    private EventLiveData<Boolean> loading = new EventLiveData<>();

    private EventLiveData<Integer> pageCount = new EventLiveData<>();
    private EventLiveData<Integer> selectedCount = new EventLiveData<>();
    /**
     * Each image group (selected, pending, remote, failed, local) has its own
     * ActionContract.ActionParams2 channel and getter.
     */
    private EventLiveData<ActionContract.ActionParams2> selectedImages = new EventLiveData<>();
    private EventLiveData<Boolean> visible = new EventLiveData<>();
    private EventLiveData<Boolean> enabled = new EventLiveData<>();
    /**
     * The payload is an AtomicInteger, so a holder can change the count in place; a change made
     * that way notifies no observer until a value is set again.
     */
    private EventLiveData<AtomicInteger> counter = new EventLiveData<>();
    private EventLiveData<ActionContract.ActionParams2> pendingImages = new EventLiveData<>();
    private EventLiveData<ActionContract.ActionParams2> remoteImages = new EventLiveData<>();
    private EventLiveData<ActionContract.ActionParams2> failedImages = new EventLiveData<>();
    private EventLiveData<ActionContract.ActionParams2> localImages = new EventLiveData<>();

    /**
     * These fields are assigned in the constructor rather than at declaration; after construction
     * none of them is null.
     */
    private MutableLiveData<Boolean> dirty;
    private MutableLiveData<Integer> progressValue;
    private EventLiveData<ImageItem2> currentTask = new EventLiveData<>();
    /**
     * Starts at -1 before any status is set.
     */
    private MutableLiveData<Integer> statusCode = new MutableLiveData<>(-1);
    private MutableLiveData<Boolean> busy;
    private MutableLiveData<Boolean> editing;
    private MutableLiveData<Boolean> saving;
    private MutableLiveData<String> sourceLang;
    private MutableLiveData<String> targetLang;
    private MutableLiveData<ImageActionParams> resultData;
    /**
     * Starts without a value, so its observers are not called until something sets it.
     */
    private MutableLiveData<OutlineState> progressState = new MutableLiveData<>();
    private MutableLiveData<String> statusText;

    private TranslatePageAdapter translateAdapter;

    public TranslateViewModel() {
        dirty = new MutableLiveData<>(false);
        // 此实例未被保存
        new MutableLiveData<>("");
        // The default pair en to zh matches TranslateTaskController's defaults, but the two are
        // separate values and nothing here keeps them in step.
        sourceLang = new MutableLiveData<>("en");
        targetLang = new MutableLiveData<>("zh");
        // The text is read once from the string resource at construction; after that it changes
        // only when a value is set.
        statusText = new MutableLiveData<>(ResourceUtil.getString(R.string.sk_translating));
        // busy, saving and editing all start false, so observers see a settled state before any
        // work begins.
        busy = new MutableLiveData<>(false);
        // 此实例未被保存
        new MutableLiveData<>(false);
        saving = new MutableLiveData<>(false);
        editing = new MutableLiveData<>(false);
        // progressValue and resultData start without a value, so their observers get nothing until
        // one is set.
        progressValue = new MutableLiveData<>();
        resultData = new MutableLiveData<>();
    }

    public MutableLiveData<String> getStatusText() {
        return statusText;
    }

    /** The loading view's text (the same live data as getStatusText). */
    public MutableLiveData<String> getLoadingTip() {
        return getStatusText();
    }

    public EventLiveData<Object> getClearEvent() {
        return clearEvent;
    }

    public EventLiveData<Object> getResultEvent() {
        return resultEvent;
    }

    public EventLiveData<Object> getSaveEvent() {
        return saveEvent;
    }

    public EventLiveData<Object> getShareEvent() {
        return shareEvent;
    }

    public EventLiveData<Object> getEditEvent() {
        return editEvent;
    }

    public EventLiveData<Object> getPickEvent() {
        return pickEvent;
    }

    public EventLiveData<ActionContract.ActionParams2> getSelectedImages() {
        return selectedImages;
    }

    public EventLiveData<ActionContract.ActionParams2> getPendingImages() {
        return pendingImages;
    }
    public EventLiveData<ActionContract.ActionParams2> getRemoteImages() {
        return remoteImages;
    }
    public EventLiveData<ActionContract.ActionParams2> getFailedImages() {
        return failedImages;
    }

    public EventLiveData<Object> getCloseEvent() {
        return closeEvent;
    }

    public EventLiveData<Object> getExitEvent() {
        return exitEvent;
    }

    public EventLiveData<Object> getRetryEvent() {
        return retryEvent;
    }

    public EventLiveData<Object> getCancelEvent() {
        return cancelEvent;
    }

    public EventLiveData<Object> getRefreshEvent() {
        return refreshEvent;
    }

    public EventLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<Object> getToastEvent() {
        return toastEvent;
    }

    public EventLiveData<Integer> getPageCount() {
        return pageCount;
    }

    public EventLiveData<ActionContract.ActionParams2> getLocalImages() {
        return localImages;
    }

    public EventLiveData<Boolean> getVisible() {
        return visible;
    }

    public EventLiveData<Boolean> getEnabled() {
        return enabled;
    }

    public MutableLiveData<OutlineState> getProgressState() {
        return progressState;
    }

    public EventLiveData<Object> getReloadEvent() {
        return reloadEvent;
    }

    public EventLiveData<ImageItem2> getCurrentTask() {
        return currentTask;
    }

    public EventLiveData<Integer> getSelectedCount() {
        return selectedCount;
    }

    public EventLiveData<AtomicInteger> getCounter() {
        return counter;
    }

    public MutableLiveData<Boolean> getSaving() {
        return saving;
    }

    public MutableLiveData<Boolean> getBusy() {
        return busy;
    }

    public MutableLiveData<Boolean> getEditing() {
        return editing;
    }

    public MutableLiveData<Boolean> getDirty() {
        return dirty;
    }

    public MutableLiveData<Integer> getProgressValue() {
        return progressValue;
    }

    public MutableLiveData<String> getSourceLang() {
        return sourceLang;
    }

    public MutableLiveData<String> getTargetLang() {
        return targetLang;
    }

    public MutableLiveData<ImageActionParams> getResultData() {
        return resultData;
    }

    public MutableLiveData<Integer> getStatusCode() {
        return statusCode;
    }

    public EventLiveData<Boolean> getLoading() {
        return loading;
    }


    /**
     * Null until setTranslateAdapter has been called.
     */
    public TranslatePageAdapter getTranslateAdapter() {
        return translateAdapter;
    }

    /**
     * Only the reference is stored; the model neither observes the adapter nor clears it.
     */
    public void setTranslateAdapter(TranslatePageAdapter adapter) {
        this.translateAdapter = adapter;
    }

}
