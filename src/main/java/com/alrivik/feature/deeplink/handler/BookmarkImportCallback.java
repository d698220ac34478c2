/*
 * Adapts an HTTP callback to BookmarkImportHandler: transport failures and unsuccessful responses
 * both report a failed import with code -999, while a successful response passes its body string
 * to the handler for parsing.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

class BookmarkImportCallback extends HttpSimpleCallback {
    final BookmarkImportHandler handler;

    BookmarkImportCallback(BookmarkImportHandler bookmarkImportHandler) {
        this.handler = bookmarkImportHandler;
    }

    @Override
    public void onFailure(HttpRequest httpRequest, HttpException httpException) {
        BookmarkImportHandler.notifyImportResult(this.handler, false, -999);
    }

    @Override
    public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
        if (!httpResponse.isSuccessful()) {
            BookmarkImportHandler.notifyImportResult(this.handler, false, -999);
        } else {
            BookmarkImportHandler.handleImportResponse(this.handler, httpResponse.string());
        }
    }
}
