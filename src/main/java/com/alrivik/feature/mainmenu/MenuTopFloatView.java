/*
 * Builds a fixed-size floating card at the menu's top right: a profile icon beside a column
 * holding a title image and small text. setData supplies the MenuItem2 whose String tag becomes
 * the text. A click forwards that item's icon type to the owning page's menu view, but only once
 * both data and a listener are set.
 */
package com.alrivik.feature.mainmenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import app.sysinfo.DimenUtil;

public class MenuTopFloatView extends FrameLayout {

    private LinearLayout container;
    private ImageView profileIcon;
    private TextView titleText;
    private ImageView titleIcon;
    private LinearLayout textContainer;

    private MenuItem2 menuItem;

    private MenuContentPanel.ItemClickListener itemClickListener;

    public MenuTopFloatView(@NonNull Context context) {
        super(context);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The card is 140 by 75 dp, aligned to the right edge of this FrameLayout.
        int width = DimenUtil.dpToPx(140.0F);
        int height = DimenUtil.dpToPx(75.0F);
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.RIGHT;
        addView(container, layoutParams);

        profileIcon = new ImageView(context);
        width = DimenUtil.dpToPx(33.0F);
        height = DimenUtil.dpToPx(33.0F);
        // The profile icon is a 33 dp square inset 3 dp from the card's top and left.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = DimenUtil.dpToPx(3.0F);
        params.topMargin = DimenUtil.dpToPx(3.0F);
        container.addView(profileIcon, params);

        textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        // The vertical text column takes the remaining space to the right of the icon.
        container.addView(textContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        titleIcon = new ImageView(context);
        width = DimenUtil.dpToPx(42.0F);
        height = DimenUtil.dpToPx(10.0F);
        // The title image is 42 by 10 dp, indented 6 dp and placed 9 dp down, above the caption.
        params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = DimenUtil.dpToPx(6.0F);
        params.topMargin = DimenUtil.dpToPx(9.0F);
        textContainer.addView(titleIcon, params);

        titleText = new TextView(context);
        // At 8 sp, the caption stays small beneath the title image.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0F);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dpToPx(6.0F);
        params.topMargin = DimenUtil.dpToPx(1.0F);
        textContainer.addView(titleText, params);
        // All drawables and the text color are looked up by name once, at construction.
        profileIcon.setImageDrawable(ResourceUtil.getDrawable("menu_top_float_view_default_profile.png"));
        container.setBackgroundDrawable(ResourceUtil.getDrawable("menu_top_float_view_bg.png"));
        titleIcon.setBackgroundDrawable(ResourceUtil.getDrawable("menu_top_float_view_3_year_title.png"));
        titleText.setTextColor(ResourceUtil.getColor("default_maintext_white"));

        setOnClickListener(v -> {
            // Clicks that arrive before setData or setOnItemClickListener do nothing.
            if (menuItem != null && itemClickListener != null) {
                // forward the item's type to the menu presenter of the owning page
                int type = menuItem.getIconType();
                // The listener has to be a MainMenuPage.ItemListener, because its outer page is
                // what supplies the MainMenuView.
                MainMenuPage.getMainMenuView(((MainMenuPage.ItemListener) itemClickListener).outer).onMenuItemClicked(type);
            }
        });
    }

    public void setData(@NonNull MenuItem2 data) {
        menuItem = data;
        // Only a String tag updates the caption; any other tag leaves the previous text in place.
        if (data.getTag() instanceof String) {
            titleText.setText((String) data.getTag());
        }
    }

    public void setOnItemClickListener(MenuContentPanel.ItemClickListener listener) {
        itemClickListener = listener;
    }
}
