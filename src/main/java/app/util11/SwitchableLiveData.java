package app.util11;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * Forwards the values of a source LiveData that can be swapped at any time.
 */
public final class SwitchableLiveData<T> extends MediatorLiveData<T> {
    private LiveData<T> source;

    public void setSource(@NonNull LiveData<T> source) {
        // Detach the previous source before switching
        if (this.source != null) {
            super.removeSource(this.source);
        }

        this.source = source;

        super.addSource(source, this::setValue);
    }


    @Override
    public T getValue() {
        LiveData<T> source = this.source;
        if(source != null){
            return this.source.getValue();
        }
        return null;
    }

}
