/*
 * Host matcher for host rule 0: a host matches only when it equals the pattern exactly, and null
 * never matches.
 */
package app.signature;

public class ExactHostMatcher extends HostMatcher {
    public ExactHostMatcher(String pattern) {
        super(pattern);
        this.matchRule = 0;
    }

    @Override // app.signature.HostMatcher
    protected boolean matchesHost(String host) {
        if (host != null) {
            return host.equals(this.pattern);
        }
        return false;
    }
}
