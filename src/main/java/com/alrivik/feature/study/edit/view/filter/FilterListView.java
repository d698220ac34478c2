/*
 * Shows filter configs in a horizontal strip; when the first config is recommended it is split off
 * into a separate one-item list on the left, and the rest fill the main scrolling list. setConfigs
 * builds both adapters and then selects the initial config. selectConfig forwards each selection
 * to the adapters and, when the main adapter reports a change, posts scrollRunnable to bring that
 * item into view. The smoothScroll flag is shared with SelectionScrollListener so that scrolling
 * started by code is not reported back as a user selection. Listener, editable and highlight
 * settings are stored on the view and pushed into whichever adapters exist.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;
import com.alrivik.feature.study.edit.EditStatHelper;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.view.PopLayer;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 滤镜面板UI
 */
class FilterListView extends FrameLayout implements FilterListCallback {

    /**
     * Attached only to the main list; setConfigs updates its style so the first item gets left
     * padding only when there is no fixed list.
     */
    private final ItemSpacingDecoration itemDecoration;
    private final PopLayer popLayer;
    private final RecyclerView mainList;
    private final LinearLayoutManager mainLayoutManager;
    private final RecyclerView fixedList;
    private final LinearLayoutManager fixedLayoutManager;
    private final CyleRioContext editContext;

    /**
     * filter configs
     */
    private List<FilterInfo2> configs;

    /**
     * setConfigs picks FIXE_FIRST when configs[0] is recommended, otherwise NORMAL, which puts
     * every config in the main list.
     */
    public enum ViewStyle {
        // Show the first item as fixed and place it as an independent list view
        FIXE_FIRST,
        NORMAL
    }

    private ViewStyle viewStyle = ViewStyle.NORMAL;

    /**
     * Set while a scroll started by code is running; SelectionScrollListener ignores onScrolled
     * while it is true, and scrollRunnable clears it when the target is already fully visible.
     */
    private boolean smoothScroll = false;

    /**
     * When true, scrollRunnable scrolls even if the target is already fully visible, so that it
     * can be moved to the centre.
     */
    private boolean centerOnTarget = false;

    private FilterActionListener listener;
    private RecentlyUsedFilterAdapter mainAdapter;

    private FixedFirstAdapter fixedAdapter;

    private boolean editable = true;

    /**
     * current selected filter
     */
    private FilterInfo2 selectedConfig;

    /**
     * Position in mainAdapter, as returned by getFilterPosition, for the pending scroll.
     */
    private int targetPosition;

    /**
     * True for an animated request; it makes scrollRunnable use SnapScroller instead of a jump.
     */
    private boolean scrollPending = false;

