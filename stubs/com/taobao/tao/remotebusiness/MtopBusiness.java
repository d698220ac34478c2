// Stand-in for the API gateway SDK's business request (the maker's remote-business layer, not taken from a
// registry): an MtopBuilder whose result goes to an IRemoteBaseListener as success, API error or system error.
package com.taobao.tao.remotebusiness;

import android.os.Handler;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopBusiness extends MtopBuilder {
    private IRemoteBaseListener remoteListener;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request, mtop != null ? mtop.getTtid() : null);
    }

    public MtopBusiness registerListener(IRemoteBaseListener listener) {
        this.remoteListener = listener;
        return this;
    }

    public MtopBusiness handler(Handler handler) {
        this.handler = handler;
        return this;
    }

    /** Sends the request asynchronously; the result goes to the registered listener. */
    public void startRequest() {
        asyncRequest();
    }

    @Override
    protected void deliver(MtopResponse response) {
        super.deliver(response);
        IRemoteBaseListener listener = remoteListener;
        if (listener == null) {
            return;
        }
        if (response.isApiSuccess()) {
            listener.onSuccess(0, response, null, requestContext);
        } else if (response.isSystemError()) {
            listener.onSystemError(0, response, requestContext);
        } else {
            listener.onError(0, response, requestContext);
        }
    }
}
