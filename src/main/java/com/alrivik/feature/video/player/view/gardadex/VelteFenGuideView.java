/*
 * Builds a guide overlay in code: a centred 396x175 dp background image, a row above it with a
 * gradient title and a close button, a tip line below it, and an entry text with an arrow in the
 * bottom-right corner. The constructor ends by calling hideGuide, so a new instance starts gone
 * and with no background. showGuide fills in the title, entry text and remote image and shows
 * everything, and hideGuide reverses that. The view sets no click listeners itself; callers attach
 * behaviour through the three getters.
 */
package com.alrivik.feature.video.player.view.gardadex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.video.VideoUtil;

import app.sysinfo.DimenUtil;

import image.ImageLoader;

import app.context2.AppContextHolder;

import ui.text.GradientUtils;

public class VelteFenGuideView extends RelativeLayout {

    /**
     * Row that holds the title and the close button; its visibility is switched as one unit.
     */
    private RelativeLayout contentLayout;
    private ImageView bgImage;
    private ImageButton cancelButton;
    private TextView titleText;
    private TextView guideTipText;
    private TextView sVipEntryText;

    public VelteFenGuideView(Context context) {
        super(context);

        bgImage = new ImageView(context);
        int resourceValue = ResourceUtil.baseValue;
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPxI(396), DimenUtil.dpToPxI(175));
        layoutParams.addRule(CENTER_IN_PARENT);
        // The fixed id 1000 is what the ABOVE and BELOW rules below refer to, so the title row and
        // tip text are placed against this image; if the id and those rules differ, the rules no
        // longer resolve to the image.
        bgImage.setId(1000);
        addView(bgImage, layoutParams);

        contentLayout = new RelativeLayout(context);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(33));
        // The row is 33 dp tall, spans the full width, and sits 22 dp above the image's top edge.
        layoutParams.addRule(ABOVE, 1000);
        layoutParams.bottomMargin = DimenUtil.dpToPxI(22);
        addView(contentLayout, layoutParams);

        titleText = new TextView(context);
        titleText.setText("SVIP\u4f1a\u5458  \u6781\u6e05\u753b\u8d28");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(24));
        titleText.setTextColor(getResources().getColor(android.R.color.white));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        contentLayout.addView(titleText, layoutParams);
        GradientUtils.applyTextGradient(titleText, true);

        // The close button sits at the right of the title row, 60 dp in from the edge and
        // vertically centred. It has no listener here; callers reach it through getCancelButton.
        cancelButton = new ImageButton(context);
        cancelButton.setBackground(ResourceUtil.getTintedDrawable("cloud_exp_raw_quit.svg", Color.WHITE, 320));
        layoutParams = new LayoutParams(DimenUtil.dpToPxI(32), DimenUtil.dpToPxI(32));
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DimenUtil.dpToPxI(60);
        contentLayout.addView(cancelButton, layoutParams);

        guideTipText = new TextView(context);
        guideTipText.setText("3s \u540e\u81ea\u52a8\u64ad\u653e");
        guideTipText.setTextColor(getResources().getColor(android.R.color.white));
        guideTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(12));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(BELOW, 1000);
        layoutParams.topMargin = DimenUtil.dpToPxI(10);
        addView(guideTipText, layoutParams);

        sVipEntryText = new TextView(context);
        // The initial entry text comes from VideoUtil, and showGuide replaces it with its own
        // argument.
        sVipEntryText.setText(VideoUtil.getSvipEntryText());
        sVipEntryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(12));
        sVipEntryText.setTextColor(Color.WHITE);
        GradientUtils.applyTextGradient(sVipEntryText, true);
        Drawable drawable = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", 0xFFFFDB94, 320);
        // setCompoundDrawables, unlike its WithIntrinsicBounds form, draws only within bounds set
        // by hand. Top 1.5 dp and bottom 16 dp give a 16 dp wide arrow, about 14.5 dp tall,
        // shifted down slightly.
        drawable.setBounds(0, DimenUtil.dpToPxI(1.5f), DimenUtil.dpToPxI(16), DimenUtil.dpToPxI(16));
        sVipEntryText.setCompoundDrawables(null, null, drawable, null);
        int padding = DimenUtil.dpToPxI(10);
        sVipEntryText.setPadding(padding, padding, padding, padding);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DimenUtil.dpToPxI(20);
        layoutParams.bottomMargin = DimenUtil.dpToPxI(20);
        addView(sVipEntryText, layoutParams);

        // The overlay starts hidden, so it takes no space until showGuide is called.
        hideGuide();
    }

    /**
     * Clears the image set by any earlier showGuide and hides each child and the view itself. It
     * also swaps the gradient background for a transparent one.
     */
    public void hideGuide() {
        bgImage.setImageDrawable(null);
        bgImage.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        guideTipText.setVisibility(GONE);
        sVipEntryText.setVisibility(GONE);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setVisibility(GONE);
    }

    /**
     * Sets both texts first and starts the image load, then shows the children. The top-to-bottom
     * gradient background is set before the view itself becomes visible. The image is loaded with
     * the context from AppContextHolder rather than this view's own context.
     */
    public void showGuide(String title, String bgUrl, String svipEntryText) {
        titleText.setText(title);
        sVipEntryText.setText(svipEntryText);
        ImageLoader.with(AppContextHolder.getContext())
                .load(bgUrl)
                .into(bgImage);

        bgImage.setVisibility(VISIBLE);
        contentLayout.setVisibility(VISIBLE);
        guideTipText.setVisibility(VISIBLE);
        sVipEntryText.setVisibility(VISIBLE);
        setBackgroundDrawable(GradientUtils.createTopBottomGradient());

        setVisibility(VISIBLE);
    }

    public ImageButton getCancelButton() {
        return cancelButton;
    }

    public TextView getGuideTipTextView() {
        return guideTipText;
    }

    public TextView getSVipEntryView() {
        return sVipEntryText;
    }

}
