/*
 * Builds a compact white card for a resource without a cover. A 56dp rounded panel holds a tag
 * icon and a bold title on one line, an optional grey subtitle below them and an edit label at the
 * right. A 36dp type icon overlaps the panel's left edge. The constructor creates the view tree
 * once; bind fills the texts and picks the tag and type icon from the resource type string, then
 * re-aligns the title to match whether the tag is shown. One instance can be bound again with
 * other data because bind resets visibility and margins each time.
 */
package com.bririlin.publish.business.widget;

import app.publish.model.PublishTopicData;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.DimenUtil;

public class ShareSingleContentItemCard extends FrameLayout {

    private RelativeLayout contentContainer;

    private LinearLayout titleRow;

    /**
     * Shown for known types and hidden otherwise; bind reads its visibility afterwards to set the
     * title margin.
     */
    private ImageView tagIcon;

    private TextView titleText;

    private TextView subtitleText;

    private TextView editButton;

    /**
     * Type icon drawn over the panel's left edge; its drawable always comes from resources, never
     * from a URL.
     */
    private ImageView coverImage;

    public ShareSingleContentItemCard(Context context) {
        super(context);

        contentContainer = new RelativeLayout(getContext());
        int radius = DimenUtil.dp(12);
        contentContainer.setBackgroundDrawable(ResourceUtil.roundRectDrawable(radius, radius, radius, radius, 0xffffffff));
        contentContainer.setElevation(0.8f);
        contentContainer.setTranslationZ(10);
        // 56dp high and inset 18dp from the left, so the 36dp icon, spanning 0 to 36dp, overlaps
        // the panel's first 18dp.
        FrameLayout.LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(56));
        containerParams.gravity = Gravity.LEFT;
        containerParams.leftMargin = DimenUtil.dp(18);
        containerParams.rightMargin = DimenUtil.dp(20);
        containerParams.bottomMargin = DimenUtil.dp(14);
        containerParams.topMargin = DimenUtil.dp(12);
        contentContainer.setLayoutParams(containerParams);
        addView(contentContainer);

        LinearLayout textContainer = new LinearLayout(getContext());
        textContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textContainer.setLayoutParams(textContainerParams);
        contentContainer.addView(textContainer, textContainerParams);

        titleRow = new LinearLayout(getContext());
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams titleRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleRowParams.gravity = Gravity.LEFT;
        textContainer.addView(titleRow, titleRowParams);

