/*
 * Observable source for one image algorithm job: on each subscription it hands the emitter,
 * bitmap, corner points, tag and params to ImageAlgoRunner.submit.
 */
package app.walle;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class CorrectTask implements ObservableOnSubscribe {
    public final Bitmap bitmap;
    public final PointF[] points;
    public final String tag;
    public final Map params;

    public CorrectTask(Bitmap bitmap, PointF[] points, String tag, Map params) {
        this.bitmap = bitmap;
        this.points = points;
        this.tag = tag;
        this.params = params;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // The fixed 0.0F and false arguments match what WalleCorrectNode passes when its optimized
        // flag is off.
        ImageAlgoRunner.submit(emitter, bitmap, points, tag, 0.0F, false, params);
    }
}
