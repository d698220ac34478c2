/*
 * Shows a horizontal row of camera tab groups and reports which group is selected to a single
 * listener. setTabs stores the list, feeds it to the adapter, jumps to the start index and reports
 * that tab at once. Taps and scrollToTab either jump and report right away, or smooth-scroll and
 * leave the report to onCenterPositionChanged when a new item settles in the centre. The
 * smoothScrolling flag carries how a selection happened into the next dispatchTabSelection call,
 * which hands it to the listener and then clears it.
 */
package com.alrivik.feature.study.home.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.base.CenterScrollRecyclerView;
import com.alrivik.feature.study.main.tab.CameraTabManager2;

import fps.FpsReporter;

import scanstep.CameraTabBarStateHelper;

import study.tab.adapter.CameraTabAdapter;

import app.camera.stat2.SwitchTabTimer;
import app.camera.stat2.TabSwitchTracker;

import java.util.List;

public class CameraTabRecyclerView extends CenterScrollRecyclerView {
    private CameraTabAdapter adapter = new CameraTabAdapter();
    TabChangeListener tabChangeListener;
    private List<CameraTabManager2.CameraTabGroup> dataList;
    /**
     * Set before a dispatch so the listener learns whether the change came from scrolling; it is
     * cleared only after a listener has been called, so with no listener it stays set for the next
     * dispatch.
     */
    private boolean smoothScrolling;

    public CameraTabRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CameraTabRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        adapter.setClickListener(position -> {
            // Taps on the item that is already first visible, or with no position (-1), do
            // nothing, so no stats are recorded and no scroll starts.
            if (position == galleryLayoutManager.getFirstVisibleItemPosition() || position == -1)
                return;
            int timerState = SwitchTabTimer.sTimerState;
            FpsReporter.trackFpsEvent("key_fps_camera_switch_tab");
            FpsReporter.trackFpsEvent("key_fps_camera_scroll_tab");
            TabSwitchTracker.recordSwitchEnd();
            // The smooth path does not dispatch here; the selection is reported once the scroll
            // settles and onCenterPositionChanged runs.
            scrollToTab(position, true);
        });
        setAdapter(adapter);
    }

    @Override
    protected void onCenterPositionChanged(int position) {
        // A centre change always reports smooth = true, whatever scrollToTab set before.
        smoothScrolling = true;
        dispatchTabSelection(position);
        if (position >= 0 && position < dataList.size()) {
            CameraTabManager2.CameraTabGroup tabGroup = dataList.get(position);
            // An enabled group shows its corner label when bound; clearing the flag the first time
            // the group is centred keeps the label hidden on later binds, and the view now in the
            // snap position has its label hidden right away. The cast expects every item view to
            // be a HomeCameraTabItemView.
            if (tabGroup.isEnabled()) {
                tabGroup.setEnabled(false);
                View centerView = galleryLayoutManager.getSnapHelper().findSnapView(galleryLayoutManager);
                if (centerView != null) {
                    ((HomeCameraTabItemView) centerView).hideLabel();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The tab bar holds back item refreshes while the row scrolls.
        CameraTabBarStateHelper.getInstance().setScrolling(state != SCROLL_STATE_IDLE);
    }

    public void scrollToTab(int position, boolean smooth) {
        this.smoothScrolling = smooth;
        if (smooth) {
            smoothScrollToPosition(position);
        } else {
            // A jump without animation gets no centre-change report through this path, so the
            // selection is dispatched here directly.
            scrollToPosition(position);
            dispatchTabSelection(position);
        }
    }

    public void dispatchTabSelection(int position) {
        if (dataList == null || position < 0) return;
        if (dataList.isEmpty()) return;
        // An index past the end falls back to the first tab; for example, index 5 with 3 tabs
        // reports tab 0. Negative indexes and a missing or empty list were rejected above.
        if (position >= dataList.size()) {
            position = 0;
        }
        if (tabChangeListener != null) {
            CameraTabManager2.CameraTabGroup tabGroup = dataList.get(position);
            tabChangeListener.onTabChange(tabGroup, position, smoothScrolling);
            smoothScrolling = false;
        }
    }

    public void setTabs(List<CameraTabManager2.CameraTabGroup> dataList, int index) {
        // A null list is ignored and the previous tabs stay in place.
        if (dataList == null) return;
        this.dataList = dataList;
        adapter.setItems(dataList);
        adapter.notifyDataSetChanged();
        // With one tab the row is hidden but still keeps its space (INVISIBLE, not GONE), and that
        // tab is selected whatever index was asked for.
        if (dataList.size() == 1) {
            setVisibility(INVISIBLE);
            index = 0;
        } else {
            setVisibility(VISIBLE);
        }
        scrollToPosition(index);
        dispatchTabSelection(index);
        SwitchTabTimer.markTime("end_create_sub_tab");
    }

    public List<CameraTabManager2.CameraTabGroup> getDataList() {
        return dataList;
    }

    public int getTabSize() {
        return adapter.getItemCount();
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * smooth is true when the selection came from a centred scroll or a smooth scrollToTab, and
     * false for direct jumps and setTabs unless an earlier scroll left the flag set.
     */
    public interface TabChangeListener {
        void onTabChange(CameraTabManager2.CameraTabGroup cameraTabGroup, int position, boolean smooth);
    }
}
