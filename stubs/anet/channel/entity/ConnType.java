// Stand-in for the maker's network channel library (not taken from any registry): a connection protocol. k() maps a
// protocol name to its type; d is plain HTTP.
package anet.channel.entity;

public class ConnType {
    public static final ConnType d = new ConnType("http");
    public static final ConnType HTTPS = new ConnType("https");
    public static final ConnType HTTP2 = new ConnType("http2");
    public static final ConnType QUIC = new ConnType("quic");

    private final String name;

    private ConnType(String name) {
        this.name = name;
    }

    /** The type for a protocol name ("http", "https", "http2"/"h2", "quic"); plain HTTP for anything else. */
    public static ConnType k(String protocol) {
        if (protocol == null) {
            return d;
        }
        String p = protocol.toLowerCase();
        if (p.equals("https")) {
            return HTTPS;
        } else if (p.equals("http2") || p.equals("h2")) {
            return HTTP2;
        } else if (p.startsWith("quic") || p.startsWith("http3") || p.equals("h3")) {
            return QUIC;
        }
        return d;
    }

    @Override
    public String toString() {
        return name;
    }
}
