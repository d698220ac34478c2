package com.alrivik.feature.setting.developer.customize;

import android.app.Activity;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import env.DevMenuGroup;

/** A group of the developer menu built with the current activity; the tree holds none of its entries, so it shows empty. */
public class DevSectionFortyOne {
    public static DevMenuGroup create(Activity activity) {
        return new DevMenuGroup("DevSectionFortyOne", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
    }
}
