/*
 * bindSource swaps in a new source and converter, removing the previous source, and forwards each
 * new source value after converting it. getValue does not return the cached value; it converts the
 * source's current value on every call and returns null before the first bind.
 */
package app.util11;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * Mirrors a source LiveData, passing each of its values through a converter.
 */
public final class ConvertingLiveData<T, FROM> extends MediatorLiveData<T> {
    private T cachedValue;
    private FROM cachedSource;

    private LiveData<FROM> source;
    private Converter<T, FROM> converter;


    public void bindSource(
            @NonNull LiveData<FROM> source,
            Converter<T, FROM> converter) {

        if (this.source != null) {
            removeSource(this.source);
        }

        this.source = source;
        this.converter = converter;
        this.cachedSource = source.getValue();
        // The converter runs once at bind time on the source's current value, which may be null,
        // so it has to handle null input.
        this.cachedValue = converter.convert(this.cachedSource);

        // MediatorLiveData delivers source changes only while this LiveData has active observers.
        // The lambda refreshes both caches before calling setValue.
        super.addSource(source, data -> {
            cachedValue = converter.convert(data);
            cachedSource = data;
            setValue(cachedValue);
        });
    }

    @Override
    public T getValue() {
        Object source = this.source != null ? this.source.getValue() : null;

        return converter != null ? converter.convert((FROM) source) : null;
    }

    public interface Converter<T, FROM>{
        T convert(FROM source);
    }
}
