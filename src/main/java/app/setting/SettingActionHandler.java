/*
 * Empty ActionHandler; the provider passed to the constructor is not kept.
 */
package app.setting;

class SettingActionHandler implements SettingItemData.ActionHandler {
    SettingActionHandler(SettingItemProvider2 settingItemProvider2) {
    }
}
