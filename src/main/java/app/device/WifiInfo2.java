/*
 * Builds a three-field line: the target's name, the MAC address from ScreenMetrics and the Wi-Fi
 * SSID from ScreenUtil. Each field is filled only when a target is set and its source is not null,
 * so with no target the result is just two separators.
 */
package app.device;

import androidx.annotation.NonNull;

import app.keyboard.AppContext;
import app.sysinfo.ScreenUtil;
import app.lorverex.LorveRexSettings;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;
import com.alrivik.base.system.ScreenMetrics;

import service.ServiceContext;

/**
 * Joins the target's name, the MAC address and the Wi-Fi SSID with the item separator.
 */
public class WifiInfo2 extends TargetHolder {

    public WifiInfo2(ServiceContext target) {
        super(target);
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder result = new StringBuilder();
        // The cast assumes the target is a LorveRexSettings; any other ServiceContext makes it
        // throw ClassCastException.
        result.append(getTarget() != null && ((LorveRexSettings) getTarget()).getName() != null
                ? ((LorveRexSettings) getTarget()).getName()
                : "");
        result.append(Separator.ITEM.split());
        String mac = "";
        if (getTarget() != null && ScreenMetrics.instance.getMacAddress() != null) {
            mac = ScreenMetrics.instance.getMacAddress();
        }
        result.append(mac);
        result.append(Separator.ITEM.split());
        String wifiSsid = "";
        // getWifiSsid is called twice, once for the null check and once for the value.
        if (getTarget() != null && ScreenUtil.getWifiSsid(AppContext.get()) != null) {
            wifiSsid = ScreenUtil.getWifiSsid(AppContext.get());
        }
        result.append(wifiSsid);
        return result.toString();
    }

}
