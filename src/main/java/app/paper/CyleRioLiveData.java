/*
 * Holds the observable channels that a paper result screen uses to pass state and events between
 * its parts. Two MutableLiveData fields carry the ImageActionParams result and the OutlineState.
 * EventLiveData fields carry the page index, count, save, export, share, error, cancel and crop
 * signals. Each field is created once with the object, and there are no setters, only getters, so
 * every observer of one instance shares the same channels.
 */
package app.paper;

import androidx.lifecycle.MutableLiveData;

import app.camera.jsbridge.ImageActionParams;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.livedata.EventLiveData;
import study.translate.outline.OutlineState;

public class CyleRioLiveData {
    /**
     * MutableLiveData keeps its latest value and delivers it to each new active observer.
     */
    private MutableLiveData<ImageActionParams> resultLiveData = new MutableLiveData<>();
    private MutableLiveData<OutlineState> stateLiveData = new MutableLiveData<>();
    private EventLiveData<Integer> pageIndexLiveData = new EventLiveData<>();
    private EventLiveData<Integer> countLiveData = new EventLiveData<>();
    private EventLiveData<Object> saveEventLiveData = new EventLiveData<>();
    private EventLiveData<Object> exportLiveData = new EventLiveData<>();
    private EventLiveData<Object> shareLiveData = new EventLiveData<>();
    private EventLiveData<Object> errorLiveData = new EventLiveData<>();
    private EventLiveData<Object> cancelLiveData = new EventLiveData<>();
    private EventLiveData<TranslateArgs> cropLiveData = new EventLiveData<>();

    public EventLiveData<Object> getSaveEventLiveData() {
        return saveEventLiveData;
    }

    public MutableLiveData<ImageActionParams> getResultLiveData() {
        return resultLiveData;
    }

    public EventLiveData<Object> getExportLiveData() {
        return exportLiveData;
    }

    public EventLiveData<Object> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<OutlineState> getStateLiveData() {
        return stateLiveData;
    }

    public EventLiveData<Object> getShareLiveData() {
        return shareLiveData;
    }

    public EventLiveData<Integer> getCountLiveData() {
        return countLiveData;
    }

    public EventLiveData<TranslateArgs> getCropLiveData() {
        return cropLiveData;
    }

    public EventLiveData<Object> getCancelLiveData() {
        return cancelLiveData;
    }

    public EventLiveData<Integer> getPageIndexLiveData() {
        return pageIndexLiveData;
    }
}
