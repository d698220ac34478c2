/*
 * Mono VR strategy that reports itself supported on every activity, does nothing on turn on or
 * off, and has type 1.
 */
package vrmode;

import android.app.Activity;

public class MonoVrMode extends BaseVrMode {

    @Override
    public boolean isSupported(Activity activity) {
        return true;
    }

    @Override
    public void turnOn(Activity activity) {

    }

    @Override
    public void turnOff(Activity activity) {

    }

    @Override
    public int getType() {
        return 1;
    }
}
