/*
 * Provides a vertical pager of room pages. On each selection it sends a leave command (10002) to
 * the previously selected page and then an enter command (10001) to the new one. Both commands
 * share one pooled params object holding enter type 2, the new position and a direction flag.
 * mLastPosition links the two steps and is updated only after both are sent. processCommand relays
 * commands to the current page, or to every child when IsNotifyAll is true.
 */
package com.evvevel.interact.business.live;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;

import com.evvevel.interact.framework.action.IULiveCommandProcessor;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.vp.EvveVelVerticalViewPager;
import com.evvevel.interact.framework.vp.EvveVelViewPager;

public class EvveVelRoomViewPager extends EvveVelVerticalViewPager implements IULiveCommandProcessor {

    /**
     * -1 means no page has been selected yet, so the first leave finds no view unless
     * setDefaultItemIndex ran.
     */
    private int mLastPosition = -1;

    public EvveVelRoomViewPager(Context context) {
        super(context);

        setOffscreenPageLimit(1);
        setScrollPageOffset(1.0f / 6);
        initEvent();
    }

    protected void initEvent() {
        addOnPageChangeListener(new EvveVelViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                EvveVelRoomViewPager.this.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                EvveVelRoomViewPager.this.onPageSelected(position);
            }
        });
    }

    protected void onPageChanged(int position) {
    }

    public void onPageEnterIn(EvveVelParams out) {
        // Passes out as the page's input with a null output, so the page cannot return data
        // through this call.
        View view = getTabViewAt(getCurrentItem());
        if (view instanceof IULiveCommandProcessor) {
            ((IULiveCommandProcessor) view).processCommand(10001, out, null);
        }
    }

    public void onPageLeave(EvveVelParams out, boolean scrollDown) {
        View view = getTabViewAt(mLastPosition);
        if (view instanceof IULiveCommandProcessor) {
            ((IULiveCommandProcessor) view).processCommand(10002, out, null);
        }
    }

    protected void onPageScrollStateChanged(int state) {

    }

    protected void onPageSelected(int position) {
        if (mLastPosition == -1) {
            mLastPosition = -1;
        }
        // Example: moving from 0 to 1 gives true and from 1 to 0 gives false; the value is stored
        // under ScrollDown.
        boolean up = (position > mLastPosition);

        EvveVelParams params = EvveVelParams.obtain();
        params.put(EvveVelParamsKey.EnterType, 2);
        params.put(EvveVelParamsKey.Position, position);
        params.put(EvveVelParamsKey.ScrollDown, up);
        // Must run before mLastPosition is updated, because onPageLeave looks up the old page by
        // it.
        onPageLeave(params, up);
        onPageChanged(position);
        onPageEnterIn(params);

        mLastPosition = position;
        // Recycled after both commands return, so pages must not keep a reference to these params.
        params.recycle();
    }

    @Override
    protected void onSetTouchSlop(int iDensityDpi, int iDefaultDpi,
                                  ViewConfiguration config) {
        // Integer arithmetic runs left to right: slop 8, density 480 and default 160 give
        // 8*480/160 = 24, times 5 = 120, halved = 60.
        mTouchSlop = config.getScaledTouchSlop() * iDensityDpi / iDefaultDpi * 5 / 2;
    }

    @Override
    public boolean processCommand(int cmd, EvveVelParams in, EvveVelParams out) {
        boolean multicast = EvveVelParams.get(
                in, EvveVelParamsKey.IsNotifyAll, Boolean.class, false);
        return processCommand(cmd, in, out, multicast);
    }

    public void setDefaultItemIndex(int position) {
        mLastPosition = position;
    }

    protected boolean processCommand(
            int cmd, EvveVelParams in, EvveVelParams out, boolean multicast) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getTabViewAt(i);
            // Without multicast, only the current page receives the command.
            if (!multicast && view != getCurrentView()) {
                continue;
            }
            if (view instanceof IULiveCommandProcessor) {
                ((IULiveCommandProcessor) view).processCommand(cmd, in, out);
            }
        }
        // Always returns false, whether or not a page handled the command.
        return false;
    }
}
