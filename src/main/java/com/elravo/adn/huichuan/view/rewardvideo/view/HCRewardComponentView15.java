/*
 * Drives the in-video click guide panel, which shows an app icon, name, title and a countdown tip.
 * bind fills the texts, starts the icon download and posts showRunnable after the bean's
 * startTime. show then makes the panel visible and starts the click-icon animation; outside click
 * mode it also shows the close button and posts countdownRunnable after the bean's duration.
 * onStop and onResume measure time spent away from the page, and after markResumePending the next
 * resume either reports a timeout or redraws the tip with the seconds still left. bind must come
 * before show, onClick and onResume, which all read bean.
 */
package com.elravo.adn.huichuan.view.rewardvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.base.utils.MainThreadUtils;
import com.elravo.adn.huichuan.utils.ViewUtils;
import com.elravo.adn.huichuan.view.rewardvideo.bean.CardBean;
import com.elravo.api.delegate.SimpleImageDecodeListener;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.download.manager.view.roundimageview.RoundedImageView;
import com.elravo.sdk.util.ResUtils;

/**
 * 激励视频播放页上的点击引导组件，包含图标、文案与倒计时提示
 */
public class HCRewardComponentView15 extends BaseRewardComponentView {

    private static final String TAG = "HCRewardVideoTipsV2";
    private final TextView appNameView;
    private final TextView titleView;
    private final View closeView;

    private final TextView countdownView;
    private final View containerView;
    private CardBean bean;
    protected RoundedImageView iconView;
    private final TextView weakModeTipView;
    /**
     * Set by onReward; once true, onResume does nothing.
     */
    private boolean rewardGiven;
    /**
     * Set by markResumePending and cleared only when onResume reaches its countdown decision.
     */
    private boolean resumePending;
    private View clickIcon;
    /**
     * Seconds left on the countdown. It starts at the bean's countdownSeconds and changes only
     * when a resume redraws the tip.
     */
    private int timeLeft;

    /**
     * Set by onStop, so the next onResume adds the time away exactly once.
     */
    private boolean needsTimeUpdate;
    private long stopTime;
    /**
     * Whole seconds spent away, summed over every stop since the view was created; nothing resets
     * it.
     */
    private long elapsedTime;

    public HCRewardComponentView15(Context context) {
        this(context, null);
    }

    public HCRewardComponentView15(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResUtils.getLayoutId("noah_adn_reward_component_15"), this);

        setOnClickListener(this);
        appNameView = findViewById(ResUtils.getResId("noah_reward_click_tips_app_name"));
        titleView = findViewById(ResUtils.getResId("noah_reward_click_tips_title"));
        closeView = findViewById(ResUtils.getResId("noah_reward_click_tips_close"));
        closeView.setOnClickListener(this);
        countdownView = findViewById(ResUtils.getResId("noah_reward_click_tips_v2_countdown"));

        iconView = findViewById(ResUtils.getResId("noah_reward_click_tips_app_icon"));
        iconView.setCornerRadius(DisplayUtils.dip2px(getContext(), 54));

        findViewById(ResUtils.getResId("noah_reward_click_tips_v2")).setOnClickListener(this);
        containerView = findViewById(ResUtils.getResId("noah_reward_click_tips_v2_container"));

