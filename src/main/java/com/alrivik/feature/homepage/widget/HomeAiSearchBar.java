/*
 * Plain AI home search bar. Its background depends on two switches: whether a custom skin is
 * active (with dark or light content) and whether compatible-screen mode is on. It exposes no AI
 * pick entry.
 */
package com.alrivik.feature.homepage.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.alrivik.feature.homepage.HomeSearchLeftBtnCmsModel;
import com.alrivik.ui.resource.ResourceUtil;

import display.compat.CompatibleScreenSwitch;

public class HomeAiSearchBar extends AbsHomeSearchBar {

    public HomeAiSearchBar(Context context, HomeSearchLeftBtnCmsModel.LeftIconType leftIconType, String toolId) {
        super(context, leftIconType, toolId);
    }

    @Override
    protected void updateStyle() {
        if (ResourceUtil.isCustomSkin()) {
            // The cases run as follows. Custom skin with dark content gives the dark-colour
            // gradient under compatible screen, or the dark XML drawable otherwise. Custom skin
            // with light content, or no custom skin at all, gives the light gradient under
            // compatible screen, or the light XML drawable otherwise.
            Drawable background = ResourceUtil.isDarkContentSkin()
                    ? (CompatibleScreenSwitch.isCompatibleScreenEnabled()
                    ? createGradientBackground("home_page_ai_searchbar_stroke_dark_color", "home_page_ai_searchbar_solid_dark_color", 1)
                    : ResourceUtil.getDrawable("searchpage_ai_input_bg_dark.xml"))
                    : (CompatibleScreenSwitch.isCompatibleScreenEnabled()
                    ? createGradientBackground("home_page_ai_searchbar_stroke_color", "home_page_ai_searchbar_solid_color", 1)
                    : ResourceUtil.getDrawable("searchpage_ai_input_bg.xml"));
            setBackground(background);
        } else {
            setBackground(CompatibleScreenSwitch.isCompatibleScreenEnabled()
                    ? createGradientBackground("home_page_ai_searchbar_stroke_color", "home_page_ai_searchbar_solid_color", 1)
                    : ResourceUtil.getDrawable("searchpage_ai_input_bg.xml"));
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
        // Only the AI_PICK icon type has its drawable replaced; other types keep whatever
        // super.onThemeChanged() set.
        if (leftIconType == HomeSearchLeftBtnCmsModel.LeftIconType.AI_PICK) {
            leftIconView.setImageDrawable(ResourceUtil.getDrawable("home_search_ai_picker.png"));
        }
    }
}
