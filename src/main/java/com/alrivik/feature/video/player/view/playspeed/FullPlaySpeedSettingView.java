/*
 * Builds a bottom-anchored panel for choosing a playback speed and reports each choice through
 * SettingCallback. bindSpeeds fills a row of preset speed items plus a custom item, and it must
 * run before refreshSpeeds, which re-marks them. showSliderMode swaps that row for an adjust row
 * that holds a slider and two press-and-hold buttons. Item clicks, slider moves and button steps
 * all write the shared currentSpeed and record a source in the PlaySpeedStatData that bindSpeeds
 * creates. PlaySpeedHelper converts speeds to slider levels and back, and RepeatTouchHandler turns
 * a touch gesture into single or repeated steps.
 */
package com.alrivik.feature.video.player.view.playspeed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.view.playspeed.slider.FullPlaySpeedSliderView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.List;

import cms.PelreTo;

import app.playback.PlaybackListener;

import app.sysinfo.DimenUtil;

import ui.text.GradientUtils;

/**
 * A FrameLayout with two overlapping children: rootLayout, which holds the VIP header and
 * speedRow, and adjustRow. After construction only the visibility of the rows and the slider level
 * change.
 */
public class FullPlaySpeedSettingView extends FrameLayout {

    /**
     * Preset items in speedRow, in display order. bindSpeeds clears and refills the list on each
     * call, and refreshSpeeds scans it. Each item's tag holds its PlaySpeedConfig.
     */
    private final List<TextSelectView> speedViews = new ArrayList<>();
    /**
     * Null until the first bindSpeeds, which replaces it on each call. Every writer checks for
     * null, so events that arrive before binding are not recorded.
     */
    private PlaySpeedHelper.PlaySpeedStatData statData;
    private LinearLayout rootLayout;
    private LinearLayout vipLayout;
    private LinearLayout speedRow;
    private LinearLayout adjustRow;
    private TextView headerTipView;
    private TextView vipButton;
    private View divider;
    private TextSelectView customSpeedView;
    /**
     * The speed shared by all three input paths. The step handlers read it, so bindSpeeds must set
     * it before a button is pressed.
     */
    private PlaySpeedConfig currentSpeed;
    /**
     * May stay null; every notification checks it first.
     */
    private SettingCallback callback;

    private ImageView increaseButton;
    private FullPlaySpeedSliderView speedSlider;
    private TextSelectView normalSpeedView;
    private TextSelectView maxSpeedView;
    private ImageView decreaseButton;

    // 左右调节按钮绑定长按手势
    // 左侧按钮（靠近最小倍速）每步降低倍速
    private final RepeatTouchHandler increaseHandler = new RepeatTouchHandler(new RepeatTouchHandler.RepeatListener() {
        @Override
        public void onRepeatStart() {
            // This runs on release, or on the move that turns the touch into a drag, not on the
            // press itself, because that is when RepeatTouchHandler sends EVENT_SET_PRESSED.
            if (callback != null) {
                callback.onAdjustStart();
            }
        }

        @Override
        public void onRepeatStep() {
            // Moves the shared speed one tenth downward, stopping at slider index 0, then applies
            // it. A held press repeats this every REPEAT_INTERVAL_MS.
            currentSpeed = PlaySpeedHelper.stepSpeed(currentSpeed, false);
            applySpeed(currentSpeed);
        }
    });
    // 右侧按钮（靠近最大倍速）每步提高倍速
    private final RepeatTouchHandler decreaseHandler = new RepeatTouchHandler(new RepeatTouchHandler.RepeatListener() {
        @Override
        public void onRepeatStart() {
            if (callback != null) {
                callback.onAdjustStart();
            }
        }

        @Override
        public void onRepeatStep() {
            // Moves the speed one tenth upward, stopping at PlaySpeedHelper.getMaxIndex(). At the
            // top, a further step re-applies the same speed.
            currentSpeed = PlaySpeedHelper.stepSpeed(currentSpeed, true);
            applySpeed(currentSpeed);
        }
    });

