/*
 * Forwards each frame of a ValueAnimator to a touch handler, moving it to the current animated
 * value.
 */
package app.obdalin;

import android.animation.ValueAnimator;

import com.alrivik.melrilio.MelriLioTouchHandler;

public final class TouchAnimationListener
        implements ValueAnimator.AnimatorUpdateListener
{
    public final MelriLioTouchHandler touchHandler;

    public TouchAnimationListener(MelriLioTouchHandler handler)
    {
        touchHandler = handler;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        MelriLioTouchHandler handler = touchHandler;
        // The cast assumes the animator produces Float values, as ValueAnimator.ofFloat does;
        // other value types fail with ClassCastException.
        handler.moveToPosition((Float) valueAnimator.getAnimatedValue());
    }
}
