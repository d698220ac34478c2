/*
 * Factory whose newHttpClient hands out an IULiveHttpAdapter for sending requests.
 */
package com.evvevel.interact.framework.adapter.http;

public interface IULiveHttpClientAdapter {

    IULiveHttpAdapter newHttpClient();
}
