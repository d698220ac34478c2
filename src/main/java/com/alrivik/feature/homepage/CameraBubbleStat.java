/*
 * Sends exposure and click statistics for the camera bubble, using the text and location that
 * CameraBubbleManager stored statically when it last applied a bubble. The text is reported only
 * when the location is FILE_PICK, and has_bubble is "1" only when that text is non-empty and the
 * location is FILE_PICK.
 */
package com.alrivik.feature.homepage;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * 智能气泡相关-statistic
 */
public class CameraBubbleStat {

    public static void reportBubbleShow(boolean hasSvg) {
        HashMap<String, String> cameraBubbleMap = new HashMap<>();
        // lottie_cli is "1" when the caller reports an SVG and "0" otherwise.
        cameraBubbleMap.put("lottie_cli", hasSvg ? "1" : "0");
        cameraBubbleMap.put("bubble_text", CameraBubbleManager.getBubbleShowLocation() == HomepageConfig.BubbleShowLocation.FILE_PICK ? CameraBubbleManager.getBubbleText() : "");
        cameraBubbleMap.put("has_bubble", TextUtils.isEmpty(CameraBubbleManager.getBubbleText()) || CameraBubbleManager.getBubbleShowLocation() != HomepageConfig.BubbleShowLocation.FILE_PICK ? "0" : "1");
        StatAgent.statExposure(HomePageStatKeys.BUBBLE_SHOW, cameraBubbleMap);
    }

    public static void reportBubbleClick() {
        HashMap<String, String> cameraBubbleMap = new HashMap<>();
        cameraBubbleMap.put("bubble_text", CameraBubbleManager.getBubbleShowLocation() == HomepageConfig.BubbleShowLocation.FILE_PICK ? CameraBubbleManager.getBubbleText() : "");
        // Example: text "abc" at a location other than FILE_PICK gives bubble_text "" and
        // has_bubble "0".
        cameraBubbleMap.put("has_bubble", TextUtils.isEmpty(CameraBubbleManager.getBubbleText()) || CameraBubbleManager.getBubbleShowLocation() != HomepageConfig.BubbleShowLocation.FILE_PICK ? "0" : "1");
        StatAgent.statClick(HomePageStatKeys.BUBBLE_CLICK, cameraBubbleMap);
    }

}
