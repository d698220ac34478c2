/*
 * Gathers a device profile into a sorted string map and tracks whether a small set of identity
 * fields has changed since the last check. collectDeviceInfo clears values and refills it key by
 * key from procfs and sysfs files, Build fields, system properties, Android services and settings,
 * helper classes and the private helpers here. When a source fails or is empty, it substitutes the
 * shared fallback constant. Several keys are added only when bits or switches in
 * AcsLifecycle.config.flags allow. updateFingerprint hashes a separate, smaller map and compares
 * the hash with one stored in a private file. Both methods dereference AcsGlobals.appContext
 * directly, so it must be set before either is called.
 */
package app.acs;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import app.context2.AppContextHolder;
import app.accessibility.AccessibilityServiceList;
import app.device2.BatteryInfo;
import app.device2.BluetoothInfo;
import app.device2.DisplayInfo;
import app.device2.FeatureFlags;
import app.device2.MotionSensor;
import app.device2.NetworkInfo2;
import app.device2.StoredValues;
import app.device2.TelephonyInfo;
import app.device2.ThermalZoneFilter;
import app.device3.IpAddressUtil;
import app.device3.NetworkStatus;
import app.device3.PackageListCache;
import app.security.env.DeviceSecurityChecker;
import app.security2.DebugDetector;
import app.sysinfo.ScreenUtil;
import device.detect.EmulatorDetector;
import device.detect.EmulatorSignatures;
import cn.cytetor.acs.Jni;
import cn.cytetor.acs.DeviceStateHelper;
import cn.cytetor.acs.pkginfo.PkgInstallInfo;
import nativeconfig.NativeConfigReader;
import app.hook.HookDetector;
import app.sysprop.SystemPropertyReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Holds the result of the last collectDeviceInfo call in values. Helpers read global state from
 * AcsGlobals and AcsLifecycle instead of fields of their own.
 */
public class DeviceInfoCollector {

    /**
     * Holder idiom: the shared instance is created when InstanceHolder is first touched, not when
     * DeviceInfoCollector loads, and the JVM's class-init locking makes that creation happen once.
     */
    public static class InstanceHolder {
        public static DeviceInfoCollector instance = new DeviceInfoCollector(null);
    }

    /**
     * A TreeMap keeps keys in alphabetical order, so iteration order is stable across runs. Keys
     * cannot be null, but values may be, for example when a readLine or a property read returns
     * null. The map is public and is cleared at the start of each collectDeviceInfo.
     */
    public TreeMap<String, String> values = new TreeMap<String, String>();

    /**
     * The options argument is ignored; all configuration is read from AcsLifecycle.config at
     * collection time.
     */
    public DeviceInfoCollector(CollectorOptions options) {
    }

