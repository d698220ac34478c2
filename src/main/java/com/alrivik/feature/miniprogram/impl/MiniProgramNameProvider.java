/*
 * Gives the mini-program host's display name, read from the miniprogram_show_name string resource
 * through ResourceUtil.
 */
package com.alrivik.feature.miniprogram.impl;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import services.DefaultStrings;

public class MiniProgramNameProvider implements DefaultStrings {
    @Override
    public String getAppName() {
        return ResourceUtil.getString(R.string.miniprogram_show_name);
    }
}
