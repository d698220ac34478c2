/*
 * Applies each frame of the controller's pan animator. The animated value becomes translateX
 * directly. translateY is interpolated from panStartY to panEndY with the same fraction, and then
 * the host redraws.
 */
package gesture2;

import android.animation.ValueAnimator;

import com.bririlin.qieditorui.mosaic.paint.PaintingsGroupView;

class PanAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener
{
    final TouchController owner;
    PanAnimatorUpdater(TouchController controller)
    {
        owner = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float oldValue = (Float) animation.getAnimatedValue();
        float currentValue = animation.getAnimatedFraction();
        TouchController me = owner;
        me.transform.translateX = oldValue;
        // Example: from 0 to 40 at fraction 0.25 this gives 10.
        me.transform.translateY = me.panStartY + (me.panEndY - me.panStartY) * currentValue;

        if (me.host != null)
        {
            ((PaintingsGroupView) me.host).refreshViews(true, false, null);
        }
    }
}
