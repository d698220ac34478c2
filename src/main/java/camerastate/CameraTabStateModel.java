package camerastate;

import com.alrivik.feature.study.livedata.EventLiveData;

/**
 * State of the camera tab bar that others may follow: whether the sub tab row is shown (the bar
 * updates it when it expands or collapses the row).
 */
public class CameraTabStateModel {

    private final EventLiveData<Boolean> subTabBarVisible = new EventLiveData<>();

    public EventLiveData<Boolean> getSubTabBarVisible() {
        return subTabBarVisible;
    }
}
