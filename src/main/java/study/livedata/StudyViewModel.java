package study.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.livedata.EventLiveData;

public class StudyViewModel implements ArStudyCallbacks {

    MutableLiveData<Object> liveData = new MutableLiveData<>();
    EventLiveData<Boolean> loadingState = new EventLiveData();

    public StudyViewModel() {
        new EventLiveData<>();
    }

    /**
     * Returns the Boolean stream held in loadingState, not liveData.
     */
    public EventLiveData<Boolean> getLiveData() {
        return loadingState;
    }

    /**
     * Returns the Object stream held in liveData, not loadingState.
     */
    public MutableLiveData<Object> getLoadingState() {
        return liveData;
    }

    public EventLiveData<Integer> getCountState() {
        return countState;
    }

    public EventLiveData<Boolean> getVisibleState() {
        return visibleState;
    }

    public EventLiveData<Boolean> getEnabledState() {
        return enabledState;
    }

    public EventLiveData<Integer> getIndexState() {
        return indexState;
    }

    EventLiveData<Integer> countState = new EventLiveData<>();
    EventLiveData<Boolean> visibleState = new EventLiveData<>();
    EventLiveData<Boolean> enabledState = new EventLiveData<>();
    EventLiveData<Integer> indexState = new EventLiveData<>();


    /**
     * These lifecycle callbacks do nothing, and none of the state streams are reset here.
     */
    @Override
    public void onActive() {
    }

    @Override
    public void onInactive() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
