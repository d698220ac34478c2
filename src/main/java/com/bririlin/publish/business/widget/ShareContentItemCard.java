/*
 * Builds a fixed preview of a vote-style share card. It has a header row with a tag icon, a bold
 * hint text and an edit label, followed by one white option row with a letter marker and an option
 * text. Every text and drawable is set in the constructor. The class has no bind method and keeps
 * no data, so it always shows the same content.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.DimenUtil;

public class ShareContentItemCard extends LinearLayout {

    /**
     * Header RelativeLayout; its children are placed relative to each other, which is why the tag
     * icon needs an id.
     */
    private RelativeLayout headerLayout;

    private ImageView tagIcon;

    private TextView hintText;

    private TextView editButton;

    public ShareContentItemCard(Context context) {
        super(context);
        setOrientation(VERTICAL);

        // A 6dp corner radius is used for the card, the edit label, the option row and the option
        // text, each with its own fill colour.
        int radius = DimenUtil.dp(6);
        setBackgroundDrawable(ResourceUtil.roundRectDrawable(radius, radius, radius, radius, 0xffefedf5));

        headerLayout = new RelativeLayout(getContext());
        LayoutParams headerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerParams.gravity = Gravity.CENTER_HORIZONTAL;
        headerParams.rightMargin = headerParams.leftMargin = DimenUtil.dp(14);
        headerParams.bottomMargin = DimenUtil.dp(14);
        headerParams.topMargin = DimenUtil.dp(12);
        headerLayout.setLayoutParams(headerParams);
        addView(headerLayout);

        tagIcon = new ImageView(getContext());
        // The RIGHT_OF rule on hintText reads this id through getId(), so the id must be set
        // before that rule is added; the view's hash code is used as the id.
        tagIcon.setId(tagIcon.hashCode());
        tagIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_vote_tag));
        RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(DimenUtil.dp(36), DimenUtil.dp(20));
        iconLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        iconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tagIcon.setLayoutParams(iconLayout);

        headerLayout.addView(tagIcon);

        hintText = new TextView(getContext());
        hintText.setText("最多15个字");
        hintText.setSingleLine(true);
        hintText.setEllipsize(TextUtils.TruncateAt.END);
        hintText.setTextColor(0xff231a40);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintText.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = DimenUtil.dp(8);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Places the hint 8dp to the right of the tag icon, centred vertically in the header.
        hintParams.addRule(RelativeLayout.RIGHT_OF, tagIcon.getId());
        hintText.setLayoutParams(hintParams);
        // Caps the single bold line at 207dp; longer text is ellipsized at the end.
        hintText.setMaxWidth(DimenUtil.dp(207));
        headerLayout.addView(hintText);

        editButton = new TextView(getContext());
        editButton.setText("编辑");
        editButton.setGravity(Gravity.CENTER);
        radius = DimenUtil.dp(6);
        editButton.setBackgroundDrawable(ResourceUtil.roundRectDrawable(radius, radius, radius, radius, 0xffffffff));
        editButton.setTextColor(0xff231a40);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DimenUtil.dp(48), DimenUtil.dp(28));
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Pinned to the header's right edge, so its position does not depend on the length of the
        // hint.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editButton.setLayoutParams(buttonParams);
        headerLayout.addView(editButton);


        LinearLayout voteItem = new LinearLayout(getContext());
        voteItem.setOrientation(HORIZONTAL);
        radius = DimenUtil.dp(6);
        voteItem.setBackgroundDrawable(ResourceUtil.roundRectDrawable(radius, radius, radius, radius, 0xffffffff));
        // The option row is a fixed 40dp tall and inset 14dp on both sides like the header, with
        // 10dp below it as the card's bottom spacing.
        LayoutParams voteParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(40));
        voteParams.gravity = Gravity.CENTER_VERTICAL;
        voteParams.leftMargin = voteParams.rightMargin = DimenUtil.dp(14);
        voteParams.bottomMargin = DimenUtil.dp(10);
        voteItem.setLayoutParams(voteParams);
        addView(voteItem);

        TextView itemIcon = new TextView(getContext());
        itemIcon.setText("A.");
        itemIcon.getPaint().setFakeBoldText(true);
        itemIcon.setTextColor(0xff40be00);
        itemIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        // The letter marker wraps its text and sits 12dp from the row's left edge; the option text
        // then takes the remaining width after a 9dp gap.
        LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.leftMargin = DimenUtil.dp(12);
        itemIcon.setLayoutParams(iconParams);
        voteItem.addView(itemIcon);

        TextView itemText = new TextView(getContext());
        itemText.setText("一心想暴富");
        radius = DimenUtil.dp(6);
        itemText.setBackgroundDrawable(ResourceUtil.roundRectDrawable(radius, radius, radius, radius, 0xffffffff));
        itemText.setTextColor(0xff231a40);
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        itemText.setSingleLine(true);
        itemText.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER_VERTICAL;
        itemParams.leftMargin = DimenUtil.dp(9);
        itemText.setLayoutParams(itemParams);
        voteItem.addView(itemText);

    }
}
