package com.uc.utest.pikachukit.ui.base;

/**
 * Base kit view reporting not shown and not handling back presses.
 */
public class AbsKitView {

    /**
     *
     * @return if deal with this
     */
    public boolean onBackPressed() {
        // False means the back press is left to the caller.
        return false;
    }

    public boolean isShow() {
        return false;
    }
}
