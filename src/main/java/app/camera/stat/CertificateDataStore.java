/*
 * Holds the certificate page's shared LiveData: an integer camera state starting at 0, a list of
 * photo sizes starting empty, and a selected size starting unset. CertificateController reads and
 * writes the state and the selected size, and the lifecycle callbacks do nothing.
 */
package app.camera.stat;

import androidx.lifecycle.MutableLiveData;

import app.navigation.PageLifecycle;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

import java.util.ArrayList;
import java.util.List;

public class CertificateDataStore implements PageLifecycle {

    /**
     * Starting at 0 means each new observer receives 0 once it is active.
     */
    private final MutableLiveData<Integer> stateLiveData = new MutableLiveData<>(0);
    private final MutableLiveData<List<PhotoSizeModel>> sizeListData = new MutableLiveData<List<PhotoSizeModel>>(new ArrayList<>());
    private final MutableLiveData<PhotoSizeModel> currentSizeData = new MutableLiveData<>();

    public MutableLiveData<PhotoSizeModel> getCurrentSize() {
        return currentSizeData;
    }

    public MutableLiveData<Integer> getStateLiveData() {
        return stateLiveData;
    }

    public MutableLiveData<List<PhotoSizeModel>> getSizeListLiveData() {
        return sizeListData;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
