/*
 * Bridges a Glide bitmap load into an RxJava emitter. A ready bitmap is wrapped in a
 * WebSnapshotProvider.SnapshotData and emitted, followed by completion. A null resource or a
 * failed load ends the stream with an error instead, so downstream sees either one item or one
 * error.
 */
package app.share.snapshot;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.ObservableEmitter;
import app.snapshot.WebSnapshotProvider;

// CHECKSTYLE:OFF
class BitmapLoadTarget extends SimpleTarget {
    /**
     * Both overridden callbacks terminate this emitter, so each target serves a single
     * subscription.
     */
    final ObservableEmitter emitter;

    BitmapLoadTarget(ObservableEmitter emitter) {
        super();
        this.emitter = emitter;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        Bitmap bitmap = (Bitmap) resource;
        // A null resource is reported the same way as onLoadFailed.
        if (bitmap == null) {
            emitter.onError(new Throwable("load bitmap error"));
        } else {
            WebSnapshotProvider.SnapshotData data = new WebSnapshotProvider.SnapshotData();
            data.bitmap = bitmap;

            emitter.onNext(data);
            // Completing right after the single item lets the loader's concatMap move on.
            emitter.onComplete();
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        Throwable t = new Throwable("load bitmap error");
        emitter.onError(t);
    }
}
// CHECKSTYLE:ON
