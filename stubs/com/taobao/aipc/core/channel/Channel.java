// Stand-in for the maker's cross-process call library (not taken from any registry): carries a call to the process
// that serves it. No remote process is bound in this build, so a call is answered with an error reply.
package com.taobao.aipc.core.channel;

import com.taobao.aipc.core.entity.Message;
import com.taobao.aipc.core.entity.Reply;
import com.taobao.aipc.exception.IPCException;

public class Channel {
    public static final int ERROR_NOT_BOUND = 2;

    private static final Channel INSTANCE = new Channel();

    public static Channel getInstance() {
        return INSTANCE;
    }

    public Reply send(Message message) throws IPCException {
        if (message == null) {
            throw new IPCException(ERROR_NOT_BOUND, "no message");
        }
        return Reply.obtain(ERROR_NOT_BOUND, "no service bound for " + message.getObjectWrapper().getName());
    }
}