        weakModeTipView = findViewById(ResUtils.getResId("noah_reward_click_tips_v2_weak_mode_tip"));
    }

    private void setContainerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        // The height is given in dp and converted to pixels for the screen density.
        layoutParams.height = DisplayUtils.dip2px(getContext(), height);
        containerView.setLayoutParams(layoutParams);
    }

    private void loadIcon(CardBean bean) {
        // Without an icon URL, the view keeps whatever the layout shows.
        if (bean.getIconUrl() == null) {
            return;
        }

        SdkImgLoader.getInstance().decodeNetImage(bean.getIconUrl(), new SimpleImageDecodeListener() {
            @Override
            public void onImageDecoded(String imageUrl, boolean success, final Bitmap bitmap) {
                // Both the success and the failure path post to the UI thread.
                if (success && bitmap != null && !bitmap.isRecycled()) {
                    MainThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iconView.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    MainThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iconView.setVisibility(GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Chooses among four variants by weak mode and click mode. A number is highlighted only when
     * weak mode is off; in weak mode the tip shows fixed text with no number.
     */
    private void updateTips(int seconds, String key) {
        if (bean.isWeakModeEnabled()) {
            if (bean.isClickMode()) {
                countdownView.setText(ResUtils.getStringRes("noah_hc_reward_tips_v2_click"));
            } else {
                countdownView.setText(ResUtils.getStringRes("noah_hc_reward_tips_v2_click_weak_mode"));
                countdownView.setMaxLines(1);
                weakModeTipView.setVisibility(View.VISIBLE);
                // Weak mode outside click mode grows the container to 400 dp, and the non-weak
                // variant below uses 440 dp.
                setContainerHeight(400);
            }
        } else {
            if (!bean.isClickMode()) {
                countdownView.setText(ResUtils.getStringRes("noah_hc_reward_tips_v2_click_weak_mode"));
                countdownView.setMaxLines(1);
                weakModeTipView.setVisibility(View.VISIBLE);
                setContainerHeight(440);
                // key names a format template, and its seconds value is colored in the extra tip
                // view.
                highlightNumber(key, seconds, weakModeTipView);
            } else {
                highlightNumber(key, seconds, countdownView);
            }
        }
    }

    private void reschedule(Runnable runnable, long delay) {
        // Removing first keeps repeated calls from stacking duplicate posts of the same runnable.
        ThreadUtils2.removeRunnable(runnable);
        ThreadUtils2.postDelayed(2, runnable, delay);
    }

    private long getDuration() {
        // With no bean bound, the countdown task is posted with no delay.
        return bean != null ? bean.duration : 0;
    }

    public void bind(CardBean bean) {
        this.bean = bean;
        appNameView.setText(bean.getAppName());
        titleView.setText(bean.getTitle());
        // The first tip uses the full countdown with the base template; onResume may later switch
        // to the remaining-time template.
        updateTips(bean.countdownSeconds, "noah_hc_reward_tips_v2");

        loadIcon(bean);

        timeLeft = this.bean.countdownSeconds;
        ThreadUtils2.removeRunnable(showRunnable);
        // Same remove-then-post pattern as reschedule, delayed by the bean's startTime.
        ThreadUtils2.postDelayed(2, showRunnable, bean.startTime);
    }

    public void markResumePending() {
        this.resumePending = true;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    @Override
    public void hide() {
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
        if (clickIcon != null) {
            clickIcon.clearAnimation();
        }

        // Cancels both posted tasks so neither fires after hiding.
        ThreadUtils2.removeRunnable(showRunnable);
        ThreadUtils2.removeRunnable(countdownRunnable);

        if (listener != null) {
            listener.onHide(bean);
        }
    }

    @Override
    public void onClick(View v) {
        if (closeView == v) {
            // Only hides the view: unlike hide(), it leaves the posted tasks pending and notifies
            // no listener.
            setVisibility(View.GONE);
        } else if (ResUtils.getResId("noah_hc_rewardvideo_click_tips_v2_view") == v.getId() && !bean.clickEnabled) {
            return;
        } else {
            if (listener != null) {
                listener.onClick(v, bean);

                // The countdown task is cancelled only when a listener took the click.
                ThreadUtils2.removeRunnable(countdownRunnable);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (clickIcon != null) {
            clickIcon.clearAnimation();
        }
        // Keeps posted tasks from touching the view after it leaves the window.
        ThreadUtils2.removeRunnable(showRunnable);
        ThreadUtils2.removeRunnable(countdownRunnable);
    }

    public void onResume() {
        if (rewardGiven) {
            return;
        }

        long stopTime = this.stopTime;
        // Nothing to do if the page was never stopped.
        if (stopTime <= 0) {
            return;
        }

        if (needsTimeUpdate) {
            // Integer division drops the fraction, e.g. 2,900 ms away counts as 2 seconds.
            long timeDiff = (System.currentTimeMillis() - stopTime) / 1000L;
            this.elapsedTime += timeDiff;
            needsTimeUpdate = false;
        }

        long elapsed = this.elapsedTime;
        int left = this.timeLeft;

        if (resumePending) {
            // Counts as timed out when the total time away covers the full countdown, exceeds 80% of
            // the full countdown (e.g. more than 8 of 10 seconds), or at most one second was left.
            if (elapsed >= bean.countdownSeconds || elapsed > bean.countdownSeconds * 0.8 || left <= 1) {
                if (listener != null) {
                    listener.onTimeout();
                }
                // The timeout path posts the countdown task again after countdownInterval, but
                // only when that interval is positive.
                if (countdownRunnable != null && bean.countdownInterval > 0) {
                    ThreadUtils2.removeRunnable(countdownRunnable);
                    reschedule(countdownRunnable, bean.countdownInterval);
                }

            } else {
                // 重新显示倒计时
                long timeDiff = bean.countdownSeconds - elapsed;
                // Remaining seconds are measured from the full countdown, e.g. 10 with 3 seconds
                // away leaves 7, and that value replaces timeLeft.
                left = (int) timeDiff;
                timeLeft = left;
                updateTips(left, "noah_hc_reward_tips_v2_remain_title");
            }
            // Only this branch clears the flag, so a resume that returns early keeps it for the
            // next one.
            resumePending = false;
        }
    }

    @Override
    public void onReward() {
        super.onReward();

        // Reward state: the top background appears, the close button, tip and click icon are
        // hidden, and the container shrinks to 320 dp.
        findViewById(ResUtils.getResId("noah_tips_v2_reward_top_bg")).setVisibility(View.VISIBLE);
        countdownView.setText("恭喜获得奖励");
        TextView ctaTip = findViewById(ResUtils.getResId("noah_reward_cta_tip_tv"));
        ctaTip.setText("继续体验应用");

        if (closeView != null) {
            closeView.setVisibility(View.GONE);
        }

        if (weakModeTipView != null) {
            weakModeTipView.setVisibility(View.GONE);
        }

        if (clickIcon != null) {
            clickIcon.clearAnimation();
            clickIcon.setVisibility(View.GONE);
        }

        setContainerHeight(320);
        // Makes every later onResume return at once.
        this.rewardGiven = true;
    }

    public void onStart() {
    }

    public void onStop() {
        this.needsTimeUpdate = true;
        // Wall-clock time, read back by onResume to measure the time away.
        this.stopTime = System.currentTimeMillis();
    }

    @Override
    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            listener.onShow(bean);
        }

        // Looked up on first show and reused by hide, onReward and onDetachedFromWindow.
        if (clickIcon == null) {
            clickIcon = findViewById(ResUtils.getResId("noah_reward_click_tips_icon"));
        }
        ViewUtils.startClickAnimation(clickIcon);
        // Click mode hides the close button and posts no countdown task.
        if (bean.isClickMode()) {
            closeView.setVisibility(GONE);
        } else {
            closeView.setVisibility(VISIBLE);
            reschedule(countdownRunnable, getDuration());
        }
    }

    /**
     * 高亮显示数字，主要用于高亮显示引导文案中的数字
     * @param pattern 文案模版
     * @param intValue 数字
     * @param textView 需要设置高亮的文本
     */
    private void highlightNumber(String pattern, int intValue, TextView textView) {
        // pattern is a string resource name, as passed from updateTips, and the value is formatted
        // into it.
        String text = ResUtils.formatString(pattern, intValue);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(text);
        try {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
            // Only the first occurrence of the digits is colored, even if the same digits appear
            // earlier for another reason. When they are absent, indexOf gives -1 and setSpan
            // throws into the catch.
            int index = text.indexOf(String.valueOf(intValue));
            stringBuilder.setSpan(colorSpan, index, index + String.valueOf(intValue).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // 文案中找不到数字时不做高亮
        }

        textView.setText(stringBuilder);
    }
}
