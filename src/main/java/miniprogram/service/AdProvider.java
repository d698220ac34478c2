/*
 * Ad service for mini programs. It reports itself as unsupported and its onEvent does nothing, yet
 * it still builds ad configuration. createAdConfig reads the tt_minigame_ad_switch parameter,
 * passing "3" as the second argument. For "3" it returns a TtAdProvider whose AdInfo slot names
 * are the shared SLOT_PREFIX plus fixed suffixes. For any other value it returns a FreeAdBuilder
 * whose AdInfo gives null for every field.
 */
package miniprogram.service;

import android.content.Context;
import android.text.TextUtils;

import com.uc.miniprogram.ad.freead.FreeAdBuilder;
import com.uc.miniprogram.model.MiniProgramInfo;

import ads3.TtAdProvider;

import app.ad.core.AdProviderFactory;
import app.ad.core.BraraVelConfig;

import app.miniprogram.MiniGameConfig;

import manager.MiniProgramManager;

import services.AdService;

import java.util.HashMap;

public class AdProvider implements AdService {
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void onEvent(Context context, int eventCode, boolean isGame, String appId, String traceId) {
    }

    @Override
    public AdProviderFactory createAdConfig(Context context, MiniProgramInfo miniProgramInfo) {
        String id = MiniGameConfig.getConfigParam("tt_minigame_ad_switch", "3");
        // A String switch compares with equals, so only the exact text "3" picks the first case.
        switch (id) {
            // This case block returns, so it never falls through into default.
            case "3": {
                return new TtAdProvider(new AdProviderFactory.AdInfo() {

                    @Override
                    public String getAdId() {
                        // Slot names are built by appending a suffix to the prefix; a prefix of
                        // "p" would give "p_interstitial".
                        return BraraVelConfig.SLOT_PREFIX + "_interstitial";
                    }

                    @Override
                    public String getTitle() {
                        // If appId is null or empty, the title getter logs a request_ad_strategy
                        // event carrying the game id and still returns the video slot. With a null
                        // MiniProgramInfo, both ids become empty strings.
                        String appId = miniProgramInfo != null ? miniProgramInfo.appId : "";
                        if (TextUtils.isEmpty(appId)) {
                            String gameId = miniProgramInfo != null ? miniProgramInfo.id : "";
                            HashMap<String, String> map = new HashMap<>();
                            map.put("game_id", gameId);
                            MiniProgramManager.getInstance().logEvent("request_ad_strategy", "appId is null", map);
                        }
                        return BraraVelConfig.SLOT_PREFIX + "_videoad";
                    }

                    @Override
                    public String getDescription() {
                        return BraraVelConfig.SLOT_PREFIX + "_bottombanner";
                    }

                    @Override
                    public String getImageUrl() {
                        return BraraVelConfig.SLOT_PREFIX + "_splash";
                    }
                });
            }
            default:
                // Every getter here returns null, so FreeAdBuilder receives no slot names.
                return new FreeAdBuilder(new AdProviderFactory.AdInfo() {
                    @Override
                    public String getAdId() {
                        return null;
                    }

                    @Override
                    public String getTitle() {
                        return null;
                    }

                    @Override
                    public String getDescription() {
                        return null;
                    }

                    @Override
                    public String getImageUrl() {
                        return null;
                    }
                });
        }
    }

}
