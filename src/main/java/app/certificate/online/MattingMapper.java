/*
 * For each bitmap, starts the task's matting with the fixed cache key and shared stats map and
 * returns that Observable. Its errors are also passed to an ErrorMessageConsumer3 built on the
 * same map.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import java.util.HashMap;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

public final
class MattingMapper
        implements Function {

    public final CertBaseTask task;

    public final String cacheKey;

    public final HashMap stats;

    public MattingMapper(CertBaseTask task, String cacheKeyStr, HashMap statsParams) {
        this.task = task;
        this.cacheKey = cacheKeyStr;
        this.stats = statsParams;
    }

    @Override
    public final Object apply(Object input) {
        Bitmap bmp = (Bitmap) input;
        CertBaseTask task = this.task;
        String cacheKey = this.cacheKey;
        HashMap params = this.stats;
        Observable base = task.runMatting(bmp, cacheKey, params);
        ErrorMessageConsumer3 consumer = new ErrorMessageConsumer3(params);
        // doOnError only observes; the error still reaches downstream.
        return base.doOnError(consumer);
    }
}
