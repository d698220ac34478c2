/*
 * Exposes bitmap correction as an RxJava Observable. correctImage wraps submit, which checks the
 * inputs, builds a BaizhengTask and schedules it on ThreadManager, so results reach the emitter
 * through that task's callback.
 */
package app.walle;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.alrivik.brivanix.alinnkit.image.ImageAlgoUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class ImageAlgoRunner<Global> extends CorrectNodeBase<Global> {
    public static void submit(ObservableEmitter<Bitmap> callback, Bitmap bitmap, PointF[] points, String bizKey, float widthRatio, boolean matrixOnly, Map<String, String> extras) {
        // With a null emitter, bitmap or points, or fewer than four points, this returns without
        // scheduling anything, and this method emits nothing to the emitter.
        if (callback != null && bitmap != null && points != null && points.length >= 4) {
            BaizhengTask instance = new BaizhengTask(bizKey, points, matrixOnly, bitmap, widthRatio, callback, extras);
            // When thread optimisation is enabled, the task goes to ThreadManager.execute;
            // otherwise it is posted with the fixed argument 3.
            if (ImageAlgoUtils.isThreadOptEnabled()) {
                ThreadManager.execute(instance);
            } else {
                ThreadManager.post(3, instance);
            }
        }
    }

    protected ImageAlgoRunner() {
        super(null);
    }

    /** Corrects the bitmap to the quad with a baizheng task (no width ratio, full output). */
    @Override
    public Observable<Bitmap> correctImage(Bitmap bitmap, PointF[] points, String tag) {
        return Observable.create(emitter -> submit(emitter, bitmap, points, tag, 0.0F, false, null));
    }
}
