package upgradeproto;

/**
 * One key-value pair of an upgrade answer (UpgradeResponse.getValueByKey looks them up by key).
 */
public class KeyValue {
    private final String key;
    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
