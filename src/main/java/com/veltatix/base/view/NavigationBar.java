package com.veltatix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.base.view.bean.Navigation;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's bottom navigation bar: a horizontal row of the current navigation's items. A tap
 * goes to the callback, which may answer a replacement item for the row.
 */
public class NavigationBar extends FrameLayout {

    /** Action passed to interceptItem for a tap on an item. */
    public static final int ACTION_CLICK = 0;

    private final HorizontalScrollView scrollView;
    private final LinearLayout itemContainer;
    private final List<Navigation> navigations = new ArrayList<>();
    private NavigationCallback callback;

    /**
     * Receives taps and slides; both hooks do nothing unless overridden.
     */
    public abstract static class NavigationCallback {
        /**
         * Called for a tap on item of the navigation titled id; a non-null answer replaces the
         * tapped item in the row.
         */
        protected Navigation.Item interceptItem(Navigation.Item item, int id, int action) {
            return null;
        }

        protected void onSlide() {
        }
    }

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(itemContainer, new FrameLayout.LayoutParams(-2, -2));
        addView(scrollView, new FrameLayout.LayoutParams(-1, -2));
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE && callback != null) {
                    callback.onSlide();
                }
                return false;
            }
        });
    }

    public void setNavigations(List<Navigation> list) {
        navigations.clear();
        if (list != null) {
            navigations.addAll(list);
        }
    }

    public void setNavigationListener(NavigationCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the last navigation set, one item view per entry.
     */
    public void show() {
        itemContainer.removeAllViews();
        if (navigations.isEmpty()) {
            return;
        }
        final Navigation navigation = navigations.get(navigations.size() - 1);
        List<Navigation.Item> items = navigation.getItems();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Navigation.Item item : items) {
            final View itemView = inflater.inflate(R.layout.item_navigation_default, itemContainer, false);
            final Navigation.Item[] current = {item};
            bindItem(itemView, item);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEnabled() || callback == null) {
                        return;
                    }
                    Navigation.Item replacement = callback.interceptItem(current[0], navigation.getTitleId(), ACTION_CLICK);
                    if (replacement != null) {
                        current[0] = replacement;
                        bindItem(itemView, replacement);
                    }
                }
            });
            itemContainer.addView(itemView);
        }
        setVisibility(VISIBLE);
    }

    private void bindItem(View itemView, Navigation.Item item) {
        ImageView icon = itemView.findViewById(R.id.iv_icon);
        TextView title = itemView.findViewById(R.id.tv_title);
        // a resource id of 0 or below means none
        if (item.getIconId() > 0) {
            icon.setImageResource(item.getIconId());
        } else {
            icon.setImageDrawable(null);
        }
        if (item.getNameId() > 0) {
            title.setText(item.getNameId());
        } else {
            title.setText(null);
        }
    }
}
