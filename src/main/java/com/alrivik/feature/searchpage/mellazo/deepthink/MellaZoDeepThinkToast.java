/*
 * Shows a shadowed, rounded toast with an icon, a single-line title capped at 168 dp and an
 * optional action button. show finds an existing toast under the parent by its tag, or creates and
 * adds one near the bottom, fills in the texts and fades it in when hidden. dismissToast fades it
 * out and removes it from its parent once the fade ends. setVisibleAnimated keeps the visible flag
 * and applies either a 500 ms alpha fade or an immediate change.
 */
package com.alrivik.feature.searchpage.mellazo.deepthink;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;

public class MellaZoDeepThinkToast extends ShadowLayout {

    private ImageView iconView;

    private TextView titleView;

    private TextView actionView;

    private LinearLayout container;

    /**
     * Target state, set at the start of setVisibleAnimated, so it is already false during a
     * fade-out and true during a fade-in.
     */
    private boolean visible;

    public MellaZoDeepThinkToast(Context context) {
        super(context);
        initViews();
    }

    public MellaZoDeepThinkToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MellaZoDeepThinkToast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // show and dismissToast locate the toast by this tag with findViewWithTag, which returns
        // the first match in the parent's subtree.
        setTag("MellaZoDeepThinkToast");

        setShadowColor(0x2A000000);
        int round = DimenUtil.dpToPxI(20);
        setShadowRadius(round);
        setCornerRadius(DimenUtil.dpToPxI(12));

        container = new LinearLayout(getContext());
        // A clickable container consumes taps on the toast body, so they do not reach views
        // beneath it.
        container.setClickable(true);
        container.setPadding(DimenUtil.dpToPxI(9), DimenUtil.dpToPxI(9), DimenUtil.dpToPxI(9), DimenUtil.dpToPxI(9));
        container.setMinimumHeight(DimenUtil.dpToPxI(48));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, -2, -2);

        iconView = new ImageView(getContext());
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(24),
                DimenUtil.dpToPxI(24));
        iconLp.leftMargin = DimenUtil.dpToPxI(10);
        container.addView(iconView, iconLp);

        titleView = new TextView(getContext());
        titleView.getPaint().setFakeBoldText(true);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setMaxWidth(ResourceUtil.convertDipToPixels(168));
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(-2, -2);
        titleLp.leftMargin = DimenUtil.dpToPxI(6);
        container.addView(titleView, titleLp);

        actionView = new TextView(getContext());
        actionView.getPaint().setFakeBoldText(true);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        actionView.setPadding(DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(6), DimenUtil.dpToPxI(12),
                DimenUtil.dpToPxI(6));
        LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(-2, -2);
        actionLp.leftMargin = DimenUtil.dpToPxI(15);
        container.addView(actionView, actionLp);

        setLayoutBackgroundColor(ResourceUtil.getColor("Toast_White"));
        iconView.setImageDrawable(ResourceUtil.getTintedDrawableByColorName("mellazo_dot_circle.png", "Icon_Black"));
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        int r = DimenUtil.dpToPxI(6);
        actionView.setBackground(ResourceUtil.getRoundRectShapeDrawable(r, r, r, r, ResourceUtil.getColor("Icon_Black")));
        actionView.setTextColor(ResourceUtil.getColor("Icon_White"));
        // Starts hidden, with alpha 0, GONE and visible false.
        setVisibleAnimated(false, false, null);
    }

    /**
     * The listener is cleared before cancel so an earlier fade's end callback, which may hide or
     * remove the view, does not run. Showing sets VISIBLE first so the fade-in can be seen, while
     * hiding sets GONE only at the end. The fade starts from the current alpha: a dismiss at 0.4
     * alpha fades from 0.4 to 0.
     */
    public void setVisibleAnimated(boolean show, boolean withAnim,
            Animator.AnimatorListener endListener) {
        visible = show;
        float targetAlpha = show ? 1 : 0;
        animate().setListener(null);
        animate().cancel();
        if (withAnim) {
            if (show) {
                setVisibility(View.VISIBLE);
            }
            animate().alpha(targetAlpha).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!show) {
                        setVisibility(GONE);
                    }
                    if (endListener != null) {
                        endListener.onAnimationEnd(animation);
                    }
                }
            }).setDuration(500).start();
        } else {
            setAlpha(targetAlpha);
            setVisibility(show ? View.VISIBLE : View.GONE);
            if (endListener != null) {
                // Without animation the end listener is called synchronously with a null
                // animation.
                endListener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Returns null for a null parent. A reused toast keeps its layout params, and only its texts
     * change.
     */
    public static MellaZoDeepThinkToast show(ViewGroup parent, String title, String btnText) {
        if (parent == null) {
            return null;
        }
        MellaZoDeepThinkToast tips = parent.findViewWithTag("MellaZoDeepThinkToast");
        if (tips == null) {
            tips = new MellaZoDeepThinkToast(parent.getContext());
            ViewGroup.MarginLayoutParams lp;
            // FrameLayout gets bottom-centre gravity; RelativeLayout only horizontal centring;
            // ConstraintLayout bottom and horizontal centre constraints; any other parent gets
            // plain margin params. Every case gets a 42 dp bottom margin.
            if (parent instanceof FrameLayout) {
                lp = new FrameLayout.LayoutParams(-2, -2);
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM | Gravity.CENTER;
            } else if (parent instanceof RelativeLayout) {
                lp = new RelativeLayout.LayoutParams(-2, -2);
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (parent instanceof ConstraintLayout) {
                lp = new ConstraintLayout.LayoutParams(-2, -2);
                ((ConstraintLayout.LayoutParams) lp).bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                ((ConstraintLayout.LayoutParams) lp).leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                ((ConstraintLayout.LayoutParams) lp).rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                lp = new ViewGroup.MarginLayoutParams(-2, -2);
            }
            lp.bottomMargin = DimenUtil.dpToPxI(42);
            parent.addView(tips, lp);
        }
        tips.titleView.setText(title);
        tips.actionView.setText(btnText);
        // A null or empty button text hides the action view.
        tips.actionView.setVisibility(TextUtils.isEmpty(btnText) ? GONE : VISIBLE);
        // A visible toast only swaps its texts. A toast mid-fade-out has visible false, so it
        // fades back in, and clearing the old listener cancels its pending removal.
        if (!tips.visible) {
            tips.setVisibleAnimated(true, true, null);
        }
        return tips;
    }

    /**
     * Only the action view gets the listener; taps on the rest of the toast are consumed without a
     * callback.
     */
    public void setBtnClickListener(OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    /**
     * Does nothing for a null parent, a missing toast or one already hidden or hiding. With
     * animated false the toast is removed at once, because the end listener runs synchronously.
     */
    public static void dismissToast(ViewGroup parent, boolean animated) {
        if (parent == null) {
            return;
        }
        MellaZoDeepThinkToast tips = parent.findViewWithTag("MellaZoDeepThinkToast");
        if (tips != null) {
            AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (tips.getParent() instanceof ViewGroup) {
                        ((ViewGroup) tips.getParent()).removeView(tips);
                    }
                }
            };
            if (tips.visible) {
                tips.setVisibleAnimated(false, animated, endListener);
            }
        }
    }
}
