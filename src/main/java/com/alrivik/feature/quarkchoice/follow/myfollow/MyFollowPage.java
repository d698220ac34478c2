/*
 * Hosts the followed-account grid: a two-column RecyclerView inside a vertical container, a lazily
 * built animated empty view, and a full-page overlay for the long-press context menu. The
 * presenter drives the page by calling setAdapter and showContextMenu. The page reports attach and
 * detach back to the presenter and rechecks the empty view on attach, on adapter change and on
 * refresh. The context menu is placed over the visible card whose bound account matches the
 * requested one, and it scales in. Tapping the overlay dismisses it, which also clears the
 * adapter's selection.
 */
package com.alrivik.feature.quarkchoice.follow.myfollow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.SpacingDecoration;

import com.bririlin.browser.R;
import com.alrivik.feature.quarkchoice.follow.view.AccountItemView;
import com.alrivik.feature.quarkchoice.follow.view.ItemContextMenu;
import com.alrivik.feature.quarkchoice.util.Util;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.Logger2;
import app.net.model.AccountItemBean;
import app.stat4.SpmUtils;
import presenter.BasePresenter;

public class MyFollowPage extends FrameLayout implements MyFollowView {

    private RecyclerView recyclerView;
    private MyFollowAdapter adapter;
    private LinearLayout container;
    /**
     * Stays null until setPresenter is called; the lifecycle and theme hooks skip it while it is
     * null.
     */
    private MyFollowPresenter presenter = null;
    private FrameLayout contextMenuContainer;
    private SpacingDecoration itemDecoration;
    /**
     * Each string resource id doubles as the menu id that handleMenuAction in the presenter
     * checks.
     */
    private int[] menuIds = new int[]{R.string.quark_read_contextmenu_add_navi};
    private LottieEmptyView emptyView;

    public MyFollowPage(Context context) {
        super(context);
        // 20dp side padding; the grid, the empty view and the menu overlay are all laid out inside
        // it.
        int padding = (int) ResourceUtil.dpToPixel(getContext(), 20);
        setPadding(padding, 0, padding, 0);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        recyclerView = new RecyclerView(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        int vertical = (int) ResourceUtil.dpToPixel(getContext(), 10);
        int horizon = (int) ResourceUtil.dpToPixel(getContext(), 10);
        // Same 10dp gap horizontally and vertically between cards; setAdapter also gives the
        // decoration the adapter.
        itemDecoration = new SpacingDecoration(horizon, vertical);
        recyclerView.addItemDecoration(itemDecoration);

        layoutManager.setSpanSizeLookup(new PageSpanSizeLookup(this));
        // Span-index caching relies on each position's span size staying fixed; PageSpanSizeLookup
        // returns 1 for every position.
        layoutManager.getSpanSizeLookup().setSpanIndexCacheEnabled(true);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the grid take the container's remaining height despite WRAP_CONTENT.
        layoutParams.weight = 1;
        container.addView(recyclerView, layoutParams);
        // Runs before any presenter, adapter or card exists, so here this call only sets the
        // background color.
        onThemeChanged();
    }

    /**
     * Package-level accessors let the helper listener classes reach the page's private adapter and
     * presenter.
     */
    static MyFollowAdapter getAdapter(MyFollowPage page) {
        return page.adapter;
    }

    static MyFollowPresenter getPresenter(MyFollowPage page) {
        return page.presenter;
    }

    private void updateEmptyView() {
        // A missing adapter counts as empty, so the empty view shows until data arrives.
        if (adapter == null || adapter.getItemCount() == 0) {
            // Built once and reused; the asset paths give separate day and night animations.
            if (emptyView == null) {
                emptyView = new LottieEmptyView(getContext());
                int emptyDefaultWidth = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
                int emptyDefaultHeight = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
                String dayPath = "lottie/my_follow_empty/day/images";
                String lightJosnFile = "lottie/my_follow_empty/day/data.json";
                String nightFolder = "lottie/my_follow_empty/night/images";
                String nightJsonFile = "lottie/my_follow_empty/night/data.json";
                emptyView.setAnimation(lightJosnFile, dayPath, nightJsonFile, nightFolder, emptyDefaultWidth, emptyDefaultHeight);
                emptyView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_myfollow_empty));
            }

            // Added only on first show, centered over the page; later calls only toggle
            // visibility.
            if (emptyView.getParent() == null) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                addView(emptyView, params);
            }

