/*
 * Single shared holder of two observable EventLiveData streams. getState returns an Integer
 * stream, and getStateInfo returns a StudyStateInfo stream of code, message, enabled flag and
 * listener.
 */
package study.state;

import com.alrivik.feature.study.livedata.EventLiveData;

public class StudyState {
    private EventLiveData<Integer> countLiveData = new EventLiveData<>();
    private EventLiveData<StudyStateInfo> stateLiveData = new EventLiveData<>();

    private StudyState() {
    }

    public static class StudyStateInfo {
        public int code;
        public String message;
        public boolean enabled;
        public StateListener listener;

        public interface StateListener {
            void onHide();

            void onShow();

            void onStateChanged(boolean state);
        }
    }

    public static StudyState getInstance() {
        return SingletonHolder.instance;
    }

    public EventLiveData<Integer> getState() {
        return countLiveData;
    }

    public EventLiveData<StudyStateInfo> getStateInfo() {
        return stateLiveData;
    }

    /**
     * The JVM creates the instance once, when getInstance first touches this holder class.
     */
    private static class SingletonHolder {
        static StudyState instance = new StudyState();
    }
}
