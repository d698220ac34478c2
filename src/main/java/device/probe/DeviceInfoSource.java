/*
 * Joins every device-information reader interface into one type and adds Android ID lookup.
 */
package device.probe;

public interface DeviceInfoSource extends LocationProvider, NetworkInterfaceReader, SettingsReader, CellInfoReader, WifiInfoReader, PackageQuery {

    String getAndroidId();
}
