/*
 * Shows a rounded horizontal banner with a close icon, a message and a confirm button, all built
 * in code with themed colors. A tap on the right side confirms, and a tap on the left side reports
 * onClose before cancelling. Both paths fade the view out over 200ms, then call onConfirm or
 * onCancel on the action callback, then post the view's removal to the RecoveryBannerManager held
 * as the dismiss listener. show reports onShow and fades the view in from transparent.
 */
package com.alrivik.feature.webwindow.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import dialog2.DialogActions;
import app.popup3.BannerHolder;
import app.popup3.PopupListener;
import app.sysinfo.DimenUtil;

public class Banner extends LinearLayout implements View.OnClickListener, PopBanner {

    /**
     * Receives onConfirm or onCancel once the fade-out ends; if it is also a PopupListener, it
     * additionally gets onShow and onClose.
     */
    private DialogActions actionCallback;

    /**
     * Set by the manager; the dismiss path casts it to RecoveryBannerManager to remove this view.
     */
    private DismissListener dismissListener;

    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private TextView messageView;
    private ImageView closeButton;
    private Button confirmButton;

    private final Interpolator interpolator = new LinearInterpolator();

    public Banner(Context context, BannerHolder bannerHolder) {
        super(context);

        // Row height used for the message view; the two side containers read the same dimension
        // themselves.
        final int height = (int) ResourceUtil.getDimen(R.dimen.webwindow_banner_height);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(0, 0, 0, 0);

        leftContainer = new LinearLayout(getContext());
        leftContainer.setPadding(DimenUtil.dp(10.0f), 0,
                (int) ResourceUtil.getDimen(R.dimen.webwindow_banner_text_padding_x_left), 0);
        final LayoutParams leftContainerLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) ResourceUtil.getDimen(R.dimen.webwindow_banner_height));
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        leftContainer.setBackgroundColor(0x00000000);
        // The whole left area is the close target; closeButton has no listener of its own, so a
        // tap on the icon reaches this container.
        leftContainer.setOnClickListener(this);
        addView(leftContainer, leftContainerLp);

        closeButton = new ImageView(getContext());
        closeButton.setBackgroundColor(0x00000000);
        LayoutParams closeBtnLp = new LayoutParams(DimenUtil.dp(16),
                DimenUtil.dp(16));
        closeButton.setId(R.id.webwindow_banner_close_button);
        leftContainer.addView(closeButton, closeBtnLp);

        messageView = new TextView(getContext());
        // A null message or button text is shown as empty text.
        messageView.setText((bannerHolder.getMessage() != null) ? bannerHolder.getMessage() : "");
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.webwindow_banner_text_textsize));
        messageView.setPadding(0, 0, 0, 0);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        final LayoutParams textViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        addView(messageView, textViewLp);

        rightContainer = new LinearLayout(getContext());
        rightContainer.setPadding((int) ResourceUtil.getDimen(R.dimen.webwindow_banner_text_padding_x_right), 0,
                DimenUtil.dp(10.0f), 0);
        final LayoutParams rightContainerLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) ResourceUtil.getDimen(R.dimen.webwindow_banner_height));
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The right container and the confirm button both confirm, so the padded area around the
        // button also accepts taps.
        rightContainer.setOnClickListener(this);
        rightContainer.setBackgroundColor(0x00000000);
        addView(rightContainer, rightContainerLp);

        confirmButton = new Button(getContext());
        confirmButton.setText((bannerHolder.getButtonText() != null) ? bannerHolder.getButtonText() : "");
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.webwindow_banner_positive_text_textsize));
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(this);
        final LayoutParams confirmButtonLp = new LayoutParams(DimenUtil.dp(56.0f), DimenUtil.dp(24.0f));
        rightContainer.addView(confirmButton, confirmButtonLp);

        // 10dp corners on all four sides of the banner; the confirm button below uses 6dp.
        final int resolveSize = DimenUtil.dp(10);
        setBackground(ResourceUtil.getRoundRectBackground(resolveSize, resolveSize, resolveSize, resolveSize,
                ResourceUtil.getColorWithAlpha("onpage_bg_grey", 1.0f)));

        final int bg_radius = DimenUtil.dp(6);
        confirmButton.setBackground(ResourceUtil.getRoundRectBackground(bg_radius, bg_radius, bg_radius, bg_radius,
                ResourceUtil.getColorWithAlpha("default_purpleblue", 1.0f)));
        confirmButton.setTextColor(ResourceUtil.getColorWithAlpha("white_constant", 1.0f));
        messageView.setTextColor(ResourceUtil.getColorWithAlpha("text_black", 1.0f));
        closeButton.setImageDrawable(ResourceUtil.getDrawable("crash_resume_close.png"));
        closeButton.setColorFilter(ResourceUtil.getColorWithAlpha("text_black", 1.0f));
    }

    private void animateDismiss(boolean cancelled) {
        // Any running fade is stopped first so the new fade starts from the current alpha.
        animate().cancel();
        animate().alpha(0)
                .setDuration(200)
                .setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The callback fires only after the 200ms fade; cancelled selects onCancel
                        // over onConfirm.
                        if (actionCallback != null) {
                            if (cancelled) {
                                actionCallback.onCancel();
                            } else {
                                actionCallback.onConfirm();
                            }
                        }
                        // Removal is posted so the view is detached after the animator callback
                        // returns; removeBanner clears the manager's state only when this view is
                        // its current banner.
                        post(() -> {
                            if (dismissListener != null) {
                                ((RecoveryBannerManager) dismissListener).removeBanner(Banner.this);
                            }
                        });
                    }
                })
                .start();
    }

    @Override
    public void cancel() {
        animateDismiss(true);
    }

    @Override
    public int getPriority() {
        // Lowest priority, so the manager will not let this banner replace a showing banner of
        // higher priority, such as CameraScanBanner at 11.
        return 0;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Confirm path: fade out, then onConfirm.
        if (v == rightContainer || v == confirmButton) {
            animateDismiss(false);
        } else if (v == leftContainer) {
            // Close path: onClose is sent right away, and onCancel only after the fade ends.
            if (actionCallback instanceof PopupListener) {
                ((PopupListener) actionCallback).onClose();
            }
            animateDismiss(true);
        }
    }

    @Override
    public void setActionCallback(DialogActions actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void show() {
        // onShow is sent before the fade-in starts.
        if (actionCallback instanceof PopupListener) {
            ((PopupListener) actionCallback).onShow();
        }
        // Alpha is reset to 0 so the 200ms fade-in always starts from fully transparent.
        setAlpha(0);
        animate().alpha(1.0f)
                .setInterpolator(interpolator)
                .setDuration(200)
                .start();
    }
}