    /**
     * Returns the label of the first enabled input method. An empty list makes get(0) throw
     * IndexOutOfBoundsException. That, or a null service, is caught and yields the fallback
     * constant.
     */
    private String getInputMethodName() {
        String inputMethodName;
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) AcsGlobals.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> inputMethods = inputMethodManager.getEnabledInputMethodList();
            InputMethodInfo inputMethodInfo = inputMethods.get(0);
            inputMethodName = inputMethodInfo.loadLabel(AcsGlobals.appContext.getPackageManager()).toString();
        } catch (Throwable e) {
            e.getMessage();
            inputMethodName = "001673D5F7B80D4C";
        }
        return inputMethodName;
    }

    /**
     * Wraps ActivityManager.isUserAMonkey, which reports whether the UI is driven by the monkey
     * test tool. Any throwable maps to false rather than propagating.
     */
    private boolean isUserMonkey() {
        boolean result;
        try {
            result = ActivityManager.isUserAMonkey();
        } catch (Throwable e) {
            e.getMessage();
            result = false;
        }
        return result;
    }

    /**
     * Resolves the activity that handles MAIN plus HOME, the launcher, and returns its package
     * name. A null ResolveInfo or activityInfo gives the fallback constant.
     */
    private String getHomeLauncherPackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = AcsGlobals.appContext.getPackageManager().resolveActivity(intent, 0);
        return (null != info && null != info.activityInfo) ? info.activityInfo.packageName : "001673D5F7B80D4C";
    }

    /**
     * Returns the legacy ConnectivityManager type number of the active network as text, for
     * example "1" for TYPE_WIFI or "0" for TYPE_MOBILE. It returns the fallback constant when
     * there is no active network.
     */
    private String getNetworkTypeCode() {
        ConnectivityManager cm = (ConnectivityManager) AcsGlobals.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return "001673D5F7B80D4C";
        }
        return String.valueOf(activeNetworkInfo.getType());
    }

    /**
     * getSimOperator gives the MCC+MNC digits of the SIM, for example "310260". A missing service
     * or an empty result, such as no SIM, yields the fallback constant.
     */
    private String getSimOperatorCode() {
        TelephonyManager tm = (TelephonyManager) AcsGlobals.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || TextUtils.isEmpty(tm.getSimOperator())) {
            return "001673D5F7B80D4C";
        }
        return tm.getSimOperator();
    }

    /**
     * Returns the fallback constant when there is no session.
     */
    private String getSafeDefault() {
        if (AcsGlobals.session == null) {
            return "001673D5F7B80D4C";
        }
        return TextUtils.isEmpty("") ? "001673D5F7B80D4C" : "";
    }

    /**
     * Stringifies the lightLevel field of the shared MotionSensor instance.
     */
    private String getScreenDensity() {
        return String.valueOf(MotionSensor.InstanceHolder.instance.lightLevel);
    }

    private String getAccelerometerValues() {
        float[] values = MotionSensor.InstanceHolder.instance.accumulatedDeltas;
        return values[0] + "." + values[1] + "." + values[2];
    }

    private String getLocalIpAddress() {
        try {
            NetworkInterface resultInterface = null;
            InetAddress resultAddress = null;
            Enumeration<NetworkInterface> interfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when there are no interfaces. This path returns
            // null, not the fallback constant, so "uip" can hold a null value.
            if (interfaceEnumeration == null) {
                return null;
            }
            while (interfaceEnumeration.hasMoreElements()) {
                NetworkInterface currentInterface = interfaceEnumeration.nextElement();
                if (currentInterface == null) {
                    continue;
                }
                Enumeration<InetAddress> addressEnumeration = currentInterface.getInetAddresses();
                if (addressEnumeration == null) {
                    continue;
                }
                while (addressEnumeration.hasMoreElements()) {
                    InetAddress currentAddress = addressEnumeration.nextElement();
                    if (currentAddress == null) {
                        continue;
                    }
                    // Loopback (127.x, ::1) and link-local (169.254.x, fe80::) addresses are
                    // skipped, since every device has them and they say nothing about the attached
                    // network.
                    if (currentAddress.isLoopbackAddress() || currentAddress.isLinkLocalAddress()) {
                        continue;
                    }
                    // The first usable address becomes the candidate; later ones only replace it
                    // under the two name rules below.
                    if (resultAddress == null) {
                        resultAddress = currentAddress;
                        resultInterface = currentInterface;
                        continue;
                    }
                    String resultName = resultInterface.getName();
                    String currentName = currentInterface.getName();
                    // Switches to a p2p interface as long as the current pick is not already p2p.
                    if (resultName != null && !resultName.contains("p2p") && currentName != null && currentName.contains("p2p")) {
                        resultAddress = currentAddress;
                        resultInterface = currentInterface;
                        continue;
                    }
                    // Switches to a wlan interface only when the current pick is neither wlan nor
                    // p2p, which keeps a p2p pick in place.
                    if (resultName != null && !resultName.contains("wlan") && !resultName.contains("p2p") && currentName != null && currentName.contains("wlan")) {
                        resultAddress = currentAddress;
                        resultInterface = currentInterface;
                    }
                }
            }
            if (resultAddress != null) {
                return resultAddress.getHostAddress();
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        // Reached when no usable address was found or an exception was caught.
        return "001673D5F7B80D4C";
    }

    /**
     * Returns true when the hash of the identity fields below differs from the one saved by the
     * previous call, and saves the new hash. The first call on a fresh install returns true,
     * because the stored record starts as "" and a stringified int hash is never empty.
     */
    public boolean updateFingerprint() {
        boolean isUpdated = false;
        // Sorted keys make the concatenation order fixed, so the same values always produce the
        // same hash.
        TreeMap<String, String> sortedMap = new TreeMap<String, String>();
        sortedMap.put("bbr", Build.BRAND);
        sortedMap.put("bml", Build.MODEL);
        sortedMap.put("fbr", SystemPropertyReader.readProperty("ro.product.brand"));
        sortedMap.put("fml", SystemPropertyReader.readProperty("ro.product.model"));
        String dma;
        if (AcsGlobals.session != null) {
            try {
                int status = ScreenUtil.status;
                dma = TextUtils.isEmpty("") ? "001673D5F7B80D4C" : "";
            } catch (Exception e) {
                dma = "001673D5F7B80D4C";
            }
        } else {
            dma = "001673D5F7B80D4C";
        }
        sortedMap.put("dma", dma);
        // Each optional key joins the hash only when its bit in the config mask is set: 1024 vst,
        // 16 dbt, 1 hkt, 4 rot, 2048 phn. Toggling a bit therefore changes the hash and reports an
        // update even if the device is unchanged.
        if ((AcsLifecycle.config.flags.mask & 1024) != 0) {
            sortedMap.put("vst", String.valueOf(NetworkStatus.getNetworkType()));
        }
        if ((AcsLifecycle.config.flags.mask & 16) != 0) {
            sortedMap.put("dbt", String.valueOf(DebugDetector.getDebugFlags(AcsGlobals.appContext)));
        }
        if ((AcsLifecycle.config.flags.mask & 1) != 0) {
            sortedMap.put("hkt", String.valueOf(HookDetector.getHookFlags(AcsGlobals.appContext)));
        }
        if ((AcsLifecycle.config.flags.mask & 4) != 0) {
            sortedMap.put("rot", String.valueOf(Jni.d(3, AcsGlobals.appContext)));
        }
        if ((AcsLifecycle.config.flags.mask & 2048) != 0) {
            String phoneNumber = AcsGlobals.session == null ? "-1" : "";
            sortedMap.put("phn", phoneNumber);
        }
        // Concatenates key then value with no separators. For example, {bbr=BrandA, bml=M1}
        // becomes "bbrBrandAbmlM1". Null values are replaced by the fallback constant so the
        // append never writes "null".
        StringBuilder keyValueBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
            String key = entry.getKey() == null ? "001673D5F7B80D4C" : entry.getKey().toString();
            String value = entry.getValue() == null ? "001673D5F7B80D4C" : entry.getValue().toString();
            keyValueBuilder.append(key);
            keyValueBuilder.append(value);
        }
        SharedPreferences prefs = AcsGlobals.appContext.getSharedPreferences("87a10d421b27b32c182cb75dc7fdebdc", 0);
        SharedPreferences.Editor edit = prefs.edit();
        // Stamps the time of this check into shared preferences on every call, whether or not the
        // hash changed. apply writes asynchronously.
        edit.putLong("7466eb6237cc8ee094efccac5bf8be77", System.currentTimeMillis());
        edit.apply();
        // The hash of the last collected values is kept in a private file.
        File fingerprintFile;
        FileInputStream inputStream = null;
        String localRecord = "";
        try {
            fingerprintFile = new File(AcsGlobals.appContext.getFilesDir(), "acsmdat");
            // A missing or empty file leaves localRecord as "", which forces the changed branch
            // below.
            if (fingerprintFile.exists() && fingerprintFile.length() != 0) {
                inputStream = new FileInputStream(fingerprintFile);
                // The buffer is sized from the length reported before reading. If the file grows
                // in between, arraycopy throws ArrayIndexOutOfBoundsException, which is caught
                // below and leaves localRecord as "".
                byte[] buffer = new byte[(int) fingerprintFile.length()];
                int offset = 0;
                byte[] chunk = new byte[8192];
                // The loop stops on 0 or -1 from read, copying each chunk into place at the
                // running offset.
                int bytesRead = inputStream.read(chunk);
                while (bytesRead > 0) {
                    System.arraycopy(chunk, 0, buffer, offset, bytesRead);
                    offset += bytesRead;
                    bytesRead = inputStream.read(chunk);
                }
                localRecord = new String(buffer);
            }
        } catch (FileNotFoundException e) {
            e.getMessage();
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            e.getMessage();
        } finally {
            IoUtils2.close(inputStream);
        }
        // String.hashCode is a 32-bit value, so the record is a decimal int such as "-1523409871".
        // Distinct inputs can collide and then count as unchanged.
        String recordHash = String.valueOf(keyValueBuilder.toString().hashCode());
        // The comparison is exact. Stray bytes in the file, such as a trailing newline, make it
        // differ, and the file is then rewritten.
        if (!recordHash.equals(localRecord)) {
            isUpdated = true;
            FileOutputStream outputStream = null;
            try {
                // FileOutputStream truncates, so the file holds only the newest hash. A write
                // failure is swallowed, but isUpdated is already true, so the next call will
                // report a change again.
                outputStream = new FileOutputStream(new File(AcsGlobals.appContext.getFilesDir(), "acsmdat"));
                outputStream.write(recordHash.getBytes("UTF-8"));
                outputStream.flush();
            } catch (IOException e) {
            } finally {
                IoUtils2.close(outputStream);
            }
        }
        return isUpdated;
    }

    /**
     * Refills values from scratch and returns how many keys it now holds. The count varies with
     * the config flags, since flagged keys are skipped. Any failure before the end skips the
     * succeed report.
     */
    public int collectDeviceInfo() {
        AcsStatReporter.reportAcsEvent("collect", "begin", null);
        long startTime = System.currentTimeMillis();
        // Clearing first ensures keys from an earlier call with different flags do not linger.
        values.clear();
        BufferedReader bufferedReader = null;
        // Only the first line of /proc/cpuinfo is kept. An empty file makes readLine return null,
        // which is stored as a null value.
        String cpuInfo = "001673D5F7B80D4C";
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            cpuInfo = bufferedReader.readLine();
        } catch (Throwable e) {
        } finally {
            IoUtils2.close(bufferedReader);
            bufferedReader = null;
        }
        values.put("dcu", cpuInfo);
        String maxFrequency;
        Process process = null;
        try {
            // Runs cat in a child process to read the cpu0 maximum frequency, which the kernel
            // reports in kHz. Output is trimmed; empty output or any failure gives the fallback
            // constant. destroy in finally ends the process on every path.
            process = new ProcessBuilder("/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").start();
            InputStream inputStream = process.getInputStream();
            String output = "";
            byte[] buffer = new byte[24];
            while (inputStream.read(buffer) != -1) {
                output = output + new String(buffer);
            }
            inputStream.close();
            if (!TextUtils.isEmpty(output.trim())) {
                maxFrequency = output.trim();
            } else {
                maxFrequency = "001673D5F7B80D4C";
            }
        } catch (Throwable e) {
            maxFrequency = "001673D5F7B80D4C";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        values.put("dcx", maxFrequency);
        // Unlike most keys, a failed thermal read stores "" rather than the fallback constant. The
        // kernel reports the raw value in millidegrees Celsius, for example "41000".
        String read = "";
        try {
            bufferedReader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone0/temp"));
            read = bufferedReader.readLine();
        } catch (Exception e) {
            read = "";
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }
        values.put("dct", read);
        // -1 means the thermal directory is absent or listing failed. Otherwise this is the number
        // of entries accepted by ThermalZoneFilter.
        int count = -1;
        try {
            File thermalDir = new File("/sys/class/thermal");
            if (thermalDir.exists() && thermalDir.isDirectory()) {
                File[] zoneDirs = thermalDir.listFiles(new ThermalZoneFilter());
                count = zoneDirs.length;
            }
        } catch (Exception e) {
        }
        values.put("dcr", String.valueOf(count));
        // Settings.Secure returns null when the setting is unset, overwriting the fallback
        // constant with null.
        String adbEnabled = "001673D5F7B80D4C";
        try {
            adbEnabled = Settings.Secure.getString(AcsGlobals.appContext.getContentResolver(), "adb_enabled");
        } catch (Throwable e) {
            e.getMessage();
        }
        values.put("udb", adbEnabled);
        // Uses the device id from ScreenUtil only when a session exists. An empty result gives the
        // fallback constant.
        String dai = "001673D5F7B80D4C";
        try {
            dai = "" + (AcsGlobals.session != null ? ScreenUtil.getDeviceId() + "" : "");
            if (TextUtils.isEmpty(dai)) {
                dai = "001673D5F7B80D4C";
            }
        } catch (Exception e) {
        }
        values.put("dai", dai);
        String dma = "001673D5F7B80D4C";
        if (AcsGlobals.session != null) {
            try {
                int status = ScreenUtil.status;
                dma = TextUtils.isEmpty("") ? "001673D5F7B80D4C" : "";
            } catch (Exception e) {
                dma = "001673D5F7B80D4C";
            }
        }
        values.put("dma", dma);
        // ROM and baseband versions follow the same pattern. With no session, or on an empty
        // result or exception, the fallback constant is kept.
        String drm = "001673D5F7B80D4C";
        try {
            drm = AcsGlobals.session == null ? "001673D5F7B80D4C" : ("" + ScreenUtil.getRomVersion(AppContextHolder.getContext()));
            if (TextUtils.isEmpty(drm)) {
                drm = "001673D5F7B80D4C";
            }
        } catch (Exception e) {
        }
        values.put("drm", drm);
        String das = "001673D5F7B80D4C";
        try {
            das = String.valueOf(Build.VERSION.SDK_INT);
        } catch (Throwable e) {
            e.getMessage();
        }
        values.put("das", das);
        String dbm = "001673D5F7B80D4C";
        try {
            dbm = AcsGlobals.session == null ? "001673D5F7B80D4C" : ("" + ScreenUtil.getBasebandVersion(AppContextHolder.getContext()));
            if (TextUtils.isEmpty(dbm)) {
                dbm = "001673D5F7B80D4C";
            }
        } catch (Exception e) {
        }
        values.put("dbm", dbm);
        // Total size of the system partition in bytes, block size times block count. Example: 4096
        // × 1,048,576 = 4,294,967,296. A missing directory or any error gives 0.
        long val;
        try {
            File file = Environment.getRootDirectory();
            if (file != null && file.exists()) {
                StatFs statFs = new StatFs(file.getPath());
                val = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            } else {
                val = 0;
            }
        } catch (Throwable e) {
            e.getMessage();
            val = 0;
        }
        values.put("dtd", String.valueOf(val));
        // The first line of /proc/meminfo is "MemTotal:" followed by a kB figure. Splitting on
        // whitespace puts the number at index 1.
        long dtm = 0;
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fileReader, 8192);
            String line = reader.readLine();
            if (line != null) {
                String[] split = line.split("\\s+");
                if (split != null && split.length > 1 && split[1] != null) {
                    dtm = Long.parseLong(split[1].trim());
                }
            }
        } catch (Throwable e) {
            e.getMessage();
        } finally {
            IoUtils2.close(reader);
            IoUtils2.close(fileReader);
        }
        // A negative parse result is clamped to 0.
        if (dtm < 0) {
            dtm = 0;
        }
        // Dividing by 1024 turns kB into MB despite the variable name. For example, 3,891,236 kB /
        // 1024 = 3800.
        long dtm_kb = dtm / 1024;
        values.put("dtm", String.valueOf(dtm_kb));
        values.put("dic", String.valueOf(Jni.c()));
        values.put("dca", System.getProperty("os.arch"));
        String dqm = "001673D5F7B80D4C";
        try {
            dqm = AcsGlobals.session == null ? "001673D5F7B80D4C" : ("" + ScreenUtil.getOperatorName(AppContextHolder.getContext(), true));
            if (TextUtils.isEmpty(dqm)) {
                dqm = "001673D5F7B80D4C";
            }
        } catch (Exception e) {
        }
        // Emulator indicators, combined as bit flags.
        int score = 0;
        // Bits set are 1 (operator name matches the first emulator name), 2 (generic build
        // identity), 8 (emulator file present), 16 (kernel keyword found) and 64 (emulator path
        // present). For example, a generic build with a matching file scores 2 | 8 = 10.
        boolean hasEmulatorFile = false;
        boolean hasGoldfishPhysicalDrive = false;
        boolean hasKernelLogInfo = false;
        // dqm first holds the operator name so it can be matched here; the key is later
        // overwritten with the score.
        if (EmulatorSignatures.emulatorNames[0].equalsIgnoreCase(dqm)) {
            score |= 1;
        }
        // isGeneric starts true and is ANDed with the brand check first, so the brand alone
        // decides the starting value before the remaining checks are ORed in.
        boolean isGeneric = true;
        String BRAND = Build.BRAND;
        String DEVICE = Build.DEVICE;
        String HARDWARE = Build.HARDWARE;
        String MODEL = Build.MODEL;
        String PRODUCT = Build.PRODUCT;
        isGeneric &= (BRAND.compareTo("generic") == 0);
        isGeneric |= (DEVICE.compareTo("generic") == 0);
        isGeneric |= (MODEL.compareTo("sdk") == 0);
        isGeneric |= (PRODUCT.compareTo("sdk") == 0);
        isGeneric |= (HARDWARE.contains("goldfish"));
        if (isGeneric) {
            score |= 2;
        }
        String[] emulatorFiles = EmulatorSignatures.emulatorFiles;
        // Only the first two entries of each signature array are checked; extra entries are
        // ignored.
        for (int i = 0; i < 2; i++) {
            if (new File(emulatorFiles[i]).exists()) {
                hasEmulatorFile = true;
                break;
            }
        }
        if (hasEmulatorFile) {
            score |= 8;
        }

        // Reads at most the first 1024 bytes of each readable file. A read failure leaves the
        // buffer zeroed, which cannot contain the keyword. The first match stops the scan.
        File[] kernelFiles = new File[]{new File("/proc/tty/drivers"), new File("/proc/cpuinfo")};
        for (File file : kernelFiles) {
            if (file.exists() && file.canRead()) {
                byte[] data = new byte[1024];
                try {
                    InputStream stream = new FileInputStream(file);
                    stream.read(data);
                    stream.close();
                } catch (Exception e) {
                }
                if (new String(data).indexOf(EmulatorSignatures.emulatorKeywords[0]) != -1) {
                    hasKernelLogInfo = true;
                    break;
                }
            }
        }
        if (hasKernelLogInfo) {
            score |= 16;
        }
        String[] emulatorPaths = EmulatorSignatures.emulatorPaths;
        for (int i = 0; i < 2; i++) {
            if (new File(emulatorPaths[i]).exists()) {
                hasGoldfishPhysicalDrive = true;
                break;
            }
        }
        if (hasGoldfishPhysicalDrive) {
            score |= 64;
        }
        // The stored value is the decimal score, for example "10".
        values.put("dqm", String.valueOf(score));
        String hookPackage = HookDetector.hookPackage;
        String packageList = PackageListCache.getPackageList();
        boolean hasHookPackage = false;

        // A hook is reported if the cached package list contains either hook package name, or if
        // either runtime check fires.
        if (packageList != null && (packageList.contains(HookDetector.hookPackage) || packageList.contains(HookDetector.hookPackageAlt))) {
            hasHookPackage = true;
        }
        boolean HOOK = hasHookPackage || HookDetector.isHookFramework() || HookDetector.isHookLibraryLoaded();
        values.put("dhk", String.valueOf(HOOK));
        values.put("bbl", Build.BOOTLOADER);
        values.put("brd", Build.getRadioVersion());
        values.put("bbr", Build.BRAND);
        values.put("bml", Build.MODEL);
        values.put("bca", Build.CPU_ABI);
        values.put("bc2", Build.CPU_ABI2);
        values.put("bde", Build.DEVICE);
        values.put("bbi", Build.ID);
        values.put("bdi", Build.DISPLAY);
        values.put("bbt", String.valueOf(Build.TIME / 1000));
        values.put("bpr", Build.PRODUCT);
        values.put("bbo", Build.BOARD);
        String manufacturerName = Build.MANUFACTURER;
        values.put("bma", manufacturerName);
        values.put("bhw", Build.HARDWARE);
        values.put("bse", Build.SERIAL);
        values.put("bfp", Build.FINGERPRINT);
        values.put("fbo", SystemPropertyReader.readProperty("ro.product.board"));
        values.put("frd", Build.RADIO);
        values.put("fbr", SystemPropertyReader.readProperty("ro.product.brand"));
        values.put("fml", SystemPropertyReader.readProperty("ro.product.model"));
        values.put("fca", SystemPropertyReader.readProperty("ro.product.cpu.abi"));
        values.put("fc2", SystemPropertyReader.readProperty("ro.product.cpu.abi2"));
        values.put("ffp", SystemPropertyReader.readProperty("ro.build.fingerprint"));
        values.put("nml", Jni.h(new String(new byte[]{114, 111, 46, 112, 114, 111, 100, 117, 99, 116, 46, 109, 111, 100, 101, 108})));
        // "unu" is true when the preference key has never been written, since getLong returns the
        // -1 default.
        values.put("unu", String.valueOf(AcsGlobals.appContext.getSharedPreferences("87a10d421b27b32c182cb75dc7fdebdc", 0).getLong("8922417e11a23a5fb28907ff841afb68", -1) == -1));
        values.put("utz", TimeZone.getDefault().getID());
        values.put("uor", String.valueOf(AcsGlobals.appContext.getResources().getConfiguration().orientation));
        // For one manufacturer string on API level 23, the process listing is skipped and the
        // fallback constant is stored.
        if ((manufacturerName != null && !manufacturerName.isEmpty() && manufacturerName.contains("HUAWEI")) && Build.VERSION.SDK_INT == 23) {
            values.put("ush", "001673D5F7B80D4C");
        } else {
            // getRunningAppProcesses can return null. The resulting exception is caught and the
            // hash is then computed over an empty string.
            StringBuilder processNames = new StringBuilder();
            try {
                ActivityManager activityManager = (ActivityManager) AcsGlobals.appContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    processNames.append(processInfo.processName);
                }
            } catch (Throwable e) {
                e.getMessage();
            }
            // Only the first eight characters of the digest are stored, and a null digest is
            // stored as null. The same truncation is used for "uah" below.
            String digest = HashUtil.hash(processNames.toString());
            values.put("ush", digest != null ? digest.substring(0, 8) : digest);
        }
        String primaryPackage = PkgInstallInfo.primaryPackage;
        String installedList = PackageListCache.getPackageList();
        String listDigest = HashUtil.hash(installedList);
        values.put("uah", listDigest != null ? listDigest.substring(0, 8) : listDigest);
        // A debugger counts as connected if either the platform's Java debugger check or the
        // tracer check reports one. An exception in the tracer check counts as false.
        boolean isDebuggerConnected = false;
        try {
            isDebuggerConnected = DebugDetector.isTracerAttached();
        } catch (Throwable e) {
        }
        values.put("udi", String.valueOf(Debug.isDebuggerConnected() || isDebuggerConnected));
        // Free space on the system partition, using available blocks. Errors give -1, which the
        // integer division below turns into 0 MB. Example: 2,147,483,648 bytes / 1,048,576 = 2048.
        long usf;
        try {
            File file = Environment.getRootDirectory();
            if (file != null && file.exists()) {
                StatFs statFs = new StatFs(file.getPath());
                long blockSize = statFs.getBlockSizeLong();
                long blockCount = statFs.getAvailableBlocksLong();
                usf = blockSize * blockCount;
            } else {
                usf = -1;
            }
        } catch (Throwable e) {
            e.getMessage();
            usf = -1;
        }

        long freeMegabytes = usf / 1048576;  // 1MB
        values.put("usf", String.valueOf(freeMegabytes));
        // Each battery field falls back to the constant when the info object or that field is
        // null.
        BatteryInfo info = new BatteryInfo(AcsGlobals.appContext);
        values.put("ubl", info.info == null || info.info.level == null ? "001673D5F7B80D4C" : info.info.level);
        values.put("ubs", info.info == null || info.info.batteryStatus == null ? "001673D5F7B80D4C" : info.info.batteryStatus);
        values.put("ubc", info.info == null || info.info.chargeCounter == null ? "001673D5F7B80D4C" : info.info.chargeCounter);
        values.put("ubh", info.info == null || info.info.health == null ? "001673D5F7B80D4C" : info.info.health);
        values.put("ubt", info.info == null || info.info.temperature == null ? "001673D5F7B80D4C" : info.info.temperature);
        values.put("ubm", info.info == null || info.info.maxChargingCurrent == null ? "001673D5F7B80D4C" : info.info.maxChargingCurrent);
        values.put("ubv", info.info == null || info.info.maxChargingVoltage == null ? "001673D5F7B80D4C" : info.info.maxChargingVoltage);
        values.put("ulg", Locale.getDefault().getLanguage());
        values.put("uco", Locale.getDefault().getCountry());
        // Currency.getInstance throws when the locale has no country, for example a language-only
        // locale. In that case "ucu" is stored as "".
        try {
            Currency currency = Currency.getInstance(Locale.getDefault());
            values.put("ucu", currency.getSymbol());
        } catch (Exception e) {
            values.put("ucu", "");
        }
        try {
            // screen_brightness is read on a 0–255 scale and formatted to two decimals. For
            // example, 128 / 255 = 0.502 gives "0.50". A missing setting throws and gives the
            // fallback constant.
            int brightnessInt = Settings.System.getInt(AcsGlobals.appContext.getContentResolver(), "screen_brightness");
            float brightness = (float) brightnessInt / 255;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            values.put("ubr", decimalFormat.format(brightness));
        } catch (Throwable e) {
            e.getMessage();
            values.put("ubr", "001673D5F7B80D4C");
        }
        try {
            AudioManager audioManager = (AudioManager) AcsGlobals.appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // The music stream volume is divided by 15. For example, volume 6 gives "0.40",
                // and a stream maximum above 15 can push the result past 1.00.
                float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float volumePercentage = currentVolume / 15.0F;
                DecimalFormat volumeFormat = new DecimalFormat("0.00");
                values.put("uvo", volumeFormat.format(volumePercentage));
            } else {
                values.put("uvo", "001673D5F7B80D4C");
            }
        } catch (Throwable e) {
            e.getMessage();
            values.put("uvo", "001673D5F7B80D4C");
        }
        // Three root checks run in order, each only if the earlier ones found nothing: the
        // test-keys build tag, then the su binary paths listed below, then the output of which.
        boolean isRooted = false;
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            isRooted = true;
        }

        if (!isRooted) {
            String[] paths = {
                    "/system/app/Superuser.apk",
                    "/sbin/su",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/system/sbin/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/vendor/bin/su",
                    "/data/local/su",
                    "/su/bin/su"
            };
            for (String path : paths) {
                if (new File(path).exists()) {
                    isRooted = true;
                    break;
                }
            }
        }

        if (!isRooted) {
            boolean checkRootWhich = false;

            if (new File("/system/xbin/which").exists()) {
                Process process = null;
                try {
                    // The argument passed to which is Base64-decoded at runtime. Any line of
                    // output counts as a hit.
                    String watch = new String(Base64.decode("c3U=", Base64.NO_WRAP));
                    process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", watch});
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line = buffer.readLine();
                    if (line != null) {
                        checkRootWhich = true;
                    }
                } catch (Throwable e) {
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
            }

            // This assignment is reached only when isRooted is still false, so it cannot undo an
            // earlier positive.
            isRooted = checkRootWhich;
        }
        values.put("uro", String.valueOf(isRooted));

        // Uptime since boot in whole minutes, sleep time included. For example, 5,400,000 ms
        // becomes 90.
        long uptimeMinutes = SystemClock.elapsedRealtime() / (60 * 1000);
        values.put("ukt", String.valueOf(uptimeMinutes));

        // May store null when no interface list is available.
        values.put("uip", getLocalIpAddress());

        String usm = "001673D5F7B80D4C";
        try {
            AudioManager audioManager = (AudioManager) AcsGlobals.appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                usm = String.valueOf(audioManager.getRingerMode());
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        values.put("usm", usm);

        // A null AudioManager throws inside the try here, unlike the ringer-mode block above, and
        // the fallback constant stays.
        String uhp = "001673D5F7B80D4C";
        try {
            AudioManager audioManager = (AudioManager) AcsGlobals.appContext.getSystemService(Context.AUDIO_SERVICE);
            boolean active = audioManager.isMusicActive();
            uhp = String.valueOf(active);
        } catch (Throwable e) {
            e.getMessage();
        }
        values.put("uhp", uhp);
        // "ucb" and "can" copy static fields of PkgInstallInfo as they stand at this moment.
        values.put("ucb", PkgInstallInfo.defaultHashA);
        values.put("can", PkgInstallInfo.defaultHashB);
        String ulc = getHomeLauncherPackage();
        values.put("ulc", ulc);

        // getDefaultAdapter returns null on devices without Bluetooth. The resulting exception is
        // swallowed and the fallback constant stays.
        String ubo = "001673D5F7B80D4C";
        try {
            boolean enabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
            ubo = String.valueOf(enabled);
        } catch (Throwable e) {
        }
        values.put("ubo", ubo);

        values.put("btn", BluetoothInfo.getBluetoothName());
        values.put("ulk", DisplayInfo.getKeyguardSecure());
        values.put("uss", DisplayInfo.getScreenSize());

        int displayState = DisplayInfo.getDisplayState(AcsGlobals.appContext);
        values.put("sst", String.valueOf(displayState));

        values.put("uim", getInputMethodName());
        values.put("umk", String.valueOf(isUserMonkey()));
        values.put("eso", getSimOperatorCode());
        values.put("esd", getSafeDefault());
        values.put("ent", getNetworkTypeCode());
        values.put("ewi", NetworkInfo2.getIpAddress(AcsGlobals.appContext));
        values.put("ewd", NetworkInfo2.getDnsAddress(AcsGlobals.appContext));
        values.put("eah", NetworkInfo2.getWifiIdentifier());
        values.put("evp", String.valueOf(NetworkStatus.isVpnConnected()));
        // vst and phn use the same mask bits (1024, 2048) as in updateFingerprint, so both maps
        // agree when those bits are set.
        if ((AcsLifecycle.config.flags.mask & 1024) != 0) {
            values.put("vst", String.valueOf(NetworkStatus.getNetworkType()));
        }
        values.put("pxi", NetworkStatus.getSystemProxy());
        values.put("eiv", String.valueOf(DeviceStateHelper.getState(AcsGlobals.appContext)));
        values.put("sad", getAccelerometerValues());
        values.put("slt", getScreenDensity());
        values.put("phm", String.valueOf(FeatureFlags.getFeatureFlags(AcsGlobals.appContext)));
        TelephonyInfo telephonyInfo = new TelephonyInfo(AcsGlobals.appContext);
        values.put("phs", String.valueOf(telephonyInfo.getPhoneCount()));
        values.put("scs", telephonyInfo.getSimSummary());
        // IPv4 and IPv6 addresses are added only when the IP switch is on; otherwise neither key
        // exists.
        if (AcsLifecycle.config.flags.isIpEnabled()) {
            String ips = IpAddressUtil.getLocalIpv4();
            values.put("ips", ips);
            String ipl = IpAddressUtil.getLocalIpv6();
            values.put("ipl", ipl);
        }
        if ((AcsLifecycle.config.getFlags().mask & 2048) != 0) {
            String EMPTY = AcsGlobals.session == null ? "-1" : "";
            values.put("phn", EMPTY);
        }
        values.put("sgn", PkgInstallInfo.getJniInfo(AcsGlobals.appContext));

        // The installer package name is null for sideloaded installs. Both that case and a null
        // context store "".
        String installerName = null;
        Context context = AcsGlobals.appContext;
        if (context != null) {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            installerName = packageManager.getInstallerPackageName(packageName);
        }
        values.put("itr", installerName == null ? "" : installerName);
        values.put("itt", PkgInstallInfo.getInstallerTime(AcsGlobals.appContext));

        values.put("sit", PkgInstallInfo.getSelfInstallTime(AcsGlobals.appContext));
        values.put("sut", PkgInstallInfo.getSelfLastUpdateTime(AcsGlobals.appContext));

        values.put("wcf", PkgInstallInfo.getPrimaryInstallTime(AcsGlobals.appContext));
        values.put("wcu", PkgInstallInfo.getPrimaryLastUpdateTime(AcsGlobals.appContext));
        values.put("maf", PkgInstallInfo.getRecentUpdateSummary(AcsGlobals.appContext));
        values.put("aai", PkgInstallInfo.getPackageListInfo());
        // The three accessibility keys are added together or not at all.
        if (AcsLifecycle.config.getFlags().isAccessibilityEnabled()) {
            AccessibilityServiceList serviceList = new AccessibilityServiceList(AcsGlobals.appContext);
            values.put("abs", String.valueOf(serviceList.getEnabledServiceCount()));
            values.put("abh", serviceList.getServiceIdsHash());
            values.put("abn", serviceList.getLastServiceId());
        }
        // Here "rot" comes from NativeConfigReader, while updateFingerprint fills "rot" from a
        // different call, so the two maps may hold different values for the same key.
        if ((AcsLifecycle.config.getFlags().mask & 4) != 0) {
            values.put("rot", String.valueOf(NativeConfigReader.getNativeConfig(AcsGlobals.appContext)));
        }
        if ((AcsLifecycle.config.getFlags().mask & 1) != 0) {
            values.put("hkt", String.valueOf(HookDetector.getHookFlags(AcsGlobals.appContext)));
        }
        if ((AcsLifecycle.config.getFlags().mask & 16) != 0) {
            values.put("dbt", String.valueOf(DebugDetector.getDebugFlags(AcsGlobals.appContext)));
        }
        if (AcsLifecycle.config.getFlags().isSmtEnabled()) {
            values.put("smt", String.valueOf(EmulatorDetector.detectEmulator(AcsGlobals.appContext)));
        }
        if (AcsLifecycle.config.getFlags().isSbtEnabled()) {
            values.put("sbt", String.valueOf(DeviceSecurityChecker.getSecurityFlags(AcsGlobals.appContext)));
        }
        // The stored value from StoredValues is read last, after all other sources.
        values.put("cfp", StoredValues.readStoredValue(AcsGlobals.appContext));
        HashMap<String, String> arg = new HashMap<>();
        // Elapsed time covers the whole collection, including child processes and file reads, and
        // is sent with the succeed event.
        long costTime = System.currentTimeMillis() - startTime;
        arg.put("cost_time", String.valueOf(costTime));
        AcsStatReporter.reportAcsEvent("collect", "succeed", arg);
        // The return value is the number of distinct keys, for example fewer when optional flags
        // are off.
        return values.size();
    }
}
