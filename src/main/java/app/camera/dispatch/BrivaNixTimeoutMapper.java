/*
 * Turns a string into a one-item Observable of the decoded bitmap. The decode runs eagerly inside
 * apply, on whichever thread performs the mapping.
 */
package app.camera.dispatch;

import android.graphics.Bitmap;

import com.alrivik.brivanix.utils.ProImageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class BrivaNixTimeoutMapper implements Function<String, ObservableSource<Bitmap>> {
    @Override
    public final ObservableSource<Bitmap> apply(String o) {
        return Observable.just(ProImageUtils.decodeScaled(o, 1500L));
    }
}
