/*
 * Builds a popup banner pinned near the bottom of the window from a BannerParams object, with a
 * title, a subtitle, up to two buttons, a "smart" row, a close icon, an optional arrow and an
 * optional lottie loading state. The constructor does all layout and click wiring. Each click
 * handler reports to clickListener and dismisses the banner. BannerParams holds the settings and
 * builds the banner through createBanner, and the banner keeps that same params object.
 * onSizeChanged writes a new anchorX back into it, so the scale pivot follows the arrow. When
 * loading is on, the right button puts off dismissal to autoDismissTask.
 */
package com.alrivik.feature.webwindow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieWrapperView;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.common.util.ui.ViewHelper;
import app.zalbetro.WindowTracker;
import app.context2.AppContextHolder;
import app.glide.GlideApp;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

public class ToolBarPopBanner extends BasePopupBanner {

    /**
     * Held in one field so that the right-button path and cancelDismissTask pass the same Runnable
     * instance to ThreadManager. When it runs, it dismisses first, then touches loadingView only
     * if showLoading created it, and then reports onAutoDismiss.
     */
    private final Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
            if (loadingView != null) {
                loadingView.k();
            }
            if (clickListener != null) {
                clickListener.onAutoDismiss();
            }
        }
    };
    private TextView titleText;
    private TextView rightButton;
    private TextView leftButton;
    private ImageView arrowImage;
    private ImageView closeImage;
    private LinearLayout loadingLayout;
    private LottieWrapperView loadingView;

    /**
     * Package-private and shared with the caller's params object; onSizeChanged changes its
     * anchorX after construction.
     */
    BannerParams config;

    public ToolBarPopBanner(@NonNull Context context, BannerParams config) {
        super(context, config);

        this.config = config;
        // All sizes are dp converted to px. For example, at density 2 the width is 750px, and on a
        // 720px screen realWidth clamps to 720, so bgView is 720 - 80 = 640px wide.
        int width = DimenUtil.dpToPx(375);
        int paddingDp = DimenUtil.dpToPx(40);
        int paddingMargin = DimenUtil.dpToPx(48);
        int height;
        // Only buttons and subtitle choose the height: 109dp when all three are blank, 135dp
        // otherwise. bgView then gets the height minus 48dp, so 61dp or 87dp.
        if (StringUtils2.isBlank(config.rightButtonText) && StringUtils2.isBlank(config.leftButtonText)
                && StringUtils2.isBlank(config.subtitle)) {
            height = DimenUtil.dpToPx(109);
        } else {
            height = DimenUtil.dpToPx(135);
        }
        int realWidth = Math.min(ScreenMetrics.DEFAULT_VALUE.getScreenWidth(), width);

        // The inherited container spans the full width and sits 30dp above the bottom. The content
        // and the arrow both hang inside it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = DimenUtil.dpToPx(30);
        addView(container, params);

        RelativeLayout contentLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(realWidth, height);
        contentLayout.setBackground(ResourceUtil.getDrawable(ResourceUtil.isNightMode() ? R.drawable.common_shadow_bg_night : R.drawable.common_shadow_bg));
        // Pins the content to the right edge, so on screens wider than 375dp the extra space stays
        // on the left.
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(contentLayout, contentParams);

        // Inflated without a parent, so the layout's own root params are dropped and rootParams
        // sets the size.
        View bgView = LayoutInflater.from(getContext()).inflate(R.layout.layout_web_pop_banner, null);
        bgView.setId(View.generateViewId());
        // Loads the remote image only in night mode and only when a URL is set. Every other case
        // gets a 12dp rounded fill in arrowColor, which matches the tinted arrow.
        if (StringUtils2.isNotBlank(config.imageUrl) && ResourceUtil.isNightMode()) {
            GlideApp.with(AppContextHolder.getAppContext()).asDrawable().load(config.imageUrl).into(new PopBannerBackgroundTarget(this, bgView));
        } else {
            int roundedCornerDp = DimenUtil.dpToPx(12);
            bgView.setBackground(ResourceUtil.createRoundedBackground(roundedCornerDp, roundedCornerDp, roundedCornerDp, roundedCornerDp, config.arrowColor));
        }
        bgView.setOnClickListener(v -> {
            //解决banner底部可以被点击
        });
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(realWidth - paddingDp, height - paddingMargin);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(bgView, rootParams);

        closeImage = bgView.findViewById(R.id.close_imageView);
        closeImage.setImageDrawable(ResourceUtil.getDrawableByName("popups_close_gray.png"));
        // A closeColor of 0 means no tint, so the icon keeps its own colors. A real color value of
        // 0 cannot be asked for.
        if (config.closeColor != 0) {
            closeImage.setColorFilter(config.closeColor);
        }
        titleText = bgView.findViewById(R.id.title_textView);
        titleText.setText(config.title);
        titleText.setTextColor(config.titleColor);
        TextView subText = bgView.findViewById(R.id.subtitle_textView);
        subText.setText(config.subtitle);
        subText.setTextColor(config.subtitleColor);
        rightButton = bgView.findViewById(R.id.right_btn);
        rightButton.setTextColor(config.rightButtonTextColor);
        // INVISIBLE rather than GONE keeps the button's slot, so the other button does not shift.
        if (StringUtils2.isBlank(config.rightButtonText)) {
            rightButton.setVisibility(INVISIBLE);
        } else {
            rightButton.setText(config.rightButtonText);
            rightButton.setVisibility(VISIBLE);
        }

        // The background is applied even when the button is hidden, so it is already in place once
        // text is set.
        rightButton.setBackground(ResourceUtil.createRoundedBackground(DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), config.rightButtonBgColor));

        leftButton = bgView.findViewById(R.id.left_btn);
        leftButton.setTextColor(config.leftButtonTextColor);
        if (TextUtils.isEmpty(config.leftButtonText)) {
            leftButton.setVisibility(INVISIBLE);
        } else {
            leftButton.setVisibility(VISIBLE);
            leftButton.setText(config.leftButtonText);
        }
        leftButton.setBackground(ResourceUtil.createRoundedBackground(DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), config.leftButtonBgColor));

        LinearLayout smartLayout = bgView.findViewById(R.id.smart_layout);
        int hotAreaSize = DimenUtil.dpToPx(6);
        // Grows the tappable area by 6dp on each side beyond the row's visible bounds.
        ViewHelper.expandTouchArea(smartLayout, hotAreaSize, hotAreaSize, hotAreaSize, hotAreaSize);
        ImageView smartIcon = bgView.findViewById(R.id.smart_icon);
        smartIcon.setImageDrawable(ResourceUtil.getDrawableByName("popups_banner_smart_icon.png"));
        smartIcon.setColorFilter(config.smartColor);
        TextView smartTextView = bgView.findViewById(R.id.smart_textView);
        smartTextView.setTextColor(config.smartColor);
        // A blank smartText leaves whatever text the inflated layout already has.
        if (StringUtils2.isNotBlank(config.smartText)) {
            smartTextView.setText(config.smartText);
        }
        if (config.hideSmartIcon) {
            smartIcon.setVisibility(GONE);
        }
        // Reports before dismissing and, unlike the close icon, sets no dismissType.
        smartLayout.setOnClickListener((v) -> {
            if (clickListener != null) {
                clickListener.onSmartClick();
            }
            dismiss();
        });

        // Shown only when inverted is set. It is added to container, not contentLayout, so its
        // leftMargin is measured from the container's left edge, not from the right-aligned
        // content.
        arrowImage = new ImageView(getContext());
        arrowImage.setVisibility(config.inverted ? VISIBLE : GONE);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(6));
        arrowImage.setImageDrawable(ResourceUtil.getDrawableFromAssets("popups_arrow.png"));
        arrowImage.setColorFilter(config.arrowColor);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The arrow's left margin and the scale pivot X share config.anchorX, so the arrow and the
        // animation origin stay aligned.
        arrowParams.leftMargin = config.anchorX;
        arrowParams.bottomMargin = DimenUtil.dpToPx(19);
        container.addView(arrowImage, arrowParams);

        // Without showLoading, loadingLayout and loadingView stay null; the right-button handler
        // and autoDismissTask check loadingView before use for this reason.
        if (config.showLoading) {
            loadingLayout = bgView.findViewById(R.id.loading_layout);
            loadingView = bgView.findViewById(R.id.loading);
            TextView loadingText = bgView.findViewById(R.id.loading_text);
            loadingText.setTextColor(config.loadingTextColor);
            loadingView.k();
            loadingView.setImageDrawable(null);
            loadingView.J(config.lottiePath, false);
            loadingView.setMaxProgress(1);
            loadingView.setRepeatCount(-1);
        }

        // dismissType is set before dismiss() so the dismissal is recorded as a close-button one.
        closeImage.setOnClickListener((v) -> {
            if (clickListener != null) {
                clickListener.onClose();
            }
            dismissType = WebPopupsBanner.DismissType.CLOSE_BTN;
            dismiss();
        });

        // The listener is always told first. With showLoading, the button is swapped for the
        // loading row and autoDismissTask goes to ThreadManager with autoDismissDelay (default
        // 1500), so the banner stays up until that task runs. Without it, the banner dismisses at
        // once.
        rightButton.setOnClickListener((v) -> {
            if (clickListener != null) {
                clickListener.onRightButtonClick();
            }
            if (config.showLoading) {
                if (loadingView != null) {
                    rightButton.setVisibility(GONE);
                    loadingLayout.setVisibility(VISIBLE);
                    loadingView.K(0, 0);
                    ThreadManager.x(2, autoDismissTask, config.autoDismissDelay);
                }
            } else {
                dismiss();
            }
        });

        // This button dismisses before notifying the listener, the reverse of the close, smart and
        // right handlers.
        leftButton.setOnClickListener((v) -> {
            dismiss();
            if (clickListener != null) {
                clickListener.onLeftButtonClick();
            }
        });
    }

    @Override
    protected void cancelDismissTask() {
        // Passes the same autoDismissTask instance that the right-button handler handed to
        // ThreadManager.x.
        ThreadManager.D(autoDismissTask);
    }

    @Override
    public int getScalePivotX() {
        return config.anchorX;
    }

    @Override
    public int getScalePivotY() {
        return DimenUtil.dpToPx(114);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change with a visible arrow matters; the toolbox offset is read again after
        // a 100ms delay and written back to config.anchorX so getScalePivotX matches the moved
        // arrow.
        if (w != oldw && arrowImage.getVisibility() == VISIBLE) {
            ThreadManager.x(2,() -> {
                RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
                config.anchorX = WindowTracker.getToolboxOffset(config.toolbar);
                arrowParams.leftMargin = config.anchorX;
                arrowImage.setLayoutParams(arrowParams);
            },100);
        }
    }

    /**
     * Only stores the listener; every handler null-checks it, so a banner with no listener still
     * dismisses normally.
     */
    @Override
    public void setPopupsClick(PopupClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Theme colors are resolved once, when a params object is created. Each setter returns the
     * same object, so calls can be chained before createBanner, which passes this very instance to
     * the banner.
     */
    public static class BannerParams extends BannerInfo {
        public String title;
        public int titleColor = ResourceUtil.getColor("Text_Black");
        public String subtitle;
        public int subtitleColor = ResourceUtil.getColor("Text_Grey2");
        public String rightButtonText;
        public int rightButtonTextColor = ResourceUtil.getColor("White_Constant");
        public int rightButtonBgColor = ResourceUtil.getColor("Button_Blue");
        /** Whether the caller wants the button row; each button still shows only when it has text. */
        public boolean showButtons;
        public String leftButtonText;
        public int leftButtonTextColor = ResourceUtil.getColor("Text_Black");
        public int leftButtonBgColor = ResourceUtil.getColor("Button_Grey");
        public String smartText;
        public int smartColor = ResourceUtil.getColor("Text_Black");
        public int arrowColor = ResourceUtil.getColor("OnPage_Bg_White");
        public String imageUrl;
        /**
         * 0 is the "no tint" value that the banner checks for.
         */
        public int closeColor = 0;
        public int loadingTextColor = ResourceUtil.getColor("Quark_Blue");
        public boolean hideSmartIcon;
        public boolean showLoading;
        /**
         * Passed to loadingView.J only when showLoading is true.
         */
        public String lottiePath = "lottie/toast/plugin_loading";
        /**
         * Passed to ThreadManager.x in the same slot that onSizeChanged fills with 100.
         */
        public long autoDismissDelay = 1500;

        @Override
        public BannerInfo setAnchorX(int x) {
            this.anchorX = x;
            return this;
        }

        @Override
        public BannerInfo setAutoDismiss(boolean autoClose) {
            this.autoDismiss = autoClose;
            return this;
        }

        @Override
        public BannerInfo setInverted(boolean visible) {
            this.inverted = visible;
            return this;
        }

        @Override
        public BannerInfo setToolbar(SmartToolboxToolbar toolbar){
            this.toolbar = toolbar;
            return this;
        }

        @Override
        public BasePopupBanner createBanner(Context context) {
            return new ToolBarPopBanner(context, this);
        }
    }
}
