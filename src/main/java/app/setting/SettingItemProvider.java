/*
 * Source of each setting's current value text and status, looked up by id.
 */
package app.setting;

public interface SettingItemProvider {

    String getSettingItemValue(int id);

    boolean getSettingItemStatus(int id);
}
