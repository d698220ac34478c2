/*
 * Glide request listener that bridges one image load into an RxJava ObservableEmitter: a failure
 * becomes an error signal, while success emits the drawable and then completes the stream.
 */
package home.popup;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Emitter;
import io.reactivex.ObservableEmitter;

class ImageLoadListener implements RequestListener {
    final ObservableEmitter emitter;

    ImageLoadListener(PopActivityDialog owner, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // tryOnError does not raise the error globally if the stream was already disposed.
        // Returning false leaves Glide's normal failure handling in place.
        this.emitter.tryOnError(e);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        Emitter output = this.emitter;
        output.onNext(drawable);
        output.onComplete();
        return false;
    }
}
