// Stand-in for the media-player SDK (not served by any registry): an ImageView that can spin (loading indicator) and
// show one of the player's built-in pictures; there are no built-in pictures here, so those ids show nothing.
package com.uc.apollo.media.widget;

import android.content.Context;
import android.net.Uri;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ImageViewEx extends ImageView {
    public ImageViewEx(Context context) {
        super(context);
    }

    /** One of the player's built-in pictures (com.uc.apollo.media.base.Resources); none ship with this build. */
    public void setImageDrawable(int builtInId) {
        setImageDrawable((android.graphics.drawable.Drawable) null);
    }

    /** Shows the picture at the uri (the second argument, a fallback uri, is used when the first is empty). */
    public void setUri(String uri, String fallbackUri) {
        String u = uri != null && !uri.isEmpty() ? uri : fallbackUri;
        setImageURI(u == null ? null : Uri.parse(u));
    }

    public void startRotate() {
        RotateAnimation a = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(1000);
        a.setRepeatCount(Animation.INFINITE);
        a.setInterpolator(new LinearInterpolator());
        startAnimation(a);
    }

    public void stopRotate() {
        clearAnimation();
    }
}
