/*
 * Hosts a vertical room pager that fills this FrameLayout and turns page enter (10001) and leave
 * (10002) commands into calls on that pager. The constructor runs initData, initView and
 * configView in that order. That order means subclass data is ready before the adapter is built
 * over mDataList, and the pager exists before it is positioned. The adapter delegates page
 * creation and binding back to onCreateView and onBindView here, so subclasses override those.
 */
package com.evvevel.interact.business.live;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evvevel.interact.framework.action.IULiveCommandProcessor;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.vp.EvveVelPagerAdapterEx;

import java.util.ArrayList;
import java.util.List;

public class EvveVelRoomViewContainer<T> extends FrameLayout implements IULiveCommandProcessor {

    /**
     * Handed to the adapter when it is created; subclasses fill it in initData.
     */
    protected List<T> mDataList = new ArrayList<>();

    protected EvveVelRoomViewPager mViewPager;

    protected EvveVelPagerAdapterEx<View, T> mAdapter;

    public EvveVelRoomViewContainer(@NonNull Context context) {
        super(context);

        initData();
        initView();
        configView();
    }

    protected void addView() {
        addView(mViewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected void configView() {
        // Setting the last position to 0 first means the leave sent on the first selection targets
        // page 0 rather than no page.
        mViewPager.setDefaultItemIndex(0);
        mViewPager.setCurrentItem(0, false);
    }

    protected EvveVelPagerAdapterEx<View, T> createAdapter() {
        return new EvveVelPagerAdapterEx<View, T>(getContext(), mDataList) {

            @Override
            public void onBindView(int iPositon, View contentView) {
                EvveVelRoomViewContainer.this.onBindView(iPositon, contentView);
            }

            @Override
            public View onCreateView(int iPosition) {
                return EvveVelRoomViewContainer.this.onCreateView(iPosition);
            }
        };
    }

    protected EvveVelRoomViewPager createViewPager() {
        return new EvveVelRoomViewPager(getContext());
    }

    public EvveVelRoomView getRoomView(int position) {
        View view = mViewPager.getTabViewAt(position);
        if (view instanceof EvveVelRoomView) {
            return ((EvveVelRoomView) view);
        }
        // Returns null for an empty slot or a page not built as a EvveVelRoomView.
        return null;
    }

    protected void initData() {

    }

    protected void initView() {
        mViewPager = createViewPager();
        mAdapter = createAdapter();
        mAdapter.setAllowCache(true);
        mViewPager.setAdapter(mAdapter);
        addView();
    }

    protected void onBindView(int iPositon, View contentView) {

    }

    /**
     * The default page is an empty EvveVelRoomView with no player or interaction view.
     */
    protected View onCreateView(int iPosition) {
        return new EvveVelRoomView(getContext());
    }

    protected void onPageEnterIn(EvveVelParams out) {
        mViewPager.onPageEnterIn(out);
    }

    protected void onPageEnterOut(EvveVelParams out) {
        mViewPager.onPageLeave(out, false);
    }

    @Override
    public boolean processCommand(int cmd, EvveVelParams in, EvveVelParams out) {
        // Both cases claim the command and hand the incoming params to the pager as its out
        // argument.
        switch (cmd) {
            case 10001:
                onPageEnterIn(in);
                return true;
            case 10002:
                onPageEnterOut(in);
                return true;
        }
        return false;
    }
}
