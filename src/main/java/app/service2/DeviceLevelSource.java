/*
 * Single-method interface that returns the device level as a string.
 */
package app.service2;

public interface DeviceLevelSource {

    String getDeviceLevel();

}
