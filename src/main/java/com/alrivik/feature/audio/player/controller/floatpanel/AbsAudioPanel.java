/*
 * Base for audio panels that keeps a showing flag, set by onShow and cleared by onHide, while
 * subclasses report the content height from which callers work out show and hide offsets.
 */
package com.alrivik.feature.audio.player.controller.floatpanel;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class AbsAudioPanel extends FrameLayout
{
    protected boolean mIsShowing = false;

    public AbsAudioPanel(@NonNull Context context)
    {
        super(context);
    }

    /**
     * 获取面板的实际显示高度
     *
     * @return 外部可以根据这个高度计算显示、隐藏的位移
     */
    public abstract int getContentHeight();

    public boolean isShowing()
    {
        return mIsShowing;
    }

    public void onHide()
    {
        mIsShowing = false;
    }

    public void onShow()
    {
        mIsShowing = true;
    }
}
