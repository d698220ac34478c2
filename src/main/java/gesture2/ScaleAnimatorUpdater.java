/*
 * Applies each frame of the controller's fit animator. The animated value becomes the zoom through
 * setScale, the translation saved in fitStartX and fitStartY shrinks linearly to zero, and then
 * the host redraws.
 */
package gesture2;

import android.animation.ValueAnimator;

import com.bririlin.qieditorui.mosaic.paint.PaintingsGroupView;

class ScaleAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener
{
    final TouchController owner;
    ScaleAnimatorUpdater(TouchController controller)
    {
        owner = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float oldValue = (Float) animation.getAnimatedValue();
        float currentValue = animation.getAnimatedFraction();
        TouchController me = owner;
        me.setScale(oldValue);
        // Replaces the translation that setScale has just computed.
        me.transform.translateX = me.fitStartX * (1 - currentValue);
        me.transform.translateY = me.fitStartY * (1 - currentValue);
        if (me.host != null)
        {
            ((PaintingsGroupView) me.host).refreshViews(true, false, null);
        }
    }
}
