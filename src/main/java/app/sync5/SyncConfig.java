/*
 * Plain mutable holder of one account's sync settings, with public fields and no checks.
 */
package app.sync5;

import android.content.SharedPreferences;

public class SyncConfig {
    public SharedPreferences prefs;
    public String accountId;  // 用户标识
    public String token;      // 鉴权信息
    public boolean enabled;   // 开关
    public String deviceId;   // 设备标识
}
