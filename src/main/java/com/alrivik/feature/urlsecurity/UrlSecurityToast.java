/*
 * A warning banner for the web window. It inflates url_security_toast, applies theme colors on
 * creation and in onThemeChanged(), and slides vertically in and out with 300 ms decelerating
 * animations. A tap on the close area calls the CloseCallback given to setCloseCallback, while
 * hide() runs its own Runnable after the slide-out ends. Of the WebBannerCallback methods, getView
 * returns this view, while setCallback, onPullProgress and isLockVerticalDrag (always false) do
 * nothing beyond that.
 */
package com.alrivik.feature.urlsecurity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.view.WebBannerCallback;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class UrlSecurityToast extends FrameLayout implements WebBannerCallback {

    /**
     * Called on every tap of the close area; nothing happens when none is set.
     */
    public interface CloseCallback {
        void onClose();
    }

    private RelativeLayout container;
    private ImageView bgView;
    private TextView titleView;
    private ImageView closeView;
    private ImageView smartIcon;
    private TextView smartTextView;

    private CloseCallback closeCallback;

    /**
     * The vertical pixel offset where the banner sits hidden; show() starts from it and hide()
     * ends at it.
     */
    private final int hiddenTranslationY;

    public UrlSecurityToast(@NonNull Context context) {
        this(context, null);
    }

    public UrlSecurityToast(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        hiddenTranslationY = DimenUtil.dpToPx(DimenUtil.dpToPx(62.0F));
        // -1 for both sizes is MATCH_PARENT.
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        View content = LayoutInflater.from(getContext()).inflate(R.layout.url_security_toast, null);
        container = content.findViewById(R.id.container);
        titleView = content.findViewById(R.id.title_textView);
        closeView = content.findViewById(R.id.close_imageView);
        addView(content);
        // The callback is read at click time, so setCloseCallback can be called after
        // construction.
        content.findViewById(R.id.close_space).setOnClickListener(v -> {
            if (closeCallback != null) {
                closeCallback.onClose();
            }
        });
        bgView = content.findViewById(R.id.bg_imageView);
        smartIcon = content.findViewById(R.id.smart_icon);
        smartIcon.setImageDrawable(ResourceUtil.getDrawable("popups_banner_smart_icon.png"));
        smartTextView = content.findViewById(R.id.smart_textView);
        // This call must come after every findViewById above, because it dereferences all of these
        // views.
        onThemeChanged();
    }

    /**
     * The view is placed at the hidden offset first, so every show slides the full distance.
     * setListener(null) removes a listener left by hide(), so its callback does not fire at the
     * end of this slide-in.
     */
    public void show() {
        setTranslationY(hiddenTranslationY);
        animate().cancel();
        animate().translationY(0).setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .setListener(null)
                .start();
    }

    /**
     * The Runnable may be null; when given, it runs once the slide-out animation ends.
     */
    public void hide(Runnable callback) {
        // The listener stays on this view's animator until show() replaces it with none.
        animate().translationY(hiddenTranslationY)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onAnimationCancel(animation);
                        if (callback != null) {
                            callback.run();
                        }
                    }
                })
                .start();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setCallback(WebBannerCallback.Callback2 callback) {
    }

    @Override
    public boolean isLockVerticalDrag() {
        return false;
    }

    /**
     * In night mode the background image is set; otherwise it is cleared. The container gets a
     * rounded rectangle with 10 dp corners in the security_toast_bg color.
     */
    @Override
    public void onThemeChanged() {
        if (ResourceUtil.isNightMode()) {
            bgView.setBackground(ResourceUtil.loadDrawable("dialog_url_security_bg.png"));
        } else {
            bgView.setBackground(null);
        }
        titleView.setTextColor(ResourceUtil.getColor("default_warning"));
        closeView.setImageDrawable(ResourceUtil.getDrawable("popups_close_gray.png"));
        int radius = DimenUtil.dpToPx(10.0F);
        container.setBackground(ResourceUtil.getRoundRectDrawable(radius,
                radius, radius, radius, ResourceUtil.getColor("security_toast_bg")));
        smartTextView.setTextColor(ResourceUtil.getColor("Text_Black"));
        smartIcon.setColorFilter(ResourceUtil.getColor("Text_Black"));
    }

    @Override
    public void onPullProgress(float translationY) {
    }

    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

}
