/*
 * Handles horizontal slide-to-open touches for an ad view. The FrameLayout from getTouchScrollView
 * forwards each touch to dispatchTouchEvent, which drags the view through the Scroller on moves
 * and snaps it back on release or cancel. computeScroll applies the Scroller position and shows
 * the right or left hint depending on the sign of the scroll. On release, the total horizontal
 * distance is checked against a dp threshold and the configured direction to decide whether the
 * touch reaches the children. getTouchServiceView lazily builds either a slide image or hint texts
 * and keeps them in touchViews.
 */
package com.elravo.sdk.service;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elravo.api.ISdkViewTouchService;
import com.elravo.baseutil.VibratorUtil;
import com.elravo.sdk.business.cache.CacheFilter;
import com.elravo.sdk.util.DisplayUtil;
import com.elravo.sdk.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SlideTouchService implements ISdkViewTouchService {

    private static final int STATE_OFF = 0;
    private static final int STATE_ON = 1;
    private static final String TAG = "LeftSlideTouchService";

    /**
     * Drives both the live drag, through zero-duration scrolls, and the snap-back; computeScroll
     * reads its current position.
     */
    private final Scroller scroller;
    /**
     * Views handed out by getTouchServiceView. The add methods check containment, so repeated
     * calls never add a view twice, and theming and hiding walk this list.
     */
    private final List<View> touchViews = new ArrayList<View>();
    private ImageView slideImageView;
    private final int slideDirection;

    private boolean alreadyClicked;
    private TextView leftHintView;
    private final boolean vibrateEnabled;
    /**
     * down_x is the x at ACTION_DOWN and gives the total gesture distance on release; last_x is
     * the previous event's x and gives the offset for each move.
     */
    private int down_x;
    private int last_x;
    private TextView rightHintView;
    /**
     * Values 1 and 2 enable scrolling. Only 1 allows negative scroll and the left hint.
     * disableScroll sets it to 0.
     */
    private int scrollMode;
    /**
     * 0 after a tap with no horizontal movement; 1 after a slide past the threshold when no
     * direction is set and no click has happened yet.
     */
    private int clickType = 0;
    /**
     * Given in dp and converted to pixels on each release.
     */
    private int slideThresholdDp;
    private int slideStyle = 1;

    @Nullable
    private final CacheFilter cacheEntry;
    /**
     * Only the value 1 builds any views; the six-argument constructor leaves this at 0 and
     * slideStyle at 1.
     */
    private int showStyle;

    public SlideTouchService(Context context, int scrollMode, boolean vibrateEnabled, int slideThresholdDp,
                             int slideDirection, @Nullable CacheFilter cacheEntry) {
        scroller = new Scroller(context);
        this.scrollMode = scrollMode;
        this.vibrateEnabled = vibrateEnabled;
        this.slideThresholdDp = slideThresholdDp;
        this.slideDirection = slideDirection;
        this.cacheEntry = cacheEntry;
    }

    public SlideTouchService(Context context, int scrollMode, boolean vibrateEnabled, int slideThresholdDp,
                             int slideDirection, @Nullable CacheFilter cacheEntry, int slideStyle,
                             int showStyle) {
        this(context, scrollMode, vibrateEnabled, slideThresholdDp, slideDirection, cacheEntry);
        this.slideStyle = slideStyle;
        this.showStyle = showStyle;
    }


    private boolean isFirstScrollMode() {
        return this.scrollMode == 1;
    }

    private boolean isRightSlide() {
        return slideDirection == 1;
    }

    private boolean isLeftSlide() {
        return slideDirection == 2;
    }

    /**
     * Built once with the application context and reused; the drawable id is also stored as a tag
     * keyed by that same id.
     */
    private void addSlideImage(Context context) {
        if (null == slideImageView) {
            slideImageView = new ImageView(context.getApplicationContext());
            slideImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            int leftResId = ResUtils.getDrawableId("noah_hc_slide_bg");
            slideImageView.setImageResource(leftResId);
            slideImageView.setTag(leftResId, leftResId);
        }
        if (!touchViews.contains(slideImageView)) {
            touchViews.add(slideImageView);
        }
    }

    /**
     * The hint view is created once, but its 28dp-wide, right-centred layout params are rebuilt on
     * every call.
     */
    private void addRightHint(Context context) {
        if (null == rightHintView) {
            rightHintView = createHintTextView(context.getApplicationContext());
        }

        FrameLayout.LayoutParams rltp1 = new FrameLayout.LayoutParams(
                DisplayUtil.dip2px(context, 28), ViewGroup.LayoutParams.WRAP_CONTENT);
        rltp1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        rightHintView.setLayoutParams(rltp1);
        if (!touchViews.contains(rightHintView)) {
            touchViews.add(rightHintView);
        }
    }

    private void addLeftHint(Context context) {
        // Only scroll mode 1 gets a left hint, because only that mode lets the scroll reach
        // negative x, where computeScroll shows it.
        if (isFirstScrollMode()) {
            FrameLayout.LayoutParams ltlp1 = new FrameLayout.LayoutParams(
                    DisplayUtil.dip2px(context, 28), ViewGroup.LayoutParams.WRAP_CONTENT);

            if (null == leftHintView) {
                leftHintView = createHintTextView(context.getApplicationContext());
            }

            ltlp1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            leftHintView.setLayoutParams(ltlp1);
            if (!touchViews.contains(leftHintView)) {
                touchViews.add(leftHintView);
            }
        }
    }

    /***
     * 创建提示文字
     */
    private TextView createHintTextView(Context context) {
        TextView view = new TextView(context);
        view.setText("松手查看详情<<");
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(false);
        int padding1 = DisplayUtil.dip2px(context, 1);
        view.setPadding(padding1, 0, padding1, 0);
        // Starts hidden; computeScroll reveals it once the scroll position crosses zero.
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void changeTheme(boolean isDark) {
        // Only TextViews in touchViews are recoloured; the slide image stays as it is.
        for (View view : touchViews) {
            if (view instanceof TextView) {
                if (isDark) {
                    //修改字体颜色为浅白色
                    ((TextView) view).setTextColor(Color.parseColor("#33FFFFFF"));
                } else {
                    ((TextView) view).setTextColor(Color.parseColor("#59222222"));
                }
            }
        }
    }

    @Override
    public void computeScroll(View view) {
        // Runs on each draw pass while the Scroller is active. Outside mode 1 the position is
        // clamped at 0, so a Scroller x of -40 becomes 0. Hint visibility uses the unclamped x:
        // positive shows the right hint and negative shows the left.
        if (scroller.computeScrollOffset()) {
            if (!isFirstScrollMode()) {
                view.scrollTo(Math.max(scroller.getCurrX(), 0), 0);
            } else {
                view.scrollTo(scroller.getCurrX(), 0);
            }
            view.postInvalidate();
            if (rightHintView != null) {
                rightHintView.setVisibility(scroller.getCurrX() > 0 ? View.VISIBLE
                        : View.GONE);
            }
            if (leftHintView != null) {
                leftHintView.setVisibility(scroller.getCurrX() >= 0 ? View.GONE
                        : View.VISIBLE);
            }
        }
    }

    @Override
    public void disableScroll() {
        scrollMode = 0;
    }

    @Override
    public boolean dispatchTouchEvent(final View view, MotionEvent event) {
        int x = (int) event.getX();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops any running snap-back, so the next drag starts from the
                // current position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                down_x = x;
                last_x = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move starts a zero-duration scroll by the change since the last event, so
                // the view follows the finger; moving from x 200 to 170 scrolls by +30. After
                // setAlreadyClicked(true), moves still update last_x but no longer scroll.
                int offset = (last_x - x);
                if (!alreadyClicked) {
                    scroller.startScroll(view.getScrollX(),
                            0,
                            offset,
                            0, 0);
                    view.postInvalidate();
                }

                last_x = x;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel and release both scroll by -scrollX, returning the view to 0 at once.
                scroller.startScroll(view.getScrollX(), 0,
                        -view.getScrollX(), 0, 0);
                view.postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                scroller.startScroll(view.getScrollX(), 0,
                        -view.getScrollX(), 0, 0);
                view.postInvalidate();
                break;
            default:
                break;
        }
        // Release result uses dx = x - down_x. A dx of 0 is a tap: clickType becomes 0 and the
        // touch passes. A distance below the threshold is blocked. Direction 1 passes only dx < 0,
        // and direction 2 passes only dx > 0. With no direction, a first slide sets clickType to
        // 1. For example, if the threshold converts to 40px, dx -30 is blocked and dx -60 passes
        // under direction 1.
        if (action == MotionEvent.ACTION_UP) {
            int dx = x - down_x;
            if (dx == 0) {
                //单点轻滑应该是需要访问点击逻辑的
                clickType = 0;
                return true;
            } else if (Math.abs(dx) < DisplayUtil.dip2px(view.getContext(), slideThresholdDp)) {
                return false;
            } else if (isRightSlide()) {
                return dx < 0;
            } else if (isLeftSlide()) {
                return dx > 0;
            } else if (!alreadyClicked) {
                clickType = 1;
                return true;
            }

            return true;
        }
        // Every event other than a release is passed through to the children.
        return true;
    }

    @Override
    public int getClickType() {
        return clickType;
    }

    @Nullable
    @Override
    public JSONObject getRemoteConfig() {
        return cacheEntry != null ? cacheEntry.remoteConfig : null;
    }

    @Nullable
    @Override
    public View getSlideView(Context context) {
        return slideImageView;
    }

    @Nullable
    @Override
    public ViewGroup getTouchScrollView(Context context, int width, int height) {
        // Returns null unless scroll mode is 1 or 2. The anonymous FrameLayout routes its own
        // computeScroll and touch dispatch to this service and drops events the service rejects. A
        // width or height of 0 becomes match-parent width or wrap-content height.
        if (!supportScroll()) {
            return null;
        }
        FrameLayout viewGroup = new FrameLayout(context) {
            @Override
            public void computeScroll() {
                SlideTouchService.this.computeScroll(this);
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (SlideTouchService.this.dispatchTouchEvent(this, event)) {
                    return super.dispatchTouchEvent(event);
                }
                return false;
            }
        };
        width = width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        viewGroup.setLayoutParams(layoutParams);
        return viewGroup;
    }

    @Override
    public List<View> getTouchServiceView(Context context) {
        // With showStyle 1, slide style 2 adds the single slide image. Any other slide style adds
        // the hint texts (the left one only in scroll mode 1) and colours them for the light
        // theme. The same list object is returned on every call.
        if (showStyle == 1) {
            if (isSlideStyleMiddle()) {
                addSlideImage(context);
            } else {
                addLeftHint(context);
                addRightHint(context);
                changeTheme(false);
            }
        }

        return touchViews;
    }


    @Override
    public boolean hideSlideViewIfNeed() {
        // Hides only the first visible view in list order and reports whether one was hidden.
        for (final View hintView : touchViews) {
            if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
                hintView.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAlreadyClicked() {
        return alreadyClicked;
    }


    @Override
    public boolean isSlideStyleMiddle() {
        return slideStyle == 2;
    }

    @Override
    public void setAlreadyClicked(boolean alreadyClicked) {
        this.alreadyClicked = alreadyClicked;
    }

    @Override
    public boolean supportScroll() {
        return this.scrollMode == 1 || this.scrollMode == 2;
    }

    @Override
    public void vibrate(Context context, int style) {
        // Vibrates with a duration of 30 only when vibration was enabled at construction and style
        // is 2.
        if (vibrateEnabled && style == 2) {
            VibratorUtil.vibrate(context, 30);
        }
    }
}
