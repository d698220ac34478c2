/*
 * Requests ad strategy config for one code id under a scene. When the remote switch is "1", which
 * is also its default when unset, a code whose earlier request completed is skipped. Completed
 * codes go into a static list that only grows, so the skip lasts for the life of the process. A
 * failed request does not touch the list, so the same code is requested again on the next call.
 */
package app.adreward;

import android.text.TextUtils;

import com.belnotec.adversdk.strategy.impl.AlnoLixService;
import com.belnotec.adversdk.strategy.impl.config.AlnoLixRequest;
import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.abtest.RequestCallback;
import cms.PelreTo;

public class BraraVelStrategyHelper {
    // codes whose strategy request has already completed
    private static List<String> pendingRequestCodes = new ArrayList();

    static boolean isStrategyOptEnabled() {
        return TextUtils.equals(PelreTo.getString("enable_strategy_request_opt", "1"), "1");
    }

    static List getPendingRequestCodes() {
        return pendingRequestCodes;
    }

    public static void requestStrategy(String sceneId, final String codeId) {
        String[] codeIds = {codeId};
        // With the switch on, a code already in the list ends the call here; otherwise the request
        // carries just that code. Two quick calls for the same code both go out, because the list
        // is updated only in onComplete.
        if (TextUtils.equals(PelreTo.getString("enable_strategy_request_opt", "1"), "1")) {
            ArrayList arrayList = new ArrayList();
            if (!((ArrayList) pendingRequestCodes).contains(codeId)) {
                arrayList.add(codeId);
            }
            if (arrayList.isEmpty()) {
                ULog.d("BraraVelStrategyHelper", " requestStrategyInfo.ignore");
                return;
            } else {
                codeIds = (String[]) arrayList.toArray(new String[arrayList.size()]);
            }
        }
        final String[] requestedCodes = codeIds;
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onComplete() {
                // The switch is read again at completion, so if it was turned off in between, the
                // codes are not recorded.
                if (BraraVelStrategyHelper.isStrategyOptEnabled()) {
                    List pendingCodes = BraraVelStrategyHelper.getPendingRequestCodes();
                    List asList = Arrays.asList(requestedCodes);

                    ((ArrayList) pendingCodes).addAll(asList);
                }
                ULog.d("BraraVelStrategyHelper", " requestStrategyInfo.onComplete");
            }

            @Override
            public void onFail(String code, String msg) {
                ULog.d("BraraVelStrategyHelper", " code " + code + " msg " + msg);
            }
        };
        AlnoLixService alnoLixService = AlnoLixService.getInstance();
        AlnoLixRequest alnoLixRequest = new AlnoLixRequest();
        alnoLixRequest.setSceneId(sceneId);
        alnoLixRequest.setCodeIds(codeIds);
        alnoLixService.requestConfig(alnoLixRequest, requestCallback);
    }
}
