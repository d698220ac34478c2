/*
 * Static checks used before starting a separate process: whether manifest-declared services and
 * their classes exist, whether the device and install layout allow isolated processes, and whether
 * core files are present, with results reported as codes where 0 means pass. It also supplies path
 * helpers, read-only file descriptors, the crash descriptor for a Bundle, and the message
 * formatting and Throwable extraction that ProcLog's varargs methods rely on.
 */
package com.uc.proc;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOError;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Pattern;

import org.chromium.base.CrashSDK;

/**
 * 进程系统公共代码。
 */
public abstract class ProcessUtils2 {

    private static final String TAG = "ServiceUtils";

    public static int counter;

    /**
     *
     * @param numberMeta AndroidManifest.xml中声明要检测的Service数量的Key
     * @param classNameMeta AndroidManifest.xml中声明的Service前缀的Key，前缀后面会接数字表示第几个
     * @param serviceClass 如果从classNameMeta中获取不到Service前缀，则通过本参数指定
     * @return 检测结果，结果码不为0表示检测失败
     */
    public static ProcInfo testServiceEnabled(String numberMeta, String classNameMeta, String serviceClass) {
        // Checks services named prefix + index for index 0 up to serviceCount - 1, e.g. prefix
        // pkg.Svc with count 2 checks pkg.Svc0 and pkg.Svc1, each of which must be registered with
        // the package manager and loadable by Class.forName. Result codes are 3 for no metadata,
        // 57 for a negative count, 54 for no prefix, 55 for an unregistered service, 56 for a
        // missing class, and 58 for any other throwable; the first failure stops the checks.
        Context ctx = org.chromium.base.utils.d_2.a();
        String pn = ctx.getPackageName();
        // Until metadata supplies a prefix, the meta key itself stands in when serviceClass is
        // empty, so early-failure logs and the returned ProcInfo carry that key.
        String serviceClassPrefix = TextUtils.isEmpty(serviceClass) ? classNameMeta : serviceClass;
        int result = 0;
        // Stays -1 when numberMeta is empty, so the loop below runs zero times and the result is 0
        // without any service being checked.
        int serviceCount = -1;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(pn, PackageManager.GET_META_DATA);
            if (ai.metaData == null) {
                ProcLog.error(TAG, "could not get application info - " + serviceClassPrefix);
                result = 3;
            }

            do {
                if (result != 0) {
                    break;
                }

                if (!TextUtils.isEmpty(numberMeta)) {
                    // A missing key yields 1, so only an explicitly negative value gives 57.
                    serviceCount = ai.metaData.getInt(numberMeta, 1);
                    if (serviceCount < 0) {
                        ProcLog.error(TAG, "should define number meta of " + serviceClassPrefix + " in AndroidManifest.xml");
                        result = 57;
                        break;
                    }
                }

                // 获取meta，未声明时使用serviceClass
                String appServiceClassPrefix = ai.metaData.getString(classNameMeta);
                if (TextUtils.isEmpty(appServiceClassPrefix)) {
                    if (TextUtils.isEmpty(serviceClass)) {
                        ProcLog.error(TAG, "meta [" + classNameMeta + "] is undefined in AndroidManifest.xml");
                        // On code 54 the returned prefix becomes the empty or null meta value.
                        serviceClassPrefix = appServiceClassPrefix;
                        result = 54;
                        break;
                    }
                } else {
                    serviceClassPrefix = appServiceClassPrefix;
                }

                for (int i = 0; i < serviceCount; i++) {
                    String service = serviceClassPrefix + i;
                    try {
                        // 通过PMS校验Service是否在AndroidManifest配置
                        ctx.getPackageManager().getServiceInfo(new ComponentName(pn, service), 0);
                        // 校验classloader是否存在这个类
                        Class.forName(service);
                    } catch (PackageManager.NameNotFoundException e) {
                        ProcLog.error(TAG, "service [" + serviceClassPrefix + "] is undefined in AndroidManifest.xml: " + e);
                        result = 55;
                        break;
                    } catch (ClassNotFoundException e) {
                        ProcLog.error(TAG, "service [" + service + "] not found in app");
                        result = 56;
                        break;
                    }
                }
            } while (false);
        } catch (Throwable t) {
            ProcLog.error(TAG, "test service enabled failed - " + serviceClassPrefix, t);
            result = 58;
        }

