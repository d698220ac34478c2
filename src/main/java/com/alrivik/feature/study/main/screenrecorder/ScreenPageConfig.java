/*
 * Lists the aspect options, each with a display title, an icon file name and a width-to-height
 * ratio, such as 16f/9 ≈ 1.78 for 16:9.
 */
package com.alrivik.feature.study.main.screenrecorder;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public enum ScreenPageConfig {
    /**
     * ORIGIN's title is read from resources when the enum class initialises, so ResourceUtil must
     * be usable before any constant is first touched. Its ratio is -1, a negative value unlike
     * every other constant.
     */
    ORIGIN(ResourceUtil.getString(R.string.sk_origin), "screen_page_origin.png", -1f),
    FOUR_BY_THREE("4:3", "screen_page_4_3.png", 4f/3),
    THREE_BY_TWO("3:2", "screen_page_3_2.png", 3f/2),
    SIXTEEN_BY_NINE("16:9", "screen_page_16_9.png", 16f/9),
    ONE_BY_ONE("1:1", "screen_page_1_1.png", 1f),
    THREE_BY_FOUR("3:4", "screen_page_3_4.png", 3f/4f),
    TWO_BY_THREE("2:3", "screen_page_2_3.png", 2f/3f),
    NINE_BY_SIXTEEN("9:16", "screen_page_9_16.png",9f/16f);

    private final String mTitle;
    private final String mIconName;
    private final float mRatio;


    ScreenPageConfig(String title, String iconName, float ratio) {
        mTitle = title;
        mIconName = iconName;
        mRatio = ratio;
    }

    public static List<ScreenPageConfig> getAllPageConfigs() {
        // Builds a new list on each call, in declaration order, so a caller may change it without
        // affecting others.
        List<ScreenPageConfig> screenPageConfigs = new ArrayList<>();
        screenPageConfigs.add(ScreenPageConfig.ORIGIN);
        screenPageConfigs.add(ScreenPageConfig.FOUR_BY_THREE);
        screenPageConfigs.add(ScreenPageConfig.THREE_BY_TWO);
        screenPageConfigs.add(ScreenPageConfig.SIXTEEN_BY_NINE);

        screenPageConfigs.add(ScreenPageConfig.ONE_BY_ONE);
        screenPageConfigs.add(ScreenPageConfig.THREE_BY_FOUR);
        screenPageConfigs.add(ScreenPageConfig.TWO_BY_THREE);
        screenPageConfigs.add(ScreenPageConfig.NINE_BY_SIXTEEN);
        return screenPageConfigs;
    }

    public String getIconName() {
        return mIconName;
    }

    public float getRatio() {
        return mRatio;
    }

    public String getTitle() {
        return mTitle;
    }
}
