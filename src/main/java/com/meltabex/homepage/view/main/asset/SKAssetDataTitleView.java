/*
 * Header row of the asset list: a bold title followed by indicator views that the
 * AssetListStateView callbacks switch between, tracked in uiState. Document import mode takes
 * priority, because showLoading, showEndOfList, showLoadFailed and hideFooter all return at once
 * while uiState is DOC_IMPORTING. Only onRangeChanged with an import count of 0 leaves that mode.
 * The failure badge is driven by onRangeChanged alone, whatever uiState is. Taps on the failure
 * badge or the importing text ask the presenter to refresh the doc page and report a stat, and
 * onPause pauses the loading icon's rotation.
 */
package com.meltabex.homepage.view.main.asset;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;
import app.selvidor.ScanStatReporter;

public class SKAssetDataTitleView extends LinearLayout implements AssetListStateView {

    private final ImageView loadingIcon;
    private final TextView countText;
    private final TextView importingText;

    private enum UIState {
        NORMAL,
        REFRESH,
        RECENTLY_ADD,
        DOC_IMPORTING,
        INVALID
    }

    /**
     * Null until the constructor's hideFooter call sets NORMAL; each show method compares against
     * it to skip repeated view updates.
     */
    private UIState uiState = null;

    private final ImageView refreshIcon;
    private final TextView refreshText;
    private final TextView recentlyAddedText;
    /**
     * Both animators are created on first use and reused after that.
     */
    private ObjectAnimator rotateAnimator;
    private ValueAnimator recentlyAnimator;
    /**
     * Cast to SKAssetListPresenter by the click listeners, so it must be that type when a badge is
     * tapped.
     */
    private AssetListPage presenter;