        return new ProcInfo(serviceClassPrefix, result, serviceCount);
    }

    /**
     * @return 检测结果，0表示通过
     */
    public static int getUnsupportedIsolateCode() {
        // Returns 26 when the device brand matches and the first line of /proc/self/attr/current
        // contains the sandbox marker, 27 on API 28 with a kernel of 4.13 or newer, and 0
        // otherwise; the first failing check ends the block, and its reason is logged once.
        int result = 0;
        String failureReason = null;

        do {
            // 检测360沙盒模式
            if (Build.BRAND.equals("360")) {
                boolean sandbox;
                try (FileReader reader = new FileReader("/proc/self/attr/current");
                     BufferedReader br = new BufferedReader(reader)) {
                    String s = br.readLine();
                    sandbox = s != null && s.contains("qiku_sandbox_app");
                } catch (Exception ignored) {
                    // An unreadable attribute file counts as not sandboxed.
                    sandbox = false;
                }

                if (sandbox) {
                    result = 26;
                    failureReason = "360 sandbox mode";
                    break;
                }
            }

            // Android 9上根据内核版本判断是否支持isolate
            if (Build.VERSION.SDK_INT == 28) {
                String version = System.getProperty("os.version");
                // For example, 4.14.117-perf splits into 4, 14 and 117-perf, giving major 4 and
                // minor 14, so it fails, while 4.9.112 passes; a version with fewer than three
                // parts is accepted without parsing, and only the first two parts are parsed as
                // integers.
                String[] parts = version.split("\\.");
                boolean good = true;
                if (parts.length >= 3) {
                    int major = Integer.parseInt(parts[0]);
                    int minor = Integer.parseInt(parts[1]);
                    good = !(major > 4 || (major == 4 && minor >= 13));
                }
                if (!good) {
                    ProcLog.error(TAG, "linux version " + version + " can not support isolate mode");
                }

                if (!good) {
                    result = 27;
                    failureReason = "linux not support isolate";
                    break;
                }
            }
        } while (false);

        if (null != failureReason) {
            ProcLog.error(TAG, "unsupported isolate: %s", failureReason);
        }
        return result;
    }

    public static ParcelFileDescriptor openFileDescriptor(String path) {
        // An empty path gives null; any open failure is logged and rethrown as an unchecked
        // IOError wrapping a FileNotFoundException.
        if (TextUtils.isEmpty(path)) return null;
        try {
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Throwable t) {
            String msg = "open file failure(" + path + "): " + t;
            ProcLog.error(TAG, msg, t);
            throw new IOError(new FileNotFoundException(msg));
        }
    }

    public static boolean isInstallPathSuspicious() {
        // True when either the native library dir or the data dir has a slash and a dotted word
        // such as a package name, later another slash and another dotted word, and more than 6
        // separators; for example, /data/data/com.host.app/virtual/data/com.guest.app/lib has 7
        // separators and qualifies.
        ApplicationInfo ai = org.chromium.base.y_2.a.getApplicationInfo();
        Pattern p = Pattern.compile(".+/(\\w+)(\\.\\w*)+.*/(\\w+)(\\.\\w*)+.*");
        // 路径匹配且层级超过6级时视为可疑
        boolean suspicious = (p.matcher(ai.nativeLibraryDir).matches() &&
                !TextUtils.isEmpty(ai.nativeLibraryDir) &&
                countLinuxPathNode(ai.nativeLibraryDir) > 6) ||
                (p.matcher(ai.dataDir).matches() &&
                !TextUtils.isEmpty(ai.dataDir) &&
                countLinuxPathNode(ai.dataDir) > 6);
        return suspicious;
    }

    private static int countLinuxPathNode(String dir) {
        // Counts separator characters rather than names: /data/app/lib gives 3, and a trailing
        // slash adds one more.
        int count = 0;
        int index = 0;
        while (true) {
            index = dir.indexOf(File.separatorChar, index);
            if (index == -1) return count;
            index++;
            count++;
        }
    }

    public static String fixJarPath(String ucDex) {
        // On API 30 to 32, a path ending in .jar is swapped for the same path with its last .jar
        // turned into jar when that file exists, e.g. /d/core.jar becomes /d/corejar; in every
        // other case the input is returned unchanged, null included.
        int apilevel = Build.VERSION.SDK_INT;
        if ((apilevel == 30 || apilevel == 31 || apilevel == 32)
                && ucDex != null && ucDex.endsWith(".jar")) {
            String jarOatPath = ucDex.substring(0, ucDex.lastIndexOf(".jar")) + "jar";
            if (new File(jarOatPath).exists()) return jarOatPath;
            return ucDex;
        }
        return ucDex;
    }

    /**
     *
     * @return 如果测试结果是通过则返回true
     */
    public static boolean checkFilesExist(String tag, String dex, String oat, String innerCoreLibraryDir, boolean crashIfFilesNotFound) {
        // Passes outright when all three paths are empty. Empty entries are skipped, and the first
        // missing or unreadable file either throws an IOError or returns false, depending on
        // crashIfFilesNotFound.
        if (TextUtils.isEmpty(dex) && TextUtils.isEmpty(oat) && TextUtils.isEmpty(innerCoreLibraryDir)) {
            ProcLog.warn(tag, "dex, odex and inner core so path is empty");
            return true;
        }

        if (!TextUtils.isEmpty(innerCoreLibraryDir)) {
            // The library dir is turned into a file path, e.g. /data/lib becomes
            // /data/lib/libwebviewuc.so.
            if (!innerCoreLibraryDir.endsWith("/")) {
                innerCoreLibraryDir = innerCoreLibraryDir + "/";
            }
            innerCoreLibraryDir = innerCoreLibraryDir + "libwebviewuc.so";
        }
        String[] files = {dex, oat, innerCoreLibraryDir};
        for (String file : files) {
            if (TextUtils.isEmpty(file)) {
                continue;
            }

            String failureReason = null;
            try {
                if (!new File(file).exists()) {
                    failureReason = "file not exists(" + file + ")";
                }
            } catch (Throwable t) {
                failureReason = "check file exists exception(" + file + ") " + t;
            }

            if (null != failureReason) {
                if (crashIfFilesNotFound) {
                    ProcLog.error(tag, failureReason);
                    throw new IOError(new FileNotFoundException(failureReason));
                } else {
                    ProcLog.error(tag, "disable multi process - " + failureReason);
                    return false;
                }
            }
        }
        return true;
    }

    public static int checkIsolateSupport(String provider) {
        // With an empty provider no check runs and 0 is returned. Otherwise it returns 23 when
        // none of the runtime library candidates exists, 24 when liblibloaderuc.so is missing from
        // the native library dir, 25 when that library's label shows a temporary install dir, and
        // 0 if all checks pass.
        Context context = org.chromium.base.utils.d_2.a();
        int result = 0;
        String failureReason = null;
        if (!TextUtils.isEmpty(provider)) {
            do {
                int enabled = org.chromium.base.p_2.a(-1, "cfg_test_DLDFE");
                // The dependency probe runs only when the lookup for cfg_test_DLDFE returns -1;
                // its 0 or 1 outcome is then passed to p_2.a under the same key and used at once.
                if (enabled == -1) {
                    // 检测dex加载依赖的系统库是否存在，结果缓存到配置中
                    String[] deps;
                    // When org.chromium.base.utils.a_2.a is true the lib64 candidates are probed;
                    // below API 29 libart.so is looked for, and from 29 on libartbase.so and
                    // libdexfile.so.
                    if (!org.chromium.base.utils.a_2.a) {
                        if (Build.VERSION.SDK_INT < 29) {
                            deps = new String[]{"/system/lib/libart.so", "/apex/com.android.runtime/lib/libart.so"};
                        } else {
                            deps = new String[]{"/apex/com.android.runtime/lib/libartbase.so",
                                    "/apex/com.android.runtime/lib/libdexfile.so",
                                    "/apex/com.android.art/lib/libartbase.so",
                                    "/apex/com.android.art/lib/libdexfile.so"};
                        }
                    } else if (Build.VERSION.SDK_INT < 29) {
                        deps = new String[]{"/system/lib64/libart.so", "/apex/com.android.runtime/lib64/libart.so"};
                    } else {
                        deps = new String[]{"/apex/com.android.runtime/lib64/libartbase.so",
                                "/apex/com.android.runtime/lib64/libdexfile.so",
                                "/apex/com.android.art/lib64/libartbase.so",
                                "/apex/com.android.art/lib64/libdexfile.so"};
                    }
                    int exists = 0;
                    for (String dep : deps) {
                        // The loop stops at the first candidate that exists, so exists is 1 if any
                        // candidate is present and 0 if none is.
                        exists = new File(dep).exists() ? 1 : 0;
                        if (exists == 1) {
                            break;
                        }
                    }
                    org.chromium.base.p_2.a("u4sdk_svc", "cfg_test_DLDFE", Integer.toString(exists));
                    enabled = exists;
                }
                if (enabled != 1) {
                    failureReason = "dex loader deps file not exists";
                    result = 23;
                    break;
                }

                if (!new File(context.getApplicationInfo().nativeLibraryDir, "liblibloaderuc.so").exists()) {
                    failureReason = "liblibloaderuc.so not exists";
                    result = 24;
                    break;
                }

                enabled = org.chromium.base.p_2.a(-1, "cfg_test_ALITID");
                if (enabled == -1) {
                    // 通过SELinux标签判断so是否位于临时安装目录，结果缓存到配置中
                    String libPath = context.getApplicationInfo().nativeLibraryDir + "/liblibloaderuc.so";
                    // The first line of the ls -Z output is searched for the apk_tmp_file label;
                    // if the command or the read fails, the result stays 0 and the check counts as
                    // passed.
                    String command = "ls -Z " + libPath;
                    Runtime runtime = Runtime.getRuntime();
                    int inTmpDir = 0;
                    Process process = null;
                    BufferedReader reader = null;
                    try {
                        process = runtime.exec(command);
                        InputStream inputStream = process.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line = reader.readLine();
                        if (line != null && line.contains("apk_tmp_file")) {
                            ProcLog.error(TAG, "u4 lib in tmp install dir: " + line);
                            inTmpDir = 1;
                        } else {
                            inTmpDir = 0;
                        }
                    } catch (Throwable t) {
                        ProcLog.error(TAG, "test appLibDirIsTmpDir failure", t);
                    } finally {
                        // Closing the reader and destroying the process in finally releases the
                        // child process on every path.
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Throwable ignored) {
                            }
                        }
                        if (process != null) {
                            process.destroy();
                        }
                    }
                    org.chromium.base.p_2.a("u4sdk_svc", "cfg_test_ALITID", Integer.toString(inTmpDir));
                    enabled = inTmpDir;
                }
                if (enabled == 1) {
                    failureReason = "app lib dir is tmp dir";
                    result = 25;
                    break;
                }
            } while (false);
        }

        if (null != failureReason) {
            ProcLog.error(TAG, "unsupported isolate: %s", failureReason);
        }

        return result;
    }

    public static String getLibraryPath(String sdkDir, String libraryName) {
        // Example: sdkDir /d with name foo gives /d/libfoo.so; an empty sdkDir falls back to the
        // app's native library dir.
        String basePath = TextUtils.isEmpty(sdkDir) ? org.chromium.base.utils.d_2.a().getApplicationInfo().nativeLibraryDir : sdkDir;
        String libPath = basePath + File.separator + "lib" + libraryName + ".so";
        return libPath;
    }

    /**
     * 将崩溃收集使用的fd放入Bundle
     */
    public static boolean putCrashFd(Bundle data) {
        // Puts the descriptor returned by CrashSDK.c() into the Bundle under crash.fd and returns
        // true; a null descriptor or any throwable is logged as a warning and gives false.
        try {
            ParcelFileDescriptor crashSdkHostFd = CrashSDK.c();
            if (crashSdkHostFd != null) {
                data.putParcelable("crash.fd", crashSdkHostFd);
                return true;
            }
            ProcLog.warn(TAG, "putCrashFd failure, can't get CrashSdkHostFd from CrashSdk");
        } catch (Throwable t) {
            ProcLog.warn(TAG, "putCrashFd failure", t);
        }
        return false;
    }

    public static String formatMessage(String msg, Object... args) {
        // 快速路径，不是每个日志都带参数
        if (args.length == 0) return msg;
        // Without args the text is returned as is, so a literal % is not interpreted. Otherwise
        // String.format uses the default locale and ignores surplus arguments, so warn(tag, "open
        // %s", path, t) formats as open plus the path, while extractThrowable still returns t.
        return String.format(Locale.getDefault(), msg, args);
    }

    public static Throwable extractThrowable(Object[] args) {
        // Only the last argument counts: {path, t} yields t, while {t, path} yields null.
        if (args.length == 0 || !(args[args.length - 1] instanceof Throwable)) return null;
        return (Throwable) args[args.length - 1];
    }
}
