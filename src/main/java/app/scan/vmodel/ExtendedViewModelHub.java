/*
 * Extends the base registry with one more model, a LiveData for an int array of sizes and a
 * caller-supplied extras map. It also adds fan-out of onActive and onDestroy over every registered
 * model.
 */
package app.scan.vmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.context2.Logger2;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ArStudyCallbacks;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.request.EmptyStudyCallback;

import java.util.Map;

public class ExtendedViewModelHub extends ViewModelHub {
    private final MutableLiveData<int[]> sizes;
    private final Map<String, Object> extras;

    public ExtendedViewModelHub(@NonNull Context context, @NonNull StudyCameraWindowConfig host, Map<String, Object> extras) {
        super(context, host);
        new EventLiveData<>();
        // Added after super, so it joins the base models and receives every lifecycle fan-out,
        // including activate.
        viewModels.put(EmptyStudyCallback.class, new EmptyStudyCallback());
        // Holds null until a caller sets an array, so observers see that null first.
        sizes = new MutableLiveData<>(null);
        // Stored as given; it may be null because the parameter is not annotated.
        this.extras = extras;

    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    @NonNull
    public MutableLiveData<int[]> getSizes() {
        return sizes;
    }

    /**
     * Tells every model that a tab became active (ArStudyCallbacks.onActive); as in onDestroy, a
     * model's failure is logged so the others still get the call.
     */
    public void activate() {
        for (Map.Entry<Class<? extends ArStudyCallbacks>, ArStudyCallbacks> entry : viewModels.entrySet()) {
            try {
                entry.getValue().onActive();
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each onDestroy runs inside its own try. Models are reached in the ConcurrentHashMap's
        // iteration order, not in the order they were registered.
        for (Map.Entry<Class<? extends ArStudyCallbacks>, ArStudyCallbacks> entry : viewModels.entrySet()) {
            try {
                entry.getValue().onDestroy();
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
    }
}
