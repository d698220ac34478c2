/*
 * A safe area that never requests a status-bar inset and keeps the base class's heights.
 */
package app.notch;

import android.app.Activity;

import com.uc.minigame.safearea.SafeArea;

public class NoNotchSafeArea extends SafeArea {
    public NoNotchSafeArea(Activity activity) {
        super(activity);
    }

    @Override // com.uc.minigame.safearea.SafeArea
    public boolean needsStatusBarInset() {
        return false;
    }
}
