/*
 * Supplies the Views used for playback: one built by createView from flags and a Bundle, plus a
 * primary and a secondary view. It also receives named events carrying two longs and an object.
 */
package com.uc.media;

import android.os.Bundle;
import android.view.View;

/**
 * {@link MediaViewProvider} 用于创建用于播放的 View
 */
public interface MediaViewProvider {
    /**
     * createView 创建 view
     */
    View createView(int flags, Bundle bundle);

    View getPrimaryView();

    View getSecondaryView();

    void setCallback(MediaViewCallback callback);

    void notifyEvent(String event, long data1, long data2, Object object);
}
