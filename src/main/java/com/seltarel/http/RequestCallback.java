/*
 * Bridges OkHttp completion events back to the RequestBuilder that started the call. It clears the
 * active-call entry first, then turns each outcome into a delivered success or error.
 */
package com.seltarel.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 请求回调实现类
 */
class RequestCallback implements Callback {
    final NetworkClient.RequestBuilder request;

    RequestCallback(NetworkClient.RequestBuilder request) {
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        request.removeCall(call);
        request.deliverError(new NetworkClient.NetworkException("Network request failed", e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        request.removeCall(call);

        if (!response.isSuccessful()) {
            // The body is never read on this path, so it is closed here to release the connection.
            response.close();
            request.deliverError(new NetworkClient.HttpException(response.code(), response.message()));
            return;
        }

        try {
            // string() reads the whole body; an IOException from reading is caught together with
            // parser errors and also becomes a ParseException.
            String jsonResponse = response.body().string();
            Object parsedResponse = request.parseResponse(jsonResponse);
            request.deliverSuccess(parsedResponse);
        } catch (Exception e) {
            request.deliverError(new NetworkClient.ParseException("Response parsing failed", e));
        }
    }
}
