/*
 * Builds the homepage search bar by choosing one of four widget classes from two config switches,
 * the super floating box switch and the festival style switch, and passes each of them the left
 * icon type and a placeholder key.
 */
package app.homepage2;

import android.content.Context;

import app.ai.search.AiSearchToolUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.homepage.HomeCmsSwitches;
import com.alrivik.feature.homepage.HomeSearchBarConfig;
import com.alrivik.feature.homepage.HomeSearchLeftBtnCmsModel;
import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;
import com.alrivik.feature.homepage.widget.HomeAIFestivalSearchBar;
import com.alrivik.feature.homepage.widget.HomeAISuperFestivalInputBox;
import com.alrivik.feature.homepage.widget.HomeAiSearchBar;
import com.alrivik.feature.homepage.widget.HomeAiSuperInputBox;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager;

public class HomeSearchBarFactory {
    public static AbsHomeSearchBar createSearchBar(Context context) {
        //左侧按钮
        HomeSearchLeftBtnCmsModel.LeftIconType leftIconType = HomeSearchBarConfig.getLeftIconType();
        AiSearchModelConfigManager.getInstance();
        String searchBoxPlaceHolderKey;
        // The placeholder key is the current AI search tool id when one is set, and otherwise the
        // fixed key ai_search.
        if (AiSearchToolUtils.hasToolId()) {
            searchBoxPlaceHolderKey = AiSearchToolUtils.getToolId();
        } else {
            searchBoxPlaceHolderKey = "ai_search";
        }
        boolean enableSuperFloatingSearchBox = HomeSearchBarConfig.isSuperFloatingSearchBoxEnabled();
        boolean isFestivalStyleEnabled = HomeCmsSwitches.isFestivalStyleEnabled();
        ULog.i("HomeSearchBarFactory", "getSearchBar super:" + enableSuperFloatingSearchBox + "festival:" + isFestivalStyleEnabled);
        // For example, super off and festival on yields HomeAIFestivalSearchBar, while both on
        // yields HomeAISuperFestivalInputBox.
        if (enableSuperFloatingSearchBox) {
            return isFestivalStyleEnabled ? new HomeAISuperFestivalInputBox(context, leftIconType, searchBoxPlaceHolderKey) : new HomeAiSuperInputBox(context, leftIconType, searchBoxPlaceHolderKey);
        } else {
            return isFestivalStyleEnabled ? new HomeAIFestivalSearchBar(context, leftIconType, searchBoxPlaceHolderKey) : new HomeAiSearchBar(context, leftIconType, searchBoxPlaceHolderKey);
        }
    }
}
