/*
 * Builds a Flutter developer menu group holding a Dio proxy sub-group with three items: an on/off
 * switch, an IP address and a port. All three are stored as strings in FlutterDevPrefs. The switch
 * is saved as "1" or "0" under dio_proxy_work, and the address and port are kept as typed. Editing
 * the address or the port toasts that the change applies after a restart, and first asks for the
 * switch to be turned on when it is off.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;
import android.widget.Toast;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.ui.toast.ToastManager;

import devsetting.BooleanSetting;
import devsetting.DevMenuProvider;
import devsetting.DevSettingValue;
import env.DevMenuGroup;
import env.DevMenuItem;
import app.flutter.dev.FlutterDevPrefs;

public class ProxySettings {
    public static DevMenuProvider createProxySettings(){
        DevMenuGroup group = new DevMenuGroup("Flutter", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);

        DevMenuGroup dioProxy = new DevMenuGroup("Dio代理", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);

        dioProxy.addChild(new DevMenuItem("使用代理", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanSetting() {
                    @Override
                    public Object getValue() {
                        String proxyExist = FlutterDevPrefs.getString("dio_proxy_work", "");
                        // The switch reads as on only for the exact string "1"; an unset key
                        // returns "" and reads as off.
                        return TextUtils.equals(proxyExist, "1");
                    }

                    @Override
                    public void setValue(Object value) {
                        // Unboxing the value means a null value would throw NullPointerException
                        // before anything is saved.
                        FlutterDevPrefs.putString("dio_proxy_work", (Boolean)value?"1":"0");
                    }
                }));

        dioProxy.addChild(new DevMenuItem("IP地址(如192.168.1.1)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new DevSettingValue() {
                    @Override
                    public Object getValue() {
                        return FlutterDevPrefs.getString("dio_proxy_ip","");
                    }

                    @Override
                    public void setValue(Object value) {
                        // The address is saved before the switch is checked, so it is kept even
                        // while the proxy is off.
                        FlutterDevPrefs.putString("dio_proxy_ip", (String)value);
                        // Reads the switch's stored string so the toast can say whether it still
                        // needs to be turned on, e.g. "0" or "" gives the reminder to enable it.
                        String proxyExist = FlutterDevPrefs.getString("dio_proxy_work", "");
                        if (!TextUtils.equals(proxyExist, "1")) {
                            ToastManager.getInstance().showToast("请把\"使用代理\"开关打开，重启后生效", Toast.LENGTH_SHORT);
                        } else {
                            ToastManager.getInstance().showToast("此次修改重启后生效", Toast.LENGTH_SHORT);
                        }
                    }
                }));

        dioProxy.addChild(new DevMenuItem("端口号(如8888)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new DevSettingValue() {
                    @Override
                    public Object getValue() {
                        return FlutterDevPrefs.getString("dio_proxy_port","");
                    }

                    @Override
                    public void setValue(Object value) {
                        // Follows the same flow as the address item: save first, then pick the
                        // toast from the switch state.
                        FlutterDevPrefs.putString("dio_proxy_port", (String)value);
                        String proxyExist = FlutterDevPrefs.getString("dio_proxy_work", "");
                        if (!TextUtils.equals(proxyExist, "1")) {
                            ToastManager.getInstance().showToast("请把\"使用代理\"开关打开，重启后生效", Toast.LENGTH_SHORT);
                        } else {
                            ToastManager.getInstance().showToast("此次修改重启后生效", Toast.LENGTH_SHORT);
                        }
                    }
                }));

        // The Dio sub-group can only be reached through the returned Flutter group.
        group.addChild(dioProxy);
        return group;
    }
}
