/*
 * Provides the bar shown while marking ads: three buttons (reset, mark ad, preview) forward their
 * clicks to a single ActionListener, and two setters update the mark-ad title with a count and
 * switch the preview button between its enter and exit looks. Clicks that arrive before
 * setListener is called, or after it is set to null, are dropped. Both setters defer their work
 * with post, so they can be called from any thread and their updates run in call order on the
 * view's UI thread. Colours, icons and backgrounds are applied once, in the constructor.
 */
package com.alrivik.feature.webwindow.markadmode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class MarkAdModeActionBar extends FrameLayout {

    public interface ActionListener {
        void onResetClick();

        void onMarkAdClick();

        void onPreviewClick();
    }

    private final ViewGroup rootView;
    /**
     * Null until setListener is called; each click handler checks it, so with no listener a click
     * is simply ignored.
     */
    private ActionListener listener;

    private final View container;

    private final View resetButton;
    private final ImageView resetIcon;
    private final TextView resetText;
    private final View markAdButton;
    private final TextView markAdTitle;
    private final TextView markAdSubTitle;
    private final View previewButton;
    private final ImageView previewIcon;
    private final TextView previewText;

    public MarkAdModeActionBar(@NonNull Context context) {
        super(context);
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_mark_ad_mode_action_bar, this);

        container = rootView.findViewById(R.id.container);

        resetButton = rootView.findViewById(R.id.btn_reset);
        resetIcon = rootView.findViewById(R.id.iv_reset);
        resetText = rootView.findViewById(R.id.tv_reset);

        markAdButton = rootView.findViewById(R.id.btn_mark_ad);
        markAdTitle = rootView.findViewById(R.id.tv_mark_ad_title);
        markAdSubTitle = rootView.findViewById(R.id.tv_mark_ad_sub_title);

        previewButton = rootView.findViewById(R.id.btn_preview);
        previewIcon = rootView.findViewById(R.id.iv_preview);
        previewText = rootView.findViewById(R.id.tv_preview);

        // Sets the initial preview text and icon; like any setPreviewState call, this runs later
        // through post, not during construction.
        setPreviewState(false);

        // consume clicks so they don't reach the page underneath
        rootView.setOnClickListener(v -> {

        });
        markAdButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMarkAdClick();
            }
        });
        resetButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResetClick();
            }
        });
        previewButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPreviewClick();
            }
        });

        container.setBackgroundColor(ResourceUtil.getColor("default_background_dark"));
        int color = ResourceUtil.getColor("white_constant");
        resetText.setTextColor(color);
        markAdTitle.setTextColor(color);
        markAdSubTitle.setTextColor(ResourceUtil.getColorWithAlpha(color, 0.5f));
        previewText.setTextColor(color);

        resetIcon.setImageDrawable(ResourceUtil.getTintedDrawable("icon_reset_mark_ad.png", "white_constant"));

        // Only the mark-ad button gets the rounded, filled background; the reset and preview
        // buttons keep the background their layout gives them.
        markAdButton.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(10.0f), ResourceUtil.getColor("quark_blue")));
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the count in brackets after the base title when it is positive and caps it at 99. For
     * example, 5 gives "title (5)", 150 gives "title (99+)", and 0 or a negative count shows the
     * bare title. The string is read inside the runnable, so it is resolved when the update runs.
     */
    public void setMarkedAdCount(int count) {
        post(() -> {
            String baseTitle = ResourceUtil.getString(R.string.mark_ad_action_bar_btn_mark_ad_title);
            if (count > 0) {
                String countDesc = count > 99 ? "99+" : String.valueOf(count);
                baseTitle += " (" + countDesc + ")";
                markAdTitle.setText(baseTitle);
            } else {
                markAdTitle.setText(baseTitle);
            }
        });
    }

    /**
     * true shows the exit-preview text and icon, and false shows the enter-preview ones; the icon
     * is fetched and tinted white again on every call.
     */
    public void setPreviewState(boolean isPreviewState) {
        post(() -> {
            String text = ResourceUtil.getString(isPreviewState
                    ? R.string.mark_ad_action_bar_btn_exit_preview
                    : R.string.mark_ad_action_bar_btn_preview);

            previewText.setText(text);
            String iconName = isPreviewState ? "icon_exit_preview_mark_ad.png" : "icon_preview_mark_ad.png";
            previewIcon.setImageDrawable(ResourceUtil.getTintedDrawable(iconName, "white_constant"));
        });
    }
}
