/*
 * Shows a one-line vertical ticker of broadcast items using two recycled cells. firstCell always
 * holds the visible item at index. secondCell waits one cell-height below. Every 5 seconds a
 * main-thread runnable binds the next item into secondCell and animates both cells up by the
 * banner's height. When the animation ends, firstCell is rebound to the new index and both cells
 * snap back. Clicks and delayed exposures are reported through PlanetDetailStat with the route,
 * detail, tab and source values last supplied. Touching the banner pauses the cycle until release.
 */
package com.seltarel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarel.data.PlanetRouteData;
import com.seltarel.data.planet.PlanetBroadcast;
import com.seltarel.data.planet.PlanetDetailData;
import com.seltarel.data.planet.PlanetTag;
import com.seltarel.stat.PlanetDetailStat;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import planet.PlanetNavigator;
import ui.format.ShapeDrawables;

import java.util.ArrayList;
import java.util.List;

public class BroadcastBannerView extends FrameLayout {
    /**
     * Bound to the main looper, so the auto-scroll runnable and the animations it starts run on
     * the UI thread.
     */
    private final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
    private final List<PlanetBroadcast> broadcasts = new ArrayList<>();
    /**
     * firstCell shows broadcasts[index]; secondCell is only bound to the following item just
     * before a scroll.
     */
    private View firstCell;
    private View secondCell;
    private int index = 0;
    private boolean autoScrollEnabled = true;
    private boolean animating = false;
    private ValueAnimator scrollAnimator;
    /**
     * Set only while onAnimationEnd rebinds firstCell, so that rebind does not report a second
     * exposure.
     */
    private boolean skipExpose = false;
    private PlanetTag tag;
    private String statSource;
    private String getTagName() {
        return tag != null ? tag.getTagName() : "";
    }
    private PlanetDetailData detailData;
    private PlanetRouteData routeData;
    /**
     * Reschedules itself every 5s; it stops once paused, animating, or fewer than two items
     * remain, and needs setData, a touch release or reattaching to restart.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!autoScrollEnabled || animating || broadcasts.size() < 2) return;
            startScroll();
            handler.postDelayed(this, 5000);
        }
    };

    public BroadcastBannerView(Context context) {
        super(context);
        init();
    }

    public BroadcastBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        firstCell = createBannerCell();
        addView(firstCell);
        secondCell = createBannerCell();
        // During construction getHeight() is still 0, so onSizeChanged moves this cell below the
        // banner once a real size is known.
        secondCell.setTranslationY(getHeight()); // ← 初始是看不见的
        addView(secondCell);
        // Lets children draw outside this layout's bounds.
        setClipChildren(false);
    }

    private View createBannerCell() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.planet_broacast_banner_cell, this, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShapeDrawables.dpToPx(22));
        lp.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(lp);
        TextView category = view.findViewById(R.id.category_label);
        TextView title = view.findViewById(R.id.title_label);
        ImageView moreIcon = view.findViewById(R.id.more_icon);

        view.setOnClickListener(v -> {
            if (broadcasts.isEmpty()) return;
            // Maps the clicked cell to its item: secondCell holds the next item, e.g. with 3 items
            // and index 2 it shows item (2+1)%3 = 0.
            int idx = (v == firstCell) ? index : (index + 1) % broadcasts.size();
            PlanetBroadcast item = broadcasts.get(idx);
            PlanetDetailStat.reportBroadcastingClick(routeData, detailData, item.getSkipUrl(), statSource, tag != null ? getTagName() : "");

            if (!TextUtils.isEmpty(item.getSkipUrl())) {
                PlanetNavigator.getInstance().openUrl(item.getSkipUrl());

            }
        });

        return view;
    }

    public void setBroadcasts(PlanetRouteData routeData, PlanetDetailData detailData, List<PlanetBroadcast> data) {

        // Empty or null data hides the banner and returns, leaving the previous list, index and
        // timers as they were.
        if (data == null || data.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        this.detailData = detailData;
        this.routeData = routeData;


        // Cancelling first lets the animator's end callback run against the old list before it is
        // cleared, so its modulo never sees a size of 0.
        if (scrollAnimator != null) scrollAnimator.cancel();
        broadcasts.clear();
        broadcasts.addAll(data);
        index = 0;
        if (!broadcasts.isEmpty()) bindCell(firstCell, index);
        // Removing before posting keeps a single pending runnable, so repeated calls do not stack
        // several timers.
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, 5000);
    }

    /**
     * Stores the tab and source used in later click and exposure reports; it triggers no rebind or
     * report by itself.
     */
    public void onTabChanged(PlanetTag tag, String statSource) {
            this.tag = tag;
            this.statSource = statSource;
    }

