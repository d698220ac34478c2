/*
 * Reports the outcome of a recheck HTTP request to a SearchPredictNotifier. Every response or
 * failure reports the als-suffixed recheck key. The plain recheck key is reported only by the
 * first callback to arrive. That first callback is picked by the notifier's recheck-finished flag,
 * which is set before the report is made.
 */
package com.alrivik.feature.webturbo.search;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

class PredictRecheckCallback extends HttpSimpleCallback {
    final SearchPredictNotifier notifier;

    PredictRecheckCallback(SearchPredictNotifier searchPredictNotifier, long j) {
        this.notifier = searchPredictNotifier;
    }

    @Override // com.uc.base.net.unet.HttpSimpleCallback
    public void onFailure(HttpRequest httpRequest, HttpException httpException) {
        // Checking and then setting the flag lets the first callback on this notifier make the
        // one-time report; any later callback sharing the notifier sends only the als key.
        if (!SearchPredictNotifier.isRecheckFinished(this.notifier)) {
            SearchPredictNotifier.setRecheckFinished(this.notifier, true);
            SearchPredictNotifier.reportFailure(this.notifier, "predication_result_state_recheck");
        }
        SearchPredictNotifier.reportFailure(this.notifier, "predication_result_state_recheck_als");
    }

    @Override // com.uc.base.net.unet.HttpSimpleCallback
    public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
        System.currentTimeMillis();
        if (!SearchPredictNotifier.isRecheckFinished(this.notifier)) {
            SearchPredictNotifier.setRecheckFinished(this.notifier, true);
            SearchPredictNotifier.reportSuccess(this.notifier, "predication_result_state_recheck");
        }
        SearchPredictNotifier.reportSuccess(this.notifier, "predication_result_state_recheck_als");
    }
}
