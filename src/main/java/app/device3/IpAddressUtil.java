/*
 * Finds a local non-loopback address by walking every network interface. getLocalIpv4 returns the
 * first IPv4 address on an interface whose text contains "wlan", otherwise the last IPv4 seen.
 * getLocalIpv6 does the same for IPv6, but only on interfaces that also carry an IPv4 address.
 * Both return an empty string when nothing matches or the enumeration throws.
 */
package app.device3;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class IpAddressUtil {

    public static String getLocalIpv4() {
        String hostIp = "";
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (ia == null || ia.isLoopbackAddress()) {
                        continue;
                    }
                    if (ia instanceof Inet4Address) {
                        hostIp = ia.getHostAddress();
                        // The interface's text form includes its name, so a wlan interface returns
                        // its first IPv4 address at once.
                        if (ni.toString().contains("wlan")) {
                            return hostIp;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.toString();
        }
        return hostIp;
    }


    public static String getLocalIpv6() {
        String hostIp = "";
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                // Tracks, for this interface only, whether any IPv4 address exists; ipv6 keeps the
                // last IPv6 address found on it.
                boolean hasIpv4 = false;
                String ipv6 = "";
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (ia == null || ia.isLoopbackAddress()) {
                        continue;
                    }
                    if (ia instanceof Inet4Address) {
                        hasIpv4 = true;
                        continue;
                    }
                    if (ia instanceof Inet6Address) {
                        ipv6 = ia.getHostAddress();
                    }
                }
                // An interface with IPv4 but no IPv6 sets hostIp to an empty string, so without a
                // wlan match the last such interface decides the result.
                if (hasIpv4) {
                    hostIp = ipv6;
                    if (ni.toString().contains("wlan")) {
                        return ipv6;
                    }
                }
            }
        } catch (Exception ex) {
            ex.toString();
        }
        return hostIp;
    }
}
