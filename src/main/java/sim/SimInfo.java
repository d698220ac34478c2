package sim;

/**
 * The SIM identifiers of the device: IMEI and IMSI, either may be null.
 */
public class SimInfo {
    private final String imei;
    private final String imsi;

    public SimInfo(String imei, String imsi) {
        this.imei = imei;
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }
}
