/*
 * Renders the home search entry as a rounded, outlined box with a shadow strip beneath it and a
 * grey placeholder line. It only draws the box; click handling is attached by whoever hosts it.
 * The three children are layered in add order, shadow first so it draws behind the background.
 */
package com.alrivik.simple.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bririlin.browser.R;
import com.alrivik.feature.homepage.widget.HomeAiSearchShadow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectShadowDrawable;

import app.sysinfo.DimenUtil;

public class SimpleHomeInputBox extends ConstraintLayout
{

    private final View background;
    protected TextView hint;

    public SimpleHomeInputBox(Context context) {
        super(context);

        HomeAiSearchShadow holder = new HomeAiSearchShadow(getContext());
        background = new View(getContext());
        int radius = ResourceUtil.defaultValue;
        int height = DimenUtil.dpToPx(60);
        // Focusable with a content description so accessibility services announce the whole box as
        // the search bar.
        setFocusable(true);
        setContentDescription(getResources().getString(R.string.access_search_bar));
        // The strip is 30dp high and tied to the bottom. With the background 60dp tall plus a 20dp
        // bottom margin the box wraps to 80dp, so the strip spans 50dp to 80dp and its top 10dp
        // lies under the background's lower edge.
        LayoutParams holderLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(30));
        holderLayoutParams.leftMargin = DimenUtil.dpToPx(30);
        holderLayoutParams.rightMargin = DimenUtil.dpToPx(30);
        holderLayoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        addView(holder, holderLayoutParams);

        // Top and bottom are both constrained around a fixed 60dp height; the 20dp bottom margin
        // leaves room for the shadow strip.
        LayoutParams backLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        backLayoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        backLayoutParams.leftMargin = DimenUtil.dpToPx(30);
        backLayoutParams.rightMargin = DimenUtil.dpToPx(30);
        backLayoutParams.topToTop = ConstraintSet.PARENT_ID;
        backLayoutParams.bottomMargin = DimenUtil.dpToPx(20);
        int solidColor = ResourceUtil.getColor("home_page_ai_searchbar_solid_color");
        int strokeColor = ResourceUtil.getColor("home_page_ai_searchbar_stroke_color");
        RoundRectShadowDrawable.Builder2 builder2 = new RoundRectShadowDrawable.Builder2();
        builder2.setSolidColor(solidColor);
        builder2.setCornerRadius(16.0F);
        builder2.setStrokeWidth(1.0F);
        builder2.setInnerShadow(false);
        builder2.setShadowColor(Color.parseColor("#332E4AD6"));
        builder2.setStrokeColors(strokeColor, strokeColor);
        background.setBackground(builder2.build());
        addView(background, backLayoutParams);

        hint = new TextView(getContext());
        // The hint has no vertical constraints, so it sits at the top, covering the same 0 to 60dp
        // band as the background. Its 48dp left margin puts the text 18dp inside the background's
        // 30dp edge.
        LayoutParams hintLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        hintLayoutParams.leftMargin = DimenUtil.dpToPx(48);
        hint.setGravity(Gravity.CENTER_VERTICAL);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        hint.setText(ResourceUtil.getString(R.string.simple_home_page_search));
        hint.setTextColor(ResourceUtil.getColor("Text_Grey3"));
        addView(hint, hintLayoutParams);

    }
}
