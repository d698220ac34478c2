/*
 * Builds, in code, a card that shows a resource's cover on the left and, on the right, a tag icon
 * with a one-line bold title, a subtitle of up to two lines and an edit label. The constructor
 * creates the whole view tree once and keeps references to the image, the texts and the tag icon.
 * bind then only fills those views from PublishTopicData, so one instance can be bound again with
 * other data. The cover comes from a Glide load when the resource has an image URL. Otherwise a
 * drawable chosen from the resource type string is used.
 */
package com.bririlin.publish.business.widget;

import app.publish.model.PublishTopicData;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.bririlin.publish.framework.view.QKRoundImageView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.DimenUtil;

public class ShareBigContentItemCard extends LinearLayout {

    /**
     * Cover view with 8dp rounded corners; bind fills it either from Glide or from a placeholder
     * chosen by type.
     */
    private QKRoundImageView image;

    private TextView title;

    private TextView subtitle;

    /**
     * The label is only built and styled here; this class attaches no click handling to it.
     */
    private TextView editButton;

    /**
     * Right-hand RelativeLayout that holds the text block at its top and the edit label at its
     * lower left.
     */
    private RelativeLayout container;

    private LinearLayout titleRow;

    /**
     * Starts with a default tag drawable; bind replaces it for known types or hides it for any
     * other type.
     */
    private ImageView tagIcon;

    public ShareBigContentItemCard(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        image = new QKRoundImageView(getContext());
        image.setRadius(DimenUtil.dp(8), DimenUtil.dp(8));
        // Fixed 77x103dp cover; its 103dp height matches the container's height, so the two
        // columns line up.
        LayoutParams imageParams = new LayoutParams(DimenUtil.dp(77), DimenUtil.dp(103));
        imageParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        imageParams.leftMargin = DimenUtil.dp(14);
        addView(image, imageParams);

        container = new RelativeLayout(getContext());
        // The container takes the rest of the row. Its 103dp height plus its 14dp top and bottom
        // margins gives 131dp, which is the height ShareContentLayoutCard gives this card.
        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(103));
        containerParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        containerParams.leftMargin = DimenUtil.dp(18);
        containerParams.rightMargin = DimenUtil.dp(20);
        containerParams.bottomMargin = DimenUtil.dp(14);
        containerParams.topMargin = DimenUtil.dp(14);
        container.setLayoutParams(containerParams);
        addView(container);

        LinearLayout textContainer = new LinearLayout(getContext());
        textContainer.setOrientation(VERTICAL);
        RelativeLayout.LayoutParams textContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        container.addView(textContainer, textContainerParams);

        titleRow = new LinearLayout(getContext());
        titleRow.setOrientation(HORIZONTAL);
        LayoutParams titleRowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleRowParams.gravity = Gravity.LEFT;
        titleRow.setLayoutParams(titleRowParams);
        textContainer.addView(titleRow);

