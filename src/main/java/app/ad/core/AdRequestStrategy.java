/*
 * Requests ad configuration for four slot ids through AlnoLixService, under the business name from
 * BraraVelConfig. When the minigame_ad_strategy_request_config parameter equals "1", ids already
 * recorded are skipped, and the call returns early if none remain. Ids are recorded only after a
 * completed request. With any other parameter value, all four ids are sent and nothing is
 * recorded.
 */
package app.ad.core;

import android.text.TextUtils;

import app.miniprogram.MiniGameConfig;

import com.belnotec.adversdk.strategy.impl.AlnoLixService;
import com.belnotec.adversdk.strategy.impl.config.AlnoLixRequest;

import app.abtest.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdRequestStrategy {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Ids confirmed by completed requests, kept for the life of the class and never cleared here.
     */
    private static List<String> requestedAdIds = new ArrayList<>();

    static boolean isStrategyEnabled() {
        return TextUtils.equals(MiniGameConfig.getConfigParam("minigame_ad_strategy_request_config", DEFAULT_FLAG+""), 1+"");
    }

    public static void requestAds(String adId1, String adId2, String adId3, String adId4) {
        String[] requestIds = {adId1, adId2, adId3, adId4};
        String defValue = DEFAULT_FLAG+"";
        boolean enable = TextUtils.equals(MiniGameConfig.getConfigParam("minigame_ad_strategy_request_config", defValue), 1+"");
        if(enable) {
            List<String> newIds = new ArrayList<>();
            // Example: with A and B recorded, requestAds(A, B, C, D) sends only C and D. Repeats
            // among the arguments are each kept, since only the recorded list is checked.
            if(!requestedAdIds.contains(adId1)) newIds.add(adId1);
            if(!requestedAdIds.contains(adId2)) newIds.add(adId2);
            if(!requestedAdIds.contains(adId3)) newIds.add(adId3);
            if(!requestedAdIds.contains(adId4)) newIds.add(adId4);
            if(newIds.isEmpty()) return;
            requestIds = newIds.toArray(new String[newIds.size()]);
        }

        String business = BraraVelConfig.MIXED_AD_BUSINESS;
        String[] finalRequestIds = requestIds;
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                // The flag is read again at completion, so ids are not recorded if it was switched
                // off in the meantime.
                boolean enable = isStrategyEnabled();
                if(enable){
                    requestedAdIds.addAll(Arrays.asList(finalRequestIds));
                }
            }
            // A failure records nothing, so the same ids are sent again on the next call.
            @Override
            public void onFail(String s, String s1) {

            }
        };

        AlnoLixService requestService = AlnoLixService.getInstance();
        AlnoLixRequest request = new AlnoLixRequest();
        request.setBusiness(business);
        request.setSlotIds(requestIds);
        requestService.requestConfig(request, requestCallback);
    }

}
