/*
 * Holds the observable state a camera screen shares between its parts. Most holders are created
 * once with the view model and exposed through getters, while the page index and page count
 * holders are injected from outside through setters. Observers reach every value through these
 * getters, and progress is a plain int that notifies nobody when it changes.
 */
package app.camera.jsbridge;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;

import app.study.scan.StudyViewModel;

public class CameraViewModel extends StudyViewModel {

    private final EventLiveData<Object> dataLive2 = new EventLiveData<>();
    /**
     * Null until setPageIndexLive is called, so getPageIndexLive returns null before then; the
     * same holds for pageCountLive and its setter.
     */
    private EventLiveData<Integer> pageIndexLive;
    private EventLiveData<Integer> pageCountLive;
    private int progress;
    /**
     * Starts at 0 rather than unset, so an observer attached right away receives 0 as its first
     * value.
     */
    private final MutableLiveData<Integer> countLive2 = new MutableLiveData<>(0);
    private final EventLiveData<ActionContract.ActionParams2> resultLive = new EventLiveData<>();

    private final EventLiveData<ActionContract.ActionParams2> stateLive = new EventLiveData<>();

    /**
     * Like visibleLive, starts at false so observers see a defined value before anything is
     * posted.
     */
    private final MutableLiveData<Boolean> busyLive = new MutableLiveData<>(false);

    private final EventLiveData<Object> signalLive = new EventLiveData<>();
    private final EventLiveData<Pair<String, Boolean>> noticeLive = new EventLiveData<>();

    private final MutableLiveData<Boolean> visibleLive = new MutableLiveData<>(false);

    private final EventLiveData<Boolean> enabledLive = new EventLiveData<>();
    private final EventLiveData<Boolean> checkedLive = new EventLiveData<>();
    private final EventLiveData<Boolean> hiddenLive = new EventLiveData<>();

    public EventLiveData<Integer> getPageIndexLive() {
        return pageIndexLive;
    }

    public EventLiveData<Boolean> getHiddenLive() {
        return hiddenLive;
    }

    public int getProgress() {
        return progress;
    }

    public EventLiveData<Object> getDataLive2() {
        return dataLive2;
    }

    public EventLiveData<Integer> getPageCountLive() {
        return pageCountLive;
    }

    /**
     * Replaces the holder itself rather than posting a value, so observers registered on the
     * previous holder stop receiving updates from this view model.
     */
    public void setPageIndexLive(EventLiveData<Integer> liveData) {
        pageIndexLive = liveData;
    }

    public void setProgress(int progress2) {
        this.progress = progress2;
    }

    public void setPageCountLive(EventLiveData<Integer> liveData) {
        pageCountLive = liveData;
    }

    public EventLiveData<Pair<String, Boolean>> getNoticeLive() {
        return noticeLive;
    }

    public MutableLiveData<Integer> getCountLive() {
        return countLive2;
    }

    public EventLiveData<Object> getSignalLive() {
        return signalLive;
    }

    public EventLiveData<Boolean> getEnabledLive() {
        return enabledLive;
    }

    public EventLiveData<ActionContract.ActionParams2> getResultLive() {
        return resultLive;
    }

    public MutableLiveData<Boolean> getBusyLive() {
        return busyLive;
    }

    public EventLiveData<Boolean> getCheckedLive() {
        return checkedLive;
    }

    public EventLiveData<ActionContract.ActionParams2> getStateLive() {
        return stateLive;
    }

    public MutableLiveData<Boolean> getVisibleLive() {
        return visibleLive;
    }

}
