/*
 * Single-argument callback that casts its input to a LikeState and forwards it, with the stored
 * PhotoViewMoreView, to the static onLikeStateChanged, returning that call's result.
 */
package popup;

import com.alrivik.feature.mellazo2.photoviewer.h5.pop.PhotoViewMoreStateHelper;
import com.alrivik.feature.mellazo2.photoviewer.h5.pop.PhotoViewMoreView;

import app.functions.BooleanCallback;

public final class LikeStateAction implements BooleanCallback {
    public final PhotoViewMoreView view;

    public LikeStateAction(PhotoViewMoreView photoViewMoreView) {
        this.view = photoViewMoreView;
    }

    @Override
    public final Object invoke(Object obj) {
        // An input of another type throws ClassCastException.
        return PhotoViewMoreView.onLikeStateChanged(this.view, (PhotoViewMoreStateHelper.LikeState) obj);
    }
}
