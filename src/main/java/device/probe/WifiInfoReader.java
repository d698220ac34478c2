/*
 * Abstracts reading saved Wi-Fi network configurations and scan results from a supplied
 * WifiManager.
 */
package device.probe;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public interface WifiInfoReader {

    List<WifiConfiguration> getConfiguredNetworks(WifiManager wifiManager);

    List<ScanResult> getScanResults(WifiManager wifiManager);
}
