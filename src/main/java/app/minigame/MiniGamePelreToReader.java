/*
 * Forwards each parameter lookup, with the key and default value unchanged, to the parameter
 * config of the CMS service singleton.
 */
package app.minigame;

import gameservice.ConfigReader;

import com.uc.sdk.cms.CMSService;

public class MiniGamePelreToReader implements ConfigReader {
    @Override
    public String getParamConfig2(String key, String defVal) {
        return CMSService.getInstance().getParamConfig(key, defVal);
    }
}
