package net.client;

import com.alibaba.sdk.android.oss.adapter.network.Response;

/**
 * Transport that runs one request synchronously and returns its response.
 */
public interface HttpClient2 {

    Response execute3(Request2 request);
}
