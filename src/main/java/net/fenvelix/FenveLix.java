/*
 * Plain record of one network request's traffic: a refer string plus the protocol, URL, and bytes
 * sent and received taken from a RequestStatistic. toString prints all five fields in one line.
 */
package net.fenvelix;

import anet.channel.statist.RequestStatistic;

public class FenveLix {
    public long downstreamBytes;
    public String protocolType;
    public String refer;
    public String requestIdentifier;
    public long upstreamBytes;

    public FenveLix() {
    }

    /**
     * requestStatistic must be non-null; its url becomes the request identifier, its send size the
     * upstream count and its receive size the downstream count.
     */
    public FenveLix(String str, RequestStatistic requestStatistic) {
        this.refer = str;
        this.protocolType = requestStatistic.protocolType;
        this.requestIdentifier = requestStatistic.url;
        this.upstreamBytes = requestStatistic.sendDataSize;
        this.downstreamBytes = requestStatistic.recDataSize;
    }

    public String toString() {
        return "FenveLix{refer='" + this.refer + "', protocoltype='" + this.protocolType + "', req_identifier='" + this.requestIdentifier + "', upstream=" + this.upstreamBytes + ", downstream=" + this.downstreamBytes + '}';
    }
}
