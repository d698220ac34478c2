package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import env.DevMenuGroup;

/** A group of the developer menu; the tree holds none of its entries, so it shows empty. */
public class DevSectionFiftyThree {
    public static DevMenuGroup create() {
        return new DevMenuGroup("DevSectionFiftyThree", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
    }
}
