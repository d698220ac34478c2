/*
 * Creates one HttpRequest2 per target that sends JSON and accepts gzip. Connect and socket
 * timeouts are both 10000 on Wi-Fi and 15000 otherwise.
 */
package app.network;

import com.uc.util.base.net.NetworkUtil;

import netclient.NetworkClient;
import netclient.NetworkClientFactory;
import netclient.RequestTarget;

public class HttpRequestFactory implements NetworkClientFactory {

    @Override
    public NetworkClient create(RequestTarget target) {
        HttpRequest2 request = new HttpRequest2(target);
        if (NetworkUtil.isWifiNetwork()) {
            request.setConnectTimeout(10000);
            request.setSocketTimeout(10000);
        } else {
            request.setConnectTimeout(15000);
            request.setSocketTimeout(15000);
        }
        request.setContentType("application/json");
        request.setAcceptEncoding("gzip");
        return request;
    }
}
