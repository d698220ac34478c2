/*
 * Turns HTTP outcomes into QuickSearchResult objects and hands each to
 * SearchVelvaLioPresenter.notifyResult for the presenter given at construction. A transport
 * failure carries the exception's error code, a non-successful response carries the HTTP status
 * code, and a successful body goes through SearchIntentParser.parse.
 */
package com.alrivik.feature.searchpage.velvalio;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

import java.util.Objects;

import quicksearch.QuickSearchResult;

class SearchVelvaLioCallback extends HttpSimpleCallback {
    final SearchVelvaLioPresenter presenter;

    SearchVelvaLioCallback(SearchVelvaLioPresenter aPresenter) {
        presenter = aPresenter;
    }

    @Override
    public void onFailure(HttpRequest httpRequest, HttpException e) {
        QuickSearchResult searchResult = new QuickSearchResult();
        searchResult.setStatus(e.errorCode());
        searchResult.setMessage(e.getMessage());
        SearchVelvaLioPresenter.notifyResult(presenter, searchResult);
    }

    @Override
    public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
        // For a non-successful response the status is the HTTP code, such as 404, and the message
        // comes from the response's error.
        if (!httpResponse.isSuccessful()) {
            QuickSearchResult searchResult = new QuickSearchResult();
            searchResult.setStatus(httpResponse.statusCode());
            searchResult.setMessage(httpResponse.error().getMessage());
            SearchVelvaLioPresenter.notifyResult(presenter, searchResult);
            return;
        }
        String json = httpResponse.string();
        // parse returns null for an empty body, and that null is passed to notifyResult unchanged.
        QuickSearchResult searchResult = SearchIntentParser.parse(json);
        Objects.toString(searchResult);
        SearchVelvaLioPresenter.notifyResult(presenter, searchResult);
    }
}
