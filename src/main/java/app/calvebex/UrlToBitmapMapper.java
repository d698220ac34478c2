package app.calvebex;

import com.alrivik.brivanix.utils.ProImageUtils;

import rx.functional.Function2;

import reactive.Observable2;

/**
 * Turns a file path into an Observable of a scaled Bitmap, used with flatMap.
 */
public final class UrlToBitmapMapper implements Function2 {

    @Override
    public final Object apply(Object obj) {
        final String str = (String) obj;
        // Decodes on the calling thread; 1500 is the scale limit passed to decodeScaled.
        return Observable2.just(ProImageUtils.decodeScaled(str, 1500L));
    }
}
