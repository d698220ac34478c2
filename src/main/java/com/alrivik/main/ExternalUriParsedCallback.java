/*
 * Receives the parser's result string and passes it, with the stored handler and url, to
 * IntentHandler.onExternalUriParsed. The call is posted to ThreadManager thread type 2 rather than
 * run on the delivering thread.
 */
package com.alrivik.main;

import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

public final class ExternalUriParsedCallback implements ExternalUriParser.ResultCallback {
    public final IntentHandler intentHandler;
    public final String url;

    public ExternalUriParsedCallback(IntentHandler intentHandler, String url) {
        this.intentHandler = intentHandler;
        this.url = url;
    }

    @Override
    public final void onResult(String data) {
        IntentHandler intentHandler = this.intentHandler;
        final String url = this.url;
        ThreadManager.post(2, () -> IntentHandler.onExternalUriParsed(intentHandler, data, url));
    }
}
