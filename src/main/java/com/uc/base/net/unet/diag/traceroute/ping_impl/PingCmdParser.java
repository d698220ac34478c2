/*
 * Reads a ping program's text output line by line, extracting the target name and IP from the
 * header line and then the first router that replied. It sets flags for TTL exceeded, target
 * reached, unknown host and unreachable. parseLine acts as a small state machine: it looks for the
 * header until pingHostCanonicalName is set, then for a router until routerIp is set, after which
 * a line matters only if it reports an unknown host. The results stay in public fields that
 * PingCmdImpl reads after parse returns.
 */
package com.uc.base.net.unet.diag.traceroute.ping_impl;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ping program output data
 * 
 */
public class PingCmdParser {
    public String routerCanonicalName;
    public String routerIp;
    public String pingHostIP;
    public String pingHostCanonicalName;
    public boolean isExceeded;
    public boolean isReached;
    public boolean isUnReachable;
    public boolean isUnKnownHost;

    /**
     * Matches a header such as "PING name (ip)" regardless of case; group 1 is the name and may be
     * empty, and group 2 is the address inside the parentheses.
     */
    private static Pattern hostNamePattern = Pattern.compile(
            "^ping (\\S*)\\s?\\((\\S+)\\)", Pattern.CASE_INSENSITIVE);
    /**
     * Matches a "From name (ip): ... exceeded" reply; the parentheses are optional, so group 2 is
     * empty when only a bare address follows From.
     */
    private static Pattern middleRouteIpPattern = Pattern.compile(
            "From (\\S*)\\s?\\(?([0-9.]*)\\)?:[a-zA-z\\s=\\d]+exceeded");
    /**
     * Matches an "N bytes from name (ip):" reply line, with optional parentheses as in the pattern
     * above.
     */
    private static Pattern targetRouteIpPattern = Pattern
            .compile("[1-9\\sa-z]bytes from (\\S*)\\s?\\(?([0-9.]*)\\)?:");

    private void parseLine(String line) {
        // An unknown-host line sets only that flag and is not used for anything else.
        if (line.contains("unknown host")) {
            isUnKnownHost = true;
        } else {
            if (pingHostCanonicalName == null) {
                //find host name
                Matcher matcherHostName = hostNamePattern.matcher(line);
                if (matcherHostName.find()) {
                    pingHostCanonicalName = matcherHostName.group(1);
                    pingHostIP = matcherHostName.group(2);
                }
            } else if (routerIp == null) {
                //first try to find the intermediate router IP
                Matcher matcherMiddleRoute = middleRouteIpPattern.matcher(line);
                if (matcherMiddleRoute.find()) {

                    if (matcherMiddleRoute.group(2) != null
                            && matcherMiddleRoute.group(2).length() > 0) {
                        routerCanonicalName = matcherMiddleRoute.group(1);
                        routerIp = matcherMiddleRoute.group(2);
                    } else {
                        routerIp = matcherMiddleRoute.group(1);
                    }

                    if (routerIp != null) {
                        isExceeded = true;
                    }
                }
                // The line is tried as a direct reply only when no exceeded reply was found.
                if (routerIp == null) {
                    //then try to find the target IP
                    Matcher matcherTargetRoute = targetRouteIpPattern
                            .matcher(line);
                    if (matcherTargetRoute.find()) {
                        if (matcherTargetRoute.group(2) != null
                                && matcherTargetRoute.group(2).length() > 0) {
                            routerCanonicalName = matcherTargetRoute.group(1);
                            routerIp = matcherTargetRoute.group(2);
                        } else {
                            routerIp = matcherTargetRoute.group(1);
                        }
                    }

                    // Reached only when the replying address equals the header's address, so a
                    // reply from another host does not count as reaching the target.
                    if (routerIp != null && routerIp.equals(pingHostIP)) {
                        isReached = true;
                    }
                }
            }
        }
    }

    public void parse(String raw) {
        BufferedReader buf = null;
        try {
            StringReader reader = new StringReader(raw);
            buf = new BufferedReader(reader);
            String line;
            while ((line = buf.readLine()) != null) {
                try {
                    parseLine(line);
                } catch (Throwable e) {
                    // no implementation
                }
            }
            // Derived once after all lines: true when no line showed reached, exceeded or unknown
            // host, e.g. output holding only the header line.
            isUnReachable = !(isReached || isExceeded || isUnKnownHost);
        } catch (Throwable e) {
            // no implementation
        } finally {
            try {
                if (buf != null)
                    buf.close();
            } catch (Throwable e) {
                // no implementation
            }
        }
    }
}
