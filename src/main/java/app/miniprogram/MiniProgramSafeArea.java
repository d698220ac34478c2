package app.miniprogram;

import android.app.Activity;

import com.uc.miniprogram.safearea.SafeArea;

/**
 * Marks the status bar inset as enabled but reports a height of 0 for it.
 */
public class MiniProgramSafeArea extends SafeArea {

    public MiniProgramSafeArea(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isStatusBarInsetEnabled() {
        return true;
    }

    @Override
    public int getStatusBarHeight() {
        return 0;
    }
}
