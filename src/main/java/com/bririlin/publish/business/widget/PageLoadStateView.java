/*
 * Builds a vertical page shell that pads its top by a system inset, optionally shows a
 * fixed-height title bar holding a back icon, and stacks a loading view and an error panel in one
 * full-size content frame below. Both state views start hidden, so nothing but the bar shows until
 * their visibility is changed. The nested error panel lays out an icon, a message and a rounded
 * refresh button. It gets its colors and icon only when applyTheme is called, which the outer
 * constructor does after adding it.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.feature.compass.widget.WebLoadingView;
import com.alrivik.util.DimenUtil;

import layout.AIGen2LayoutObserver;

public class PageLoadStateView extends LinearLayout {

    private FrameLayout backContainer;

    /**
     * Delegates to the two-argument constructor with the title bar shown.
     */
    public PageLoadStateView(@NonNull Context context) {
        this(context, true);
    }

    public void setListener(PageLoadListener listener) {

    }

    public interface PageLoadListener {

    }

    private FrameLayout contentContainer;
    private WebLoadingView loadingView;
    private PageLoadStateView.WebLoadError errorView;

    /**
     * needShowTitleBar decides only whether the bar is added; the bar and its back button are
     * built either way, so backContainer is never null.
     */
    public PageLoadStateView(@NonNull Context context, boolean needShowTitleBar) {
        super(context);

        // Padding the top by the inset keeps every child, title bar included, below that inset
        // area.
        setPadding(0, AIGen2LayoutObserver.getTopInset(getContext()), 0, 0);
        setOrientation(LinearLayout.VERTICAL);
        backContainer = new FrameLayout(getContext());
        ImageView backBtn = new ImageView(getContext());
        backBtn.setOnClickListener(v -> {

        });
        backBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A 24dp icon, vertically centered in the bar and 15dp from its left edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtil.dp(15);
        int titleBarH = DimenUtil.dp(50);
        backContainer.addView(backBtn, lp);

        // Added before the content frame so the vertical layout places it on top; it spans the
        // full width at 50dp high.
        if (needShowTitleBar) {
            LinearLayout.LayoutParams lpBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleBarH);
            lpBar.gravity = Gravity.TOP;
            addView(backContainer, lpBar);
        }
        contentContainer = new FrameLayout(getContext());
        // -1 is MATCH_PARENT for width and height, so the content frame fills the space left under
        // the bar; the two state views use the same value.
        addView(contentContainer, -1, -1);

        loadingView = new WebLoadingView(getContext(), false);
        // The loading and error views overlap in the same frame; each is set GONE right after
        // being added so neither takes space until shown.
        contentContainer.addView(loadingView, -1, -1);
        loadingView.setVisibility(View.GONE);
        errorView = new PageLoadStateView.WebLoadError(getContext());
        contentContainer.addView(errorView, -1, -1);
        errorView.setVisibility(View.GONE);
        errorView.setRefreshClickListener(v -> {

        });

        // Theme colors and images are applied only after every view exists; until applyTheme runs,
        // the error panel's text and icon carry no theme colors.
        loadingView.refreshTheme();
        errorView.applyTheme();
        backBtn.setImageDrawable(DimenUtil.drawable("icon_qk_title_back.png", "default_gray80"));

    }

    /**
     * Error panel centered inside its frame. contentLayout is built by a field initializer, which
     * runs after super(context), so getContext() is already available there.
     */
    private static class WebLoadError extends FrameLayout {

        private final TextView refreshButton;
        private final TextView messageView;
        private LinearLayout contentLayout = new LinearLayout(getContext());
        private ImageView iconView;

        public WebLoadError(@NonNull Context context) {
            super(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            // -2 is WRAP_CONTENT, so the column is only as big as its icon, text and button and is
            // centered as one block.
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(-2, -2);
            lps.gravity = Gravity.CENTER;
            addView(contentLayout, lps);

            iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams imageLps = new LinearLayout.LayoutParams(DimenUtil.dp(120), DimenUtil.dp(120));
            imageLps.gravity = Gravity.CENTER_HORIZONTAL;
            contentLayout.addView(iconView, imageLps);

            messageView = new TextView(getContext());
            messageView.setText("加载失败，请刷新重试");
            messageView.setIncludeFontPadding(false);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvParams.gravity = Gravity.CENTER_HORIZONTAL;
            tvParams.topMargin = DimenUtil.dp(16);
            contentLayout.addView(messageView, tvParams);

            refreshButton = new TextView(getContext());
            refreshButton.setGravity(Gravity.CENTER);
            refreshButton.setText("刷新页面");
            refreshButton.setIncludeFontPadding(false);
            refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            // Fixed 126x40dp button; the 20dp corner radius set in applyTheme is half of the 40dp
            // height, which makes both ends fully round.
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(DimenUtil.dp(126), DimenUtil.dp(40));
            btnParams.gravity = Gravity.CENTER_HORIZONTAL;
            btnParams.topMargin = DimenUtil.dp(24);
            contentLayout.addView(refreshButton, btnParams);
        }

        public void applyTheme() {
            messageView.setTextColor(DimenUtil.color("default_gray25"));
            refreshButton.setTextColor(DimenUtil.color("default_button_white"));
            int refreshBtnCorner = DimenUtil.dp(20);
            refreshButton.setBackground(DimenUtil.createRoundRectDrawable(refreshBtnCorner, refreshBtnCorner, refreshBtnCorner, refreshBtnCorner, DimenUtil.color("default_themecolor")));
            iconView.setImageDrawable(DimenUtil.drawable("icon_qk_net_err.png", "default_gray25"));
        }

        /**
         * Only the refresh button receives the listener, so taps elsewhere on the panel do not
         * trigger it.
         */
        public void setRefreshClickListener(View.OnClickListener onClickListener) {
            refreshButton.setOnClickListener(onClickListener);
        }

    }

}