    // 统一应用速度变更：更新统计 + 回调 + slider 位置
    private void applySpeed(PlaySpeedConfig speed) {
        // Button steps record the source "touch". Before bindSpeeds, statData is null and nothing
        // is recorded.
        if (statData != null) {
            statData.selectedSpeed = speed;
            statData.source = "touch";
        }
        if (callback != null) {
            callback.onSpeedChanged(speed);
        }
        if (speedSlider != null) {
            // indexFromSpeed rounds, so the slider level is the speed in tenths minus SPEED_0's
            // tenths.
            speedSlider.setLevel(PlaySpeedHelper.indexFromSpeed(speed.getSpeed()));
        }
    }

    /**
     * Returns null before the first bindSpeeds. Afterwards it returns the latest binding's object,
     * which holds that binding's initial speed and the last choice.
     */
    public PlaySpeedHelper.PlaySpeedStatData getSpeedStatData() {
        return statData;
    }

    public FullPlaySpeedSettingView(@NonNull Context context) {
        super(context);
        // rootLayout is bottom-aligned with a 12dp rounded translucent background. adjustRow is a
        // separate child of this frame rather than of rootLayout, so the two rows occupy the same
        // area.
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackground(new RoundRectDrawable(DimenUtil.toPx(12), 0xCC222222));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Gravity 80 is Gravity.BOTTOM, which keeps
        // the panel at the bottom of the frame.
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.gravity = 80;
        addView(rootLayout, layoutParams);

        vipLayout = new LinearLayout(getContext());
        vipLayout.setOnClickListener(v -> {
            if (callback != null) {
                callback.onVipClick();
            }
        });
        vipLayout.setGravity(80);
        vipLayout.setPadding(
                DimenUtil.toPx(20), 0,
                DimenUtil.toPx(20), 0);
        // Fixed at 24dp high. It stays hidden until bindSpeeds is called with showVip, and
        // createVipTip fills in its views later.
        rootLayout.addView(vipLayout, new LinearLayout.LayoutParams(-1, DimenUtil.toPx(24)));
        vipLayout.setVisibility(View.GONE);

        speedRow = new LinearLayout(getContext());
        speedRow.setGravity(Gravity.CENTER_VERTICAL);
        speedRow.setPadding(
                DimenUtil.toPx(10), 0,
                DimenUtil.toPx(12), 0);

        // speedRow is 46dp tall inside rootLayout; bindSpeeds adds the preset items.
        LayoutParams layoutParams2 = new LayoutParams(-1, DimenUtil.toPx(46));
        layoutParams2.gravity = 80;
        rootLayout.addView(speedRow, layoutParams2);

        adjustRow = new LinearLayout(getContext());
        adjustRow.setPadding(
                DimenUtil.toPx(10), 0,
                DimenUtil.toPx(10), 0);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -1);
        layoutParams3.gravity = 80;
        // Hidden until showSliderMode; bindSpeeds hides it again.
        addView(adjustRow, layoutParams3);
        adjustRow.setVisibility(View.GONE);

