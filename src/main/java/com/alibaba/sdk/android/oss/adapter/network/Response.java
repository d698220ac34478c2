/*
 * Abstracts an HTTP response: status code, one or all headers, and the body as stream, length or
 * string.
 */
package com.alibaba.sdk.android.oss.adapter.network;

import java.io.InputStream;

import net.client.Headers2;

public interface Response {
    public int code();

    public String header(String name);

    public Headers2 headers();

    public InputStream body();

    public long bodyLength();

    public String bodyString();
}
