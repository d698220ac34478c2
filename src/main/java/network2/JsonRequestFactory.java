/*
 * Creates an HttpRequestAdapter for each request, with a JSON content type, gzip accepted
 * encoding, and connection and socket timeouts of 10000 on a fast network or 15000 otherwise.
 */
package network2;

import com.uc.util.base.net.NetworkUtil;

import network.Client2;
import network.ClientFactory;
import network.NetworkRequest;

public class JsonRequestFactory implements ClientFactory {
    @Override
    public Client2 createRequest(NetworkRequest networkRequest) {
        HttpRequestAdapter request = new HttpRequestAdapter(networkRequest);
        // The network speed is checked again for each client created, not once.
        if (NetworkUtil.isFastNetwork()) {
            request.setConnectionTimeout(10000);
            request.setSocketTimeout(10000);
        } else {
            request.setConnectionTimeout(15000);
            request.setSocketTimeout(15000);
        }
        request.setContentType("application/json");
        request.setAcceptEncoding("gzip");
        return request;
    }


}
