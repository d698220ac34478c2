/*
 * Builds a fixed tip card that lists three filter choices, each with an icon, a bold title and a
 * subtitle, and places a small arrow image under the card. The constructor assembles everything up
 * front. It builds a rounded container holding a title row with a close icon, then one
 * TipsItemView per FilterItem, and then adds the arrow as the second child of the vertical root so
 * it sits below the card. The only runtime hook is the close listener, which is read when the icon
 * is clicked, so it can be set after construction. As a PopupView it hands itself out as its own
 * view and reports back presses as unhandled.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

public class PopFilterSelectView extends LinearLayout implements PopupView {

    /**
     * Arrow image drawn under the card; the vertical root adds it with default gravity, so it sits
     * at the left edge.
     */
    private ImageView arrowView;

    public PopFilterSelectView(@NonNull Context context) {
        super(context);
        setElevation(ResourceUtil.convertDpToPixel(2));
        setOrientation(VERTICAL);
        LinearLayout container = new LinearLayout(context);
        // No horizontal padding here because the title row (16dp each side) and the item rows (8dp
        // each side) carry their own side margins.
        container.setPadding(0, DimenUtil.dpToPxI(16), 0, DimenUtil.dpToPxI(12));
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        container.setOrientation(VERTICAL);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(HORIZONTAL);
        TextView titleView = new TextView(context);
        titleView.setText(ResourceUtil.getString(R.string.PopFilterSelectView_f18e461e));
        titleView.setTextSize(16);
        titleView.setTextColor(Color.WHITE);
        titleLayout.addView(titleView);
        // These params belong to titleLayout, not the title text, and give the whole row its 16dp
        // side margins.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = DimenUtil.dpToPxI(16);
        params.rightMargin = DimenUtil.dpToPxI(16);
        ImageView closeIcon = new ImageView(context);
        closeIcon.setImageBitmap(ResourceUtil.getBitmap("edit_window_close_tips_buttom.png", DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(12), null, false, true));
        closeIcon.setScaleType(ImageView.ScaleType.FIT_END);
        // The field is read at click time, so a listener set after construction still works; while
        // it is null a tap does nothing.
        closeIcon.setOnClickListener(v -> {
            if (onCloseClickListener != null) {
                onCloseClickListener.onClick(v);
            }
        });
        LayoutParams param2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT width and weight 1 the icon takes all width left after the title, and
        // FIT_END draws the 12dp bitmap at the far right of that space.
        param2.weight = 1;
        titleLayout.addView(closeIcon, param2);
        container.addView(titleLayout, params);

        List<FilterItem> items = new ArrayList<>(2);
        items.add(new FilterItem(ResourceUtil.getString(R.string.PopFilterSelectView_2f145cec), ResourceUtil.getString(R.string.PopFilterSelectView_5f275da5), "edit_window_sharpen_filter.png"));
        items.add(new FilterItem(ResourceUtil.getString(R.string.PopFilterSelectView_3612f846), ResourceUtil.getString(R.string.PopFilterSelectView_ec86bbaa), "edit_window_bw_filter.png"));
        items.add(new FilterItem(ResourceUtil.getString(R.string.PopFilterSelectView_d076d2e6), ResourceUtil.getString(R.string.PopFilterSelectView_6dbd464e), "edit_window_brightening_filter.png"));
        // Each row is 52dp high with 8dp margins on every side, so the three rows add 3 × (52 +
        // 16) = 204dp to the card height, on top of the title and padding.
        for (FilterItem item : items) {
            TipsItemView itemView = new TipsItemView(getContext());
            itemView.bind(item);
            LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(52));
            itemParams.leftMargin = DimenUtil.dpToPxI(8);
            itemParams.rightMargin = DimenUtil.dpToPxI(8);
            itemParams.topMargin = DimenUtil.dpToPxI(8);
            itemParams.bottomMargin = DimenUtil.dpToPxI(8);
            // The 12dp right padding keeps the row's text off the card edge.
            itemView.setPadding(0, 0, DimenUtil.dpToPxI(12), 0);
            container.addView(itemView, itemParams);
        }
        int radius = DimenUtil.dpToPxI(12);
        // Only the container gets the rounded fill, so the arrow added below stays outside the
        // coloured shape.
        container.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, Color.parseColor("#535EFF")));

        arrowView = new ImageView(context);
        arrowView.setImageDrawable(ResourceUtil.getDrawable("edit_window_tips_bottom_arraw.png"));
        addView(arrowView, new LayoutParams(DimenUtil.dpToPxI(20), DimenUtil.dpToPxI(6)));
    }

    /**
     * Immutable holder for one row's title, subtitle and drawable name, read once by
     * TipsItemView.bind.
     */
    private static class FilterItem {
        public final String title;
        public final String subtitle;
        public final String iconName;

        public FilterItem(String title, String subtitle, String iconName) {
            this.title = title;
            this.subtitle = subtitle;
            this.iconName = iconName;
        }
    }

    /**
     * Row layout: a 28dp icon centred vertically with 8dp margins on both sides, followed by a
     * vertical column of title and subtitle.
     */
    private static class TipsItemView extends LinearLayout {

        private final ImageView iconView;
        private final TextView titleView;
        private final TextView subtitleView;

        public TipsItemView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            iconView = new ImageView(context);
            final int iconSize = DimenUtil.dpToPxI(28);
            LayoutParams params = new LayoutParams(iconSize, iconSize);
            params.leftMargin = DimenUtil.dpToPxI(8);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.rightMargin = DimenUtil.dpToPxI(8);
            addView(iconView, params);
            LinearLayout textContainer = new LinearLayout(context);
            textContainer.setOrientation(VERTICAL);
            titleView = new TextView(context);
            titleView.setTextSize(14);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(Color.WHITE);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.bottomMargin = DimenUtil.dpToPxI(1);
            textContainer.addView(titleView, titleParams);
            subtitleView = new TextView(context);
            subtitleView.setTextSize(10);
            subtitleView.setTextColor(Color.parseColor("#CCFFFFFF"));
            textContainer.addView(subtitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            addView(textContainer, textParams);

        }

        /**
         * A null or empty subtitle makes the subtitle GONE so the title centres alone. Visibility
         * is only ever switched to GONE here, never back.
         */
        public void bind(FilterItem data) {
            titleView.setText(data.title);
            subtitleView.setText(data.subtitle);
            if (TextUtils.isEmpty(data.subtitle)) {
                subtitleView.setVisibility(GONE);
            }
            iconView.setImageDrawable(ResourceUtil.getDrawable(data.iconName));
        }

        @Override
        public void setSelected(boolean selected) {
            // Selection is drawn only through the background. A rounded fill with a raw radius of
            // 10 (not passed through dpToPxI like the other sizes) is shown, and deselecting
            // removes the background entirely.
            if (selected) {
                setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(10, 10, 10, 10, Color.parseColor("#535EFF")));
            } else {
                setBackgroundDrawable(null);
            }
        }

    }

    /**
     * Close-click callback used by the close icon's lambda; it stays null until
     * setOnCloseClickListener is called.
     */
    private View.OnClickListener onCloseClickListener;

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    @Override
    public void setPopViewControl(PopupViewControl control) {

    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returning false makes PopLayer.handleBackPress report the back press as not consumed even
     * while this card is visible.
     */
    @Override
    public boolean handleKeyBack() {
        return false;
    }

    @Override
    public void onDismiss() {
    }

    public void setStateListener(PopupViewCallback callback) {

    }
}
