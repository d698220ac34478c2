/*
 * Host matcher for host rule 1: a host matches when it ends with the pattern, so pattern "abc"
 * accepts "xabc". Null never matches.
 */
package app.signature;

public class SuffixHostMatcher extends HostMatcher {
    public SuffixHostMatcher(String pattern) {
        super(pattern);
        this.matchRule = 1;
    }

    @Override // app.signature.HostMatcher
    protected boolean matchesHost(String host) {
        if (host != null) {
            return host.endsWith(this.pattern);
        }
        return false;
    }
}
