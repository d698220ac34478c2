package player.touch;

import android.view.MotionEvent;
import android.view.View;

import com.bririlin.scank.player.layers.GestureCtrlLayer;

public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureCtrlLayer layer;

    public GestureTouchListener(GestureCtrlLayer gestureCtrlLayer) {
        this.layer = gestureCtrlLayer;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        GestureCtrlLayer.Companion.handleTouch(this.layer, view, motionEvent);
        return true;
    }
}
