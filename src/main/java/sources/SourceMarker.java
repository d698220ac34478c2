package sources;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * A source that emits nothing and completes at once; marks the end of a merged group of sources.
 */
public interface SourceMarker extends ObservableSource<Object> {

    @Override
    default void subscribe(Observer<? super Object> observer) {
        Observable.empty().subscribe(observer);
    }
}
