package app.device2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery state for the anti-cheat device record (DeviceInfoCollector's "ub*" keys), read once at
 * construction from the sticky battery broadcast. info stays null when the broadcast cannot be
 * read; a single field is null when the system does not report it.
 */
public class BatteryInfo {

    public Info info;

    public BatteryInfo(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent == null) {
                return;
            }
            Info result = new Info();
            result.level = extra(intent, BatteryManager.EXTRA_LEVEL);
            result.batteryStatus = extra(intent, BatteryManager.EXTRA_STATUS);
            result.health = extra(intent, BatteryManager.EXTRA_HEALTH);
            result.temperature = extra(intent, BatteryManager.EXTRA_TEMPERATURE);
            // Not in the public SDK constants, but sent with the battery broadcast.
            result.maxChargingCurrent = extra(intent, "max_charging_current");
            result.maxChargingVoltage = extra(intent, "max_charging_voltage");
            BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (manager != null) {
                int counter = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
                if (counter != Integer.MIN_VALUE) {
                    result.chargeCounter = String.valueOf(counter);
                }
            }
            info = result;
        } catch (Throwable e) {
            info = null;
        }
    }

    private static String extra(Intent intent, String key) {
        return intent.hasExtra(key) ? String.valueOf(intent.getIntExtra(key, -1)) : null;
    }

    public static class Info {
        public String level;
        public String batteryStatus;
        public String chargeCounter;
        public String health;
        public String temperature;
        public String maxChargingCurrent;
        public String maxChargingVoltage;
    }
}
