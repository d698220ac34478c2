/*
 * Scores how likely the device is an emulator as a bitmask, where each check that fires sets its
 * own bit and zero means none fired. System properties for hardware, build flavor and board are
 * matched case-insensitively against known values, the sensor count is compared against a
 * threshold, and bits returned by Jni.d are merged in last.
 */
package device.detect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import cn.cytetor.acs.Jni;

import app.device2.MotionSensor;

import com.uc.util.base.system.SystemProperties2;

import java.util.List;

public class EmulatorDetector {
    public static int detectEmulator(final Context context) {
        int emulatorFlag = 0;

        //使用查询手机硬件信息的方式判断是否是模拟器
        String hard = SystemProperties2.get("ro.hardware");
        // Hardware must equal one of these names after lowercasing, so "VBox86" matches but a
        // longer value containing one of them does not.
        boolean miscHw = hard != null
                && (hard.toLowerCase().equals("nox")
                || hard.toLowerCase().equals("vbox")
                || hard.toLowerCase().equals("android_x86")
                || hard.toLowerCase().equals("ttvm")
                || hard.toLowerCase().equals("cancro")
                || hard.toLowerCase().equals("intel")
                || hard.toLowerCase().equals("vbox86"));
        if (miscHw) {
            emulatorFlag |= 0x01;
        }

        String flavor = SystemProperties2.get("ro.build.flavor");
        boolean miscFlavor = flavor != null
                && (flavor.toLowerCase().contains("vbox")
                || flavor.toLowerCase().contains("sdk_gphone"));
        if (miscFlavor) {
            emulatorFlag |= 0x02;
        }

        String board = SystemProperties2.get("ro.product.board");
        // Board and flavor use substring matching, unlike the exact hardware match.
        if (board != null && (board.toLowerCase().contains("android")
                || board.toLowerCase().contains("goldfish"))) {
            emulatorFlag |= 0x04;
        }


        //判断是否检测到有传感器,在模拟器上获取的传感器数量要远小于真机
        int sensorNumber = -1;
        SensorManager sm = MotionSensor.Holder.INSTANCE.sensorManager;
        if (sm != null) {
            List<Sensor> sensorList = sm.getSensorList(Sensor.TYPE_ALL);
            sensorNumber = sensorList.size();
        }
        // A missing SensorManager leaves the count at -1, which also sets bit 0x08, as does any
        // device reporting 6 or fewer sensors.
        if (sensorNumber < 7) {
            emulatorFlag |= 0x08;
        }

        // Example: hardware vbox86 on a device with 3 sensors gives 0x01 | 0x08 = 9 before these
        // bits are added.
        emulatorFlag |= Jni.d(0, context);

        return emulatorFlag;
    }
}
