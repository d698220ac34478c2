package app.camera.dispatch;

import com.alrivik.brivanix.utils.ProImageUtils;

import io.reactivex.Observable;

import rxfunc.Function2;

/**
 * Maps a path string to an observable of the loaded image, with a 1500 ms argument.
 */
public final class BrivaNixTimeoutMapper implements Function2 {
    @Override
    public final Object apply(Object o) {
        return Observable.just(ProImageUtils.load((String) o, 1500L));
    }
}
