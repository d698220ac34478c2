/*
 * Groups the LiveData holders for one editor: two event streams that carry action parameters,
 * three plain Boolean values for loading, error and done, two more Boolean event streams, and a
 * Boolean switch. Each holder is created once per instance, and its getter always returns that
 * same object. This means every observer and writer that uses a getter shares one value.
 * PHOTO_SIZE_KEY is a static key named photoSize and typed to PoseItem.
 */
package app.calvebex;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;

import posemodel.PoseItem;

public class EditorLiveData {

    public static final ActionContract.ActionKey2<PoseItem> PHOTO_SIZE_KEY = new ActionContract.ActionKey2<>("photoSize", PoseItem.class);

    private final EventLiveData<ActionContract.ActionParams2> paramsLive = new EventLiveData<>();

    private final EventLiveData<ActionContract.ActionParams2> resultsLive = new EventLiveData<>();

    /**
     * A MutableLiveData made without an argument holds no value, so getValue returns null until a
     * value is set or posted.
     */
    private final MutableLiveData<Boolean> loadingLive = new MutableLiveData<>();

    private final MutableLiveData<Boolean> errorLive = new MutableLiveData<>();

    private final MutableLiveData<Boolean> doneLive = new MutableLiveData<>();

    /**
     * Not final, unlike the holders above, though nothing in this class reassigns it.
     */
    private EventLiveData<Boolean> flagLive = new EventLiveData<>();

    private EventLiveData<Boolean> stateLive = new EventLiveData<>();

    private MutableLiveData<Boolean> switchLive = new MutableLiveData<>();

    public EditorLiveData() {
        new EventLiveData<>();
        new EventLiveData<>();
        new EventLiveData<>();
    }

    public EventLiveData<ActionContract.ActionParams2> getParamsLive() {
        return paramsLive;
    }

    public MutableLiveData<Boolean> getSwitchLive() {
        return switchLive;
    }

    public EventLiveData<ActionContract.ActionParams2> getResultsLive() {
        return resultsLive;
    }

    public MutableLiveData<Boolean> getErrorLive() {
        return errorLive;
    }

    public MutableLiveData<Boolean> getDoneLive() {
        return doneLive;
    }

    public MutableLiveData<Boolean> getLoadingLive() {
        return loadingLive;
    }

    public EventLiveData<Boolean> getFlagLive() {
        return flagLive;
    }

    public EventLiveData<Boolean> getStateLive() {
        return stateLive;
    }
}
