/*
 * Collects several debugging signals into one int bit mask. The signals are a native check, the
 * USB state and adbd service system properties, the Java debugger connection, and the TracerPid
 * line of /proc/self/status. Each Java-side check ORs in its own DEBUG_ bit, and 0 means that no
 * check fired. The native result is ORed in as returned, so it can set any bits.
 */
package app.security2;

import android.content.Context;
import android.os.Debug;

import cn.cytetor.acs.Jni;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import sysutil.StringChecks;
import com.uc.util.base.system.SystemProperties2;

/**
 * 通过各种方式检测有没有被调试（或者有没有被打开调试模式）
 */
public class DebugDetector {
    public static final int DEBUG_DEBUGGER = 1;      // android.os.Debug.isDebuggerConnected()
    public static final int DEBUG_TRACING = 2;       // /proc/self/status 里的 TracerPid 值
    public static final int DEBUG_ADB = 4;           // 系统属性 init.svc.adbd
    public static final int DEBUG_USB = 8;           // 系统属性 sys.usb.state

    public static int getDebugFlags(Context context) {
        int debugFlags = 0;

        // JNI 里的检测
        debugFlags |= Jni.d(4, context);

        // USB 调试相关设置
        boolean adb=false;
        // A missing or empty property leaves the flag clear. Any value containing adb sets
        // DEBUG_USB; for example, mtp,adb matches.
        String usbState= SystemProperties2.get("sys.usb.state");
        if(!StringChecks.isEmpty(usbState)){
         adb= usbState.contains("adb");
        }
        if (adb) {
            debugFlags |= DEBUG_USB;
        }

        // adb 服务是否在运行
        boolean adb_s=false;
        // Only a value containing running counts. An absent or stopped service leaves DEBUG_ADB
        // clear.
        String init_svc_adbd= SystemProperties2.get("init.svc.adbd");
        if(!StringChecks.isEmpty(init_svc_adbd)){
        adb_s= init_svc_adbd.contains("running");
         }
        if (adb_s){
            debugFlags |= DEBUG_ADB;
         }
        // 使用 Debug 相关开发接口来检测
        if (Debug.isDebuggerConnected()) {
            debugFlags |= DEBUG_DEBUGGER;
        }

        // 进程 status 里的 TracerPid 数值是看自己是否被调试了
        if (isTracerAttached()) {
            debugFlags |= DEBUG_TRACING;
        }
        return debugFlags;
    }

    public static boolean isTracerAttached() {
        boolean result = false;
        BufferedReader br = null;
        try {

            br = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream("/proc/self/status")), 1000);

            String line;
            while ((line = br.readLine()) != null) {
                // A line of nine characters or fewer cannot hold the nine-letter key plus a
                // separator, so it is skipped.
                if (line.length() <= 9)
                    continue;

                String prefix = line.substring(0, 9);
                if (prefix.equalsIgnoreCase("TracerPid")) {
                    // This skips the separator after the key. For TracerPid: 1234 the value trims
                    // to 1234 and decodes to 1234, so the result is true. A value of 0 leaves it
                    // false. Scanning stops at the first matching line either way.
                    String val = line.substring(10).trim();
                    Integer pid = Integer.decode(val);
                    if (pid > 0) {
                        result = true;
                    }
                    break;
                }
            }
        } catch (Exception e) {

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        // Any read or parse failure, or a file with no TracerPid line, ends here with false.
        return result;
    }
}
