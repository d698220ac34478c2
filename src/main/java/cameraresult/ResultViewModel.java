package cameraresult;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.standard.CameraResultViewModel;

/**
 * View model of the config-driven result page (general container tab): the image shown (result or
 * original while comparing), the page title, the loading text, which function buttons show, and
 * the clicks on them.
 */
public class ResultViewModel extends CameraResultViewModel {
    private final EventLiveData<Boolean> showOriginEvent = new EventLiveData<>();
    private final EventLiveData<Object> adjustClickEvent = new EventLiveData<>();
    private final EventLiveData<Object> eraseClickEvent = new EventLiveData<>();
    private final EventLiveData<Object> exportClickEvent = new EventLiveData<>();
    private final EventLiveData<Object> exitClickEvent = new EventLiveData<>();
    private final MutableLiveData<String> previewCacheId = new MutableLiveData<>();
    private final MutableLiveData<String> loadingText = new MutableLiveData<>();
    private final MutableLiveData<String> title = new MutableLiveData<>();
    private final MutableLiveData<Boolean> compareVisible = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> adjustVisible = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> eraseVisible = new MutableLiveData<>(false);

    /** True while the compare button is held (show the original), false on release. */
    public EventLiveData<Boolean> getShowOriginEvent() {
        return showOriginEvent;
    }

    public EventLiveData<Object> getAdjustClickEvent() {
        return adjustClickEvent;
    }

    public EventLiveData<Object> getEraseClickEvent() {
        return eraseClickEvent;
    }

    public EventLiveData<Object> getExportClickEvent() {
        return exportClickEvent;
    }

    public EventLiveData<Object> getExitClickEvent() {
        return exitClickEvent;
    }

    /** Cache id of the image the preview shows. */
    public MutableLiveData<String> getPreviewCacheId() {
        return previewCacheId;
    }

    public MutableLiveData<String> getLoadingText() {
        return loadingText;
    }

    public MutableLiveData<String> getTitle() {
        return title;
    }

    public MutableLiveData<Boolean> getCompareVisible() {
        return compareVisible;
    }

    public MutableLiveData<Boolean> getAdjustVisible() {
        return adjustVisible;
    }

    public MutableLiveData<Boolean> getEraseVisible() {
        return eraseVisible;
    }
}
