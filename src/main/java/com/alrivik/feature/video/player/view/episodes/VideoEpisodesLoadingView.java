/*
 * Shows a rounded dark card while episode pages load. From top to bottom it holds a bold title, a
 * fixed box with a spinner, a reload button and a dimmed subtitle naming the page being fetched.
 * setLoadFailed switches between the spinner box and the reload button and swaps the title between
 * the loading and error strings. The constructor leaves the card in the loading state. The reload
 * button carries a fixed id from ViewId, and callers reach it through getReloadButton to attach
 * their own click handling.
 */
package com.alrivik.feature.video.player.view.episodes;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.SimpleLoadingView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class VideoEpisodesLoadingView extends LinearLayout {

    private LinearLayout container;
    private TextView titleView;
    private TextView subtitleView;
    private FrameLayout loadingContainer;
    private SimpleLoadingView loadingView;
    private TextView reloadButton;

    public VideoEpisodesLoadingView(Context context) {
        super(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFF222222);
        drawable.setCornerRadius(DimenUtil.dpToPx(16));
        setBackground(drawable);
        int padding = DimenUtil.dpToPx(20);
        int paddingV = DimenUtil.dpToPx(30);
        setPadding(padding, paddingV, padding, paddingV);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        // The outer view holds only this vertical column. Children are stacked in the order they
        // are added: title, spinner box, reload button, subtitle.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.scaleTextSize(16f));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setText(ResourceUtil.getString(R.string.video_episodes_loading_title));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.addView(titleView, params);

        // The 38dp spinner is centred in a fixed 98x88dp box, so hiding the box on failure also
        // frees its whole height.
        loadingContainer = new FrameLayout(context);
        int width = DimenUtil.dpToPx(98);
        int height = DimenUtil.dpToPx(88);
        params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        params.topMargin = DimenUtil.dpToPx(16);
        container.addView(loadingContainer, params);

        int loadingViewSize = DimenUtil.dpToPx(38);
        loadingView = new SimpleLoadingView(context);
        loadingView.setClickable(false);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(loadingViewSize, loadingViewSize);
        params1.gravity = Gravity.CENTER;
        loadingContainer.addView(loadingView, params1);

        reloadButton = new TextView(context);
        reloadButton.setClickable(true);
        // Takes its id from ViewId rather than a generated one, so the button can be looked up by
        // that fixed id.
        reloadButton.setId(ViewId.FULL_EPISODES_RELOAD_BTN.getId());
        reloadButton.setGravity(Gravity.CENTER);
        reloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.scaleTextSize(10f));
        reloadButton.setTextColor(0xFF222222);
        reloadButton.setText(ResourceUtil.getString(R.string.video_episodes_loading_reload));
        // A 72x30dp button with dark text on a rounded white background that is partly transparent
        // (alpha 0xCC).
        params = new LayoutParams(DimenUtil.dpToPx(72), DimenUtil.dpToPx(30));
        params.gravity = Gravity.CENTER;
        params.topMargin = DimenUtil.dpToPx(16);
        container.addView(reloadButton, params);
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(0xCCFFFFFF);
        drawable2.setCornerRadius(DimenUtil.dpToPx(6));
        reloadButton.setBackground(drawable2);

        subtitleView = new TextView(context);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.scaleTextSize(12f));
        subtitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        subtitleView.setTextColor(0xFFFFFFFF);
        // Alpha applies to the whole view, so the white subtitle is drawn at 30% opacity.
        subtitleView.setAlpha(0.3f);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.topMargin = DimenUtil.dpToPx(16);
        container.addView(subtitleView, params);

        // Starts in the loading state: spinner shown, reload button gone, loading title.
        setLoadFailed(false);
    }

    public View getReloadButton() {
        return reloadButton;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the column closes up around whichever of the button or
     * the spinner box is showing. The subtitle is not touched and keeps the last page name.
     */
    public void setLoadFailed(boolean failed) {
        reloadButton.setVisibility(failed ? VISIBLE : GONE);
        loadingContainer.setVisibility(failed ? GONE : VISIBLE);
        titleView.setText(
                ResourceUtil.getString(failed ? R.string.video_episodes_loading_error : R.string.video_episodes_loading_title)
        );
    }

    /**
     * Fills the resource format string with pageName; the string's placeholders decide where it
     * appears, and the formatter ignores any unused argument.
     */
    public void setLoadingPage(String pageName) {
        subtitleView.setText(
                String.format(
                        ResourceUtil.getString(R.string.video_episodes_loading_sub_title), pageName
                )
        );
    }

}
