package player.touch;

import android.view.MotionEvent;
import android.view.View;

import com.bririlin.scank.player.layers.BasicBizCtrlLayer;

public final class BasicBizTouchListener implements View.OnTouchListener {
    public final BasicBizCtrlLayer layer;

    public BasicBizTouchListener(BasicBizCtrlLayer basicBizCtrlLayer) {
        this.layer = basicBizCtrlLayer;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is MotionEvent.ACTION_DOWN, so speed control is switched off as soon as a touch
        // begins.
        if (motionEvent.getAction() == 0) {
            this.layer.setSpeedEnabled(false);
            return false;
        }
        return false;
    }
}
