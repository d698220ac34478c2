// Stand-in for the maker's network channel library (not taken from any registry): one request's statistics.
package anet.channel.statist;

public class RequestStatistic extends StatObject {
    public String protocolType;
    public String url;
    public long sendDataSize;
    public long recDataSize;
}
