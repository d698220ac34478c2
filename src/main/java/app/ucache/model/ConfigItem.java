package app.ucache.model;

/**
 * One key/value item of a UCache request config.
 */
public class ConfigItem {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
