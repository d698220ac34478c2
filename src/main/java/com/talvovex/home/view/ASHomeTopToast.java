/*
 * Slide-down banner with a cover image, a one-line title and an optional action button, placed
 * below the status bar of a host ViewGroup. The static show method looks for an existing instance
 * by its tag, or builds and adds one, then fills in the content and slides it in. hideAndRemove
 * finds the same instance, slides it out and detaches it from its parent once the hide finishes.
 * The shown flag records the last requested state, so repeated show or hide calls don't restart
 * the animation.
 */
package com.talvovex.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvovex.home.detail.ASDetailFactory;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;

import app.keyboard.StatusBarHelper;

import app.sysinfo.DimenUtil;

public class ASHomeTopToast extends ShadowLayout {

    private LinearLayout contentLayout;
    private RoundedFrameLayout coverFrame;
    private ImageView coverImage;
    private TextView titleText;
    private TextView actionText;
    /**
     * Last state passed to setShownAnimated; it is set before any animation runs, so it reads true
     * while the slide-in is still running.
     */
    private boolean shown;

    public ASHomeTopToast(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // show and hideAndRemove use this tag with findViewWithTag, so a parent reuses a single
        // toast instead of stacking new ones.
        setTag("ASHomeTopToast");

        this.setShadowColor(0x2a000000);
        int initState = ResourceUtil.sInitState;
        this.setShadowRadius(DimenUtil.dpToPx(15.0f));
        setShadowOffsetY(DimenUtil.dpToPx(12.0f));

        this.contentLayout = new LinearLayout(getContext());
        this.contentLayout.setClickable(true);
        this.contentLayout.setPadding(DimenUtil.dpToPx(14.0f), DimenUtil.dpToPx(14.0f), DimenUtil.dpToPx(14.0f), DimenUtil.dpToPx(14.0f));
        this.contentLayout.setMinimumHeight(DimenUtil.dpToPx(60.0f));
        this.contentLayout.setMinimumWidth(ResourceUtil.dpToPxI(360.0f));
        // Orientation 0 is horizontal and gravity 16 centers children vertically, which gives a
        // cover, title, button row.
        this.contentLayout.setOrientation(0);
        this.contentLayout.setGravity(16);
        addView(this.contentLayout, -2, -2);

        this.coverFrame = new RoundedFrameLayout(getContext());
        this.coverFrame.setRadius(DimenUtil.dpToPx(6.0f));
        this.contentLayout.addView(this.coverFrame, new LinearLayout.LayoutParams(DimenUtil.dpToPx(32.0f), DimenUtil.dpToPx(32.0f)));

        this.coverImage = new ImageView(getContext());
        this.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.coverFrame.addView(this.coverImage, -1, -1);

        this.titleText = new TextView(getContext());
        this.titleText.getPaint().setFakeBoldText(true);
        this.titleText.setSingleLine();
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleText.setTextSize(1, 15.0f);
        // Zero width with weight 1 lets the title fill whatever the cover and button leave, so a
        // long title is ellipsized instead of pushing the button out.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        layoutParams.leftMargin = DimenUtil.dpToPx(10.0f);
        this.contentLayout.addView(this.titleText, layoutParams);

        this.actionText = new TextView(getContext());
        this.actionText.getPaint().setFakeBoldText(true);
        this.actionText.setTextSize(1, 12.0f);
        this.actionText.setPadding(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(6.0f), DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(6.0f));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams2.leftMargin = DimenUtil.dpToPx(10.0f);
        this.contentLayout.addView(this.actionText, layoutParams2);

        setLayoutBackgroundColor(ResourceUtil.getColor("Toast_White"));
        this.coverImage.setImageDrawable(com.alrivik.ui.resource.ResourceUtil.getTintedDrawable("mellazo_dot_circle.png", "Icon_Black"));
        this.titleText.setTextColor(ResourceUtil.getColor("Text_Black"));

        View view = this.actionText;
        int radius = DimenUtil.dpToPx(6.0f);
        Drawable shape = com.alrivik.ui.resource.ResourceUtil.getRoundRectDrawable(
                radius, radius, radius, radius,
                com.alrivik.ui.resource.ResourceUtil.getColor("Icon_Black"));
        view.setBackground(shape);

        this.actionText.setTextColor(com.alrivik.ui.resource.ResourceUtil.getColor("Icon_White"));
        // A new toast starts hidden, translated above its place and GONE, so the first show has
        // somewhere to slide in from.
        this.setShownAnimated(false, false, null);
    }

