/*
 * Supplies the game loading screen's branding: the display name comes from a string resource, and
 * the logo is a fixed drawable resource id.
 */
package app.minigame;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import service.GameLoadingConfig;

public class MiniGameBrandProvider implements GameLoadingConfig {
    @Override
    public String getDefaultName() {
        return ResourceUtil.getString(R.string.minigame_show_name);
    }

    @Override
    public int getLogoResId() {
        return R.drawable.icon_minigame_logo;
    }
}