        tagIcon = new ImageView(getContext());
        // The view's hash code serves as its id; nothing in this class looks the id up.
        tagIcon.setId(tagIcon.hashCode());
        tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_vote_tag));
        LayoutParams tagIconLayout = new LayoutParams(DimenUtil.dp(36), DimenUtil.dp(20));
        tagIconLayout.gravity = Gravity.CENTER_VERTICAL;
        tagIcon.setLayoutParams(tagIconLayout);
        titleRow.addView(tagIcon);

        title = new TextView(getContext());
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(0xff231a40);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Fake bold thickens the glyph strokes through the paint, without switching the typeface.
        title.getPaint().setFakeBoldText(true);
        // MATCH_PARENT lets the title fill the row after the 36dp tag icon, so the end ellipsis
        // applies at the row's right edge.
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        title.setLayoutParams(titleParams);
        titleRow.addView(title, titleParams);

        subtitle = new TextView(getContext());
        // Limited to two lines, with an ellipsis at the end of the second.
        subtitle.setMaxLines(2);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setTextColor(0xff231a40);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LayoutParams subtitleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleParams.leftMargin = DimenUtil.dp(2);
        subtitleParams.gravity = Gravity.LEFT;
        subtitleParams.topMargin = DimenUtil.dp(5);
        subtitle.setLayoutParams(subtitleParams);
        textContainer.addView(subtitle);

        editButton = new TextView(getContext());
        editButton.setText("编辑");
        editButton.setGravity(Gravity.CENTER);
        int radius = DimenUtil.dp(6);
        editButton.setBackgroundDrawable(ResourceUtil.roundRectDrawable(radius, radius, radius, radius, 0xfff8f8f9));
        editButton.setTextColor(0xff231a40);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DimenUtil.dp(48), DimenUtil.dp(28));
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The parent-left and parent-bottom rules anchor the 48x28dp label to the container's
        // lower left, beneath the text block.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.rightMargin = DimenUtil.dp(14);
        editButton.setLayoutParams(buttonParams);
        container.addView(editButton);
    }

    /**
     * Fills the card from data.resourceCard. resourceCard, its image and its type must be
     * non-null, because their fields and equals are used directly. Title and subtitle are set as
     * given, with no empty check.
     */
    public void bind(PublishTopicData data) {
        title.setText(data.resourceCard.title);
        subtitle.setText(data.resourceCard.subTitle);

        // The Glide load is started before the type branch, and only when there is a cover URL, so
        // a placeholder drawable set below on an empty URL stays in place.
        if (!TextUtils.isEmpty(data.resourceCard.image.url)) {
            // DiskCacheStrategy.ALL stores both the fetched source and the resized result in
            // Glide's disk cache, so binding the same URL again can be served from disk.
            Glide.with(getContext()).load(data.resourceCard.image.url).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
        }
        // Made visible again first, because an earlier bind on this instance may have hidden the
        // icon for an unknown type.
        tagIcon.setVisibility(VISIBLE);
        // Type strings are matched exactly and are case-sensitive; both clouddrive spellings pick
        // the same icons. Each known branch sets a type tag and, only when there is no cover URL,
        // a placeholder cover for that type.
        if (data.resourceCard.type.equals("movie")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_movie));
            if (TextUtils.isEmpty(data.resourceCard.image.url)) {
                image.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_pub_movie));
            }
        } else if (data.resourceCard.type.equals("novel")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_novel));
            if (TextUtils.isEmpty(data.resourceCard.image.url)) {
                image.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_novel));
            }
        } else if (data.resourceCard.type.equals("clouddrive") || data.resourceCard.type.equals("cloud_drive")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_clouddrive));
            if (TextUtils.isEmpty(data.resourceCard.image.url)) {
                image.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_clouddrive));
            }
        } else if (data.resourceCard.type.equals("link")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_link));
            if (TextUtils.isEmpty(data.resourceCard.image.url)) {
                image.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_link));
            }
        } else if (data.resourceCard.type.equals("playlet")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_playlet));
            if (TextUtils.isEmpty(data.resourceCard.image.url)) {
                image.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            }
        } else if (data.resourceCard.type.equals("series")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_series));
            if (TextUtils.isEmpty(data.resourceCard.image.url)) {
                image.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            }
        } else if (data.resourceCard.type.equals("show")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_show));
            if (TextUtils.isEmpty(data.resourceCard.image.url)) {
                image.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            }
        } else if (data.resourceCard.type.equals("anime")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_anime));
            if (TextUtils.isEmpty(data.resourceCard.image.url)) {
                image.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            }
        } else {
            // Every other type lands here. web_page reuses the link icons, and any other type
            // hides the tag and uses the generic cover.
            if (data.resourceCard.type.equals("web_page")) {
                tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_link));
                image.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_link));
            } else {
                tagIcon.setVisibility(GONE);
                image.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            }
            // This check runs after the web_page choice, so with no URL it replaces the link
            // cover. Example: type web_page with an empty URL ends with the link tag but the
            // generic cover.
            if (TextUtils.isEmpty(data.resourceCard.image.url)) {
                image.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            }
        }
    }
}
