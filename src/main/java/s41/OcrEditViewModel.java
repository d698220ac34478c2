/*
 * Holds the observable state shared by an editor's views and logic as LiveData holders, each
 * returned by a getter so every caller observes the same instance. Most holders are created here
 * with a starting value. loading, dirty and locked start null and come only through their setters,
 * so their getters return null until then. EventLiveData holders carry one-off signals: exit,
 * save, refresh, size change and four response types.
 */
package s41;

import android.graphics.RectF;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.imageocr.viewmodel.ClickResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.ElementData;
import com.alrivik.feature.study.imageocr.viewmodel.GetGlobalTokensResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.GetInstanceResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.GetLocalTokensResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;
import com.alrivik.feature.study.livedata.ActionLiveData;
import com.alrivik.feature.study.livedata.EventLiveData;

import java.util.List;

import app.study.ocreditor.OcrAttachViewInfo;
import app.study.ocreditor.OcrDataProvider;
import app.study.ocreditor.OcrEditorActionHandler;

public class OcrEditViewModel {

    /**
     * Only loading, dirty and locked have setters; every other holder keeps the instance created
     * here for the object's life.
     */
    private final EventLiveData<Object> exitEvent = new EventLiveData<>();
    private EventLiveData<Object> saveEvent = new EventLiveData<>();
    private MutableLiveData<Boolean> loading;

    /**
     * Starts with a null value, so observers must handle no data yet.
     */
    private EventLiveData<OCREditData> editData = new EventLiveData<>(null);
    /**
     * Starts true before anything sets it.
     */
    private MutableLiveData<Boolean> enabled = new MutableLiveData<>(true);

    private MutableLiveData<OcrAttachViewInfo.ViewOffset> listener = new MutableLiveData<>(null);
    private MutableLiveData<OcrAttachViewInfo> controller = new MutableLiveData<>(null);
    private MutableLiveData<OcrEditorActionHandler> state = new MutableLiveData<>(null);
    private EventLiveData<Pair<Integer, Integer>> sizeChange = new EventLiveData<>();


    private MutableLiveData<Boolean> dirty;
    private MutableLiveData<Boolean> locked;
    private MutableLiveData<List<ElementData>> elements = new MutableLiveData<>(null);
    private MutableLiveData<RectF> selectionRect = new MutableLiveData<>(null);
    private MutableLiveData<OcrDataProvider> tool = new MutableLiveData<>(null);
    /**
     * -1 means nothing is selected, as no list index is negative; previousIndex uses the same
     * rule.
     */
    private MutableLiveData<Integer> selectedIndex = new MutableLiveData<>(-1);
    private MutableLiveData<Integer> previousIndex = new MutableLiveData<>(-1);
    private EventLiveData<Object> refreshEvent = new EventLiveData<>();

    private final EventLiveData<ClickResponseData> clickResponse = new EventLiveData<>();
    private final EventLiveData<GetLocalTokensResponseData> localTokensResponse = new EventLiveData<>();
    private final EventLiveData<GetGlobalTokensResponseData> globalTokensResponse = new EventLiveData<>();
    private final EventLiveData<GetInstanceResponseData> instanceResponse = new EventLiveData<>();

    public MutableLiveData<OcrEditorActionHandler> getState() {
        return state;
    }

    public EventLiveData<Object> getSaveEvent() {
        return saveEvent;
    }

    public MutableLiveData<OcrAttachViewInfo> getController() {
        return controller;
    }

    public EventLiveData<Object> getRefreshEvent() {
        return refreshEvent;
    }

    public MutableLiveData<RectF> getSelectionRect() {
        return selectionRect;
    }

    public MutableLiveData<OcrDataProvider> getTool() {
        return tool;
    }

    public MutableLiveData<Boolean> getDirty() {
        return dirty;
    }

    /**
     * Returns the ViewOffset holder, whatever the getter's name suggests.
     */
    public MutableLiveData<OcrAttachViewInfo.ViewOffset> getListener() {
        return listener;
    }

    public EventLiveData<ClickResponseData> getClickResponse() {
        return clickResponse;
    }

    public EventLiveData<GetGlobalTokensResponseData> getGlobalTokensResponse() {
        return globalTokensResponse;
    }

    public EventLiveData<GetInstanceResponseData> getInstanceResponse() {
        return instanceResponse;
    }

    public EventLiveData<GetLocalTokensResponseData> getLocalTokensResponse() {
        return localTokensResponse;
    }

    public MutableLiveData<Integer> getSelectedIndex() {
        return selectedIndex;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Same object as getEditDataAction(), viewed as MutableLiveData, so a value set here also
     * reaches the action observers.
     */
    public MutableLiveData<OCREditData> getEditData() {
        return editData;
    }

    /** The edit data as actions: each later change of getEditData() is delivered once. */
    public ActionLiveData<OCREditData> getEditDataAction() {
        return editData;
    }

    public EventLiveData<Object> getExitEvent() {
        return exitEvent;
    }

    public MutableLiveData<Integer> getPreviousIndex() {
        return previousIndex;
    }

    public MutableLiveData<Boolean> getLocked() {
        return locked;
    }

    public MutableLiveData<List<ElementData>> getElements() {
        return elements;
    }

    public MutableLiveData<Boolean> getEnabled() {
        return enabled;
    }

    public EventLiveData<Pair<Integer, Integer>> getSizeChange() {
        return sizeChange;
    }

    /**
     * Replaces the holder; observers attached to the previous one keep watching it and do not see
     * later values.
     */
    public void setDirty(MutableLiveData<Boolean> dirty) {
        this.dirty = dirty;
    }

    public void setLoading(MutableLiveData<Boolean> loading) {
        this.loading = loading;
    }

    public void setLocked(MutableLiveData<Boolean> locked) {
        this.locked = locked;
    }
}