            if (emptyView.getVisibility() != VISIBLE) {
                emptyView.setVisibility(VISIBLE);
            }
            // Restarts the animation on every check that finds the list empty, even if the view
            // was already showing.
            emptyView.playAnimation();
        } else if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(GONE);
        }
    }

    public void showContextMenu(AccountItemBean bean) {
        View itemView = null;
        // Only the card views currently attached to the grid are scanned, so an account scrolled
        // out of view gets no menu.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            if (view instanceof AccountItemView) {
                AccountItemView itemView1 = (AccountItemView) view;
                if (Util.isSameAccount((AccountItemBean) itemView1.getData(), bean)) {
                    itemView = view;
                    break;
                }
            }
        }
        if (itemView != null) {
            // Starts at the card's center, then shifts left by half the menu width, which is the
            // card width plus 35dp (0 in compact mode). E.g. a card from x 0 to 300 with 35dp =
            // 100px gives center 150, width 400 and x = 150 - 200 = -50.
            Point point = new Point((itemView.getLeft() + itemView.getRight()) / 2, (itemView.getTop() + itemView.getBottom()) / 2);
            float size = ResourceUtil.isCompactMode() ? 0 : 35;
            int contentWidth = (int) (itemView.getWidth() + ResourceUtil.dpToPixel(getContext(), size));
            point.x = point.x - contentWidth / 2;

            // Half of the menu's assumed height, 70dp in compact mode or 103.3dp otherwise, so the
            // menu's vertical middle lands on the card's center.
            float center = ResourceUtil.dpToPixel(getContext(), ResourceUtil.isCompactMode() ? 70f : 103.3f) / 2f;
            point.y = (int) (point.y - center);

            // The overlay covers the whole page, so a tap on it reaches DismissClickListener.
            if (contextMenuContainer == null) {
                contextMenuContainer = new FrameLayout(getContext());
                contextMenuContainer.setOnClickListener(new DismissClickListener(this));
                addView(contextMenuContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            contextMenuContainer.setVisibility(View.VISIBLE);
            // Drops any earlier menu so the overlay holds one menu, which dismissContextMenu finds
            // at index 0.
            contextMenuContainer.removeAllViews();
            ItemContextMenu itemContextMenu = new ItemContextMenu(getContext(), menuIds);
            itemContextMenu.setListener(new ContextMenuListener(this));
            FrameLayout.LayoutParams menuLayoutParams = new FrameLayout.LayoutParams(contentWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            itemContextMenu.setTranslationX(point.x);
            itemContextMenu.setTranslationY(point.y);
            contextMenuContainer.addView(itemContextMenu, menuLayoutParams);
            // Cancels any running animation, then grows the menu from scale 0 with a 300ms
            // overshoot.
            itemContextMenu.animate().cancel();
            itemContextMenu.setScaleX(0);
            itemContextMenu.setScaleY(0);
            itemContextMenu.animate().scaleX(1).scaleY(1).setDuration(300).setInterpolator(new OvershootInterpolator()).start();
        }
    }

    public void dismissContextMenu() {
        // Acts only once a menu has been shown; the menu view stays in the container after hiding
        // and is replaced on the next show.
        if (contextMenuContainer != null && contextMenuContainer.getChildCount() > 0) {
            // Clears the card highlight at once, before the 300ms scale-out finishes.
            adapter.setSelectedItem(null);
            contextMenuContainer.getChildAt(0).animate().scaleX(0).scaleY(0).setDuration(300).setInterpolator(new AnticipateOvershootInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // A GONE overlay no longer takes touches, so the grid below becomes usable
                    // again.
                    contextMenuContainer.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    private void onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        if (presenter != null) {
            presenter.onThemeChanged();
        }
        // Attached cards that implement ThemeChangeListener restyle at once; the rebind below
        // reaches the rest through onBindViewHolder.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ThemeChangeListener) {
                ((ThemeChangeListener) child).onThemeChanged();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets the presenter start loading the follow list before the empty-state check runs.
        if (presenter != null) {
            presenter.onPageAttached();
        }
        updateEmptyView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.onPageDetached();
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    @Override
    public void setAdapter(MyFollowAdapter adapter) {
        this.adapter = adapter;
        itemDecoration.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        // The presenter calls this on every model change, so the empty view follows each load.
        updateEmptyView();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Any other presenter type fails at the cast below with a ClassCastException.
        Logger2.assertTrue(presenter instanceof MyFollowPresenter);
        this.presenter = (MyFollowPresenter) presenter;
    }

    @Override
    public String getPageName() {
        return "Page_quarkjx_accountlist";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("12331624");
    }
}
