/*
 * When run, sends a GET request for url through an asynchronous HTTP client whose events go to a
 * JumpHttpListener built from owner. Each run creates a fresh client.
 */
package app.webwindow.jump;

import com.uc.base.net.HttpClientAsync;
import com.uc.base.net.IRequest;

public final class JumpNetworkTask implements Runnable {

    public final JumpSupportHelper owner;
    public final String url;

    public JumpNetworkTask(JumpSupportHelper ctx, String url) {
        this.owner = ctx;
        this.url = url;
    }

    @Override
    public final void run() {

        JumpSupportHelper owner = this.owner;

        HttpClientAsync client = new HttpClientAsync(new JumpHttpListener(owner));

        final String METHOD_GET = "GET";

        IRequest request = client.getRequest(this.url);

        request.setMethod(METHOD_GET);

        client.sendRequest(request);
    }
}