    private void bindCell(View cell, int i) {
        PlanetBroadcast item = broadcasts.get(i);
        TextView category = cell.findViewById(R.id.category_label);
        TextView title = cell.findViewById(R.id.title_label);
        ImageView moreIcon = cell.findViewById(R.id.more_icon);


        category.setText(item.getCategory());
        title.setText(item.getTitle());

        // Each bind reports an exposure one second later, except the rebind of the same item
        // after every scroll.
        if (!skipExpose) {
            // The exposure report reads statSource and the tag name when it runs one second later,
            // so a tab change within that second is reflected in the report.
            ThreadManager.postDelayed(
                    0,
                    new Runnable() {
                        @Override
                        public void run() {
                            PlanetDetailStat.reportBroadcastingExpose(routeData, detailData, item.getSkipUrl(), statSource, getTagName());
                        }
                    }, 1000);
        }

        // The arrow icon appears only when the item has a skip URL, matching the click handler,
        // which opens a URL only in that case.
        if (TextUtils.isEmpty(item.getSkipUrl())) {
            moreIcon.setVisibility(GONE);
        } else {
            moreIcon.setVisibility(View.VISIBLE);
            moreIcon.setImageDrawable(ResourceUtil.getDrawable("planet_right_arrow.png"));
        }

    }

    private void startScroll() {
        // Marks the scroll as running so the auto-scroll runnable skips a new scroll until
        // onAnimationEnd clears the flag.
        animating = true;
        if (!broadcasts.isEmpty()) {
            int nextIndex = (index + 1) % broadcasts.size();
            bindCell(secondCell, nextIndex);
        }

        // Animates from 0 to the banner height: firstCell moves up out of view while secondCell
        // moves from one height below up to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0, getHeight());
        scrollAnimator = animator;
        animator.setDuration(500);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            firstCell.setTranslationY(-value);
            secondCell.setTranslationY(getHeight() - value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Advances with wraparound, e.g. 3 items go 0, 1, 2, 0.
                index = (index + 1) % broadcasts.size();

                skipExpose = true;
                // Rebinding firstCell to the item secondCell just showed, then resetting both
                // offsets, makes the swap invisible and restores the rule that firstCell holds
                // index.
                if (!broadcasts.isEmpty()) bindCell(firstCell, index);
                skipExpose = false;

                firstCell.setTranslationY(0);
                secondCell.setTranslationY(getHeight());

                animating = false;
            }
        });
        animator.start();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the 5-second cycle on attach; removing first avoids a duplicate pending
        // runnable.
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, 5000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the runnable on detach stops further scrolls, but an animation already running
        // is not cancelled.
        handler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (secondCell != null) {
            secondCell.setTranslationY(h); // ← 尺寸变化时也重新放到下方
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                autoScrollEnabled = false;
                handler.removeCallbacks(autoScrollRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                autoScrollEnabled = true;
                handler.removeCallbacks(autoScrollRunnable);
                // Release restarts the full 5-second wait rather than continuing the interrupted
                // delay.
                handler.postDelayed(autoScrollRunnable, 5000);
                break;
        }
        return true;
    }
}