    public SKAssetDataTitleView(@NonNull Context context, AssetListPage presenter) {
        super(context);
        this.presenter = presenter;
        int paddingHorizontal = DimenUtil.dpToPx(20);
        setPadding(paddingHorizontal, DimenUtil.dpToPx(14), paddingHorizontal, DimenUtil.dpToPx(6));
        setOrientation(LinearLayout.HORIZONTAL);
        TextView title = new TextView(context);
        title.setText(ResourceUtil.getString(R.string.SKAssetDataTitleView_dd04472b));
        title.setTextColor(0xcc000000);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(title, layoutParams);

        refreshIcon = new ImageView(context);
        refreshIcon.setImageResource(R.drawable.sk_home_all_file_refresh);
        layoutParams = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DimenUtil.dpToPx(8);
        addView(refreshIcon, layoutParams);

        refreshText = new TextView(context);
        refreshText.setText(ResourceUtil.getString(R.string.SKAssetDataTitleView_df9f9e9b));
        refreshText.setTextColor(0xff999999);
        refreshText.setTextSize(12);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DimenUtil.dpToPx(4);
        addView(refreshText, layoutParams);

        recentlyAddedText = new TextView(context);
        recentlyAddedText.setText(ResourceUtil.getString(R.string.SKAssetDataTitleView_3321fba9));
        recentlyAddedText.setPadding(DimenUtil.dpToPx(8), DimenUtil.dpToPx(3), DimenUtil.dpToPx(10), DimenUtil.dpToPx(3));
        recentlyAddedText.setTextColor(0xff0d53ff);
        recentlyAddedText.setTextSize(12);
        recentlyAddedText.setTypeface(Typeface.DEFAULT_BOLD);
        recentlyAddedText.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(10),
                DimenUtil.dpToPx(10), DimenUtil.dpToPx(10), 0, 0x0a0d53ff));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DimenUtil.dpToPx(4);
        addView(recentlyAddedText, layoutParams);

        // Runs while uiState is still null, so it goes through and hides the refresh and badge
        // views; loadingIcon and importingText are not assigned yet, which is why hideLoadingViews
        // checks them for null.
        hideFooter();

        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.drawable.doc_import_loading);
        layoutParams = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DimenUtil.dpToPx(8);
        addView(loadingIcon, layoutParams);
        loadingIcon.setVisibility(View.GONE);

        importingText = new TextView(context);
        importingText.setTextSize(12);
        importingText.setTextColor(0xff192338);
        importingText.setTypeface(Typeface.DEFAULT_BOLD);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DimenUtil.dpToPx(4);
        addView(importingText, layoutParams);

        importingText.setVisibility(View.GONE);

        countText = new TextView(context);
        countText.setTextColor(0xffff594d);
        countText.setTextSize(12);
        countText.setSingleLine();
        countText.setTypeface(Typeface.DEFAULT_BOLD);
        countText.setGravity(Gravity.CENTER);
        countText.setPadding(DimenUtil.dpToPx(8), 0, DimenUtil.dpToPx(8), 0);
        // The badge fill uses the same red as its text at 10% alpha.
        countText.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(10), DimenUtil.dpToPx(10),
                DimenUtil.dpToPx(10), 0, ColorUtil.withAlpha(0.10f, 0xffff594d)));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(22));
        layoutParams.leftMargin = DimenUtil.dpToPx(7);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(countText, layoutParams);

        countText.setVisibility(View.GONE);
        // Both click targets trigger the same refresh and differ only in the stat they report.
        countText.setOnClickListener((v) -> {
            ((SKAssetListPresenter) this.presenter).refreshDocPage();
            ScanStatReporter.reportProcessingErrClick();
        });
        importingText.setOnClickListener((v) -> {
            ((SKAssetListPresenter) this.presenter).refreshDocPage();
            ScanStatReporter.reportProcessingDetailsClick();
        });
    }

    private void hideLoadingViews() {
        if (null != loadingIcon) {
            loadingIcon.setVisibility(View.GONE);
        }
        if (null != importingText) {
            importingText.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the current import and failure counts; a positive import count forces
     * DOC_IMPORTING and shows the spinner and the count text.
     */
    @Override
    public void onRangeChanged(int importingCount, int failCount) {
        TextView refreshText = this.refreshText;
        TextView countText = this.countText;
        // The failure badge replaces the refresh text. The show stat fires only when the badge
        // turns visible, so fail counts of 3 and then 2 report once.
        if (failCount > 0) {
            if (countText.getVisibility() != View.VISIBLE) {
                ScanStatReporter.reportProcessingErrShow();
            }
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.format(ResourceUtil.getString(R.string.SKAssetDataTitleView_e796782a), failCount));
            refreshText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.GONE);
        }

        // Going through INVALID instead of straight to NORMAL lets hideFooter pass both its
        // DOC_IMPORTING and NORMAL guards and actually clear the import views.
        if (importingCount == 0) {
            uiState = UIState.INVALID;
            hideFooter();
            return;
        }

        // Reports the import stat only on entry into import mode, not on every count update.
        if (uiState != UIState.DOC_IMPORTING) {
            ScanStatReporter.reportProcessingDetailsShow();
        }
        uiState = UIState.DOC_IMPORTING;
        refreshIcon.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
        recentlyAddedText.setVisibility(View.GONE);
        // Cancelling triggers the badge animator's cancel listener, which resets the badge's scale
        // to 1.
        if (null != recentlyAnimator && recentlyAnimator.isRunning()) {
            recentlyAnimator.cancel();
        }
        loadingIcon.setVisibility(View.VISIBLE);
        importingText.setVisibility(View.VISIBLE);

        // Colors the first occurrence of the count's digits in the formatted text blue; e.g.
        // importingCount 12 gives count "12" and a span from indexOf("12") over two characters.
        String displayText = String.format(ResourceUtil.getString(R.string.SKAssetDataTitleView_20f9a5a9), importingCount);
        SpannableString spannableString = new SpannableString(displayText);
        String count = String.valueOf(importingCount);
        int countIndex = displayText.indexOf(count);
        spannableString.setSpan(new ForegroundColorSpan(0xff0d53ff),
                countIndex, countIndex + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        importingText.setText(spannableString);

        // Rotation
        if (null == rotateAnimator) {
            rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
            rotateAnimator.setDuration(3000);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        // Returns while the rotation is live. After onPause the animator is paused, so this check
        // falls through to start() and the icon spins again on the next count update.
        if (!rotateAnimator.isPaused() && rotateAnimator.isRunning()) {
            return;
        }
        rotateAnimator.start();
    }

    /**
     * Shows the recently-added badge at full size with no animation and hides the import views;
     * nothing changes while importing or when uiState is already RECENTLY_ADD.
     */
    @Override
    public void showLoading() {
        if (uiState == UIState.DOC_IMPORTING) {
            return;
        }
        if (uiState == UIState.RECENTLY_ADD) {
            return;
        }
        uiState = UIState.RECENTLY_ADD;
        refreshIcon.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
        recentlyAddedText.setVisibility(View.VISIBLE);
        hideLoadingViews();
    }

    /**
     * Shows the refresh icon and text instead of the badge; a running badge animation is cancelled
     * so its listener resets the scale.
     */
    @Override
    public void showEndOfList() {
        if (uiState == UIState.DOC_IMPORTING) {
            return;
        }
        if (uiState == UIState.REFRESH) {
            return;
        }
        uiState = UIState.REFRESH;
        refreshIcon.setVisibility(View.VISIBLE);
        refreshText.setVisibility(View.VISIBLE);
        recentlyAddedText.setVisibility(View.GONE);
        if (null != recentlyAnimator && recentlyAnimator.isRunning()) {
            recentlyAnimator.cancel();
        }
    }

    /**
     * Pops the badge in without changing uiState. The scale follows getAnimatedFraction, which
     * runs from 0 to 1 rather than over the 0.4–1 value range, and the bottom-left pivot makes the
     * badge grow out of that corner.
     */
    @Override
    public void showLoadFailed() {
        if (uiState == UIState.DOC_IMPORTING) {
            return;
        }
        if (null == recentlyAnimator) {
            recentlyAnimator = ValueAnimator.ofFloat(0.4f, 1.0f);
            recentlyAnimator.setDuration(400);
            recentlyAnimator.addUpdateListener((valueAnimator) -> {
                float fraction = valueAnimator.getAnimatedFraction();
                recentlyAddedText.setScaleX(fraction);
                recentlyAddedText.setScaleY(fraction);
                recentlyAddedText.setPivotX(0);
                recentlyAddedText.setPivotY(recentlyAddedText.getMeasuredHeight());
            });
            recentlyAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator unused) {
                    super.onAnimationCancel(unused);
                    recentlyAddedText.setScaleX(1);
                    recentlyAddedText.setScaleY(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    recentlyAddedText.setScaleX(1);
                    recentlyAddedText.setScaleY(1);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Skips showing the badge if import mode began before the animation started.
                    if (uiState != UIState.DOC_IMPORTING) {
                        recentlyAddedText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // When not running, the badge is made INVISIBLE, which keeps its layout space, and
        // onAnimationStart shows it as scaling begins; a running animation is left to finish with
        // the badge visible.
        boolean running = recentlyAnimator.isRunning();
        if (!running) {
            recentlyAddedText.setVisibility(View.INVISIBLE);
            recentlyAnimator.start();
        } else {
            recentlyAddedText.setVisibility(View.VISIBLE);
        }
        hideLoadingViews();
    }

    /**
     * Returns the row to the title alone by hiding the refresh, badge and import views and
     * cancelling the badge animation, unless importing or already NORMAL.
     */
    @Override
    public void hideFooter() {
        if (uiState == UIState.DOC_IMPORTING) {
            return;
        }
        if (uiState == UIState.NORMAL) {
            return;
        }
        uiState = UIState.NORMAL;
        refreshIcon.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
        recentlyAddedText.setVisibility(View.GONE);
        if (null != recentlyAnimator && recentlyAnimator.isRunning()) {
            recentlyAnimator.cancel();
        }
        hideLoadingViews();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Pausing keeps the animator instance; onRangeChanged starts it again when more import counts
     * arrive.
     */
    @Override
    public void onPause() {
        if (null != rotateAnimator && rotateAnimator.isRunning()) {
            rotateAnimator.pause();
        }
    }
}
