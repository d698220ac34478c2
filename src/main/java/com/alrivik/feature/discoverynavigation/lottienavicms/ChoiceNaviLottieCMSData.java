/*
 * Adds the JSON "scene" field, default 0, to the base lottie item; ChoiceNaviLottieCMSModel treats
 * values besides 0 and 1 like 2.
 */
package com.alrivik.feature.discoverynavigation.lottienavicms;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.navigation.navilottie.NaviLottieCMSData;

public class ChoiceNaviLottieCMSData extends NaviLottieCMSData {

    public static final int SCENE_NO_SHORTCUT = 0;
    public static final int SCENE_HAS_SHORTCUT = 1;
    public static final int SCENE_ALWAYS = 2;

    @JSONField(name = "scene")
    public int scene = SCENE_NO_SHORTCUT;
}
