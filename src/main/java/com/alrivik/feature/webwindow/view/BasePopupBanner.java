package com.alrivik.feature.webwindow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.context2.ActivityTracker;

/**
 * Base of the pop-up banners shown above the toolbar. The banner covers the top activity's
 * content and lays its card (container) out itself; show scales it in from the pivot (the arrow's anchor by
 * default) and tells the listener, hide scales it out, removes it and reports how it was closed.
 */
public abstract class BasePopupBanner extends FrameLayout {
    private static final long ANIM_DURATION = 200L;

    protected final BannerInfo bannerInfo;
    /** The card; each banner fills it and adds it to itself with its own layout params. */
    protected final RelativeLayout container;
    /** Told of the banner's clicks, showing and dismissal. */
    protected PopupClickListener listener;
    /** The same listener, under the name some banners use. */
    protected PopupClickListener clickListener;
    protected WebPopupsBanner.DismissType dismissType = WebPopupsBanner.DismissType.CLOSE_DEFAULT;
    private boolean showing;

    public BasePopupBanner(@NonNull Context context, BannerInfo info) {
        super(context);
        this.bannerInfo = info;
        this.container = new RelativeLayout(context);
    }

    public void setPopupsClick(PopupClickListener popupClickListener) {
        this.listener = popupClickListener;
        this.clickListener = popupClickListener;
    }

    public void setDismissType(WebPopupsBanner.DismissType type) {
        this.dismissType = type;
    }

    public boolean isShowing() {
        return showing;
    }

    /** The x the show/hide scaling starts from: the arrow's anchor. */
    public int getScalePivotX() {
        return bannerInfo != null ? bannerInfo.anchorX : getWidth() / 2;
    }

    /** The y the show/hide scaling starts from: the bottom, next to the toolbar. */
    public int getScalePivotY() {
        return getHeight();
    }

    /** Drops a pending automatic dismissal; banners that schedule one override it. */
    protected void cancelDismissTask() {
    }

    /** Adds the banner over the top activity's content and scales it in. */
    public void show() {
        if (showing) {
            return;
        }
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        content.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        setScaleX(0f);
        setScaleY(0f);
        post(new Runnable() {
            @Override
            public void run() {
                setPivotX(getScalePivotX());
                setPivotY(getScalePivotY());
                animate().scaleX(1f).scaleY(1f).setDuration(ANIM_DURATION).setListener(null).start();
            }
        });
        if (listener != null) {
            listener.onShow();
        }
    }

    /** Closes the banner as the user or a timer asked: the pending timer is dropped first. */
    public void dismiss() {
        cancelDismissTask();
        hide();
    }

    /** Scales the banner out, removes it and reports the dismiss type. */
    public void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        setPivotX(getScalePivotX());
        setPivotY(getScalePivotY());
        animate().scaleX(0f).scaleY(0f).setDuration(ANIM_DURATION)
                .setListener(new AnimatorEndListener(this, new Runnable() {
                    @Override
                    public void run() {
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(BasePopupBanner.this);
                        }
                    }
                })).start();
        if (listener != null) {
            listener.onDismissed(dismissType);
        }
    }
}
