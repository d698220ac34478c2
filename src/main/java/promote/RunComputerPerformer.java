/*
 * Runs a compute module and passes its output along the promote chain. A non-empty query bypasses
 * computing with the same branches as RequestRecPerformer. With no module name configured, empty
 * params go to the next performer with useCache unchanged. With a module name, runCompute gets an
 * empty input map, and on success its result map becomes the next performer's params. Failure
 * reported through onFail or thrown by the call clears the page and reports false.
 */
package promote;

import android.text.TextUtils;

import com.alrivik.base.homepagevisibility.SubscriberPage;
import com.alrivik.feature.lowactivity.LowActivityStatHelper;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;

import java.util.HashMap;
import java.util.Map;

import app.promote.PromoteConfig;
import logging.Logger2;
import app.trace8.StatTracker;

public class RunComputerPerformer extends PromotePerformer {
    @Override
    void perform(Map<String, Object> params, SubscriberPage page, boolean useCache, String query, String extra, PromoteCallback callback) {
        // The step start is marked before the query check, so it is recorded even when computing
        // is bypassed.
        LowActivityStatHelper.markPromoteStepStart();
        if (!TextUtils.isEmpty(query)) {
            if (useCache) {
                PromoteStore.getInstance().clearPage(page);
                if (callback != null) {
                    callback.onResult(useCache, true);
                }
            } else if (next != null) {
                // useCache is already false in this branch, so passing false keeps its value while
                // the caller's params are replaced by an empty map.
                next.perform(new HashMap<String, Object>(), page, false, query, extra, callback);
            } else {
                PromoteStore.getInstance().clearPage(page);
                if (callback != null) {
                    callback.onResult(useCache, true);
                }
            }
        } else {
            // An empty or null module name means nothing can be computed; it is recorded as
            // compute result "1", yet the chain still continues.
            if (TextUtils.isEmpty(PromoteConfig.getInstance().getModuleName())) {
                Logger2.log("RunComputerPerformer，execute no module");
                //module name为空
                HashMap<String, Object> statParams = new HashMap<>();
                String causeRequest = "0";
                statParams.put("dim_0", causeRequest);
                String errorCode = "1";
                statParams.put("dim_1", errorCode);
                // Unlike onFail, this ends the compute span and opens promote_request, because the
                // chain goes on with empty params.
                StatTracker.endSpanAndStartNext("promote_computer", "promote_request", statParams, true);
                LowActivityStatHelper.statPromoteResult(LowActivityStatHelper.LowActivityPromoteResult.RUN_COMPUTE, "1");

                if (next != null) {
                    // useCache passes through unchanged here, unlike the query bypass, which
                    // forwards false.
                    next.perform(new HashMap<String, Object>(), page, useCache, query, extra, callback);
                } else {
                    PromoteStore.getInstance().clearPage(page);
                    if (callback != null) {
                        callback.onResult(useCache, false);
                    }
                }
            } else {
                Logger2.log("RunComputerPerformer，execute module name:" + PromoteConfig.getInstance().getModuleName());
                try {
                    // The module gets an empty input map, and its output map is forwarded
                    // unchanged as the next performer's params.
                    WalleServiceProxy.getInstance().runCompute(PromoteConfig.getInstance().getModuleName(), new HashMap<String, Object>(), new ComputeCallback() {
                        @Override
                        public void onSuccess(Map<String, Object> map) {
                            Logger2.log("RunComputerPerformer，runCompute success");
                            // With no next performer, a successful compute still ends with the
                            // page cleared and a false result.
                            if (next != null) {
                                next.perform(map, page, useCache, query, extra, callback);
                            } else {
                                PromoteStore.getInstance().clearPage(page);
                                if (callback != null) {
                                    callback.onResult(useCache, false);
                                }
                            }
                        }

                        @Override
                        public void onFail(QuarkDAIError error) {
                            Logger2.log("RunComputerPerformer，runCompute error:" + error.toString());
                            //统计一下
                            HashMap<String, Object> statParams = new HashMap<>();
                            String causeRequest = "1";
                            statParams.put("dim_0", causeRequest);
                            String errorCode = "0";
                            statParams.put("dim_1", errorCode);
                            // Ends the compute span without opening a request span, because the
                            // chain stops here.
                            StatTracker.endSpanAndStartNext("promote_computer", "", statParams, false);
                            LowActivityStatHelper.statPromoteResult(LowActivityStatHelper.LowActivityPromoteResult.RUN_COMPUTE, "0");

                            PromoteStore.getInstance().clearPage(page);
                            if (callback != null) {
                                callback.onResult(useCache, false);
                            }
                        }
                    });
                } catch (Exception e) {
                    // An exception from the runCompute call records compute result "2" and ends
                    // like onFail, but without the span stat.
                    LowActivityStatHelper.statPromoteResult(LowActivityStatHelper.LowActivityPromoteResult.RUN_COMPUTE, "2");
                    PromoteStore.getInstance().clearPage(page);
                    if (callback != null) {
                        callback.onResult(useCache, false);
                    }
                }
            }
        }
    }
}
