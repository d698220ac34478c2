/*
 * Festival-styled home search bar. Under a custom skin its background is a two-colour gradient
 * stroke; otherwise it is a gradient built from named colours. It never offers the AI pick entry.
 * On every theme change it tints the left icon with the Warning_Red colour.
 */
package com.alrivik.feature.homepage.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.alrivik.feature.homepage.HomeSearchLeftBtnCmsModel;
import com.alrivik.ui.resource.ResourceUtil;

public class HomeAIFestivalSearchBar extends AbsHomeSearchBar {
    public HomeAIFestivalSearchBar(Context context, HomeSearchLeftBtnCmsModel.LeftIconType leftIconType, String toolId) {
        super(context, leftIconType, toolId);
    }

    @Override
    protected void updateStyle() {
        if (ResourceUtil.isCustomSkin()) {
            int[] colors = {
                    ResourceUtil.getColor("home_page_festival_searchbar_stroke_start_color", 1),
                    ResourceUtil.getColor("home_page_festival_searchbar_stroke_end_color", 1)
            };
            // The stroke is 1 dp wide, and the inner radius is the outer corner radius minus that
            // width, so the inner edge follows the outer curve.
            setBackground(ResourceUtil.createGradientStrokeDrawable(ResourceUtil.dpToPxI(1), AbsHomeSearchBar.cornerRadius, AbsHomeSearchBar.cornerRadius - ResourceUtil.dpToPxI(1), colors, 0, 0));
        } else {
            setBackground(createGradientBackground("home_page_ai_festival_searchbar_stroke_color", "home_page_ai_searchbar_solid_color", 1));
        }
    }

    @Nullable
    @Override
    public View getAiPickSpeaker() {
        // 搜索栏一般不会有此入口
        return null;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Only the AI_PICK icon type gets its drawable replaced; the red tint below is applied to
        // every type, after super, so it is the last tint set here.
        if (leftIconType == HomeSearchLeftBtnCmsModel.LeftIconType.AI_PICK) {
            leftIconView.setImageDrawable(ResourceUtil.getDrawable("home_search_ai_picker.png"));
        }
        leftIconView.setColorFilter(ResourceUtil.getColor("Warning_Red", 1));
    }
}
