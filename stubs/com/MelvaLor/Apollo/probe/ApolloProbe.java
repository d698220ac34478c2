// Stand-in for the media-player SDK's native probe (not served by any registry): a plain stand-in; without the
// SDK's engine there is no native prober, so probing is not supported.
package com.MelvaLor.Apollo.probe;

public class ApolloProbe {
    public static boolean isSupport() {
        return false;
    }
}
