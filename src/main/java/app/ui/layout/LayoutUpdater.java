/*
 * Declares setEnabled and updateDisplay on top of those inherited from BaseCallback.
 */
package app.ui.layout;

import base.BaseCallback;

public interface LayoutUpdater extends BaseCallback {

    void setEnabled(boolean enabled, boolean top);

    void updateDisplay(boolean through_blur, float alpha, boolean reverse);
}
