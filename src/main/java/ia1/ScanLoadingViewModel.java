package ia1;

import com.alrivik.feature.study.livedata.EventLiveData;

/**
 * Progress of the scan loading page: the current step and the number of steps, shown by its
 * loading view.
 */
public class ScanLoadingViewModel {
    private final EventLiveData<Integer> progress = new EventLiveData<>();
    private final EventLiveData<Integer> progressMax = new EventLiveData<>();

    public EventLiveData<Integer> getProgress() {
        return progress;
    }

    public EventLiveData<Integer> getProgressMax() {
        return progressMax;
    }
}
