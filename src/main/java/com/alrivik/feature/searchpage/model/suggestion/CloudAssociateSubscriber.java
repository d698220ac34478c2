/*
 * Supplies the cloud associate result for the service's current keyword as a one-shot observable
 * source. When reuse is allowed, a cached result whose keyword matches case-insensitively is
 * replayed directly. Otherwise the cache is cleared and a fresh request is sent, and the adapter
 * completes the emitter when the answer arrives.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateService;

import cms.CmsUtil;
import util.optional.Optional;

public final class CloudAssociateSubscriber implements rx.ObservableSource {
    public final PaaSuggestionServiceImpl service;

    public CloudAssociateSubscriber(PaaSuggestionServiceImpl _this) {
        service = _this;
    }

    @Override
    public final void subscribe(rx.Emitter2 emitter) {
        PaaSuggestionServiceImpl _this = service;
        // The flag defaults to true, so reuse stays on unless config turns it off; with it off,
        // every subscription sends a new request.
        if (!CmsUtil.getBoolean("cms_sug_ignore_samequery", true)) {
            _this.cloudResult = null;
            CloudAssociateService cloudAssociateService = _this.cloudService;
            String keyword = _this.keyword;
            CloudAssociateEmitterAdapter adapter = new CloudAssociateEmitterAdapter(emitter);
            SuggestionParam param = _this.context;
            // A missing context sends an empty query rather than null.
            String query = param == null ? "" : param.getQuery();
            cloudAssociateService.requestAssociate(keyword, adapter, query);
        } else {
            GenericSuggestionResult<CloudAssociateItem> tmp = _this.cloudResult;
            // A null cache or a keyword that differs (case ignored) counts as a miss; for example,
            // a cache for "Phone" is reused for "phone".
            if (tmp == null || !tmp.keyword.equalsIgnoreCase(_this.keyword)) {
                // if not found, do again
                _this.cloudResult = null;
                CloudAssociateService cloudAssociateService = _this.cloudService;
                String keyword = _this.keyword;
                CloudAssociateEmitterAdapter adapter = new CloudAssociateEmitterAdapter(emitter);
                SuggestionParam param = _this.context;
                String query = param == null ? "" : param.getQuery();
                cloudAssociateService.requestAssociate(keyword, adapter, query);
            } else {
                // A hit emits the cached items under the current keyword and completes at once,
                // with no request sent.
                emitter.onNext(Optional.ofNullable(new CloudData(_this.keyword, _this.cloudResult.items)));
                emitter.onComplete();
            }
        }
    }
}