    /**
     * Hiding translates the view up by 90 dp plus the status bar height; e.g. a 60 px status bar
     * and 90 dp of 270 px give -330 px. The listener's onAnimationEnd runs on both the animated
     * and the immediate path.
     */
    public void setShownAnimated(boolean show, boolean animated, Animator.AnimatorListener animatorListener) {
        this.shown = show;
        float translationY;
        if (show) {
            translationY = 0f;
        } else {
            int initState = ResourceUtil.sInitState;
            // Moves the toast fully above the status bar
            translationY = -(DimenUtil.dpToPx(90.0f) + StatusBarHelper.getStatusBarHeight());
        }
        // Clearing the listener before cancel keeps the interrupted animation from delivering its
        // end callback, so a hide's GONE or removal step doesn't run after a new show has begun.
        animate().setListener(null);
        animate().cancel();
        if (animated) {
            // 0 is VISIBLE and 8 is GONE; a show becomes visible before the slide so it can be
            // seen, while a hide waits for the end callback to go GONE.
            int visibility = show ? 0 : 8;
            if (show) {
                setVisibility(0);
            }

            animate().alpha(1.0f)
                    .translationY(translationY)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (!show) {
                                setVisibility(visibility);
                            }
                            if (animatorListener != null) {
                                animatorListener.onAnimationEnd(animator);
                            }
                        }
                    }).setDuration(300L)
                    .start();
        } else {
            setAlpha(1.0f);
            setTranslationY(translationY);
            setVisibility(show ? 0 : 8);
            if (animatorListener != null) {
                // Without animation the listener gets a null Animator, so listeners must not rely
                // on it.
                animatorListener.onAnimationEnd(null);
            }
        }
    }

    public void setBtnClickListener(View.OnClickListener onClickListener) {
        this.actionText.setOnClickListener(onClickListener);
    }

    /**
     * Does nothing unless a tagged toast exists and is marked shown, so a toast that is already
     * hiding or hidden stays attached. Removal happens in the end callback, either after the
     * slide-out or at once when animated is false.
     */
    public static void hideAndRemove(ViewGroup viewGroup, boolean animated) {
        if (viewGroup == null) {
            return;
        }
        ASHomeTopToast toast = (ASHomeTopToast) viewGroup.findViewWithTag("ASHomeTopToast");
        if (toast != null) {
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
                public void onAnimationEnd(Animator animator) {
                    ViewParent parent = toast.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(toast);
                    }
                }
            };
            if (toast.shown) {
                toast.setShownAnimated(false, animated, listener);
            }
        }
    }

    public static ASHomeTopToast show(ViewGroup viewGroup, String coverUrl, String title, String buttonText) {
        if (viewGroup == null) {
            return null;
        }
        ASHomeTopToast toast = (ASHomeTopToast) viewGroup.findViewWithTag("ASHomeTopToast");
        if (toast == null) {
            toast = new ASHomeTopToast(viewGroup.getContext());
            ViewGroup.MarginLayoutParams layoutParams;
            // The layout params depend on the parent type so the toast is centred horizontally:
            // gravity for FrameLayout, rule 14 (CENTER_HORIZONTAL) for RelativeLayout, and both
            // sides tied to the parent (id 0) for ConstraintLayout; any other parent gets plain
            // margins with no centring.
            if (viewGroup instanceof FrameLayout) {
                layoutParams = new FrameLayout.LayoutParams(-2, -2);
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
            } else if (viewGroup instanceof RelativeLayout) {
                layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                ((RelativeLayout.LayoutParams) layoutParams).addRule(14);
            } else if (viewGroup instanceof ConstraintLayout) {
                layoutParams = new ConstraintLayout.LayoutParams(-2, -2);
                ((ConstraintLayout.LayoutParams) layoutParams).leftToLeft = 0;
                ((ConstraintLayout.LayoutParams) layoutParams).rightToRight = 0;
            } else {
                layoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
            }
            // The top margin keeps the visible toast below the status bar.
            layoutParams.topMargin = StatusBarHelper.getStatusBarHeight();
            viewGroup.addView(toast, layoutParams);
        }
        ASDetailFactory.loadCover(toast.coverImage, coverUrl, coverUrl, false);
        toast.titleText.setText(title);
        toast.actionText.setText(buttonText);
        // Empty or null button text hides the button, and the weighted title takes the freed
        // space.
        toast.actionText.setVisibility(TextUtils.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
        // A toast that is already shown only has its contents replaced, with no new slide-in.
        if (!toast.shown) {
            toast.setShownAnimated(true, true, null);
        }
        return toast;
    }

    public ASHomeTopToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ASHomeTopToast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

}