        // The adjust row's contents are built once here. Later, only its visibility and the slider
        // level change.
        createSlideBar(context);
    }

    private View createVipTip(Context context, boolean isPortrait) {
        // Clears the views of a previous bind, so repeated bindSpeeds calls with showVip do not
        // stack duplicate headers.
        vipLayout.removeAllViews();

        headerTipView = new TextView(context);
        // The text comes from the remote PelreTo string, with the built-in text as the fallback.
        headerTipView.setText(PelreTo.getString(
                "play_speed_payment_full_header_tips", "开通SVIP，尊享3倍速、5倍速、自定义无极倍速播放"
        ));
        headerTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.toPx(12));
        headerTipView.setTextColor(0xff693F16);
        GradientUtils.applyTextGradient(headerTipView, true);
        vipLayout.addView(
                headerTipView,
                new LinearLayout.LayoutParams(-2, DimenUtil.toPx(16)));

        View liner = new View(context);
        // A zero-width spacer with weight 1 pushes vipButton to the right edge.
        vipLayout.addView(liner, new LinearLayout.LayoutParams(0, -1, 1));


        vipButton = new TextView(getContext());
        vipButton.setText("立即开通");
        vipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.toPx(12));
        vipButton.setTextColor(0xff693F16);
        GradientUtils.applyTextGradient(vipButton, true);
        vipLayout.addView(
                vipButton,
                new LinearLayout.LayoutParams(-2, DimenUtil.toPx(16)));

        vipButton.setVisibility(isPortrait ? GONE : VISIBLE);
        Drawable left = ResourceUtil.getDrawable("video_vip_enter_arrow.png", 0xffffdb94, 320);
        left.setBounds(0, DimenUtil.toPx(1), DimenUtil.toPx(16), DimenUtil.toPx(16));
        vipButton.setCompoundDrawables(null, null, left, null);
        // Applies the orientation-specific arrow placement and left padding to the views just
        // built.
        updateVipHeader(isPortrait);

        return vipLayout;
    }

    /**
     * Can be called again when the orientation changes. In portrait, the tip text carries the
     * arrow and vipButton is hidden. In landscape, the arrow is on the visible button and the tip
     * has none. Views that have not been created yet are skipped.
     */
    public void updateVipHeader(boolean isPortrait) {
        if (headerTipView != null) {
            Drawable left = ResourceUtil.getDrawable("video_vip_enter_arrow.png", 0xffffdb94, 320);
            left.setBounds(0, DimenUtil.toPx(1), DimenUtil.toPx(16), DimenUtil.toPx(16));
            headerTipView.setCompoundDrawables(null, null, isPortrait ? left : null, null);
        }
        if (vipButton != null) {
            vipButton.setVisibility(isPortrait ? GONE : VISIBLE);
        }
        if (vipLayout != null) {
            // Only the left padding changes, 14dp in portrait and 20dp in landscape; the right
            // padding stays 20dp.
            float spaceLRMargin = isPortrait ? 14 : 20;
            vipLayout.setPadding(DimenUtil.toPx(spaceLRMargin), 0, DimenUtil.toPx(20), 0);
        }
    }

    private void createSlideBar(Context context) {
        // onTouchEvent always returns true, so the button keeps receiving the rest of the gesture
        // (move, up, cancel) after ACTION_DOWN. No click listener is used.
        increaseButton = new AppCompatImageView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                increaseHandler.handleTouch(event);
                return true;
            }
        };

        // A single background drawable instance is placed in both buttons' LayerDrawables.
        RoundRectDrawable onBackground = new RoundRectDrawable(DimenUtil.toPx(10), 0x1affffff);
        Drawable onDrawable = ResourceUtil.getIcon("video_play_speed_increase.svg");
        increaseButton.setImageDrawable(new LayerDrawable(new Drawable[]{
                onBackground,
                onDrawable
        }));

        increaseButton.setPadding(
                DimenUtil.toPx(10),
                DimenUtil.toPx(13),
                DimenUtil.toPx(10),
                DimenUtil.toPx(13));
        LinearLayout.LayoutParams increaseLp = new LinearLayout.LayoutParams(
                DimenUtil.toPx(40),
                DimenUtil.toPx(46));
        increaseLp.gravity = Gravity.BOTTOM;
        adjustRow.addView(increaseButton, increaseLp);

        // A fixed label showing SPEED_0, the lowest slider speed, at the slider's left end.
        // Marking it selected with the default style shows it at full opacity without a visible
        // dot.
        normalSpeedView = new TextSelectView(context);
        normalSpeedView.setGravity(Gravity.CENTER);
        normalSpeedView.setText(PlaySpeedConfig.SPEED_0.getLabel());
        normalSpeedView.setSelected(true);
        LinearLayout.LayoutParams normalSpeedLp = new LinearLayout.LayoutParams(-2,
                DimenUtil.toPx(46));
        normalSpeedLp.gravity = Gravity.BOTTOM;
        normalSpeedLp.leftMargin = normalSpeedLp.rightMargin = DimenUtil.toPx(2);
        adjustRow.addView(normalSpeedView, normalSpeedLp);

        // Slider levels are the tenth-steps used by PlaySpeedHelper.indexFromSpeed and
        // speedFromIndex; level 0 is SPEED_0.
        speedSlider = new FullPlaySpeedSliderView(context);
        speedSlider.setLevelChangedListener(new PlaybackListener() {
            @Override
            public void onBufferChanged(int level) {

            }

            @Override
            public void onSpeedChanged(int level) {
                if (statData != null) {
                    statData.source = "slide";
                }
                if (callback != null) {
                    callback.onAdjustStart();
                }
            }

            @Override
            public void onControlChanged(int level, boolean isOther) {
                // Events with isOther false are ignored. So are all events when no callback is
                // set, and in that case currentSpeed and statData stay unchanged.
                if (!isOther || callback == null) {
                    return;
                }
                // Converts the level back to a speed: level n gives (n + indexOffset) / 10, so
                // each level is 0.1x above the one before.
                currentSpeed = PlaySpeedHelper.speedFromIndex(level);
                if (statData != null) {
                    statData.selectedSpeed = currentSpeed;
                    statData.source = "slide";
                }
                if (callback != null) {
                    callback.onSpeedChanged(currentSpeed);
                }
            }
        });
        LinearLayout.LayoutParams sliderLp = new LinearLayout.LayoutParams(
                0,
                -2,
                1);
        sliderLp.gravity = Gravity.BOTTOM;
        sliderLp.bottomMargin = DimenUtil.toPx(14);
        adjustRow.addView(speedSlider, sliderLp);

        maxSpeedView = new TextSelectView(context);
        maxSpeedView.setGravity(Gravity.CENTER);
        // The label is read once, at construction. It therefore shows the device maximum (capped
        // at SPEED_8) as it was then, not as it is at later binds.
        maxSpeedView.setText(PlaySpeedHelper.getAvailableMaxSpeed().getLabel());
        maxSpeedView.setSelected(true);
        LinearLayout.LayoutParams maxSpeedLp = new LinearLayout.LayoutParams(-2,
                DimenUtil.toPx(46));
        maxSpeedLp.gravity = Gravity.BOTTOM;
        maxSpeedLp.leftMargin = maxSpeedLp.rightMargin = DimenUtil.toPx(2);
        adjustRow.addView(maxSpeedView, maxSpeedLp);

        // Built like increaseButton but driven by decreaseHandler. It is placed last, next to the
        // max-speed label.
        decreaseButton = new AppCompatImageView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                decreaseHandler.handleTouch(event);
                return true;
            }
        };
        Drawable offDrawable = ResourceUtil.getIcon("video_play_speed_decrease.svg");
        decreaseButton.setImageDrawable(new LayerDrawable(new Drawable[]{
                onBackground,
                offDrawable
        }));
        decreaseButton.setPadding(
                DimenUtil.toPx(10),
                DimenUtil.toPx(13),
                DimenUtil.toPx(10),
                DimenUtil.toPx(13));
        LinearLayout.LayoutParams decreaseLp = new LinearLayout.LayoutParams(
                DimenUtil.toPx(40),
                DimenUtil.toPx(46));
        decreaseLp.gravity = Gravity.BOTTOM;
        adjustRow.addView(decreaseButton, decreaseLp);
    }

    /**
     * Sets the panel up for one opening. It starts new stat data with speed as the initial value,
     * shows speedRow with freshly built items and hides adjustRow. enablePayment styles presets
     * outside SPEED_0..SPEED_6 and the custom item; showVip shows the header. The context must be
     * an Activity, because it is cast for the orientation check.
     */
    public void bindSpeeds(final PlaySpeedConfig speed, boolean enablePayment, boolean showVip) {
        statData = new PlaySpeedHelper.PlaySpeedStatData();
        statData.initialSpeed = speed;
        currentSpeed = speed;
        speedRow.setVisibility(View.VISIBLE);
        speedRow.removeAllViews();
        adjustRow.setVisibility(View.GONE);
        // Keeps the slider in step, so showSliderMode opens at the bound speed.
        speedSlider.setLevel(PlaySpeedHelper.indexFromSpeed(speed.getSpeed()));

        boolean isPortrait = ScreenMetrics.DEFAULT_VALUE.isScreenPortrait((Activity)getContext());
        if (showVip) {
            createVipTip(getContext(), isPortrait);
        }
        // When showVip is false, the header keeps any views from an earlier bind but stays hidden.
        vipLayout.setVisibility(showVip ? VISIBLE : GONE);

        Context context = getContext();
        speedViews.clear();
        PlaySpeedConfig[] speedConfigs;
        // The preset list depends on the device maximum. At SPEED_8 or more it is SPEED_2..SPEED_8
        // in portrait (7 items) and SPEED_1..SPEED_8 in landscape (8 items). At SPEED_7 or more it
        // is SPEED_1..SPEED_7; otherwise it is SPEED_1..SPEED_5.
        float maxSpeed = VideoUtil.getMaxPlaySpeed();
        if (maxSpeed >= PlaySpeedConfig.SPEED_8.getSpeed()) {
            if (isPortrait) {
                speedConfigs = new PlaySpeedConfig[]{
                        PlaySpeedConfig.SPEED_2,
                        PlaySpeedConfig.SPEED_3,
                        PlaySpeedConfig.SPEED_4,
                        PlaySpeedConfig.SPEED_5,
                        PlaySpeedConfig.SPEED_6,
                        PlaySpeedConfig.SPEED_7,
                        PlaySpeedConfig.SPEED_8,
                };
            } else {
                speedConfigs = new PlaySpeedConfig[]{
                        PlaySpeedConfig.SPEED_1,
                        PlaySpeedConfig.SPEED_2,
                        PlaySpeedConfig.SPEED_3,
                        PlaySpeedConfig.SPEED_4,
                        PlaySpeedConfig.SPEED_5,
                        PlaySpeedConfig.SPEED_6,
                        PlaySpeedConfig.SPEED_7,
                        PlaySpeedConfig.SPEED_8,
                };
            }
        } else if (maxSpeed >= PlaySpeedConfig.SPEED_7.getSpeed()) {
            speedConfigs = new PlaySpeedConfig[]{
                    PlaySpeedConfig.SPEED_1,
                    PlaySpeedConfig.SPEED_2,
                    PlaySpeedConfig.SPEED_3,
                    PlaySpeedConfig.SPEED_4,
                    PlaySpeedConfig.SPEED_5,
                    PlaySpeedConfig.SPEED_6,
                    PlaySpeedConfig.SPEED_7,
            };
        } else {
            speedConfigs = new PlaySpeedConfig[]{
                    PlaySpeedConfig.SPEED_1,
                    PlaySpeedConfig.SPEED_2,
                    PlaySpeedConfig.SPEED_3,
                    PlaySpeedConfig.SPEED_4,
                    PlaySpeedConfig.SPEED_5,
            };
        }
        for (int i = 0; i < speedConfigs.length; i ++) {
            PlaySpeedConfig tag = speedConfigs[i];
            // The VIP style applies only when payment is enabled and isCustomSpeed reports the
            // preset as outside SPEED_0..SPEED_6. For example, SPEED_7 with enablePayment true
            // gets the coloured dot and the gradient.
            boolean vipStyle = enablePayment && PlaySpeedHelper.isCustomSpeed(tag);
            TextSelectView speedView = new TextSelectView(context);
            speedView.setText(String.valueOf(tag.getSpeed()));
            speedView.setStyle(vipStyle, true);
            speedView.setTag(tag);
            // A click updates currentSpeed and the stat data and notifies onSpeedSelected. It does
            // not re-mark the items; refreshSpeeds or another bind does that.
            speedView.setOnClickListener(v -> {
                currentSpeed = tag;
                if (statData != null) {
                    statData.selectedSpeed = tag;
                    statData.source = "click";
                }
                if (callback != null) {
                    callback.onSpeedSelected(tag);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1, 1);
            lp.gravity = Gravity.CENTER_VERTICAL;
            speedRow.addView(speedView, lp);
            speedViews.add(speedView);
        }
        // 添加分割线并始终显示
        divider = new View(context);
        // The 0xB3 alpha makes the line about 70% opaque.
        int dividerColor = 0xB3EEEEEE;
        divider.setBackgroundColor(dividerColor);
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
                DimenUtil.toPx(0.5f),
                DimenUtil.toPx(20));
        dividerLp.gravity = Gravity.CENTER_VERTICAL;
        dividerLp.leftMargin = DimenUtil.toPx(10);
        speedRow.addView(divider, dividerLp);

        customSpeedView = new TextSelectView(context);
        // The custom item never shows a dot, because showDot is false. enablePayment only switches
        // its colour and gradient.
        customSpeedView.setStyle(enablePayment, false);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                DimenUtil.toPx(58),
                -1);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        lp2.leftMargin = DimenUtil.toPx(10);
        speedRow.addView(customSpeedView, lp2);
        customSpeedView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCustomClick();
            }
        });
        // Marks the item whose speed equals the bound speed. If none matches, the custom item is
        // selected instead and its text includes the speed's label. For a listed speed, the custom
        // text's placeholder is filled with an empty string.
        if (speedViews.size() > 0) {
            boolean hasMinSpeed = false;
            for (int i = 0; i < speedViews.size(); i ++) {
                TextSelectView selectView = speedViews.get(i);
                boolean match = speed.isSameSpeed((PlaySpeedConfig) selectView.getTag());
                hasMinSpeed = hasMinSpeed || match;
                selectView.setSelected(match);
            }
            customSpeedView.setText(String.format(ResourceUtil.getString(R.string.video_setting_itme_speed_custom), hasMinSpeed ? "" : speed.getLabel()));
            customSpeedView.setSelected(!hasMinSpeed);
        }
    }

    /**
     * Re-marks the bound speed items against the current speed and moves the slider to it, keeping
     * the stat data of this opening.
     */
    public void refreshSpeeds() {
        // Does nothing until bindSpeeds has built the items. Unlike bindSpeeds, it keeps statData
        // and row visibility as they are.
        if (currentSpeed == null || customSpeedView == null) {
            return;
        }
        speedSlider.setLevel(PlaySpeedHelper.indexFromSpeed(currentSpeed.getSpeed()));
        boolean hasMinSpeed = false;
        for (TextSelectView selectView : speedViews) {
            boolean match = currentSpeed.isSameSpeed((PlaySpeedConfig) selectView.getTag());
            hasMinSpeed = hasMinSpeed || match;
            selectView.setSelected(match);
        }
        customSpeedView.setText(String.format(ResourceUtil.getString(R.string.video_setting_itme_speed_custom), hasMinSpeed ? "" : currentSpeed.getLabel()));
        customSpeedView.setSelected(!hasMinSpeed);
    }

    public void showSliderMode() {
        // INVISIBLE rather than GONE keeps speedRow's 46dp height in rootLayout while adjustRow is
        // drawn over the same area.
        speedRow.setVisibility(View.INVISIBLE);
        vipLayout.setVisibility(View.GONE);
        adjustRow.setVisibility(View.VISIBLE);
    }

    public void setSettingCallback(SettingCallback callback) {
        this.callback = callback;
    }

    // 左右调节按钮的长按手势处理器
    static class RepeatTouchHandler {
        /**
         * Message codes. EVENT_CLICK fires once the long-press timeout passes and starts
         * repetition. EVENT_REPEAT steps every REPEAT_INTERVAL_MS. EVENT_CLICK_AND_REPEAT is the
         * single step of a tap. EVENT_SET_PRESSED reports onRepeatStart.
         */
        private static final int EVENT_CLICK_AND_REPEAT = 1;
        private static final int EVENT_CLICK = 2;
        private static final int EVENT_REPEAT = 3;
        private static final int EVENT_SET_PRESSED = 4;
        private static final int REPEAT_INTERVAL_MS = 400;
        /**
         * Threshold in raw touch pixels, compared with the straight-line distance from the down
         * point.
         */
        private static final double MIN_MOVE_DISTANCE = 20;

        private long pressTime;
        private float downX;
        private float downY;
        private boolean moved;
        private RepeatListener listener;

        /**
         * Runs on the looper of the thread that creates the view, so each listener call is made on
         * that thread.
         */
        private final Handler repeatHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    // One step only; nothing is scheduled.
                    case EVENT_CLICK_AND_REPEAT:
                        if (listener != null) {
                            listener.onRepeatStep();
                        }
                        break;
                    // Steps and then reschedules itself, so holding the button steps every 400ms
                    // until removeCallbacksAndMessages clears the chain.
                    case EVENT_REPEAT:
                        if (listener != null) {
                            listener.onRepeatStep();
                        }
                        repeatHandler.sendEmptyMessageDelayed(EVENT_REPEAT, REPEAT_INTERVAL_MS);
                        break;
                    // The first step of a hold, after which repetition begins 400ms later. For
                    // example, with a 500ms timeout, steps land at 500, 900 and 1300ms after the
                    // press.
                    case EVENT_CLICK:
                        if (listener != null) {
                            listener.onRepeatStep();
                        }
                        repeatHandler.sendEmptyMessageDelayed(EVENT_REPEAT, REPEAT_INTERVAL_MS);
                        break;
                    case EVENT_SET_PRESSED:
                        if (listener != null) {
                            listener.onRepeatStart();
                        }
                        break;
                }
            }
        };

        public RepeatTouchHandler(RepeatListener listener) {
            this.listener = listener;
        }

        /**
         * Must receive every event of the gesture from ACTION_DOWN onward; the buttons'
         * onTouchEvent ensures this.
         */
        public void handleTouch(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Drops messages left over from a previous gesture before starting the
                    // long-press timer.
                    repeatHandler.removeCallbacksAndMessages(null);
                    pressTime = System.currentTimeMillis();
                    repeatHandler.sendEmptyMessageDelayed(EVENT_CLICK,
                            ViewConfiguration.getLongPressTimeout());
                    downX = event.getX();
                    downY = event.getY();
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float distanceX = Math.abs(downX - event.getX());
                    float distanceY = Math.abs(downY - event.getY());
                    double distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
                    // Only the first move beyond 20px counts. It cancels pending steps and reports
                    // the start once; later moves are ignored.
                    if (!moved && distance > MIN_MOVE_DISTANCE) {
                        moved = true;
                        repeatHandler.removeCallbacksAndMessages(null);
                        repeatHandler.sendEmptyMessage(EVENT_SET_PRESSED);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A drag already reported the start when it moved away; it is not sent again.
                    if (moved) break;
                    repeatHandler.removeCallbacksAndMessages(null);
                    // Released in place before the long-press timeout counts as a tap: exactly one step.
                    // After a long press, a drag or a cancel the chain is simply cancelled.
                    if (event.getAction() == MotionEvent.ACTION_UP && !moved
                            && System.currentTimeMillis() - pressTime < ViewConfiguration.getLongPressTimeout()) {
                        repeatHandler.sendEmptyMessage(EVENT_CLICK_AND_REPEAT);
                    }
                    // Sent once a gesture, here or on the move that made it a drag, so
                    // onRepeatStart fires once for each gesture.
                    repeatHandler.sendEmptyMessage(EVENT_SET_PRESSED);
                    break;
            }
        }

        public interface RepeatListener {
            void onRepeatStep();

            void onRepeatStart();
        }
    }

    /**
     * One speed item: a bold single-line label with dots drawn above and below it as compound
     * drawables.
     */
    private static class TextSelectView extends LinearLayout {

        private TextView label;
        private boolean showDot = false;
        private boolean enabled = false;

        public TextSelectView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            label = new TextView(context);
            label.setSingleLine();
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xffffffff);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.toPx(12));
            addView(label);
        }

        private Drawable createDotDrawable(int color) {
            int dotSize = DimenUtil.toPx(4);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            // Using half the size as the radius makes the dot a circle; dotSize / 2 is integer
            // division.
            drawable.setCornerRadius(dotSize / 2);
            drawable.setBounds(new Rect(0, 0, dotSize, dotSize));
            return drawable;
        }

        /**
         * Only stores the flags, which take effect at the next setSelected, so call this first.
         */
        public void setStyle(boolean enabled, boolean showDot) {
            this.enabled = enabled;
            this.showDot = showDot;
        }

        @Override
        public void setSelected(boolean selected) {
            // Colour 0 is fully transparent. An unselected item, or one with showDot false, keeps
            // the dot's space without drawing it.
            int dotColor = enabled ? 0xffD5B6A5 : 0xffffffff;
            Drawable selectedDot = this.createDotDrawable(selected && showDot ? dotColor : 0);
            // A transparent dot on top balances the one below, keeping the text vertically
            // centred.
            Drawable empty = this.createDotDrawable(0);
            label.setCompoundDrawables(null, empty, null, selectedDot);
            label.setCompoundDrawablePadding(DimenUtil.toPx(2));
            // The gradient and alpha are applied later on the UI thread through post. An item is
            // dimmed to 50% only when it is neither selected nor enabled.
            post(() -> {
                GradientUtils.applyTextGradient(label, enabled);
                setAlpha((selected || enabled) ? 1 : 0.5f);
            });
        }

        public void setText(String text) {
            label.setText(text);
        }
    }

    /**
     * onSpeedSelected fires for a preset click and onSpeedChanged for button steps and slider
     * moves. onAdjustStart fires when a slide starts and when a button gesture reports its start.
     * onCustomClick and onVipClick fire for those views.
     */
    public interface SettingCallback {
        void onAdjustStart();
        void onSpeedChanged(PlaySpeedConfig speed);
        void onVipClick();
        void onSpeedSelected(PlaySpeedConfig speed);
        void onCustomClick();
    }
}
