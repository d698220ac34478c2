package com.talvovex.home.tab.create.card;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorTopic;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.bumptech.glide.Glide;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailFactory;
import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import action.ActionHandler;
import app.card.factory.CardType;
import app.card.factory.ItemModel;
import app.dimen2.PxConverter;

/**
 * One creator topic of the create tab: the topic name above a horizontal row of its templates. A
 * tap on a template opens the detail window over the topic's templates.
 */
public class ASHomeCreateHorListCard extends XChannelAbsCard {
    private final TextView titleView;
    private final RecyclerView recyclerView;
    private final TemplateAdapter adapter = new TemplateAdapter();
    private final List<ASHomeIdeaTemplateData> templates = new ArrayList<>();

    public ASHomeCreateHorListCard(@NonNull Context context, ActionHandler handler, XChannelConfig config) {
        super(context, handler, config);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = PxConverter.toPixels(20);
        titleParams.topMargin = PxConverter.toPixels(19);
        contentLayout.addView(titleView, titleParams);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setPadding(PxConverter.toPixels(20), 0, PxConverter.toPixels(20), 0);
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(new ToolItemDecoration());
        recyclerView.addOnItemTouchListener(new HorizontalSwipeInterceptor(recyclerView));
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, PxConverter.toPixels(146));
        listParams.topMargin = PxConverter.toPixels(12);
        contentLayout.addView(recyclerView, listParams);
    }

    @Override
    public int getCardType() {
        return CardType.CREATE_HOR_LIST;
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        templates.clear();
        Object data = itemModel != null ? itemModel.getData() : null;
        if (data instanceof AIStudioCreatorTopic) {
            AIStudioCreatorTopic topic = (AIStudioCreatorTopic) data;
            titleView.setText(topic.getTopicName());
            if (topic.getTemplateList() != null) {
                templates.addAll(topic.getTemplateList());
            }
        } else {
            titleView.setText(null);
        }
        adapter.notifyDataSetChanged();
    }

    private void openTemplate(ASHomeIdeaTemplateData template) {
        ASDetailConfig config = ASDetailFactory.createConfigWithItems(template.getId(), new ArrayList<>(templates), null);
        config.templateData = template;
        ASDetailFactory.openDetailWindow(config);
    }

    private class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {
        @NonNull
        @Override
        public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RoundedFrameLayout frame = new RoundedFrameLayout(parent.getContext());
            frame.setRadius(PxConverter.toPixels(8));
            frame.setLayoutParams(new RecyclerView.LayoutParams(PxConverter.toPixels(110), PxConverter.toPixels(146)));
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey"));
            frame.addView(imageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return new TemplateViewHolder(frame, imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
            ASHomeIdeaTemplateData template = templates.get(position);
            Glide.with(holder.itemView.getContext())
                    .load(ASHomeUtil.resizeCardImage(ASHomeUtil.getCardImageUrl(template)))
                    .into(holder.imageView);
            holder.itemView.setOnClickListener(v -> openTemplate(template));
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }
    }

    private static class TemplateViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        TemplateViewHolder(@NonNull View itemView, ImageView imageView) {
            super(itemView);
            this.imageView = imageView;
        }
    }
}
