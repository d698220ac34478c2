package zoom;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ArStudyCallbacks;

/**
 * Channels of the camera preview's zoom bar: swipe directions seen on the preview, the zoom bar
 * turning with the device (orientation) or back to normal (reset), and expand/collapse requests.
 */
public class ZoomViewModel implements ArStudyCallbacks {

    private final EventLiveData<Integer> swipeEvents = new EventLiveData<>();
    private final EventLiveData<Boolean> orientationEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> resetEvent = new EventLiveData<>();
    private final EventLiveData<Boolean> expandEvent = new EventLiveData<>();
    private final EventLiveData<Integer> pageSwitchEvent = new EventLiveData<>();

    public EventLiveData<Integer> getSwipeEvents() {
        return swipeEvents;
    }

    public EventLiveData<Boolean> getOrientationEvent() {
        return orientationEvent;
    }

    public EventLiveData<Boolean> getResetEvent() {
        return resetEvent;
    }

    public EventLiveData<Boolean> getExpandEvent() {
        return expandEvent;
    }

    /** Page switch requests (-1 previous, +1 next) sent when a horizontal swipe is accepted. */
    public EventLiveData<Integer> getPageSwitchEvent() {
        return pageSwitchEvent;
    }
}
