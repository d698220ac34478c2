/*
 * Mutable session and token pair, null until set and unsynchronized. Protected access also covers
 * same-package callers such as ScanResultSource.
 */
package app.stat8;

public class TokenSessionHolder {

    private String session;
    private String token;

    protected String getSession() {
        return session;
    }

    protected String getToken() {
        return token;
    }

    protected void setSession(String session) {
        this.session = session;
    }

    protected void setToken(String token) {
        this.token = token;
    }
}
