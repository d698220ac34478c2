/*
 * Hosts a two-column grid of account cells with 20dp side margins, and a context menu that floats
 * in an overlay above the grid. The adapter arrives through setAdapter and the presenter through
 * setPresenter. The presenter's onAttach and onDetach follow this view's window attachment.
 * showContextMenu finds the visible cell for an account, places an ItemContextMenu centred on it
 * in an overlay created on first use, and scales it in. hideContextMenu, triggered by an overlay
 * tap or by the presenter, clears the adapter selection and scales the menu out before hiding the
 * overlay. Package helpers reach the private adapter and presenter through the static accessors.
 */
package com.alrivik.feature.quarkchoice.follow.recommendfollow.categorypage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.quarkchoice.follow.view.AccountItemView;
import com.alrivik.feature.quarkchoice.follow.view.ItemContextMenu;
import com.alrivik.feature.quarkchoice.util.Util;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import app.net.model.AccountItemBean;
import categoryview.CategoryView;
import decoration.SpacingDecoration;
import presenter.BasePresenter;

public class CategoryPage extends FrameLayout implements CategoryView {
    private CategoryPresenter presenter = null;

    private LinearLayout container;

    private RecyclerView recyclerView;

    private CategoryAdapter adapter;

    /**
     * String resource ids handed to ItemContextMenu. The presenter's handleMenuAction compares the
     * clicked id against this same resource id.
     */
    private final int[] menuItems = new int[]{
            R.string.quark_read_contextmenu_add_navi,
    };
    private FrameLayout overlay;

    /**
     * Adds 10dp spacing between cells. It receives the adapter in setAdapter, alongside the
     * RecyclerView.
     */
    private SpacingDecoration decoration;

    public CategoryPage(Context context) {
        super(context);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        recyclerView = new RecyclerView(getContext());
        // Two spans per row. Span sizes come from CategoryPageSpanLookup.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        decoration = new SpacingDecoration((int) ResourceUtil.dpToPx(getContext(), 10), (int) ResourceUtil.dpToPx(getContext(), 10));
        recyclerView.addItemDecoration(decoration);

        gridLayoutManager.setSpanSizeLookup(new CategoryPageSpanLookup(this));
        // The lookup's answer depends only on each position's view type, so cached span indexes
        // stay consistent.
        gridLayoutManager.getSpanSizeLookup().setSpanIndexCacheEnabled(true);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The overlay later uses the same 20dp side margins, so child coordinates of the
        // RecyclerView line up with the overlay's.
        layoutParams.leftMargin = layoutParams.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 20);
        // Weight 1 lets the grid take the container's remaining height.
        layoutParams.weight = 1;

        container.addView(recyclerView, layoutParams);

        if (presenter != null) {
            presenter.onThemeChanged();
        }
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

    /**
     * Let CategoryPageSpanLookup and ContextMenuItemListener read private state. Both getters may
     * return null before injection.
     */
    static CategoryAdapter getAdapter(CategoryPage page) {
        return page.adapter;
    }

    static CategoryPresenter getPresenter(CategoryPage page) {
        return page.presenter;
    }

    @Override
    public void setAdapter(CategoryAdapter adapter) {
        this.adapter = adapter;
        decoration.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showContextMenu(AccountItemBean item) {
        View targetView = null;
        // Only attached children are searched. If the account's cell is scrolled out of view, no
        // menu is shown.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            if (view instanceof AccountItemView) {
                AccountItemView accountItemView = (AccountItemView) view;
                if (Util.isSameAccount((AccountItemBean) accountItemView.getData(), item)) {
                    targetView = view;
                    break;
                }
            }
        }
        if (targetView != null) {
            // The cell's centre in RecyclerView coordinates. These match overlay coordinates
            // because both views share the 20dp left margin and start at the page top.
            int x = (targetView.getLeft() + targetView.getRight()) / 2;
            int y = (targetView.getTop() + targetView.getBottom()) / 2;
            Point viewCenter = new Point(x, y);
            // Compact layouts use the cell width alone and a shorter assumed cell height of 70dp
            // instead of 103.3dp.
            final float extraWidth = ResourceUtil.isCompactLayout() ? 0f : 35f;
            float itemHeight = 103.3f;
            if (ResourceUtil.isCompactLayout()) {
                itemHeight = 70f;
            }
            // Example: a 300px-wide cell centred at x=150, in a non-compact layout where 35dp is
            // 70px, gives a width of 370 and a menu left edge of 150-185=-35.
            int contextMenuWidth = (int) (targetView.getWidth() + ResourceUtil.dpToPx(getContext(), extraWidth));

            // Centre the menu horizontally and vertically over the pressed item
            viewCenter.x -= contextMenuWidth / 2;
            // Shifts the menu up by half the assumed cell height in dp, not the measured height of
            // the view.
            viewCenter.y += -ResourceUtil.dpToPx(getContext(), itemHeight) / 2;
            // The overlay is created once, covers the page, and dismisses the menu when tapped.
            if (overlay == null) {
                overlay = new FrameLayout(getContext());
                overlay.setOnClickListener(new OverlayClickListener(this));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.leftMargin = layoutParams.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 20);
                addView(overlay, layoutParams);
            }
            overlay.setVisibility(VISIBLE);
            // Only one menu exists at a time, which is what hideContextMenu relies on when it
            // animates child 0.
            overlay.removeAllViews();
            ItemContextMenu itemContextMenu = new ItemContextMenu(getContext(), menuItems);
            itemContextMenu.setListener(new ContextMenuItemListener(this));
            LayoutParams layoutParams = new LayoutParams(contextMenuWidth, LayoutParams.WRAP_CONTENT);
            itemContextMenu.setTranslationX(viewCenter.x);
            itemContextMenu.setTranslationY(viewCenter.y);
            overlay.addView(itemContextMenu, layoutParams);
            // Cancelling first stops an earlier animation from fighting the new scale-in. The
            // default pivot is the view centre, so the menu grows from its middle.
            itemContextMenu.animate().cancel();
            itemContextMenu.setScaleX(0);
            itemContextMenu.setScaleY(0);
            itemContextMenu.animate().scaleX(1).scaleY(1).setDuration(300).setInterpolator(new OvershootInterpolator()).start();
        }
    }

    @Override
    public void hideContextMenu() {
        // Does nothing if a menu was never shown. A hidden menu stays as child 0 until the next
        // showContextMenu clears it.
        if (overlay != null && overlay.getChildCount() > 0) {
            adapter.setSelectedItem(null);
            overlay.getChildAt(0).animate().scaleX(0).scaleY(0).setDuration(300).setInterpolator(new AnticipateOvershootInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The overlay goes GONE only after the scale-out, so it keeps catching taps
                    // until the animation ends.
                    overlay.setVisibility(GONE);
                }
            }).start();
        }
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Throws ClassCastException for any presenter that is not a CategoryPresenter.
        this.presenter = (CategoryPresenter) presenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach asks the presenter to load again, which onAttach passes to the model.
        if (presenter != null) {
            presenter.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.onDetach();
        }
    }
}
