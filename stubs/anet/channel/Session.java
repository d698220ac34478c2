// Stand-in for the maker's network channel library (not taken from any registry): a connection session. No session
// is opened by the stand-ins; requests go through okhttp.
package anet.channel;

public abstract class Session {
    protected final String host;

    protected Session(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
