/*
 * Implements SettingsListener without declaring or overriding any members of its own.
 */
package app.flutter.filemanager;

import com.alrivik.feature.usercenter.setting.ToolbarMenuSettingDialog.SettingsListener;

public final class SettingsListenerStub implements SettingsListener {
}
