/*
 * Festival variant of the super AI input box. It keeps the parent's layout and behaviour and
 * changes only the styling. Its background is a gradient stroke under a custom skin and a
 * named-colour gradient otherwise. The Warning_Red colour is forced onto the left icon and the AI
 * pick icon each time the parent would recolour them.
 */
package com.alrivik.feature.homepage.widget;

import android.content.Context;

import com.alrivik.feature.homepage.HomeSearchLeftBtnCmsModel;
import com.alrivik.ui.resource.ResourceUtil;

public class HomeAISuperFestivalInputBox extends HomeAiSuperInputBox {
    public HomeAISuperFestivalInputBox(Context context, HomeSearchLeftBtnCmsModel.LeftIconType leftIconType, String toolId) {
        super(context, leftIconType, toolId);
    }

    @Override
    protected void updateStyle() {
        if (ResourceUtil.isCustomSkin()) {
            int[] colors = {
                    ResourceUtil.getColor("home_page_festival_searchbar_stroke_start_color", 1),
                    ResourceUtil.getColor("home_page_festival_searchbar_stroke_end_color", 1)
            };
            // The inner radius is the corner radius less the 1 dp stroke, so the inner edge of the
            // stroke follows the outer curve.
            setBackground(ResourceUtil.createGradientStrokeDrawable(ResourceUtil.dpToPxI(1), AbsHomeSearchBar.cornerRadius, AbsHomeSearchBar.cornerRadius - ResourceUtil.dpToPxI(1), colors, 0, 0));
        } else {
            setBackground(createGradientBackground("home_page_ai_festival_searchbar_stroke_color", "home_page_ai_searchbar_solid_color", 1));
        }
    }

    @Override
    public void updateDeepSeekIcon(boolean isDeepSeekOpened) {
        // The parent's placeholder-word logic runs first. The left icon is only tinted when it
        // exists, since leftIconView can be null here.
        updateDeepThinkWordVisibility(isDeepSeekOpened);
        if (leftIconView != null) {
            leftIconView.setColorFilter(ResourceUtil.getColor("Warning_Red", 1));
        }
    }

    @Override
    protected void updateAiPickVisibility(int visibility, boolean requestAnim) {
        // The parent sets its own colour filter on aiPickIcon when it shows the icon; the filter
        // below then replaces it. aiPickIcon stays null while the pick button has not been
        // created.
        super.updateAiPickVisibility(visibility, requestAnim);
        if (aiPickIcon != null) {
            aiPickIcon.setColorFilter(ResourceUtil.getColor("Warning_Red"));
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (leftIconType == HomeSearchLeftBtnCmsModel.LeftIconType.AI_PICK) {
            if (leftIconView != null) {
                leftIconView.setImageDrawable(ResourceUtil.getDrawable("home_search_ai_picker.png"));
            }
        }
        // Applied after super.onThemeChanged(), so this tint replaces whatever that call set.
        if (leftIconView != null) {
            leftIconView.setColorFilter(ResourceUtil.getColor("Warning_Red", 1));
        }
    }
}
