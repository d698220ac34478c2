package rotation;

import android.view.View;

import androidx.annotation.NonNull;

import app.orientation.OrientationMonitor;

/**
 * Turns views with the screen so they stay upright while the window itself stays in portrait. Views
 * made for landscape ({@code landscape} true) are shown only while the device is held sideways (90 or
 * 270 degrees).
 */
public class RotationAbility extends RotationAbilityBase {

    private final boolean landscape;

    public RotationAbility(@NonNull OrientationMonitor monitor, boolean landscape) {
        super(monitor);
        this.landscape = landscape;
    }

    @Override
    protected void updateView(@NonNull View view, int rotation) {
        if (landscape) {
            boolean sideways = rotation == 90 || rotation == 270;
            view.setVisibility(sideways ? View.VISIBLE : View.GONE);
        }
        float target = rotation;
        float current = view.getRotation() % 360;
        // Turn the short way round, e.g. from 270 to 0 by +90 rather than -270.
        float delta = target - current;
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        if (delta != 0) {
            view.animate().cancel();
            view.animate().rotation(view.getRotation() + delta).setDuration(200).start();
        }
    }
}
