/*
 * Fixed-size Glide target that only passes the requested width and height to SimpleTarget, so the
 * drawable reaches callers through the request listener rather than through this target.
 */
package home.popup;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class ImageTarget extends SimpleTarget {

    ImageTarget(PopActivityDialog owner, int width, int height) {
        super(width, height);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        Drawable drawable = (Drawable) resource;
    }
}
