package com.talvovex.home.tab.idea.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ai.cut.config.AiBannerConfigManager;
import com.bumptech.glide.Glide;
import com.talvovex.cms.AiIdeaFeedActiveBannerData;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.HomeStatReporter;
import com.talvovex.home.tab.create.card.HorizontalSwipeInterceptor;
import com.talvovex.home.tab.create.card.ToolItemDecoration;
import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.uc.widget.round.RoundedFrameLayout;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.List;

import action.ActionHandler;
import app.card.factory.CardType;
import app.card.factory.ItemModel;
import app.sysinfo.DimenUtil;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Banner row at the top of the idea tab: the CMS banners side by side in a horizontal list. A tap
 * opens the banner's link in a web window; shows and clicks are reported with the banner's rank.
 */
public class ASHomeActiveBannerCrad extends XChannelAbsCard {
    private final BannerAdapter adapter = new BannerAdapter();
    private final List<AiIdeaFeedActiveBannerData> banners = new ArrayList<>();

    public ASHomeActiveBannerCrad(@NonNull Context context, ActionHandler handler, XChannelConfig config) {
        super(context, handler, config);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setPadding(DimenUtil.dpToPx(12f), 0, DimenUtil.dpToPx(12f), 0);
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(new ToolItemDecoration());
        recyclerView.addOnItemTouchListener(new HorizontalSwipeInterceptor(recyclerView));
        recyclerView.setAdapter(adapter);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(120f));
        layoutParams.topMargin = DimenUtil.dpToPx(8f);
        layoutParams.bottomMargin = DimenUtil.dpToPx(8f);
        addView(recyclerView, layoutParams);
    }

    @Override
    public int getCardType() {
        return CardType.ACTIVE_BANNER;
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        banners.clear();
        List<AiIdeaFeedActiveBannerData> list = AiBannerConfigManager.getInstance().getBanners();
        if (list != null) {
            banners.addAll(list);
        }
        adapter.notifyDataSetChanged();
        setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void onBannerClick(AiIdeaFeedActiveBannerData banner, int rank) {
        if (TextUtils.isEmpty(banner.link) || !URLUtil.isValidUrl(banner.link)) {
            return;
        }
        WebWindowParams request = new WebWindowParams();
        request.url = banner.link;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, request);
        HomeStatReporter.reportBannerRankClick(cardData, banner.id, rank, ASHomeUtil.getTabInfo(this));
    }

    private class BannerAdapter extends RecyclerView.Adapter<BannerViewHolder> {
        @NonNull
        @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RoundedFrameLayout frame = new RoundedFrameLayout(parent.getContext());
            frame.setRadius(DimenUtil.dpToPx(8f));
            frame.setLayoutParams(new RecyclerView.LayoutParams(DimenUtil.dpToPx(213f), DimenUtil.dpToPx(120f)));
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(imageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return new BannerViewHolder(frame, imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
            AiIdeaFeedActiveBannerData banner = banners.get(position);
            Glide.with(holder.itemView.getContext()).load(banner.photo).into(holder.imageView);
            holder.itemView.setOnClickListener(v -> onBannerClick(banner, position));
            HomeStatReporter.reportBannerRankShow(cardData, banner.id, position, ASHomeUtil.getTabInfo(ASHomeActiveBannerCrad.this));
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        BannerViewHolder(@NonNull View itemView, ImageView imageView) {
            super(itemView);
            this.imageView = imageView;
        }
    }
}
