package cn.cytetor.acs.pkginfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import cn.cytetor.acs.Jni;

import app.acs.AcsGlobals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.text.TextUtils;

/***
 * 应用安装信息收集
 *
 */

public class PkgInstallInfo {

    /**
     * Null until initFilteredPackages runs. getPackageListInfo returns an empty string until then.
     */
    public static List<String> filteredPackages;
    public static final String primaryPackage = new String(new byte[]{99, 111, 109, 46, 116, 101, 110, 99, 101, 110, 116, 46, 109, 109});
    public static final String packageB = new String(new byte[]{99, 111, 109, 46, 115, 115, 46, 97, 110, 100, 114, 111, 105, 100, 46, 117, 103, 99, 46, 97, 119, 101, 109, 101});
    public static final String packageC = new String(new byte[]{99, 111, 109, 46, 115, 109, 105, 108, 101, 46, 103, 105, 102, 109, 97, 107, 101});
    public static final String packageD = new String(new byte[]{99, 111, 109, 46, 116, 101, 110, 99, 101, 110, 116, 46, 109, 111, 98, 105, 108, 101, 113, 113});
    public static final String packageE = new String(new byte[]{99, 111, 109, 46, 120, 117, 110, 109, 101, 110, 103, 46, 112, 105, 110, 100, 117, 111, 100, 117, 111});
    public static final String packageF = new String(new byte[]{99, 111, 109, 46, 116, 101, 110, 99, 101, 110, 116, 46, 116, 109, 103, 112, 46, 115, 103, 97, 109, 101});
    public static final String packageG = new String(new byte[]{99, 111, 109, 46, 116, 97, 111, 98, 97, 111, 46, 116, 97, 111, 98, 97, 111});
    public static final String packageH = new String(new byte[]{99, 111, 109, 46, 116, 101, 110, 99, 101, 110, 116, 46, 113, 113, 109, 117, 115, 105, 99});
    //包名对应的简写标记
    public static final Map<String, String> packageLabelMap = new HashMap<String, String>() {{
        put(packageB, "a");
        put(packageC, "g");
        put(packageD, "m");
        put(packageE, "p");
        put(packageH, "q");
        put(packageF, "s");
        put(packageG, "t");
    }};

    public static String defaultHashA = "001673D5F7B80D4C";
    public static String defaultHashB = "001673D5F7B80D4C";

    //待获取升级时间的包列表
    public static final List<String> packageList = new ArrayList<String>() {{
        add(packageB);
        add(packageC);
        add(packageD);
        add(packageE);
        add(packageH);
        add(packageF);
        add(packageG);
    }};

    /**
     * Sentinel returned when a time is unavailable. getRecentUpdateSummary compares against the
     * literal "-1", so both must stay equal.
     */
    public static String noValue = "-1";

    /**
     * Returns epoch milliseconds as a string, or "-1" for a null context, a null package, or a
     * package that is not installed.
     */
    public static String getFirstInstallTime(Context context, @Nullable String targetPackage) {
        String value = noValue;
        if (context != null) {
            if (targetPackage != null) {
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(targetPackage, 0);
                    value = String.valueOf(packageInfo.firstInstallTime);
                } catch (PackageManager.NameNotFoundException ignore) {
                }
            }
        }
        return value;
    }

    /***
     * 获取上次应用升级时间
     *
     */

    public static String getLastUpdateTime(Context context, @Nullable String targetPackage) {
        String value = "-1";//默认值
        if (context != null) {
            if (targetPackage != null) {
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(targetPackage, 0);
                    value = String.valueOf(packageInfo.lastUpdateTime);
                } catch (PackageManager.NameNotFoundException ignore) {
                }
            }
        }
        return value;
    }

    /**
     * 初始化需要采集的包名列表（以冒号分隔），并排除自身包名
     */
    public static void initFilteredPackages(String filterPackages) {
        // Replaces any earlier list on each call rather than appending.
        filteredPackages = new ArrayList<>();
        if (!TextUtils.isEmpty(filterPackages)) {
            // Splits on ':'. For example "x:y" gives two entries. Empty segments from "x::y" are
            // kept as empty names.
            List<String> packgeList = Arrays.asList(filterPackages.split(":"));
            filteredPackages.addAll(packgeList);
        }

        filteredPackages.add("com.bririlin.browser");
        filteredPackages.add("com.MelvaLor");

        // Removes only the first occurrence of this app's own package. Throws if appContext is
        // still null.
        filteredPackages.remove(AcsGlobals.appContext.getPackageName());
    }

    public static String getPackageListInfo() {
        Context context = AcsGlobals.appContext;
        String infoStr = "";
        List<String> tmpList = PkgInstallInfo.filteredPackages;
        if (tmpList != null) {
            if (context != null) {
                // Builds "pkg:first:last;" per package. For example "a.b:1700:1800;" when
                // installed, or "a.b:-1:-1;" when absent.
                for (String pkg : tmpList) {
                    infoStr += pkg + ":" + getFirstInstallTime(context, pkg) + ":" + getLastUpdateTime(context, pkg) + ";";
                }
            }
        }
        return infoStr;
    }

    public static String getSelfInstallTime(Context context) {
        String value = noValue;
        if (context != null) {
            String pkg = context.getPackageName();
            value = getFirstInstallTime(context, pkg);
        }
        return value;
    }

    public static String getInstallerTime(Context context) {
        String installer = null;
        if (context != null) {
            String pkg = context.getPackageName();
            // The installer may be null, for example for sideloaded apps. That case yields "-1".
            installer = context.getPackageManager().getInstallerPackageName(pkg);//入口应用包名
        }
        String value = noValue;
        // Normalising null to "" lets the single isEmpty check below cover both cases.
        if (installer == null) {
            installer = "";
        }
        if (!TextUtils.isEmpty(installer)) {
            value = getFirstInstallTime(context, installer);
        }
        return value;
    }

    public static String getSelfLastUpdateTime(Context context) {
        String value = noValue;
        if (context != null) {
            String pkg = context.getPackageName();
            value = getLastUpdateTime(context, pkg);
        }
        return value;
    }

    public static String getPrimaryInstallTime(Context context) {
        // A null context yields "-1" via getFirstInstallTime.
        String value = getFirstInstallTime(context, primaryPackage);
        return value;
    }

    public static String getPrimaryLastUpdateTime(Context context) {
        String value = getLastUpdateTime(context, primaryPackage);
        return value;
    }

    public static String getRecentUpdateSummary(Context context) {
        StringBuilder value = new StringBuilder();
        if (context != null) {
            try {
                int validpkg = 0;
                // Skips packages with no update time. Entries are joined with '_', for example
                // "a1700_g1800_m1900", with no trailing separator.
                for (String packageName : packageList) {
                    String updateTime = getLastUpdateTime(context, packageName);
                    if ("-1".equals(updateTime)) {
                        continue;
                    }
                    validpkg++;
                    value.append(packageLabelMap.get(packageName)).append(updateTime);
                    // Stops after the third valid package, before the separator is appended.
                    if (validpkg >= 3) {
                        break;
                    }
                    value.append("_");
                }
            } catch (Exception ignore) {
            }
        }
        return value.toString();
    }

    public static String getJniInfo(Context context) {
        return String.valueOf(Jni.e(context));
    }

}
