/*
 * Abstracts reading a network interface's hardware address as raw bytes.
 */
package device.probe;

import java.net.NetworkInterface;

public interface NetworkInterfaceReader {

    byte[] getHardwareAddress(NetworkInterface networkInterface);
}
