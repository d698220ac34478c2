/*
 * Runs share-code token detection on the service's current keyword at each subscription, and
 * routes the detector's callback into the emitter. An empty keyword makes the detector return
 * without calling back, so nothing is emitted.
 */
package com.alrivik.feature.searchpage.model.suggestion;

public final class TokenDetectSubscriber implements rx.ObservableSource {
    public final PaaSuggestionServiceImpl service;

    public TokenDetectSubscriber(PaaSuggestionServiceImpl _this) {
        service = _this;
    }

    @Override
    public final void subscribe(rx.Emitter2 emitter) {
        PaaSuggestionServiceImpl _this = service;
        ShareCodeTokenDetector.InstanceHolder.getInstance().detectToken(
                _this.keyword, new SuggestionItemCallback(emitter));
    }
}
