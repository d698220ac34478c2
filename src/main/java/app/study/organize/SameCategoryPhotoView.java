/*
 * Contract for a lifecycle-aware component that exposes its root view, accepts photo batch data
 * and reports selections to a listener.
 */
package app.study.organize;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.alrivik.feature.study.main.util.FileCopyBatch;

public interface SameCategoryPhotoView extends DefaultLifecycleObserver {

    @NonNull
    View getView();

    void setSameCategoryPhotoData(FileCopyBatch photoData);

    void setListener(OnPhotoSelectedListener listener);
}
