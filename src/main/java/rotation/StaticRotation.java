package rotation;

import android.view.View;

/**
 * A rotation fixed when it is made (0, 90, 180 or 270, e.g. the screen orientation when a crop page
 * opens): each view given to {@link #apply(View)} is turned to it once, so it stays upright for that
 * orientation.
 */
public class StaticRotation implements ViewUpdater<View> {

    private final int angle;

    public StaticRotation(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }

    @Override
    public void apply(View view) {
        if (view == null) {
            return;
        }
        view.setRotation(angle);
    }
}
