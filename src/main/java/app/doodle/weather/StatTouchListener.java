/*
 * Passes each touch, tagged with the event name, to the down-prefetch handler of
 * PersonalDoodleManager; returning false leaves the event to the view's own handling.
 */
package app.doodle.weather;

import android.view.MotionEvent;
import android.view.View;

public final class StatTouchListener implements View.OnTouchListener {

    public final String eventName;

    public StatTouchListener(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PersonalDoodleManager.onTouchDownPrefetch(eventName, view, motionEvent);
        return false;
    }
}
