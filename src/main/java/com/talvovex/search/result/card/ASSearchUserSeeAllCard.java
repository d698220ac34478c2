/*
 * Builds a full-width "more" row for search author results: a centred bold grey label with a 16dp
 * arrow, above an 8dp band in page-background grey along the bottom. bindData shows or hides the
 * label row based on the item's "showSeeAll" extra. Taps on the row go through a throttled
 * SeeAllClickListener, which calls the card's handleAction and then reports the click.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.talvovex.xchannel.XChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import action.ActionHandler;
import app.card.factory.CardType;
import app.card.factory.ItemModel;

public class ASSearchUserSeeAllCard extends XChannelAbsCard {
    /**
     * Field initializers run after the super constructor, so getContext() is already set here.
     */
    private LinearLayout container = new LinearLayout(getContext());
    private TextView label;
    private View clickArea;
    private ImageView arrowIcon;

    public ASSearchUserSeeAllCard(@NonNull Context context, ActionHandler handler, XChannelConfig config) {
        super(context, handler, config);

        container.setPadding(DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(23f));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        addView(container, containerParams);

        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setSingleLine();
        label.setText("查看更多");
        container.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        arrowIcon = new ImageView(getContext());
        container.addView(arrowIcon, new LinearLayout.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f)));

        clickArea = new View(getContext());
        // Because the bottom band is clickable, it takes taps that land on it instead of passing
        // them to views beneath.
        clickArea.setClickable(true);
        FrameLayout.LayoutParams clickParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(8f));
        clickParams.gravity = Gravity.BOTTOM;
        addView(clickArea, clickParams);

        label.setTextColor(ResourceUtil.getColor("Default_Grey50"));
        arrowIcon.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_search_more_next_16, "Default_Grey50"));
        clickArea.setBackgroundColor(ResourceUtil.getColor("PageBg_Grey"));

        // Only the label row carries the listener, and a GONE row receives no touches, so it
        // cannot be tapped while hidden.
        container.setOnClickListener(new SeeAllClickListener(this));
    }

    @Override
    public int getCardType() {
        return CardType.USER_SEE_ALL;
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        // Only an actual Boolean.TRUE shows the row. A missing key, null, false or a string such
        // as "true" gives GONE, while the grey band stays visible.
        boolean show = Boolean.TRUE.equals(itemModel.getExtras().get("showSeeAll"));
        container.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }

    @Override
    public boolean isEditorImageCard() {
        return true;
    }

    private String getSearchType() {
        // Returns the "search_type" extra as text, or an empty string when there is no bound card
        // data or no such extra.
        Object type = cardData != null ? cardData.getExtras().get("search_type") : null;
        return String.valueOf(type != null ? type : "");
    }
}
