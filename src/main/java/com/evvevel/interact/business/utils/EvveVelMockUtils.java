/*
 * Builds an HTTP client factory whose clients do nothing: requests are never sent, timeouts and
 * metrics tags are ignored, and cancellation has no effect.
 */
package com.evvevel.interact.business.utils;

import com.evvevel.interact.framework.adapter.http.IULiveHttpAdapter;
import com.evvevel.interact.framework.adapter.http.IULiveHttpClientAdapter;
import com.evvevel.interact.framework.adapter.http.EvveVelHttpRequest;
import com.evvevel.interact.framework.adapter.http.EvveVelHttpResponse;

public class EvveVelMockUtils {

    public static IULiveHttpClientAdapter mockHttpClientAdapter() {

        return new IULiveHttpClientAdapter() {

            @Override
            public IULiveHttpAdapter newHttpClient() {
                // Each newHttpClient call returns a fresh anonymous adapter; none of them hold
                // state.
                return new IULiveHttpAdapter() {
                    @Override
                    public boolean isCanceled() {
                        // Always reports not canceled, even after cancel is called, since cancel
                        // records nothing.
                        return false;
                    }

                    @Override
                    public void setConnectionTimeout(int timeoutMillis) {

                    }

                    @Override
                    public void setSocketTimeout(int timeoutMillis) {

                    }

                    @Override
                    public void setMetricsTAG(String tag) {

                    }

                    @Override
                    public EvveVelHttpResponse sendHttpRequest(EvveVelHttpRequest request) {
                        // Callers receive null instead of a response, so any code using this
                        // factory must handle a null EvveVelHttpResponse.
                        return null;
                    }

                    @Override
                    public void cancel(EvveVelHttpRequest request) {

                    }
                };
            }
        };

    }

}
