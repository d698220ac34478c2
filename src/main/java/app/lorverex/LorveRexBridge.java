package app.lorverex;

import android.view.MotionEvent;

import dialog2.TranslateLogger;

/**
 * Forwards TranslateLogger dialog logs and touch events to the LorveRexReporter singleton.
 */
class LorveRexBridge implements TranslateLogger.Listener {

    @Override
    public void onLog(int level, String msg) {
        // The level is passed on as the dialog type, where 0 is reported as a show.
        LorveRexReporter.getInstance().reportDialog(level, msg);
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
        LorveRexReporter.getInstance().reportTouch(motionEvent);
    }
}
