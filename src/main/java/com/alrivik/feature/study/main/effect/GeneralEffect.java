/*
 * Builds a camera-tab overlay that shows a bold title in the middle of the view for two seconds,
 * then swaps it for a StarView. A pill-shaped real-time entry is pinned near the bottom. onLayout
 * lets the frame layout place its children, then moves only the title block so it sits around the
 * vertical middle. The nested RealTimeDispatchView holds the entry's state: showEntry makes it
 * visible and records when it was shown and for how long, and hideEntry either hides it at once or
 * waits until that time has run out. handleRealtimeClassify picks the text and icon that go to
 * showEntry for each detector class.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.scan.vmodel.ExtendedViewModelHub;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.detector.qsdetector.QSClassifyDetector;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

public class GeneralEffect extends AbsFrameTabEffect {
    /**
     * Holds the title text. It is a child of this view only until the delayed task removes it.
     */
    private final LinearLayout containerLayout;
    private final RealTimeDispatchView realTimeView;

    public GeneralEffect(@NonNull Context context, String title, ExtendedViewModelHub tabContext) {
        this(context, title, tabContext, null, true);
    }

    /**
     * The three-argument constructor passes a null preview status and true for the system focus
     * centre.
     */
    public GeneralEffect(@NonNull Context context, String title, ExtendedViewModelHub tabContext, MutableLiveData<Boolean> previewStatus, boolean enableSystemFocusCenter) {
        super(context, tabContext, previewStatus, enableSystemFocusCenter);
        // ViewGroups skip onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
        containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        containerLayout.setGravity(Gravity.CENTER_VERTICAL);
        containerLayout.setLayoutParams(lp);

        TextView tipTv = new TextView(context);
        tipTv.setText(title);
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        tipTv.setTypeface(Typeface.DEFAULT_BOLD);
        tipTv.setTextColor(0xFFFFFFFF);
        tipTv.setGravity(Gravity.CENTER);
        tipTv.setShadowLayer(DimenUtil.dp2pix(2), 0, 0, ResourceUtil.getColorWithAlpha(0xFF000000, .3F));
        containerLayout.addView(tipTv);

        realTimeView = new RealTimeDispatchView(context);
        int rtvHeight = DimenUtil.dp2pix(30);
        FrameLayout.LayoutParams lpRtv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, rtvHeight);
        lpRtv.bottomMargin = DimenUtil.dp2pix(20);
        lpRtv.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(realTimeView, lpRtv);
        // A forced hide clears the timing state and sets GONE. Child views are built only the
        // first time the entry turns VISIBLE, so the entry starts as an empty, hidden layout.
        realTimeView.hideEntry(true);

        addView(containerLayout);
        // The title is removed and the StarView is added in the same runnable, so the two are
        // never shown together.
        postDelayed(() -> {
            removeView(containerLayout);
            addView(new StarView(context));
        }, 2000L);

        int padding = DimenUtil.dp2pix(6);
        setPadding(0, padding, 0, padding);
    }

    @Override
    public void onEnterCamera() {
        super.onEnterCamera();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Moves only the title container vertically and keeps its left, right and height. centerY
        // is the middle of a band width*2/3 tall that is centred in the view, which comes out at
        // about half the height. For 1080x1920 the band is 720 tall, centerY = 600 + 360 = 960,
        // and a container 100 px tall gets top 910.
        super.onLayout(changed, left, top, right, bottom);
        int width = getMeasuredWidth();
        int gridViewHeight = width * 2 / 3;
        int centerY = (getMeasuredHeight() - gridViewHeight) / 2 + gridViewHeight / 2;
        int containerHeight = containerLayout.getBottom() - containerLayout.getTop();
        int containerTop = centerY - containerHeight / 2;
        containerLayout.layout(containerLayout.getLeft(), containerTop, containerLayout.getRight(), containerTop + (containerLayout.getBottom() - containerLayout.getTop()));
    }

    @Override
    public void onExitCamera() {
        super.onExitCamera();
    }

    /**
     * Hides the entry at once and ignores any display time that is left.
     */
    public void hideRealtimeEntry() {
        if (null != realTimeView) {
            realTimeView.hideEntry(true);
        }
    }

    /**
     * Only FACE and TEXT show the entry, each with its own string and icon and a 1000 ms display
     * time. The callback gets true when the class differs from the one shown last, so a repeat of
     * the same class reports false. Any other class asks for a non-forced hide, which lets an
     * entry already on screen finish its remaining time.
     */
    private void handleRealtimeClassify(QSClassifyDetector.Classify classify, Runnable onClick, ValueCallback<Boolean> callback) {
        if (classify == QSClassifyDetector.Classify.FACE) {
            boolean show = realTimeView.showEntry(classify, ResourceUtil.getString(R.string.sk_general_effect_tip1), "camera_universal_real_time_face.png", 1000L, onClick);
            if (null != callback) {
                callback.onReceiveValue(show);
            }
        } else if (classify == QSClassifyDetector.Classify.TEXT) {
            boolean show = realTimeView.showEntry(classify, ResourceUtil.getString(R.string.sk_general_effect_tip2), "home_camera_words_find_unselect.png", 1000L, onClick);
            if (null != callback) {
                callback.onReceiveValue(show);
            }
        } else {
            realTimeView.hideEntry(false);
        }
    }

    /**
     * currentClassify, displayDuration and shownAtMillis describe the entry now on screen, and
     * resetAndHide clears all three together.
     */
    private static class RealTimeDispatchView extends LinearLayout {
        private ImageView imgIcon;
        private TextView tvTip;

        /**
         * One shared Runnable instance, so removeRunnable can cancel an earlier scheduled hide
         * before a new one is posted.
         */
        private final Runnable hideTask = this::resetAndHide;
        private @Nullable
        QSClassifyDetector.Classify currentClassify = null;
        private long displayDuration;
        /**
         * Zero means nothing is timed. hideEntry returns early when this is zero or less.
         */
        private long shownAtMillis = 0L;

        public RealTimeDispatchView(Context context) {
            super(context);
        }

        private void resetAndHide() {
            shownAtMillis = 0L;
            // -1 makes a later non-forced hideEntry return early until showEntry sets a new
            // duration.
            displayDuration = -1L;
            currentClassify = null;
            setVisibility(View.GONE);
        }

        public void hideEntry(boolean force) {
            if (force) {
                resetAndHide();
                return;
            }
            // Without a positive duration and a recorded start time there is no timed display to
            // finish. The call then does nothing and leaves visibility as it is.
            if (0L >= displayDuration) {
                return;
            }
            if (0L >= shownAtMillis) {
                return;
            }
            // 剩余展示时间，最多 60 秒
            long delay = 0L;
            // Remaining time is the duration minus the elapsed time, capped at 60000 ms. Shown at
            // t=10000 with 1000 ms and called at t=10300, the delay is 700 ms. Called at t=11200,
            // the time is already past the duration, the delay stays 0 and the entry hides at
            // once.
            long timeFromShow = System.currentTimeMillis() - shownAtMillis;
            if (timeFromShow < displayDuration) {
                long left = shownAtMillis - System.currentTimeMillis() + displayDuration;
                delay = Math.max(0L, Math.min(left, 60000L));
            }
            if (delay == 0L) {
                resetAndHide();
            } else {
                // Cancels any earlier pending hide, so only the latest deadline fires.
                ThreadManager.removeRunnable(hideTask);
                ThreadManager.postDelayed(2, hideTask, delay);
            }
        }

        /**
         * setVisibility(VISIBLE) runs first, which builds tvTip and imgIcon on the first call
         * before they are used. Showing again cancels a pending hide and restarts the clock. The
         * result is true when the class differs from the last one shown. After a reset
         * currentClassify is null, so showing any non-null class returns true.
         */
        public boolean showEntry(QSClassifyDetector.Classify classify, String text, String icon, long duration, Runnable onClick) {
            setVisibility(View.VISIBLE);
            shownAtMillis = System.currentTimeMillis();
            displayDuration = duration;
            // Each call replaces the previous listener, and each tap runs onClick, so it must not
            // be null.
            setOnClickListener((v) -> onClick.run());
            ThreadManager.removeRunnable(hideTask);
            tvTip.setText(text);
            imgIcon.setImageDrawable(ResourceUtil.getDrawable(icon));
            QSClassifyDetector.Classify last = currentClassify;
            currentClassify = classify;
            return last != classify;
        }

        @Override
        public void setVisibility(int visibility) {
            // Children are created on the first VISIBLE only, in the order icon, tip text, arrow.
            // Later calls just change visibility.
            if (View.VISIBLE == visibility && imgIcon == null) {
                imgIcon = new ImageView(getContext());
                int size = DimenUtil.dp2pix(24);
                LayoutParams lp0 = new LayoutParams(size, size);
                lp0.gravity = Gravity.CENTER_VERTICAL;
                addView(imgIcon, lp0);

                tvTip = new TextView(getContext());
                tvTip.setTextSize(12);
                tvTip.setTextColor(0xFFFFFFFF);
                tvTip.setGravity(Gravity.CENTER);
                int h = DimenUtil.dp2pix(24);
                LayoutParams lpTip = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
                lpTip.leftMargin = DimenUtil.dp2pix(11);
                lpTip.gravity = Gravity.CENTER;
                addView(tvTip, lpTip);

                ImageView more = new ImageView(getContext());
                more.setImageDrawable(ResourceUtil.getDrawable("camera_universal_real_time_arrow.png"));
                int w = DimenUtil.dp2pix(24);
                int h2 = DimenUtil.dp2pix(24);
                LayoutParams lpMore = new LayoutParams(w, h2);
                lpMore.gravity = Gravity.CENTER_VERTICAL;
                addView(more, lpMore);
            }
            super.setVisibility(visibility);
        }
    }
}
