/*
 * Draws a vote from PublishTopicData as a rounded vertical card. A header row holds a vote tag
 * icon, the single-line bold title and a "编辑" label on the right. Below it comes one rounded 40dp
 * row per option, with a bold letter label and the option text. bindData removes all children
 * first, so calling it again rebuilds the card for new data. No click handling is set here.
 */
package com.bririlin.publish.business.widget;

import app.publish.model.PublishTopicData;
import app.publish.model.VoteInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.DimenUtil;

import java.util.ArrayList;

public class VoteContentItemCard extends LinearLayout {
    private RelativeLayout rowLayout;
    private TextView titleView;
    private TextView editView;
    private ImageView tagView;
    /**
     * Letter labels chosen by option position, so the first option shows "A ."; five are defined.
     */
    private String[] labels;

    public VoteContentItemCard(Context context) {
        super(context);
        this.labels = new String[5];
        labels[0] = "A .";
        labels[1] = "B .";
        labels[2] = "C .";
        labels[3] = "D .";
        labels[4] = "E .";
        // 1 is LinearLayout.VERTICAL, so the header row and the option rows stack top to bottom.
        setOrientation(1);
        int i = DimenUtil.dpToPx(6.0F);
        setBackgroundDrawable(ResourceUtil.roundRectDrawable(i, i, i, i, -1053195));
    }

    /** Same as bindData. */
    public void bind(PublishTopicData topicData) {
        bindData(topicData);
    }

    public void bindData(PublishTopicData topicData) {
        removeAllViews();
        this.rowLayout = new RelativeLayout(getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and gravity 1 is CENTER_HORIZONTAL.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.gravity = 1;
        layoutParams.rightMargin = DimenUtil.dpToPx(14.0F);
        layoutParams.leftMargin = layoutParams.rightMargin;
        layoutParams.bottomMargin = DimenUtil.dpToPx(14.0F);
        layoutParams.topMargin = DimenUtil.dpToPx(12.0F);
        this.rowLayout.setLayoutParams(layoutParams);
        addView(this.rowLayout);
        ImageView imageView = new ImageView(getContext());
        this.tagView = imageView;
        // The icon needs an id so the title can be placed with a RIGHT_OF rule; its hash code
        // serves as that id.
        this.tagView.setId(this.tagView.hashCode());
        this.tagView.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_vote_tag));
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(36.0F), DimenUtil.dpToPx(20.0F));
        // Rule 15 is CENTER_VERTICAL and rule 9 is ALIGN_PARENT_LEFT; -1 is RelativeLayout.TRUE.
        relativeParams.addRule(15, -1);
        relativeParams.addRule(9, -1);
        this.tagView.setLayoutParams(relativeParams);
        this.rowLayout.addView(this.tagView);
        this.titleView = new TextView(getContext());
        this.titleView.setText(topicData.voteInfo.title);
        this.titleView.setSingleLine(true);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setTextColor(-14476736);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so text sizes are given in dp and do not follow
        // the user's font scale.
        this.titleView.setTextSize(1, 14.0F);
        this.titleView.getPaint().setFakeBoldText(true);
        relativeParams = new RelativeLayout.LayoutParams(-2, -2);
        relativeParams.addRule(15, -1);
        // Rule 1 places the title RIGHT_OF the icon. The 70dp right margin keeps it clear of the
        // 48dp edit label, and the 207dp max width makes it ellipsize before that.
        relativeParams.addRule(1, this.tagView.getId());
        relativeParams.leftMargin = DimenUtil.dpToPx(8.0F);
        relativeParams.rightMargin = DimenUtil.dpToPx(70.0F);
        this.titleView.setLayoutParams(relativeParams);
        this.titleView.setMaxWidth(DimenUtil.dpToPx(207.0F));
        this.rowLayout.addView(this.titleView);
        this.editView = new TextView(getContext());
        this.editView.setText("编辑");
        // 17 is Gravity.CENTER, which centres the text inside the fixed 48×28dp white rounded box.
        this.editView.setGravity(17);
        View backgroundView = this.editView;
        int i = DimenUtil.dpToPx(6.0F);
        backgroundView.setBackgroundDrawable(ResourceUtil.roundRectDrawable(i, i, i, i, -1));

        this.editView.setTextColor(-14476736);
        this.editView.setTextSize(1, 14.0F);
        relativeParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(48.0F), DimenUtil.dpToPx(28.0F));
        relativeParams.addRule(15, -1);
        // Rule 11 is ALIGN_PARENT_RIGHT, pinning the edit label to the row's right edge.
        relativeParams.addRule(11, -1);
        this.editView.setLayoutParams(relativeParams);
        this.rowLayout.addView(this.editView);
        ArrayList<VoteInfo.VoteOption> options = topicData.voteInfo.options;
        // Without options, only the header row is shown.
        if (options == null) {
            return;
        }
        // Each option adds a fixed-height row directly to the card below the header, labelled by
        // the entry of labels at the same index.
        for (i = 0; i < options.size(); i++) {
            String label = labels[i];
            String optionText = options.get(i).text;
            LinearLayout optionLayout = new LinearLayout(getContext());
            optionLayout.setOrientation(0);
            int j = DimenUtil.dpToPx(6.0F);
            optionLayout.setBackgroundDrawable(ResourceUtil.roundRectDrawable(j, j, j, j, -1));

            LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(40.0F));
            // 16 is Gravity.CENTER_VERTICAL; the label and text below use it as well.
            optionParams.gravity = 16;
            optionParams.rightMargin = DimenUtil.dpToPx(14.0F);
            optionParams.leftMargin = optionParams.rightMargin;
            optionParams.bottomMargin = DimenUtil.dpToPx(10.0F);
            optionLayout.setLayoutParams(optionParams);
            addView(optionLayout);
            TextView labelView = new TextView(getContext());
            labelView.setText(label);
            labelView.getPaint().setFakeBoldText(true);
            labelView.setTextColor(-12534272);
            labelView.setTextSize(1, 17.0F);
            layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.gravity = 16;
            layoutParams.leftMargin = DimenUtil.dpToPx(12.0F);
            labelView.setLayoutParams(layoutParams);
            optionLayout.addView(labelView);
            TextView textView = new TextView(getContext());
            textView.setText(optionText);
            j = DimenUtil.dpToPx(6.0F);
            textView.setBackgroundDrawable(ResourceUtil.roundRectDrawable(j, j, j, j, -1));

            textView.setTextColor(-14476736);
            textView.setTextSize(1, 14.0F);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.gravity = 16;
            layoutParams.leftMargin = DimenUtil.dpToPx(9.0F);
            textView.setLayoutParams(layoutParams);
            optionLayout.addView(textView);
        }
    }
}
