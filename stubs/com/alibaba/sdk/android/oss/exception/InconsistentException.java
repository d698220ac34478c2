// Stand-in for the maker's object-storage SDK (not taken from any registry): the CRC64 the client computed differs
// from the server's.
package com.alibaba.sdk.android.oss.exception;

import java.io.IOException;

public class InconsistentException extends IOException {
    private final Long clientChecksum;
    private final Long serverChecksum;
    private final String requestId;

    public InconsistentException(Long clientChecksum, Long serverChecksum, String requestId) {
        super("InconsistentException: inconsistent object\n[RequestId]: " + requestId + "\n[ClientChecksum]: "
                + clientChecksum + "\n[ServerChecksum]: " + serverChecksum);
        this.clientChecksum = clientChecksum;
        this.serverChecksum = serverChecksum;
        this.requestId = requestId;
    }
}
