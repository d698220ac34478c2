package com.talvovex.home.tab.idea.card;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.result.shimmer.Shimmer;
import com.alrivik.feature.study.result.shimmer.ShimmerFrameLayout;
import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.alrivik.ui.resource.ResourceUtil;

import action.ActionHandler;
import app.card.factory.CardType;
import app.card.factory.ItemModel;
import app.sysinfo.DimenUtil;

/**
 * Loading skeleton of an idea-tab template card: a grey cover three quarters as wide as tall and
 * two grey text bars under it, all under a shimmer sweep.
 */
public class ASHomeIdeaPlaceholderCard extends XChannelAbsCard {
    private final ShimmerFrameLayout shimmerLayout;
    private final View coverView;

    public ASHomeIdeaPlaceholderCard(@NonNull Context context, ActionHandler handler, XChannelConfig config) {
        super(context, handler, config);
        int colorOnPageBgGrey = ResourceUtil.getColorWithAlpha("OnPage_Bg_Grey", 1.0f);
        int radius8 = DimenUtil.dpToPx(8f);
        int radius4 = DimenUtil.dpToPx(4f);

        shimmerLayout = new ShimmerFrameLayout(context);
        addView(shimmerLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        shimmerLayout.addView(contentLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        coverView = new View(context);
        coverView.setBackground(ResourceUtil.getRoundRectDrawable(radius8, radius8, radius8, radius8, colorOnPageBgGrey));
        contentLayout.addView(coverView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(220f)));

        View titleBar = new View(context);
        titleBar.setBackground(ResourceUtil.getRoundRectDrawable(radius4, radius4, radius4, radius4, colorOnPageBgGrey));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(14f));
        titleParams.topMargin = DimenUtil.dpToPx(8f);
        contentLayout.addView(titleBar, titleParams);

        View authorBar = new View(context);
        authorBar.setBackground(ResourceUtil.getRoundRectDrawable(radius4, radius4, radius4, radius4, colorOnPageBgGrey));
        LinearLayout.LayoutParams authorParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(80f), DimenUtil.dpToPx(12f));
        authorParams.topMargin = DimenUtil.dpToPx(8f);
        authorParams.bottomMargin = DimenUtil.dpToPx(8f);
        contentLayout.addView(authorBar, authorParams);
    }

    @Override
    public int getCardType() {
        return CardType.IDEA_PLACEHOLDER;
    }

    @Override
    public boolean isFullSpan() {
        return false;
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        // The cover keeps a 3:4 shape at the width the list gives a half-span card.
        if (itemWidth > 0) {
            coverView.getLayoutParams().height = itemWidth * 4 / 3;
            coverView.requestLayout();
        }
        // Rebuilt on every bind so a recycled card restarts the sweep.
        Shimmer shimmer = new Shimmer.Builder().setDuration(1500L).setBaseAlpha(0.0f).setHighlightAlpha(1.0f).setDropoff(0.5f).setAutoStart(true).setDirection(0).build();
        shimmerLayout.setShimmer(shimmer);
    }
}
