/*
 * Forwards title bar clicks to the one listener set through setTitleBarOnClickListener, and also
 * records close and more clicks with InsideStatsHelper. Until a listener is set, every click is
 * dropped, statistics included.
 */
package com.alrivik.feature.velreria.container;

import androidx.annotation.NonNull;

import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.velreria.misc.InsideStatsHelper;

public class VelreRiaTitleBarPresenter implements VelreRiaTitleBarContract.Presenter
{
    private ITitleBarOnClickListener mTitleBarOnClickListener;

    @Override
    public void onBackBtnClick()
    {
        if (null != mTitleBarOnClickListener) mTitleBarOnClickListener.onBackBtnClick();
    }

    @Override
    public void onCloseBtnClick(VelreRiaInfo info)
    {
        if (null != mTitleBarOnClickListener)
        {
            // The close listener takes no argument; the info goes only to the statistics call.
            mTitleBarOnClickListener.onCloseBtnClick();
            InsideStatsHelper.onCloseBtnClick(info);
        }

    }

    @Override
    public void onMoreBtnClick(VelreRiaInfo info)
    {
        if (null != mTitleBarOnClickListener)
        {
            mTitleBarOnClickListener.onMoreBtnClick(info);
            InsideStatsHelper.onMoreBtnClick(info);
        }
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setTitleBarOnClickListener(@NonNull ITitleBarOnClickListener mTitleBarOnClickListener)
    {
        this.mTitleBarOnClickListener = mTitleBarOnClickListener;
    }

    public interface ITitleBarOnClickListener
    {
        void onBackBtnClick();

        void onCloseBtnClick();

        void onMoreBtnClick(VelreRiaInfo info);
    }
}
