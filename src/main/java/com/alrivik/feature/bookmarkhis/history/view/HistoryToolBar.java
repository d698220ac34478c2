/*
 * Bottom bar for the history screen: a one-pixel divider above an inflated layout holding three
 * tabs and a sync area with tip text, sync-time text and a container. Clicks on the tabs or on
 * either sync text are mapped to a ClickType and passed to the registered listener. That listener
 * must be a HistoryWindow, because onClick casts it to one. Tabs are enabled or dimmed through
 * setTabEnabled, and theme colors are applied at construction and again by onThemeChanged.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

public class HistoryToolBar extends LinearLayout implements View.OnClickListener {

    /**
     * ONE, TWO and THREE stand for the views bm_tv_1, bm_tv_2 and bm_tv_3. SYNC covers both sync
     * text views and has no tab of its own.
     */
    public static enum ClickType {
        ONE,
        TWO,
        THREE,
        SYNC
    }

    public static interface OnToolBarClickListener {
        void onToolBarClick(View v, ClickType type);

        void onAddNavClick();
    }

    /**
     * Set by setInEditState and only read back by isInEditState. On its own it changes nothing but
     * tab padding and gravity.
     */
    private boolean inEditState;
    private View divider;
    private LinearLayout syncLayout;
    private Context context;
    private ATTextView tabOne;
    private ATTextView tabTwo;
    private TextView syncTipView;
    private TextView syncTimeView;
    private ATTextView tabThree;
    private View toolBarView;
    private OnToolBarClickListener clickListener;

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setOnClick has registered a listener are dropped.
        if (clickListener == null) {
            return;
        }
        // Default for an id that matches none of the branches below, so such a click is reported
        // as ONE.
        ClickType type = ClickType.ONE;
        if (v.getId() == R.id.bm_tv_1) {
            type = ClickType.ONE;
        } else if (v.getId() == R.id.bm_tv_2) {
            type = ClickType.TWO;
        } else if (v.getId() == R.id.bm_tv_3) {
            type = ClickType.THREE;
        } else if (v.getId() == R.id.cloud_bar_sync_tip || v.getId() == R.id.cloud_bar_sync_time) {
            type = ClickType.SYNC;
        }
        ((HistoryWindow)clickListener).onToolBarClick(v, type);
    }

    /**
     * Order matters here. The divider is added before the inflated bar, so it sits on top in this
     * vertical layout. resetTabState and onThemeChanged run only after every view field has been
     * looked up, since both dereference them.
     */
    public HistoryToolBar(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        divider = new View(context);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(ResourceUtil.getColor("default_cutting_line"));
        addView(divider);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent so it can be added as the second child, below the divider.
        toolBarView = inflater.inflate(R.layout.history_toolbar, null, false);
        tabOne = (ATTextView) toolBarView.findViewById(R.id.bm_tv_1);
        // Passing null with BOLD picks the default typeface in its bold style.
        tabOne.setTypeface(null, Typeface.BOLD);
        tabTwo = (ATTextView) toolBarView.findViewById(R.id.bm_tv_2);
        tabTwo.setTypeface(null, Typeface.BOLD);
        tabThree = (ATTextView) toolBarView.findViewById(R.id.bm_tv_3);
        tabThree.setTypeface(null, Typeface.BOLD);
        tabOne.setBackgroundDrawable(ResourceUtil.getTabBackground());
        tabTwo.setBackgroundDrawable(ResourceUtil.getTabBackground());
        tabThree.setBackgroundDrawable(ResourceUtil.getTabBackground());

        syncTipView = (TextView) toolBarView.findViewById(R.id.cloud_bar_sync_tip);
        syncTimeView = (TextView) toolBarView.findViewById(R.id.cloud_bar_sync_time);
        syncLayout = (LinearLayout) toolBarView.findViewById(R.id.sync_layout);
        addView(toolBarView);
        // Starting state: the first and third tabs are usable and the second is dimmed.
        resetTabState();

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        syncTipView.setOnClickListener(this);
        syncTimeView.setOnClickListener(this);
        onThemeChanged();
    }

    private void setVisibility(boolean hide) {
        final int visibility = hide ? View.GONE : View.VISIBLE;
        tabOne.setVisibility(visibility);
        tabTwo.setVisibility(visibility);
        tabThree.setVisibility(visibility);
    }

    public void disableAllTabs() {
        setTabEnabled(ClickType.ONE, false);
        setTabEnabled(ClickType.TWO, false);
        setTabEnabled(ClickType.THREE, false);
    }

    /**
     * Returns null for SYNC, which has no tab view.
     */
    public ATTextView getTab(ClickType type) {
        if (type == ClickType.ONE) {
            return tabOne;
        } else if (type == ClickType.TWO) {
            return tabTwo;
        } else if (type == ClickType.THREE) {
            return tabThree;
        }
        return null;
    }

    public boolean isInEditState() {
        return inEditState;
    }

    public void resetTabState() {
        setTabEnabled(ClickType.ONE, true);
        setTabEnabled(ClickType.TWO, false);
        setTabEnabled(ClickType.THREE, true);
    }

    /**
     * A disabled tab gets alpha 0.3 and stops being clickable, so it both looks and acts inactive;
     * an enabled one returns to alpha 1.0. SYNC matches no branch and is ignored.
     */
    public void setTabEnabled(ClickType type, boolean enabled) {
        float alpha = enabled ? 1.0F : 0.3F;
        if (type == ClickType.ONE) {
            tabOne.setClickable(enabled);
            tabOne.setAlpha(alpha);
        } else if (type == ClickType.TWO) {
            tabTwo.setClickable(enabled);
            tabTwo.setAlpha(alpha);
        } else if (type == ClickType.THREE) {
            tabThree.setClickable(enabled);
            tabThree.setAlpha(alpha);
        }
    }

    /**
     * alert picks the blue accent color, otherwise grey. This is the only place the sync-time
     * color is set.
     */
    public void setSyncTimeText(String text, boolean alert) {
        syncTimeView.setText(text);
        if (alert) {
            syncTimeView.setTextColor(ResourceUtil.getColor("button_blue"));
        } else {
            syncTimeView.setTextColor(ResourceUtil.getColor("text_grey2"));
        }
    }

    public LinearLayout getSyncLayout() {
        return syncLayout;
    }

    /**
     * Re-reads each theme color by name. The sync-time view is not touched here, so it keeps
     * whatever color setSyncTimeText last chose.
     */
    public void onThemeChanged() {
        toolBarView.setBackgroundColor(ResourceUtil.getColor("default_button_gray"));
        tabOne.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tabTwo.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tabThree.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        syncTipView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        divider.setBackgroundColor(ResourceUtil.getColor("default_cutting_line"));
    }

    /**
     * In edit state the first and third tabs are centred with no padding. Otherwise the first gets
     * DimenUtil.toPx(20) of left padding and is vertically centred, and the third gets the same
     * right padding and is aligned to the end.
     */
    public void setInEditState(boolean inEditState) {
        this.inEditState = inEditState;
        if (inEditState) {
            tabOne.setPadding(0, 0, 0, 0);
            tabOne.setGravity(Gravity.CENTER);
            tabThree.setPadding(0, 0, 0, 0);
            tabThree.setGravity(Gravity.CENTER);
        } else {
            int padding = ResourceUtil.defaultPadding;
            tabOne.setPadding(DimenUtil.toPx(20.0F), 0, 0, 0);
            tabOne.setGravity(Gravity.CENTER_VERTICAL);
            tabThree.setPadding(0, 0, DimenUtil.toPx(20.0F), 0);
            tabThree.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
    }

    public void setOnClick(OnToolBarClickListener listener) {
        clickListener = listener;
    }

    public void setSyncLayoutVisibility(int visibility) {
        syncLayout.setVisibility(visibility);
    }

    public void setSyncTipContent(String content) {
        syncTipView.setText(content);
    }

    /**
     * Pulses the sync tip while a sync runs: a few fades of the "syncing" text, then it rests fully
     * shown.
     */
    public void startSyncAnimation() {
        // Six passes of 500 ms each (the first plus five repeats) alternate down to 0.3 and back,
        // about 3 s in all.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.3f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(5);
        syncTipView.startAnimation(animation);
    }

    /**
     * Overrides the themed tab text color until onThemeChanged runs again. The sync texts keep
     * their own colors.
     */
    public void setTextViewColor(int color) {
        tabOne.setTextColor(color);
        tabTwo.setTextColor(color);
        tabThree.setTextColor(color);
    }

    /**
     * Only the inflated bar changes; the divider keeps its theme color.
     */
    public void setToolbarBackgroundColor(int color) {
        toolBarView.setBackgroundColor(color);
    }

}
