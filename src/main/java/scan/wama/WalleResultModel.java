/*
 * Holds LiveData for progress, a bitmap and a task type so observers can follow them, and takes
 * the window lifecycle callbacks that ArStudyCallbacks defines.
 */
package scan.wama;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.ArStudyCallbacks;

public class WalleResultModel implements ArStudyCallbacks {
    /**
     * Starts at 0, and bitmap starts at null, so new observers get those values at once. taskType
     * has no initial value, so its observers get nothing until a value is set.
     */
    private final MutableLiveData<Integer> progress = new MutableLiveData<>(0);
    private MutableLiveData<Bitmap> bitmap = new MutableLiveData<>(null);
    /** The algorithm the debug tab runs on each frame, as chosen on its effect; unset until chosen. */
    private final MutableLiveData<Integer> taskType = new MutableLiveData<>();

    public MutableLiveData<Bitmap> getBitmap() {
        return bitmap;
    }

    public MutableLiveData<Integer> getProgress() {
        return progress;
    }

    public MutableLiveData<Integer> getTaskType() {
        return taskType;
    }

    public void onWindowCreate() {

    }

    public void onWindowActive() {

    }

    public void onWindowInactive() {

    }

    public void onWindowDestroy() {

    }
}
