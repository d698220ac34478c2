package devsetting;

/**
 * A developer-menu value that is a whole number.
 */
public interface IntegerValueProvider extends DevSettingValue {
}
