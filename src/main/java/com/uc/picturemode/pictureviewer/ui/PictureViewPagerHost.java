/*
 * Exposes the held pager's context and current tab. It returns null and tab 0 when no pager is
 * held, so callers needn't check the pager themselves.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;

public class PictureViewPagerHost implements PictureViewerCallbacks {
    
    RecyclePictureViewPager pager;

    public PictureViewPagerHost(RecyclePictureViewPager pager) {
        this.pager = pager;
    }



    public Context getContext() {
        if (pager == null) {
            return null;
        }
        return pager.getContext();
    }

    public int getCurrentTab() {
        return pager == null ? 0 : pager.getCurrentTab();
    }
}
