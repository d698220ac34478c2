/*
 * Draws a grey loading skeleton for a search author card: a round icon block on the left and two
 * shimmering text bars to its right. The layout is fixed in the constructor, and bindData only
 * installs a freshly built Shimmer on the bar container.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.result.shimmer.Shimmer;
import com.alrivik.feature.study.result.shimmer.ShimmerFrameLayout;
import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.alrivik.ui.resource.ResourceUtil;

import action.ActionHandler;
import app.card.factory.CardType;
import app.card.factory.ItemModel;

/**
 * 搜索页作者卡片占位
 */
public class ASSearchUserPlaceholderCard extends XChannelAbsCard {
    private ShimmerFrameLayout shimmerLayout;

    public ASSearchUserPlaceholderCard(@NonNull Context context, ActionHandler handler, XChannelConfig config) {
        super(context, handler, config);

        int padding16 = DimenUtil.dpToPx(16f);
        // The whole skeleton sits inside 20dp horizontal and 16dp vertical padding.
        setPadding(DimenUtil.dpToPx(20f), padding16, DimenUtil.dpToPx(20f), padding16);
        // A 20dp corner radius on the 40dp square icon block rounds it into a circle.
        int radius = DimenUtil.dpToPx(20f);

        int colorOnPageBgGrey = ResourceUtil.getColorWithAlpha("OnPage_Bg_Grey", 1.0f);
        View iconView = new View(getContext());
        iconView.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, colorOnPageBgGrey));
        addView(iconView, DimenUtil.dpToPx(40f), DimenUtil.dpToPx(40f));

        shimmerLayout = new ShimmerFrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The 52dp margin clears the 40dp icon block plus a 12dp gap.
        layoutParams.leftMargin = DimenUtil.dpToPx(52f);
        addView(shimmerLayout, layoutParams);

        int radius4 = DimenUtil.dpToPx(4f);
        View shimmer1 = new View(getContext());
        shimmer1.setBackground(ResourceUtil.getRoundRectDrawable(radius4, radius4, radius4, radius4, colorOnPageBgGrey));
        shimmerLayout.addView(shimmer1, new FrameLayout.LayoutParams(ResourceUtil.convertDpToPixel(120f), DimenUtil.dpToPx(16f)));

        View shimmer2 = new View(getContext());
        shimmer2.setBackground(ResourceUtil.getRoundRectDrawable(radius4, radius4, radius4, radius4, colorOnPageBgGrey));
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ResourceUtil.convertDpToPixel(193f), DimenUtil.dpToPx(16f));
        // A 24dp top margin places the second bar 8dp below the 16dp-tall first bar.
        params2.topMargin = DimenUtil.dpToPx(24f);
        shimmerLayout.addView(shimmer2, params2);
    }

    @Override
    public int getCardType() {
        return CardType.USER_PLACEHOLDER;
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);

        // A new Shimmer is built on each bind. It sweeps in 1500ms from alpha 0 up to a
        // full-strength highlight, with 0.5 dropoff, and starts automatically.
        Shimmer shimmer = new Shimmer.Builder().setDuration(1500L).setBaseAlpha(0.0f).setHighlightAlpha(1.0f).setDropoff(0.5f).setAutoStart(true).setDirection(0).build();
        shimmerLayout.setShimmer(shimmer);
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }
}
