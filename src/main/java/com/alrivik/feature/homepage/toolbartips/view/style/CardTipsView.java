/*
 * Draws a toolbar tip as a fixed-size card: a rounded background, a title line built from the
 * tip's open text with highlighted substrings, a message line, an action line with a trailing
 * arrow icon, and a close button in the top-right corner. The host supplies a TipsListener and a
 * DisplayControl, then calls bindData, which fills the texts and installs the click handlers.
 * Tapping the card sends "open" and tapping the close button sends "close" to the listener, and
 * both then report the view as dismissed. setBounds centers the card across the parent's width.
 */
package com.alrivik.feature.homepage.toolbartips.view.style;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import tips.view.DisplayControl;
import tips.view.TipsView;

public class CardTipsView extends FrameLayout implements TipsView {

    /**
     * Both must be set through setListener and setDisplayControl before the user taps, since the
     * click handlers call them without a null check.
     */
    private TipsListener listener;
    private DisplayControl displayControl;
    private tipsmodel.TipsItem config;

    private final FrameLayout closeContainer;

    /**
     * Fixed 315x108dp size with a 5dp bottom margin, handed to the host through
     * getViewLayoutParam.
     */
    private final LayoutParams layoutParams;

    private final TextView titleView;
    private final TextView messageView;
    private final TextView actionView;

    public CardTipsView(@NonNull Context context) {
        super(context);
        RoundedImageView backgroundView = new RoundedImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundView.setCornerRadius(ResourceUtil.convertDipToPixels(10.0F));
        // Fills the whole card (-1 is MATCH_PARENT), so the background follows the card's layout
        // size.
        addView(backgroundView, new ViewGroup.LayoutParams(-1, -1));

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Full width with 16dp side padding, centered vertically inside the 108dp card.
        LayoutParams contentLayoutParams = new LayoutParams(-1, -2);
        contentLayout.setPadding(ResourceUtil.convertDipToPixels(16.0F), 0, ResourceUtil.convertDipToPixels(16.0F), 0);
        contentLayoutParams.gravity = Gravity.CENTER;
        addView(contentLayout, contentLayoutParams);

        titleView = new TextView(context);
        titleView.setTextSize(14);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.START);
        titleView.setSingleLine();
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.bottomMargin = ResourceUtil.convertDipToPixels(5.0F);
        contentLayout.addView(titleView, titleParams);

        messageView = new TextView(context);
        messageView.setTextSize(12);
        messageView.setSingleLine();
        messageView.setGravity(Gravity.START);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(-2, -2);
        descParams.bottomMargin = ResourceUtil.convertDipToPixels(18.0F);
        contentLayout.addView(messageView, descParams);

        actionView = new TextView(context);
        actionView.setTypeface(Typeface.DEFAULT_BOLD);
        actionView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        actionView.setTextSize(12);
        actionView.setSingleLine();
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(-2, -1);
        contentLayout.addView(actionView, actionParams);

        ImageView closeIconIv = new ImageView(context);
        LayoutParams closeIconParams = new LayoutParams(ResourceUtil.convertDipToPixels(16.0F), ResourceUtil.convertDipToPixels(16.0F));
        closeIconParams.gravity = Gravity.CENTER;
        closeContainer = new FrameLayout(context);
        // 12dp of padding on every side of the 16dp icon gives a 40dp tap target for closing.
        closeContainer.setPadding(ResourceUtil.convertDipToPixels(12.0F), ResourceUtil.convertDipToPixels(12.0F), ResourceUtil.convertDipToPixels(12.0F), ResourceUtil.convertDipToPixels(12.0F));
        LayoutParams closeParams = new LayoutParams(-2, -2);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeContainer.addView(closeIconIv, closeIconParams);
        addView(closeContainer, closeParams);

        titleView.setTextColor(ResourceUtil.getColor("text_black"));
        messageView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        actionView.setTextColor(ResourceUtil.getColor("quark_blue"));

