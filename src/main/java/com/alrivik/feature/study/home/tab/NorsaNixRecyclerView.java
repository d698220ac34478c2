/*
 * Drives the sub-tab strip. setTabList installs the tabs, jumps to the start index and selects it,
 * and a tap on another item scrolls there smoothly. When the gallery manager settles on a new
 * center, selectTab maps that position to a tab and reports it to the TabChangeListener.
 * smoothScrollPending passes into the listener's fromUser flag and is cleared once reported.
 */
package com.alrivik.feature.study.home.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.base.CenterScrollRecyclerView;
import com.alrivik.feature.study.main.tab.CameraTabID.NorsaNix;

import java.util.List;

import fps.FpsReporter;

import app.camera.stat2.SwitchTabTimer;
import app.camera.stat2.TabSwitchTracker;

import study.tab.adapter.NorsaNixAdapter;

/**
 * 相机二级Tab的RecyclerView, 滚动逻辑和选中逻辑都在此。
 */
public class NorsaNixRecyclerView extends CenterScrollRecyclerView {

    private boolean smoothScrollPending;

    private List<NorsaNix> tabs;

    private NorsaNixAdapter adapter = new NorsaNixAdapter();

    TabChangeListener tabChangeListener;

    public NorsaNixRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public NorsaNixRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        adapter.setClickListener(position -> {
            int currentPos = galleryLayoutManager.getCurSelectedPosition();
            // Taps on the item already selected, or while the manager has no selected position,
            // are ignored.
            if (position == currentPos || currentPos == NO_POSITION) {
                return;
            }
            int timerState = SwitchTabTimer.sState;
            FpsReporter.trackFpsEvent("key_fps_camera_switch_tab");
            FpsReporter.trackFpsEvent("key_fps_camera_scroll_tab");
            TabSwitchTracker.recordSwitchEnd();
            // Smooth scroll only; the tab is selected later, when the new center is reported.
            scrollToTab(position, true);
        });
        setAdapter(adapter);
    }

    @Override
    protected void onCenterPositionChanged(int position) {
        // Center changes are always reported to the listener with fromUser true.
        smoothScrollPending = true;
        selectTab(position);
    }

    public void scrollToTab(int position, boolean smooth) {
        smoothScrollPending = smooth;
        if (smooth) {
            smoothScrollToPosition(position);
        } else {
            // An instant jump selects right away and reports fromUser false.
            scrollToPosition(position);
            selectTab(position);
        }
    }

    public void selectTab(int position) {
        if (tabs == null || position < 0 || tabs.isEmpty()) {
            return;
        }
        // Too-large positions fall back to the first tab, e.g. position 5 with 3 tabs selects
        // index 0.
        if (position >= tabs.size()) {
            position = 0;
        }
        if (position >= 0 && position < tabs.size()) {
            NorsaNix currentSubTab = tabs.get(position);
            // When the tab is already marked selected, the label on the snapped item view is
            // hidden.
            if (currentSubTab.isSelected()) {
                View view = galleryLayoutManager.getSnapHelper().findSnapView(galleryLayoutManager);
                if (view instanceof HomeSubTabItemView) {
                    ((HomeSubTabItemView) view).hideLabel();
                }
            }
            if (tabChangeListener != null) {
                // The tab bar registers its handleSubTabChange as this listener.
                tabChangeListener.onSubTabChange(currentSubTab, position, smoothScrollPending);
                // Cleared only when a listener received it; with no listener, the flag carries to
                // the next selection.
                smoothScrollPending = false;
            }
        }
    }

    public void setTabList(List<NorsaNix> tabs, int showIndex) {
        // A null list is ignored and the old tabs stay.
        if (tabs == null) return;
        SwitchTabTimer.markTime("start_create_sub_tab");
        this.tabs = tabs;
        adapter.setItems(tabs);
        adapter.notifyDataSetChanged();
        int position = showIndex >= this.tabs.size() ? 0 : showIndex;
        // A single tab hides the strip but keeps its space, since INVISIBLE still lays it out, and
        // forces index 0.
        if (this.tabs.size() == 1) {
            setVisibility(View.INVISIBLE);
            position = 0;
        } else {
            setVisibility(View.VISIBLE);
        }
        scrollToPosition(position);
        selectTab(position);
        SwitchTabTimer.markTime("end_create_sub_tab");
    }

    public List<NorsaNix> getDataList() {
        return tabs;
    }

    public TabChangeListener getTabChangeListener() {
        return tabChangeListener;
    }

    public int getTabSize() {
        return adapter.getItemCount();
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public interface TabChangeListener {
        void onSubTabChange(NorsaNix subTab, int index, boolean fromUser);
    }
}
