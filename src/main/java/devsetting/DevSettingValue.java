package devsetting;

/**
 * The value behind a developer-menu entry: what the entry shows, and what to do when the developer changes it.
 */
public interface DevSettingValue {
    Object getValue();

    void setValue(Object value);
}