    /**
     * Scrolls only when the target is not fully visible or centring is asked for. Animated
     * requests use SnapScroller. Plain requests jump with scrollToPosition. Centring requests
     * offset the target by half the spare width: a 1080 px list with 200 px items gives 1080/2 -
     * 200/2 = 440 px from the left edge.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int firstVisiblePos = mainLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisiblePos = mainLayoutManager.findLastCompletelyVisibleItemPosition();
            if (targetPosition < firstVisiblePos || targetPosition > lastVisiblePos || centerOnTarget) {
                if (scrollPending) {
                    SnapScroller scroller = new SnapScroller(getContext());
                    scroller.setSnapToCenter(centerOnTarget);
                    scroller.setTargetPosition(targetPosition);
                    mainLayoutManager.startSmoothScroll(scroller);
                } else if (!centerOnTarget) {
                    mainList.scrollToPosition(targetPosition);
                } else {
                    // The first visible item serves as a sample of the item width; ITEM_WIDTH is
                    // the fallback when no view is laid out yet.
                    final View itemView = mainLayoutManager.findViewByPosition(firstVisiblePos);
                    int itemWidth = FilterItemView.ITEM_WIDTH;
                    if (itemView != null) {
                        itemWidth = mainLayoutManager.getDecoratedMeasuredWidth(itemView);
                    }
                    final int offset = (int) (mainList.getMeasuredWidth() / 2f - itemWidth / 2f);
                    mainLayoutManager.scrollToPositionWithOffset(targetPosition, offset);
                }
            } else {
                // Nothing will scroll, so the flag is cleared here; otherwise later user scrolls
                // would never reach the listener.
                smoothScroll = false;
            }
        }
    };

    /**
     * Builds a horizontal LinearLayout holding the fixed list, with a 12dp left margin, followed
     * by the main list. It is pinned to the bottom with a 42dp top margin and an 8dp bottom
     * margin.
     */
    public FilterListView(@NonNull Context context, CyleRioContext editContext, PopLayer popLayer) {
        super(context);
        this.popLayer = popLayer;
        this.editContext = editContext;
        mainList = new RecyclerView(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(RecyclerView.HORIZONTAL);
        mainLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mainList.setLayoutManager(mainLayoutManager);
        itemDecoration = new ItemSpacingDecoration();
        mainList.addItemDecoration(itemDecoration);
        fixedList = new RecyclerView(context);
        fixedLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        fixedList.setLayoutManager(fixedLayoutManager);
        // Stays hidden until setConfigs finds a recommended first config.
        fixedList.setVisibility(GONE);
        LayoutParams fixedParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        fixedParams.leftMargin = DimenUtil.dpToPx(12.0F);
        linearLayout.addView(fixedList, fixedParams);
        linearLayout.addView(mainList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimenUtil.dpToPx(42.0F);
        layoutParams.bottomMargin = DimenUtil.dpToPx(8.0F);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(linearLayout, layoutParams);
        // Turns user scrolling of the main list into onFilterSelected callbacks.
        mainList.addOnScrollListener(new SelectionScrollListener());
    }

    /**
     * The stat params are built on the calling thread before the report is posted through
     * ThreadManager.
     */
    private void onPopTipsClick(View view) {
        popLayer.dismissPop(null);
        HashMap<String, String> params = editContext.buildStatParams();
        ThreadManager.post(2, () -> EditStatHelper.reportPayTipsOff(params));
    }


    public FilterInfo2 getSelectConfig() {
        if (selectedConfig != null) {
            return selectedConfig;
        }
        return null;
    }

    /**
     * Index in the full configs list, so the fixed first item counts as 0. It is -1 when there are
     * no configs or when nothing is selected, because indexOf(null) finds no element.
     */
    public int getSelectIndex() {
        if (configs != null) {
            return configs.indexOf(selectedConfig);
        }
        return -1;
    }

    /**
     * Rebinds every item of both lists with the "cancel_animation" payload, so the adapters can do
     * a partial bind.
     */
    public void cancelAnimations() {
        if (mainAdapter != null) {
            mainAdapter.notifyItemRangeChanged(0, mainAdapter.getItemCount(), "cancel_animation");
        }
        if (fixedAdapter != null) {
            fixedAdapter.notifyItemRangeChanged(0, fixedAdapter.getItemCount(), "cancel_animation");
        }
    }

    void releaseResources() {

    }

    /**
     * The main adapter is checked first; a match there ends the search, so the fixed list is only
     * checked for types the main list lacks. Items that are off screen get no animation, because
     * findViewByPosition returns null for them.
     */
    public void refreshItemByType(@PaperImageType int type) {
        if (mainAdapter != null) {
            int position = mainAdapter.getPositionByType(type);
            if (position >= 0) {
                FilterItemView view = (FilterItemView) mainLayoutManager.findViewByPosition(position);
                if (view != null) {
                    view.startAnimation();
                }
                return;
            }
        }
        if (fixedAdapter != null) {
            int position = fixedAdapter.getPositionByType(type);
            if (position >= 0) {
                FilterItemView view = (FilterItemView) fixedLayoutManager.findViewByPosition(position);
                if (view != null) {
                    view.startAnimation();
                }
                return;
            }
        }
    }

    /**
     * A type of -1 matches nothing; otherwise the first config in the full list with that type is
     * returned.
     */
    public FilterInfo2 findConfigByType(@PaperImageType int type) {
        if (configs != null && type != -1) {
            for (FilterInfo2 config : configs) {
                if (config.getType() == type) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Only the main list scrolls; a config that is not in mainAdapter, such as the fixed item, is
     * ignored. The scroll runs 50 ms later, and any pending run is removed first so only the
     * latest request takes effect.
     */
    public void scrollToConfig(FilterInfo2 config, boolean animated, boolean forceSmoothScroll, boolean centerOnTarget) {
        if (mainAdapter == null) {
            return;
        }
        int position = mainAdapter.getFilterPosition(config);
        if (position < 0) {
            return;
        }
        this.centerOnTarget = centerOnTarget;
        targetPosition = position;
        if (animated) {
            // Set before the scroll starts, so the listener ignores the scroll events it produces.
            scrollPending = true;
            smoothScroll = true;
            mainList.removeCallbacks(scrollRunnable);
        } else {
            scrollPending = false;
            smoothScroll = false;
        }
        mainList.removeCallbacks(scrollRunnable);
        mainList.postDelayed(scrollRunnable, 50);
    }

    /**
     * Smooth scroller used for animated requests from scrollRunnable.
     */
    class SnapScroller extends CenterSmoothScroller {
        /** The list this scroller runs on; FilterHideRunnable reaches it through this. */
        final FilterListView owner = FilterListView.this;

        public SnapScroller(Context context) {
            super(context);
        }

        // snap to start
        @Override
        protected int getHorizontalSnapPreference() {
            return -1;
        }

        @Override
        protected void onStop() {
            super.onStop();
            // Posted so that FilterHideRunnable runs after this stop callback has returned.
            mainList.post(new FilterHideRunnable(this));
        }
    }

    /**
     * Rebuilds the lists from scratch. Example: [recommended A, B, C] puts A in the fixed list and
     * B and C in the main list. initIndex must be a valid index into configs, because that config
     * is selected at the end without animation and centred.
     */
    public void setConfigs(List<FilterInfo2> configs, int initIndex) {
        if (configs == null) {
            return;
        }
        this.configs = configs;
        // Cleared so that the selectConfig call at the end does not return early when the same
        // instance was selected before.
        selectedConfig = null;

        List<FilterInfo2> mainConfigs;
        // Front show whether recommend
        boolean firstIsRecommend = !configs.isEmpty() && configs.get(0).isRecommended();
        viewStyle = firstIsRecommend ? ViewStyle.FIXE_FIRST : ViewStyle.NORMAL;
        itemDecoration.setViewStyle(viewStyle);
        if (viewStyle == ViewStyle.FIXE_FIRST) {
            fixedList.setVisibility(VISIBLE);
            FilterInfo2 fixFilter = configs.get(0);
            fixedAdapter = new FixedFirstAdapter(fixFilter, editContext, this);
            fixedAdapter.setListener(listener);
            fixedAdapter.setFirstHintEnabled(true);
            fixedAdapter.setEditable(editable);
            fixedList.setAdapter(fixedAdapter);

             if (configs.size() > 1) {
                 // subList is a view backed by configs, not a copy.
                 mainConfigs = configs.subList(1, configs.size());
             } else {
                 // Only the fixed item exists, so the main list is hidden and mainAdapter is
                 // dropped.
                 mainConfigs = null;
             }
            fixedAdapter.selectFilter(selectedConfig);
        } else {
            mainConfigs = configs;
            fixedList.setVisibility(GONE);
            fixedList.setAdapter(null);
            fixedAdapter = null;
        }

        if (mainConfigs == null) {
            mainList.setVisibility(GONE);
            mainAdapter = null;
        } else {
            mainList.setVisibility(VISIBLE);
            mainAdapter = new RecentlyUsedFilterAdapter(mainConfigs, editContext, this);
            mainAdapter.setListener(listener);
            // The first-item hint goes to the main list only in NORMAL style; in FIXE_FIRST the
            // fixed adapter carries it.
            mainAdapter.setFirstHintEnabled(viewStyle == ViewStyle.NORMAL);
            mainAdapter.setEditable(editable);
            mainAdapter.selectFilter(selectedConfig);
            mainList.setAdapter(mainAdapter);
        }
        FilterInfo2 initConfig = configs.get(initIndex);
        selectConfig(initConfig, false, true, false);
    }

    public void setHighlightEnabled(boolean enabled) {
        if (mainAdapter != null) {
            mainAdapter.setPrivacyMode(enabled);
        }
        if (fixedAdapter != null) {
            fixedAdapter.setPrivacyMode(enabled);
        }
    }

    /**
     * Both adapters are always asked, because |= does not short-circuit; the result is true if
     * either reports a change.
     */
    public boolean highlightConfig(@Nullable FilterInfo2 config) {
        boolean result = false;
        if (mainAdapter != null) {
            result = mainAdapter.setHighlightFilter(config);
        }
        if (fixedAdapter != null) {
            result |= fixedAdapter.setHighlightFilter(config);
        }
        return result;
    }

    /**
     * Rejects null, configs not in the list, and the instance already selected (compared by
     * identity). The scroll follows only when the main adapter reports a change. Note that
     * scrollToConfig takes its arguments in a different order from this method's parameters.
     */
    public boolean selectConfig(FilterInfo2 selected, boolean selectedPositionAnimated, boolean centerSelected, boolean forceSmoothScroll) {
        if (selected == null || !configs.contains(selected)) {
            return false;
        }
        if (selectedConfig == selected) {
            return false;
        }
        selectedConfig = selected;
        boolean changed = false;
        if (mainAdapter != null) {
            changed = mainAdapter.selectFilter(selectedConfig);
        }
        if (changed) {
            scrollToConfig(selected, selectedPositionAnimated, forceSmoothScroll, centerSelected);
        }
        if (fixedAdapter != null) {
            changed |= fixedAdapter.selectFilter(selectedConfig);
        }
        return changed;
    }

    /**
     * Stored so that adapters created by a later setConfigs get the same value.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (mainAdapter != null) {
            mainAdapter.setEditable(editable);
        }
        if (fixedAdapter != null) {
            fixedAdapter.setEditable(editable);
        }
    }

    /**
     * Stored for adapters created later; existing adapters are updated at once.
     */
    public void setListener(FilterActionListener listener) {
        this.listener = listener;
        if (mainAdapter != null) {
            mainAdapter.setListener(this.listener);
        }
        if (fixedAdapter != null) {
            fixedAdapter.setListener(this.listener);
        }
    }


    /**
     * Reports the first fully visible item as selected while the user scrolls. waitingIdle keeps
     * ignoring a code-driven scroll until the list is idle again, even after smoothScroll has been
     * cleared.
     */
    private class SelectionScrollListener extends RecyclerView.OnScrollListener {

        private int lastPosition = -1;
        
        private boolean waitingIdle = false;
        
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (waitingIdle) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    waitingIdle = false;
                }
                return;
            }
            // Starts the ignore window once a code-driven scroll actually moves; the next IDLE
            // state ends it.
            if (smoothScroll && newState != RecyclerView.SCROLL_STATE_IDLE) {
                waitingIdle = true;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (smoothScroll || waitingIdle) {
                return;
            }
            if (dx == 0) {
                return;
            }
            // Fires once per change of the first fully visible item. For example, a swipe that
            // moves it from 3 to 4 reports the config at 4, and further pixels at 4 are ignored; a
            // null config is skipped.
            int position = mainLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (position == lastPosition) {
                return;
            }
            lastPosition = position;
            FilterInfo2 config = mainAdapter.getFilterAt(lastPosition);
            if (config != null) {
                listener.onFilterSelected(config);
            }
        }

    }

    /**
     * Reuses the main adapter's behaviour over a one-element list holding the fixed config.
     */
    private static class FixedFirstAdapter extends RecentlyUsedFilterAdapter {

        public FixedFirstAdapter(FilterInfo2 config, CyleRioContext editContext, FilterListCallback callback) {
            super(Collections.singletonList(config), editContext, callback);
        }

    }

    /**
     * 用来设置item的间距
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private ViewStyle viewStyle;

        public void setViewStyle(ViewStyle viewStyle) {
            this.viewStyle = viewStyle;
        }

        /**
         * Adds 12dp after the last item, and 12dp before the first item only in NORMAL style; in
         * FIXE_FIRST the fixed list's own left margin gives that gap. A single item gets both.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getAdapter() == null) {
                return;
            }
            int postion = parent.getChildAdapterPosition(view);
            if (postion == parent.getAdapter().getItemCount() - 1) {
                outRect.right = DimenUtil.dpToPx(12.0F);
            }
            if (viewStyle == ViewStyle.NORMAL && postion == 0) {
                outRect.left = DimenUtil.dpToPx(12.0F);
            }
        }
    }

    // Static accessor so FilterHideRunnable in this package can clear the private flag.
    static void setSmoothScroll(FilterListView view, boolean smoothScroll) {
        view.smoothScroll = smoothScroll;
    }
}