        tagIcon = new ImageView(getContext());
        tagIcon.setId(tagIcon.hashCode());
        tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_vote_tag));
        LinearLayout.LayoutParams tagIconLayout = new LinearLayout.LayoutParams(DimenUtil.dp(36), DimenUtil.dp(20));
        // 26dp inside the panel puts the tag at 18 + 26 = 44dp from the card's left edge, clear of
        // the icon's right edge at 36dp.
        tagIconLayout.leftMargin = DimenUtil.dp(26);
        tagIconLayout.gravity = Gravity.CENTER_VERTICAL;
        tagIcon.setLayoutParams(tagIconLayout);
        titleRow.addView(tagIcon);

        titleText = new TextView(getContext());
        titleText.setText("");
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(0xff231a40);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.getPaint().setFakeBoldText(true);
        // A 184dp maximum width plus a 66dp right margin keeps the title clear of the 48dp edit
        // label and its 14dp right margin, 62dp in all.
        titleText.setMaxWidth(DimenUtil.dp(184));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = DimenUtil.dp(8);
        titleParams.rightMargin = DimenUtil.dp(66);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        titleText.setLayoutParams(titleParams);
        titleRow.addView(titleText);

        subtitleText = new TextView(getContext());
        subtitleText.setText("");
        subtitleText.setSingleLine(true);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextColor(0xff9c98a6);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subtitleText.getPaint().setFakeBoldText(true);
        subtitleText.setMaxWidth(DimenUtil.dp(184));
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 26dp matches the tag icon's left margin, so the subtitle starts under the tag icon, or
        // under the title when the tag is hidden.
        subtitleParams.leftMargin = DimenUtil.dp(26);
        subtitleParams.topMargin = DimenUtil.dp(4);
        subtitleParams.rightMargin = DimenUtil.dp(66);
        subtitleParams.gravity = Gravity.LEFT;
        subtitleText.setLayoutParams(subtitleParams);

        textContainer.addView(subtitleText);

        editButton = new TextView(getContext());
        editButton.setText("编辑");
        editButton.setGravity(Gravity.CENTER);
        radius = DimenUtil.dp(6);
        editButton.setBackgroundDrawable(ResourceUtil.roundRectDrawable(radius, radius, radius, radius, 0xfff8f8f9));
        editButton.setTextColor(0xff231a40);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DimenUtil.dp(48), DimenUtil.dp(28));
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Aligned to the panel's right edge, 14dp in, and centred vertically.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.rightMargin = DimenUtil.dp(14);
        editButton.setLayoutParams(buttonParams);
        contentContainer.addView(editButton);

        coverImage = new ImageView(getContext());
        // Same elevation and Z as the panel; because it is added after the panel, the icon is
        // drawn over the panel where the two overlap.
        coverImage.setElevation(0.8f);
        coverImage.setTranslationZ(10);
        LayoutParams coverImageParams = new LayoutParams(DimenUtil.dp(36), DimenUtil.dp(36));
        coverImageParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_pub_movie));
        addView(coverImage, coverImageParams);
    }

    /**
     * Requires data.resourceCard and its type to be non-null, since equals is called on type; the
     * title is set even when it is empty.
     */
    public void bind(PublishTopicData data) {
        titleText.setText(data.resourceCard.title);
        // An empty or null subtitle hides the view with GONE, so the text block shrinks to one
        // line and stays centred vertically in the panel.
        if (!TextUtils.isEmpty(data.resourceCard.subTitle)) {
            subtitleText.setVisibility(VISIBLE);
            subtitleText.setText(data.resourceCard.subTitle);
        } else {
            subtitleText.setVisibility(GONE);
        }

        // Made visible again before the type match, because an earlier bind may have hidden it for
        // an unknown type.
        tagIcon.setVisibility(VISIBLE);
        // Each branch sets both the tag and the type icon. clouddrive and cloud_drive share one
        // branch, web_page reuses the link icons, and any unmatched type hides the tag and gets
        // the generic icon.
        if (data.resourceCard.type.equals("movie")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_movie));
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_pub_movie));
        } else if (data.resourceCard.type.equals("novel")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_novel));
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_novel));
        } else if (data.resourceCard.type.equals("clouddrive") || data.resourceCard.type.equals("cloud_drive")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_clouddrive));
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_clouddrive));
        } else if (data.resourceCard.type.equals("link")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_link));
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_link));
        } else if (data.resourceCard.type.equals("playlet")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_playlet));
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
        } else if (data.resourceCard.type.equals("series")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_series));
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
        } else if (data.resourceCard.type.equals("show")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_show));
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
        } else if (data.resourceCard.type.equals("anime")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_anime));
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
        } else if (data.resourceCard.type.equals("web_page")) {
            tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_link));
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_link));
        } else {
            tagIcon.setVisibility(GONE);
            coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
        }

        // Shift the title left into the tag icon's place when the icon is hidden
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        // Example: an unknown type hides the tag, so the margin becomes 26dp and the title lines
        // up with the subtitle; a later bind with movie sets it back to 8dp beside the icon. Both
        // cases are written on every bind because the same params object is kept between binds.
        lp.leftMargin = DimenUtil.dp(tagIcon.getVisibility() == VISIBLE ? 8 : 26);
        titleText.setLayoutParams(lp);
        titleText.requestLayout();
    }
}
