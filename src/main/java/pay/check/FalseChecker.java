/*
 * Feature switch that always reports itself as disabled.
 */
package pay.check;

import app.chat.core.FeatureSwitch;

public class FalseChecker implements FeatureSwitch {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
