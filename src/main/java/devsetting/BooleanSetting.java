package devsetting;

/**
 * A developer-menu value that is switched on or off; the value is a Boolean.
 */
public interface BooleanSetting extends DevSettingValue {
}
