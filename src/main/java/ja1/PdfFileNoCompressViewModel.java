package ja1;

import com.alrivik.feature.study.livedata.EventLiveData;

/**
 * Events of the PDF no-compress page: back (exit) and its one action button.
 */
public class PdfFileNoCompressViewModel {
    private final EventLiveData<Object> exitEvent = new EventLiveData<>();
    private final EventLiveData<Object> actionEvent = new EventLiveData<>();

    public EventLiveData<Object> getExitEvent() {
        return exitEvent;
    }

    public EventLiveData<Object> getActionEvent() {
        return actionEvent;
    }
}
