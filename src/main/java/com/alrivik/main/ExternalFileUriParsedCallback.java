/*
 * Receives the parser's result string and forwards it, with the stored IntentHandler and url, to
 * IntentHandler.onExternalFileUriParsed. The call runs via ThreadManager thread type 2, not on the
 * thread that delivered the result.
 */
package com.alrivik.main;

import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

public final class ExternalFileUriParsedCallback implements ExternalUriParser.ResultCallback {
    public final IntentHandler intentHandler;
    public final String url;

    public ExternalFileUriParsedCallback(IntentHandler intentHandler, String url) {
        this.intentHandler = intentHandler;
        this.url = url;
    }

    @Override
    public final void onResult(String data) {
        IntentHandler intentHandler = this.intentHandler;
        final String url = this.url;
        ThreadManager.post(2, () -> IntentHandler.onExternalFileUriParsed(intentHandler, data, url));
    }
}
