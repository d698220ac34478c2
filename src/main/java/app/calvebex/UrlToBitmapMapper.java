/*
 * Used in a flatMap: decodes the image at the given path by passing 1500L to decodeScaled and
 * wraps the result in a one-item Observable.
 */
package app.calvebex;

import com.alrivik.brivanix.utils.ProImageUtils;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

public final class UrlToBitmapMapper implements Function {

    @Override
    public final Object apply(Object input) {
        final String path = (String) input;
        // Observable.just rejects null, so a null decode result ends the stream with an error
        // instead of an item.
        return Observable.just(ProImageUtils.decodeScaled(path, 1500L));
    }
}
