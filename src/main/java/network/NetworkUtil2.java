/*
 * Returns the first non-loopback IPv4 address found across the device's network interfaces, or an
 * empty string when there is none or the enumeration fails.
 */
package network;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil2 {
    public static String getLocalIp() {
        // Empty is returned on any Throwable, including a null interface list passed to
        // Collections.list.
        String addr = "";
        try {
            search:
            for (NetworkInterface interf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Addresses are checked in the order the platform enumerates interfaces and their
                // addresses.
                for (InetAddress inetAddr : Collections.list(interf.getInetAddresses())) {
                    if (inetAddr.isLoopbackAddress()) {
                        continue;
                    }
                    String ipAddr = inetAddr.getHostAddress();
                    // addresses without ':' are IPv4
                    if (ipAddr.indexOf(':') < 0) {
                        addr = ipAddr;
                        // Leaves both loops, so the first IPv4 address found is kept.
                        break search;
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        return addr;
    }
}
