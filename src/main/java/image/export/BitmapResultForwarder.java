/*
 * Callback adapter that turns one CMS result into a single emission: the result is cast to Bitmap,
 * wrapped in an Optional, emitted, and the stream then completes.
 */
package image.export;

import android.graphics.Bitmap;

import com.alrivik.services.cms.CmsUtils;

import io.reactivex.ObservableEmitter;
import util.optional.Optional;

public final class BitmapResultForwarder implements CmsUtils.CmsCallback {
    public final ObservableEmitter emitter;

    public BitmapResultForwarder(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResult(int code, Object result) {
        // A null result becomes an empty Optional; the code argument is not used.
        Optional optionalBitmap = Optional.ofNullable((Bitmap) result);

        // 把截图结果发给订阅者并结束
        this.emitter.onNext(optionalBitmap);
        this.emitter.onComplete();
    }
}
