package longimagecrop;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;

/**
 * State of the long image crop page: close requests, whether reset is enabled, the saving spinner
 * and the cropped bitmap (null when the crop keeps the whole image).
 */
public class CropViewModel {
    private final EventLiveData<Object> closeEvent = new EventLiveData<>();
    private final MutableLiveData<Boolean> resetEnabled = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final EventLiveData<Bitmap> cropResult = new EventLiveData<>();

    public EventLiveData<Object> getCloseEvent() {
        return closeEvent;
    }

    public MutableLiveData<Boolean> getResetEnabled() {
        return resetEnabled;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public EventLiveData<Bitmap> getCropResult() {
        return cropResult;
    }
}
