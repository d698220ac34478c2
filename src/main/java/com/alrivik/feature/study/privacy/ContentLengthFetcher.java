/*
 * Resolves a future with the byte size of one remote file. It sends an HTTP HEAD request and reads
 * the Content-Length header of the reply. PrivacyModeController wraps one instance per URL with
 * CallbackToFutureAdapter and adds up the results.
 */
package com.alrivik.feature.study.privacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;

class ContentLengthFetcher implements CallbackToFutureAdapter.Resolver<Long> {

    private final String url;

    ContentLengthFetcher(PrivacyModeController controller, String file) {
        this.url = file;
    }

    @Nullable
    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Long> completer) throws Exception {
        // HEAD returns only headers, so the size is known without downloading the body. The
        // request runs asynchronously once enqueued.
        HttpRequest request = Http.get(url).method("HEAD").callback(new HttpSimpleCallback() {
            @Override
            public void onFailure(HttpRequest httpRequest, HttpException e) {
                completer.setException(e);
            }

            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                try {
                    String header = httpResponse.getHeaderValue("Content-Length");
                    // A missing or non-numeric header makes parseLong throw, and the catch turns
                    // that into a failed future.
                    long value = Long.parseLong(header);
                    completer.set(value);
                } catch (Exception e) {
                    completer.setException(e);
                }
            }
        }).build();
        request.enqueue();
        // The returned object only labels the future for debugging; completion comes from the
        // callbacks.
        return null;
    }
}
