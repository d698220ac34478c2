/*
 * Carries a connection event's integer type and string payload to listeners.
 */
package app.net.conn;

public class ConnTarget {
    public int type;
    public String payload;

    public ConnTarget(int type) { }

    public ConnTarget(int retryCount, int type, String payload) {
        this.type = type;
        this.payload = payload;
    }
}
