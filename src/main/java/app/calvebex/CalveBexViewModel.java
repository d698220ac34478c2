/*
 * Holds three LiveData values for a photo-size screen: an integer state that starts at 0, a list
 * of sizes that starts empty, and a selected size that starts with no value. Nothing in this class
 * changes them after construction. Callers update them through the mutable objects that the
 * getters return, and the lifecycle callbacks do nothing.
 */
package app.calvebex;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.model.SettingFlags;

import java.util.ArrayList;
import java.util.List;

public class CalveBexViewModel implements ArStudyCallbacks {
    private final MutableLiveData<Integer> stateLive = new MutableLiveData<>(Integer.valueOf(0));
    private final MutableLiveData<List<PhotoSizeModel>> photoSizesLive = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<PhotoSizeModel> selectedSizeLive = new MutableLiveData<>();

    public CalveBexViewModel() {
        // Each new instance sets this setting flag to true, before any getter can be called.
        SettingFlags.setBoolean("3acb57b63c12c87d529fddbfe25e8130", true);
    }

    public MutableLiveData<PhotoSizeModel> getSelectedSize() {
        return selectedSizeLive;
    }

    public MutableLiveData<Integer> getState() {
        return stateLive;
    }

    public MutableLiveData<List<PhotoSizeModel>> getPhotoSizes() {
        return photoSizesLive;
    }

    @Override
    public void onActive() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onInactive() {

    }

    @Override
    public void onCreate() {

    }
}
