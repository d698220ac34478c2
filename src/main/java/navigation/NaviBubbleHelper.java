/*
 * Decides whether a navigation widget's bubble may show, throttles how often it shows, and plays
 * the fade-out that hides it. shouldShowBubble checks the widget's bubble info: non-blank text, a
 * current time window, and a shown count below the allowed count. isWithinDisplayInterval compares
 * the last show time with a configured interval. That time lives in a static field, is written
 * together with SharedPreferences by recordBubbleShowTime, and is reloaded from there after a
 * restart. The bubbleShowing flag is only stored here, for callers to set and read.
 */
package navigation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.LauncherViewDropCallback;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.Logger2;
import app.prefs2.SharedPrefs;
import app.util5.StringUtils2;
import cmsutil.Clock2;

public class NaviBubbleHelper {

    /**
     * Wall-clock ms of the last recorded show; 0 means not loaded yet or never shown.
     */
    private static long lastShowTime;

    private static boolean bubbleShowing;

    public interface NaviBubbleTarget {
    }

    public static void playBubbleAnimation(View widget, View title, final NaviBubbleTarget target) {
        if (widget == null || title == null) {
            return;
        }
        // The title must sit in a FrameLayout, since its params are cast to
        // FrameLayout.LayoutParams; each call adds one more pixel to the top margin.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) title.getLayoutParams();
        //微调title位移
        params.topMargin = params.topMargin + 1;
        title.setLayoutParams(params);
        ObjectAnimator widgetAlphaAnim = ObjectAnimator.ofFloat(widget, "alpha", 1, 0);
        // Both views rise by 6dp while fading from opaque to transparent, all four animators
        // sharing the 300 ms duration below.
        ObjectAnimator widgetTranslationAnim = ObjectAnimator.ofFloat(widget, "translationY", 0, -ResourceUtil.dp(6));
        ObjectAnimator titleAlphaAnim = ObjectAnimator.ofFloat(title, "alpha", 1, 0);
        ObjectAnimator titleTranslationAnim = ObjectAnimator.ofFloat(title, "translationY", 0, -ResourceUtil.dp(6));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(widgetAlphaAnim, widgetTranslationAnim, titleAlphaAnim, titleTranslationAnim);
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // A non-null target must be a LauncherViewDropCallback or the cast throws. Android
                // also calls onAnimationEnd after a cancel, so the refresh runs in that case too.
                if (target != null) {
                    LauncherView.refresh(((LauncherViewDropCallback) target).launcherView);
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationStart(Animator arg0) {

            }
        });
        animatorSet.start();
    }

    public static void recordBubbleShowTime() {
        // Kept in memory and in prefs so the throttle survives a restart.
        lastShowTime = System.currentTimeMillis();
        SharedPrefs.putLong("navi_bubble_last_show_time", lastShowTime);
    }

    public static boolean isWithinDisplayInterval(WidgetInfo info) {
        if (info == null) {
            return false;
        }
        // Lazy load from prefs; if prefs also hold 0, the field stays 0 and prefs are read again
        // on every call.
        if (lastShowTime == 0) {
            //重启之后从存储中读取上次显示时间
            lastShowTime = SharedPrefs.getLong("navi_bubble_last_show_time", 0);
        }
        if (lastShowTime == 0) {
            return false;//没有显示记录
        }
        long nowDiff = System.currentTimeMillis() - lastShowTime;
        // The interval is configured in minutes, default 10, and becomes 600000 ms. A show 5
        // minutes ago (300000 ms) is still inside it, so the method returns true. A configured 0
        // or negative value falls back to 10000 ms.
        int displayInterval = info.getIntBubbleInfo("bubble_display_interval", 10);
        displayInterval = displayInterval * 60 * 1000;
        if (displayInterval <= 0) {
            displayInterval = 10000;
        }
        return nowDiff < displayInterval;
    }

    public static boolean isBubbleShowing() {
        return bubbleShowing;
    }

    public static void setBubbleShowing(boolean showing) {
        bubbleShowing = showing;
    }

    /**
     * True only when the text is non-blank, the current time is inside the configured window, and
     * the shown count is below the display count; a null widget gives false.
     */
    public static boolean shouldShowBubble(WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return false;
        }
        String bubbleShowText = widgetInfo.getBubbleInfo("bubble_content_text");
        if (StringUtils2.isNotBlank(bubbleShowText)) {
            String nowString = widgetInfo.getBubbleInfo("bubble_starttime");
            String endString = widgetInfo.getBubbleInfo("bubble_endtime");
            boolean inTimeArea = false;
            // Both bounds must be present and parse as longs, or the window stays closed. The
            // window is half-open: with start 1000 and end 2000, now=2000 is outside.
            if (StringUtils2.isNotBlank(nowString) && StringUtils2.isNotBlank(endString)) {
                try {
                    long now = Long.parseLong(nowString);
                    long end = Long.parseLong(endString);
                    long time = Clock2.now();
                    if (time >= now && time < end) {
                        inTimeArea = true;
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; inTimeArea stays false, so the bubble is
                    // refused.
                    Logger2.e(e.getMessage());
                }
            }
            if (!inTimeArea) {
                NaviBubbleLog.logNaviBubble("已经过了配置时间");
                return false;
            }

            // The display count caps the shows. With display 3, a shown count of 2 returns true
            // and 3 returns false. A display count of 0 never shows.
            int bubbleClickTimes = widgetInfo.getIntBubbleInfo("bubble_had_show_count", 0);
            int bubbleShowTimes = widgetInfo.getIntBubbleInfo("bubble_display_count", 0);
            // Only logs; it does not change the result.
            if (bubbleClickTimes > 100) {
                NaviBubbleLog.logNaviBubble("已经被点击过");
            }
            if (bubbleShowTimes > 0 && (bubbleClickTimes < bubbleShowTimes)) {
                return true;
            }
        }
        return false;
    }
}
