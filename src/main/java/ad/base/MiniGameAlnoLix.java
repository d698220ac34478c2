/*
 * Asks AlnoLixService for strategy config covering four ad slots, tagged with the business name
 * from BraraVelConfig. When the remote flag minigame_ad_strategy_request_config is "1", a static
 * list remembers slots whose request completed, so later calls ask only for slots not yet in it
 * and send nothing once all four are known. With the flag off, all four slots are requested on
 * every call.
 */
package ad.base;

import android.text.TextUtils;

import app.util9.MiniGameConfig;

import app.abtest.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MiniGameAlnoLix {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Slot ids whose config request completed while the flag was on; entries are only ever added,
     * never removed.
     */
    private static List<String> cachedSlots = new ArrayList();

    /**
     * True only when the config string is exactly "1"; the default "0" or any other value disables
     * the strategy.
     */
    static boolean isStrategyEnabled() {
        return TextUtils.equals(MiniGameConfig.getConfigString("minigame_ad_strategy_request_config", "0"), "1");
    }

    public static void requestAdSlots(String slotId1, String slotId2, String slotId3, String slotId4) {
        String[] slotIds = {slotId1, slotId2, slotId3, slotId4};
        if (TextUtils.equals(MiniGameConfig.getConfigString("minigame_ad_strategy_request_config", "0"), "1")) {
            // only request slots that have not been requested successfully before
            ArrayList arrayList = new ArrayList();
            if (!cachedSlots.contains(slotId1)) {
                arrayList.add(slotId1);
            }
            if (!cachedSlots.contains(slotId2)) {
                arrayList.add(slotId2);
            }
            if (!cachedSlots.contains(slotId3)) {
                arrayList.add(slotId3);
            }
            if (!cachedSlots.contains(slotId4)) {
                arrayList.add(slotId4);
            }
            // Example: if slots A, B, C and D were all recorded earlier the list is empty and no
            // request goes out; if only A was, just B, C and D are sent.
            if (arrayList.isEmpty()) {
                return;
            }
            // Replaces the four-slot array so both the request and the completion callback see
            // only the filtered slots.
            slotIds = (String[]) arrayList.toArray(new String[arrayList.size()]);
        }
        final String business = BraraVelConfig.braraVelBusiness;
        // Final copy so the anonymous callback can capture exactly the slots this request asked
        // for.
        final String[] requestedSlots = slotIds;
        RequestCallback callback = new RequestCallback() {
            @Override // app.abtest.RequestCallback
            public void onComplete() {
                // The flag is read again at completion, so slots are recorded only if the strategy
                // is still on at that moment.
                if (MiniGameAlnoLix.isStrategyEnabled()) {
                    MiniGameAlnoLix.cachedSlots.addAll(Arrays.asList(requestedSlots));
                }
            }

            @Override // app.abtest.RequestCallback
            public void onFail(String code, String msg) {
            }
        };
        com.belnotec.adversdk.strategy.impl.AlnoLixService instance = com.belnotec.adversdk.strategy.impl.AlnoLixService.getInstance();
        com.belnotec.adversdk.strategy.impl.config.AlnoLixRequest alnoLixRequest = new com.belnotec.adversdk.strategy.impl.config.AlnoLixRequest();
        alnoLixRequest.setBusiness(business);
        alnoLixRequest.setSlotIds(slotIds);
        instance.requestConfig(alnoLixRequest, callback);
    }
}
