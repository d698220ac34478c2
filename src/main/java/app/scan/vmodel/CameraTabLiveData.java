/*
 * Groups the camera tab's LiveData so several view models can share one instance: the norsaNix
 * switch, CMS sample data and the selected item, guide and sample readiness flags, two tips-dialog
 * models and an event signal. Its lifecycle callbacks do nothing, so values change only when
 * holders of the getters set them.
 */
package app.scan.vmodel;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem;
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

public class CameraTabLiveData implements ArStudyCallbacks {
    /**
     * Package-private, so classes in app.scan.vmodel can read these fields directly as well as
     * through the getters.
     */
    MutableLiveData<Boolean> norsaNixOn;
    MutableLiveData<CameraSampleCmsData> cmsData;
    MutableLiveData<Boolean> guideShown;
    EventLiveData<Object> eventSignal;
    MutableLiveData<CameraSampleCMSItem> sampleItem;
    MutableLiveData<Boolean> sampleReady;
    /**
     * Two tips-dialog slots of the same model type, each with its own value and observers.
     */
    MutableLiveData<CameraTipsDialogModel> tipsDialog;
    MutableLiveData<CameraTipsDialogModel> tipsDialogSecondary;

    public MutableLiveData<Boolean> getNorsaNixOn() {
        return this.norsaNixOn;
    }

    public CameraTabLiveData() {
        new EventLiveData<>();
        this.tipsDialog = new MutableLiveData<>();
        this.guideShown = new MutableLiveData<>();
        this.sampleReady = new MutableLiveData<>();
        this.tipsDialogSecondary = new MutableLiveData<>();
        this.sampleItem = new MutableLiveData<>();
        // norsaNixOn starts as TRUE. The other fields start with no value, so getValue()
        // returns null until something sets them.
        this.norsaNixOn = new MutableLiveData<>(Boolean.TRUE);
        this.eventSignal = new EventLiveData<>();
        this.cmsData = new MutableLiveData<>();
    }

    public EventLiveData<Object> getEventSignal() {
        return eventSignal;
    }

    public MutableLiveData<CameraSampleCmsData> getCmsData() {
        return cmsData;
    }

    @Override
    public void onCreate() {
    }

    /**
     * RightBottomEntryViewModel observes this one forever and recomputes its entry visibility on
     * each change, whatever model the change carries.
     */
    public MutableLiveData<CameraTipsDialogModel> getTipsDialog() {
        return this.tipsDialog;
    }

    public MutableLiveData<CameraSampleCMSItem> getSampleItem() {
        return this.sampleItem;
    }

    public MutableLiveData<CameraTipsDialogModel> getTipsDialogSecondary() {
        return this.tipsDialogSecondary;
    }

    public MutableLiveData<Boolean> getGuideShown() {
        return this.guideShown;
    }

    public MutableLiveData<Boolean> getSampleReady() {
        return this.sampleReady;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }
}
