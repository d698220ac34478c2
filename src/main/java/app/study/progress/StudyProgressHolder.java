/*
 * Holds three LiveData channels of RetryProgressState shared by whoever observes the same holder
 * instance: two EventLiveData streams and one MutableLiveData.
 */
package app.study.progress;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;

/**
 * 进度数据共享
 */
public class StudyProgressHolder {
    /**
     * All three are final and created with the holder, so the getters always return the same
     * objects.
     */
    private final EventLiveData<RetryProgressState> primaryUpdates = new EventLiveData<>();
    private final EventLiveData<RetryProgressState> secondaryUpdates = new EventLiveData<>();
    private final MutableLiveData<RetryProgressState> stateData = new MutableLiveData<>();

    public EventLiveData<RetryProgressState> getPrimaryUpdates() {
        return primaryUpdates;
    }

    public MutableLiveData<RetryProgressState> getStateData() {
        return stateData;
    }

    public EventLiveData<RetryProgressState> getSecondaryUpdates() {
        return secondaryUpdates;
    }
}
