/*
 * Gives read access to a device's utdid, ttid and user id strings.
 */
package app.identity;

public interface DeviceIdentity {
    public String getUtdid();
    public String getTtid();
    public String getUserId();
}
