/*
 * Non-focusable bottom banner dialog announcing a finished download, with a close icon, title and
 * subtitle, a do-not-disturb button and an open button. Each way of dismissing first records a
 * DismissType, and onDismiss reports that value to the BannerListener. onShow resets it to
 * BLANK_AREA, which is the value an outside tap leaves in place. show() arms a delayed
 * auto-dismiss task that also needs a live Activity context; the open button and outside taps
 * cancel that task. The window lets touches outside pass through while still reporting them to
 * onTouchEvent.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import cms.PelreTo;
import app.sysinfo.DimenUtil;
import app.context2.AppContextHolder;
import app.context2.ScreenInfo;
import com.bririlin.browser.R;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

public class TaskCompleteBanner extends ProDialog implements DialogInterface.OnDismissListener,
    DialogInterface.OnShowListener {
    private Context context;
    private TextView titleView;
    private TextView subTitleView;
    /**
     * Holds the reason for the current dismissal; written just before each dismiss() call and read
     * in onDismiss.
     */
    private DismissType dismissType = DismissType.BLANK_AREA;
    private TextView doNotDisturbButton;
    private ImageView closeButton;
    private TextView openButton = new TextView(getContext());

    /**
     * Delayed auto-close posted by show() and showAndScheduleDismiss(); the same instance is
     * reused so ThreadManager.cancel can remove it.
     */
    private final Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            autoDismiss(TaskCompleteBanner.this);
        }
    };

    private BannerListener listener;

    /**
     * onOpen runs before the dismissal it causes, so a listener sees onOpen and then
     * onBannerDismissed(OPEN).
     */
    public interface BannerListener {
        void onOpen();

        void onShow();

        void onBannerDismissed(DismissType dismissType);
    }

    public enum DismissType {
        CLOSE_BTN,
        DO_NOT_DISTURB_BTN,
        BLANK_AREA,
        OPEN,
        AUTO_CLOSE
    }

    public TaskCompleteBanner(Context context) {
        // Uses the dialog_theme style; the content view is built in code below rather than
        // inflated.
        super(context, R.style.dialog_theme);
        this.context = context;
        int densityDpi = ResourceUtil.sDensityDpi;
        int dp80 = DimenUtil.dpToPx(80);
        // Root height is 80 dp: 64 dp of content plus 8 dp padding above and below, with 9 dp side
        // margins around the shadow.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, dp80);
        final FrameLayout root = new FrameLayout(getContext());
        layoutParams.leftMargin = layoutParams.rightMargin = DimenUtil.dpToPx(9);
        root.setBackgroundDrawable(ResourceUtil.getDrawable("shadow_layer.9.png"));
        int padding = DimenUtil.dpToPx(7);
        int paddingVertical = DimenUtil.dpToPx(8);
        root.setPadding(padding, paddingVertical, padding, paddingVertical);
        setContentView(root, layoutParams);
        LinearLayout contentWrapper = new LinearLayout(getContext());
        contentWrapper.setOrientation(LinearLayout.HORIZONTAL);
        contentWrapper.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(contentWrapper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(64)));

        ImageView closeBtn = new ImageView(getContext());
        this.closeButton = closeBtn;
        closeBtn.setImageDrawable(
            ResourceUtil.getTintedDrawable("window-close.svg", "default_gray15"));
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(32),
            DimenUtil.dpToPx(32));
        closeBtn.setPadding(DimenUtil.dpToPx(10), DimenUtil.dpToPx(8), DimenUtil.dpToPx(6), DimenUtil.dpToPx(8));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets CLOSE_BTN only while showing, so the recorded reason is not overwritten
                // once the banner is closed.
                if (isShowing()) {
                    dismissType = DismissType.CLOSE_BTN;
                    dismiss();
                }
            }
        });
        contentWrapper.addView(closeBtn, closeParams);
        LinearLayout infoWrapper = new LinearLayout(getContext());
        infoWrapper.setOrientation(LinearLayout.VERTICAL);
        infoWrapper.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the text column take all space the buttons leave, so long
        // titles ellipsize instead of pushing the buttons out.
        contentWrapper.addView(infoWrapper, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView title = new TextView(getContext());
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(ResourceUtil.getColor("default_gray"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        infoWrapper.addView(title);
        this.titleView = title;

        TextView subTitle = new TextView(getContext());
        subTitle.setSingleLine();
        subTitle.setText("");
        // The subtitle is cut in the middle and the title at the end, both on a single line.
        subTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        subTitle.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(10));
        infoWrapper.addView(subTitle);
        this.subTitleView = subTitle;
        TextView noRemind = new TextView(getContext());
        noRemind.setText("不再提示");
        noRemind.setGravity(Gravity.CENTER);
        noRemind.setTextColor(ResourceUtil.getColor("dialog_button_text_default_color"));
        noRemind.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11));
        noRemind.setTypeface(Typeface.DEFAULT_BOLD);
        int dp8 = DimenUtil.dpToPx(8);
        noRemind.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(dp8, dp8, dp8, dp8,
            ResourceUtil.getColor("default_frame_gray")));
        noRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the close button, this dismisses without an isShowing check.
                dismissType = DismissType.DO_NOT_DISTURB_BTN;
                dismiss();
            }
        });
        noRemind.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10), 0);
        LinearLayout.LayoutParams noRemindParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        noRemindParams.leftMargin = DimenUtil.dpToPx(9);
        contentWrapper.addView(noRemind, noRemindParams);
        this.doNotDisturbButton = noRemind;

        // Replaces the TextView from the field initializer; this instance is the one added to the
        // row and restyled by setOpenButtonStyle.
        openButton = new TextView(getContext());
        openButton.setText("查看");
        openButton.setGravity(Gravity.CENTER);
        openButton.setTextColor(ResourceUtil.getColor("default_white"));
        openButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11));
        openButton.setTypeface(Typeface.DEFAULT_BOLD);
        int dp8_open = DimenUtil.dpToPx(8);
        openButton.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(dp8_open, dp8_open, dp8_open, dp8_open, ResourceUtil.getColor("default_purpleblue")));
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissType = DismissType.OPEN;
                // Cancels the pending auto-close, since this tap ends the banner.
                ThreadManager.cancel(autoDismissTask);
                if (listener != null) {
                    listener.onOpen();
                }
                dismiss();
            }
        });
        openButton.setPadding(DimenUtil.dpToPx(8), 0, DimenUtil.dpToPx(8), 0);
        LinearLayout.LayoutParams openParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        openParams.leftMargin = DimenUtil.dpToPx(8);
        openParams.rightMargin = DimenUtil.dpToPx(17);
        contentWrapper.addView(openButton, openParams);
        final Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.SlideFromBottomAnim);
            WindowManager.LayoutParams winLp = window.getAttributes();
            // Not focusable and not touch-modal, so key input and touches outside go to the window
            // behind; watching outside touches still delivers ACTION_OUTSIDE to onTouchEvent.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            int width = ScreenMetrics.INSTANCE.getScreenWidth();
            int height = ScreenMetrics.INSTANCE.getScreenHeight();
            // Width is the shorter screen side: 1080 for a 1080 by 2340 screen in either
            // orientation.
            winLp.width = width < height ? width : height;
            winLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            winLp.gravity = Gravity.BOTTOM;
            // verticalMargin is a fraction of screen height: 68 dp at 3x is 204 px, and 204 over
            // 2340 is about 0.087; a non-positive value falls back to 0.1.
            float density = ScreenInfo.getScreenHeight(AppContextHolder.getContext());
            if (density > 0) {
                winLp.verticalMargin = DimenUtil.dpToPx(68) / density;
            } else {
                winLp.verticalMargin = 0.1f;
            }
            // No dimming, so the page under the banner keeps its brightness.
            winLp.dimAmount = 0.0f;
            window.setAttributes(winLp);
        }
        // The dialog listens to itself to reset and report the dismissal reason.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    /**
     * Sets AUTO_CLOSE, then dismisses only a showing banner whose context is an Activity that is
     * not finishing; with any other context the banner stays until closed another way.
     */
    public static void autoDismiss(TaskCompleteBanner banner) {
        banner.dismissType = DismissType.AUTO_CLOSE;
        if (banner.isShowing() && banner.context instanceof Activity && !((Activity) banner.context).isFinishing()) {
            banner.dismiss();
        }
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onBannerDismissed(dismissType);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Resetting here keeps a reason from a previous showing from carrying into this one.
        dismissType = DismissType.BLANK_AREA;
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int action = event.getAction();
        // An outside touch cancels the timer, dismisses under the same Activity guard as
        // autoDismiss and is consumed; dismissType stays as onShow set it.
        if (MotionEvent.ACTION_OUTSIDE == action) {
            ThreadManager.cancel(autoDismissTask);
            if (isShowing() && context instanceof Activity && !((Activity) context).isFinishing()) {
                dismiss();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Lets callers restyle the open button; the background and text color are applied as given.
     */
    public void setOpenButtonStyle(Drawable bg, @ColorInt int textColor) {
        if (this.openButton != null) {
            this.openButton.setBackgroundDrawable(bg);
            this.openButton.setTextColor(textColor);
        }
    }

    /**
     * Hidden buttons use GONE, so the remaining views close up in the row.
     */
    public void setCloseVisible(boolean visible) {
        if (this.closeButton != null) {
            this.closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setDoNotDisturbVisible(boolean visible) {
        if (this.doNotDisturbButton != null) {
            this.doNotDisturbButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null text is ignored and the previous subtitle is kept; setTitle below behaves the same.
     */
    public void setSubTitle(String subTitle) {
        if (this.subTitleView != null && subTitle != null) {
            this.subTitleView.setText(subTitle);
        }
    }

    public void setTitle(String title) {
        if (this.titleView != null && title != null) {
            this.titleView.setText(title);
        }
    }

    @Override
    public void show() {
        super.show();
        // Cancelling before posting keeps at most one pending auto-dismiss task, even after
        // repeated show() calls. The delay comes from PelreTo and defaults to 10 * 1000 ms = 10
        // s.
        ThreadManager.cancel(autoDismissTask);
        ThreadManager.postDelayed(2,
            autoDismissTask, PelreTo.getLong("cms_download_complete_banner_dismiss_delay", 10 * 1000L));
    }

    public void showAndScheduleDismiss() {
        // Does not call super.show(): it runs the onShow callback directly, which resets
        // dismissType and notifies the listener, then re-arms the same auto-close timer.
        onShow(this);
        ThreadManager.cancel(autoDismissTask);
        ThreadManager.postDelayed(2,
            autoDismissTask, PelreTo.getLong("cms_download_complete_banner_dismiss_delay", 10 * 1000L));
    }
}
