/*
 * Reports the outcome of a prediction HTTP request to a SearchPredictNotifier. It follows the same
 * pattern as the recheck callback but uses different keys and the rechecking flag. Every callback
 * reports the als-suffixed key. The plain predication_result_state key goes out only while that
 * flag is still false.
 */
package com.alrivik.feature.webturbo.search;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

class PredictResultCallback extends HttpSimpleCallback {
    final SearchPredictNotifier notifier;

    PredictResultCallback(SearchPredictNotifier searchPredictNotifier, long j) {
        this.notifier = searchPredictNotifier;
    }

    @Override // com.uc.base.net.unet.HttpSimpleCallback
    public void onFailure(HttpRequest httpRequest, HttpException httpException) {
        // Once set, the rechecking flag suppresses the plain key for every later callback sharing
        // this notifier, whether it reports success or failure.
        if (!SearchPredictNotifier.isRechecking(this.notifier)) {
            SearchPredictNotifier.setRechecking(this.notifier, true);
            SearchPredictNotifier.reportFailure(this.notifier, "predication_result_state");
        }
        SearchPredictNotifier.reportFailure(this.notifier, "predication_result_state_als");
    }

    @Override // com.uc.base.net.unet.HttpSimpleCallback
    public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
        System.currentTimeMillis();
        if (!SearchPredictNotifier.isRechecking(this.notifier)) {
            SearchPredictNotifier.setRechecking(this.notifier, true);
            SearchPredictNotifier.reportSuccess(this.notifier, "predication_result_state");
        }
        SearchPredictNotifier.reportSuccess(this.notifier, "predication_result_state_als");
    }
}