        Drawable arrowDrawable = ResourceUtil.getTintedDrawable(
                "home_tool_tips_card_style_open_arrow.png",
                ResourceUtil.getColor("quark_blue"),
                320
        );
        arrowDrawable.setBounds(0, 0, ResourceUtil.convertDipToPixels(16.0F), ResourceUtil.convertDipToPixels(16.0F));
        actionView.setCompoundDrawables(null, null, arrowDrawable, null);
        // The day or night look is chosen once, at construction: the image background in day mode,
        // a plain rounded color otherwise.
        if (ResourceUtil.isDayMode()) {
            backgroundView.setImageDrawable(ResourceUtil.getDrawable("home_tool_tips_card_style_default_bg.jpeg"));
        } else {
            int radius = ResourceUtil.convertDipToPixels(10.0F);
            backgroundView.setImageDrawable(
                    ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius,
                            ResourceUtil.getColor("OnPage_Bg_White")
                    ));
        }
        closeIconIv.setImageDrawable(ResourceUtil.getDrawable("home_tool_tips_card_style_close.png"));

        refreshTitleSpans();

        layoutParams = new LayoutParams(ResourceUtil.convertDipToPixels(315.0F), ResourceUtil.convertDipToPixels(108.0F));
        layoutParams.bottomMargin = ResourceUtil.convertDipToPixels(5.0F);
        setClickable(true);
    }

    /**
     * Rebuilds the title from the open text. With no span list the text is shown as is; otherwise
     * every listed substring is colored blue. An empty open text leaves the title unchanged.
     */
    private void refreshTitleSpans() {
        if (config == null) {
            return;
        }
        final String openText = config.getOpenText();
        if (!TextUtils.isEmpty(openText)) {
            if (config.getBoldTitleSpans() == null || config.getBoldTitleSpans().isEmpty()) {
                titleView.setText(openText);
            } else {
                int blueColor = ResourceUtil.getColor("quark_blue");
                SpannableString spannableString = new SpannableString(openText);
                // Highlight every occurrence of each span text.
                for (String span : config.getBoldTitleSpans()) {
                    // An empty span would match at the same index forever, so it is skipped.
                    if (TextUtils.isEmpty(span)) {
                        continue;
                    }
                    int index = 0;
                    // Searching from the end of the previous match keeps matches from overlapping.
                    while (openText.indexOf(span, index) != -1) {
                        int intValue = openText.indexOf(span, index);
                        // Example: open text "aaaa" with span "aa" matches at 0 and 2, giving
                        // colored ranges 0-2 and 2-4; the search from 4 finds nothing and ends the
                        // loop. Matching is case-sensitive.
                        index = span.length() + intValue;
                        spannableString.setSpan(new ForegroundColorSpan(blueColor), intValue, index,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
                titleView.setText(spannableString);
            }
        }
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void setListener(TipsListener tipsListener) {
        listener = tipsListener;
    }

    @Override
    public void setDisplayControl(DisplayControl displayControl) {
        this.displayControl = displayControl;
    }

    @Override
    public LayoutParams getViewLayoutParam() {
        return layoutParams;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom, int viewWidth, int viewHeight) {
        // Centers horizontally and ignores the bounds: a parent width of 1080 and a card width of
        // 945 give a translation of 67.5.
        setTranslationX((viewWidth - getMeasuredWidth()) / 2.0f);
    }

    @NonNull
    public tipsmodel.TipsItem getConfig() {
        return config;
    }

    @Override
    public void bindData(@NonNull tipsmodel.TipsItem tipsItem) {
        this.config = tipsItem;
        refreshTitleSpans();
        // The message line shows the tip's title, while the title line shows the open text as
        // built in refreshTitleSpans.
        messageView.setText(tipsItem.getTitle());
        actionView.setText(tipsItem.getActionTitle());
        // The whole card is clickable, so a tap anywhere outside the close button counts as
        // "open"; the close container's own listener takes taps within its padded area.
        setOnClickListener(v -> {
            listener.onTipEvent(this.config, "open");
            // Both handlers read this.config at tap time, so binding another tip redirects them to
            // it.
            displayControl.onViewDismissed(this.config, true);
        });
        closeContainer.setOnClickListener(v -> {
            listener.onTipEvent(this.config, "close");
            displayControl.onViewDismissed(this.config, true);
        });
    }
}
