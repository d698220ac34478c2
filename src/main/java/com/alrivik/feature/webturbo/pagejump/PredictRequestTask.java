/*
 * Runs one prediction request: logs it, signs the built URL with UrlSigner, fetches it
 * synchronously, parses the body through PageJumpPredictor and logs the outcome. The result,
 * possibly null, is posted through ThreadManager to whatever callback the predictor holds at
 * delivery time. Any throwable along the way is logged as an error event instead, and nothing is
 * delivered.
 */
package com.alrivik.feature.webturbo.pagejump;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import urlsign.UrlSigner;

import java.util.HashMap;

public final class PredictRequestTask implements Runnable {

    public final PageJumpPredictor predictor;
    public final String query;
    public final String predictId;
    /**
     * Holds the mutable buffer itself, read with toString only when run executes.
     */
    public final StringBuffer url;

    public PredictRequestTask(PageJumpPredictor pageJumpPredictor, String query, String predictId, StringBuffer stringBuffer) {
        this.predictor = pageJumpPredictor;
        this.query = query;
        this.predictId = predictId;
        this.url = stringBuffer;
    }

    @Override
    public final void run() {
        PageJumpPredictor predictor = this.predictor;
        String query = this.query;
        String predictId = this.predictId;
        predictor.getClass();
        final HashMap hashMap = new HashMap();
        hashMap.put("query", query);
        hashMap.put("predict_id", predictId);

        StatAgent.onEvent("search_perf", "page_jump_predict", hashMap);

        String stringBuffer2 = this.url.toString();
        try {
            String requestUrl = UrlSigner.sign(stringBuffer2, false, false);
            // The start time is taken before the request, so the "time" logged by parseResponse
            // covers network and parsing.
            long currentTimeMillis = System.currentTimeMillis();
            System.currentTimeMillis();
            HttpResponse executeSync = Http.get(requestUrl).execute();
            final PageJumpResult pageJumpResult = predictor.parseResponse(executeSync, currentTimeMillis);
            // A null response still reaches parseResponse, which then returns null; the state
            // event records only whether a response object came back.
            if (executeSync == null) {
                HashMap hashMap2 = new HashMap();
                hashMap2.put("success", "false");
                StatAgent.onEvent("search_perf", "page_jump_predict_state", hashMap2);
            } else {
                HashMap hashMap3 = new HashMap();
                hashMap3.put("success", "true");
                hashMap3.put("size", String.valueOf(pageJumpResult.predictions.size()));
                StatAgent.onEvent("search_perf", "page_jump_predict_state", hashMap3);
            }

            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    PageJumpPredictor target = predictor;
                    PageJumpResult result = pageJumpResult;
                    // The callback is read when this runs, so a later requestPrediction on the
                    // same predictor would redirect delivery to its own listener.
                    if (PageJumpPredictor.getCallback(target) != null) {
                        PageJumpPredictor.getCallback(target).onPageJump(result);
                    }
                }
            });

        } catch (Throwable th3) {
            String message = th3.getMessage();
            HashMap hashMap4 = new HashMap();
            hashMap4.put("msg", message);
            StatAgent.onEvent("search_perf", "page_jump_predict_error", hashMap4);
        }
    }
}
