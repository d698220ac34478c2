/*
 * Holds both share card variants and shows exactly one of them on each bind. The compact single
 * card is shown when the resource has no cover URL, and the large cover card when it has one. The
 * unused variant is set to GONE, so it takes no space in the vertical layout.
 */
package com.bririlin.publish.business.widget;

import app.publish.model.PublishTopicData;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrivik.util.DimenUtil;

public class ShareContentLayoutCard extends LinearLayout {

    private ShareSingleContentItemCard singleCard;

    private ShareBigContentItemCard bigCard;

    public ShareContentLayoutCard(Context context) {
        super(context);
        setOrientation(VERTICAL);

        singleCard = new ShareSingleContentItemCard(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dp(20);
        params.topMargin = params.bottomMargin = DimenUtil.dp(14);
        addView(singleCard, params);
        // Starts hidden, so before the first bind only the big card is visible.
        singleCard.setVisibility(GONE);

        bigCard = new ShareBigContentItemCard(getContext());
        int radius = DimenUtil.dp(12);
        bigCard.setBackgroundDrawable(DimenUtil.roundRectBackground(radius, radius, radius, radius, Color.WHITE));
        bigCard.setElevation(0.8f);
        bigCard.setTranslationZ(10);
        // 131dp is the big card's 103dp inner container plus its 14dp top and bottom margins.
        LayoutParams bigCardParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(131));
        bigCardParams.topMargin = bigCardParams.bottomMargin = DimenUtil.dp(14);
        bigCardParams.rightMargin = bigCardParams.leftMargin = DimenUtil.dp(20);
        addView(bigCard, bigCardParams);
    }

    /**
     * data.resourceCard.image must be non-null. A null or empty URL counts as no cover and routes
     * to the single card.
     */
    public void bind(PublishTopicData data) {
        if (TextUtils.isEmpty(data.resourceCard.image.url)) {
            bigCard.setVisibility(GONE);
            singleCard.setVisibility(VISIBLE);
            singleCard.bind(data);
        } else {
            singleCard.setVisibility(GONE);
            bigCard.setVisibility(VISIBLE);
            bigCard.bind(data);
        }
    }
}
