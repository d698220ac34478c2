/*
 * Dims a view to pressAlpha while pressed and restores full opacity on release, on cancel, or when
 * a move leaves the view. It never consumes the event, so other handlers still receive it.
 */
package imagetools;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public final class TouchAlphaListener implements View.OnTouchListener {

    public final float pressAlpha;

    public TouchAlphaListener(float pressAlpha) {
        this.pressAlpha = pressAlpha;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            // Action codes 0, 1, 2 and 3 are the MotionEvent down, up, move and cancel actions.
            case 0:
                v.setAlpha(this.pressAlpha);
                break;
            case 1:
            case 3:
                v.setAlpha(1.0F);
                break;
            case 2:
                float x = event.getX();
                float y = event.getY();
                Rect rect = new Rect();
                v.getHitRect(rect);
                // Shifting the hit rect by the view's position puts it in the same local
                // coordinates as getX and getY. Moving back inside does not dim the view again.
                rect.offset(-((int)v.getX()), -((int)v.getY()));
                if (!rect.contains((int)x, (int)y)) {
                    v.setAlpha(1.0F);
                }
        }

        return false;
    }
}
