package com.alrivik.feature.homepage;

import app.prefs2.PrefsUtil;

/**
 * The home page's AI file-pick entrance. Its CMS switch is stored by InitCmsResUpdateTask under
 * "cms_home_ai_file_pick_switch"; the entrance stays off until that switch has been turned on.
 */
public class FilePickEntrance {

    public static boolean isEnabled() {
        return PrefsUtil.getBoolean("cms_home_ai_file_pick_switch", false);
    }
}
