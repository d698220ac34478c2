/*
 * Abstract pipeline node that passes an image and the corners of a quad to a subclass's
 * correctImage and reports the bitmap it emits. processInner turns the incoming (Quad,
 * BitmapHolder) pair into a (Bitmap, PointF[]) pair and hands it to correctImage through
 * TransformListener. CorrectErrorHandler records the error message, CorrectSuccessHandler wraps
 * the bitmap and reports success, and CorrectFailureHandler reports failure. params belongs to
 * each node and is read by the success handler for the cost stat.
 */
package app.walle;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;
import app.capture.Quad;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

public abstract class CorrectNodeBase<Global> extends IProcessNode {
    protected boolean enabled = true;
    protected Map<String, String> params = new HashMap();

    public CorrectNodeBase(String nodeName) {
        super(nodeName);
    }

    /**
     * Called from doOnError. Any earlier message is left in place, then the error is rethrown
     * unchecked, and a Throwable that is not an Exception is first wrapped in one.
     */
    public static void handleError(CorrectNodeBase correctNode, Throwable error) {
        try {
            // The message is set only when none is recorded yet.
            if (correctNode.mErrorMessage == null) {
                correctNode.mErrorMessage = "image correct error";
            }
            // Throwing inside the try lets the catch pass the exception through sneakyThrow, so it
            // propagates without a throws clause.
            throw error instanceof Exception ? (Exception) error : new Exception(error);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Deprecated
    public CorrectNodeBase<Global> setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext context, Object o, @NonNull IProcessNode.ResultCallback callback) {
        Pair pair = (Pair) o;
        long currentTimeMillis = System.currentTimeMillis();
        // pair.first is the Quad and pair.second the BitmapHolder; the corners are converted to
        // PointF[] before the subclass sees them.
        Observable.just(new Pair(((BitmapHolder) pair.second).getBitmap(), BrivaNixImageJsApi.toPointFArray(((Quad) pair.first).getCorners())))
                .flatMap(new TransformListener(this, context))
                .doOnError(new CorrectErrorHandler(this))
                .subscribe(new CorrectSuccessHandler(this, currentTimeMillis, context, callback),
                        new CorrectFailureHandler(callback, context));
    }

    /**
     * Returns an Observable that should emit the corrected bitmap; tag comes from the node context
     * through TransformListener.
     */
    public abstract Observable<Bitmap> correctImage(Bitmap bitmap, PointF[] points, String tag);

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so the same throwable leaves unchanged; the RuntimeException
        // return type only lets callers write throw.
        throw (T) throwable;
    }
}
