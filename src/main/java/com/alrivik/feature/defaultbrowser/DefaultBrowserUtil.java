/*
 * Tells whether this app or another app is the default handler for web links. It opens the system
 * screens where the user changes that default, and reads remote config that sets when and how
 * often the default-browser prompts appear. Detection rests on getDefaultBrowserPackage, which
 * resolves a VIEW intent for one fixed probe URL. isDefaultBrowser, isDefaultByResolver,
 * hasDefaultBrowser, getDefaultBrowserName and openAppDetailsSettings all build on its result.
 * Each config getter reads the first item of a CMSService list and falls back to a fixed default
 * when the config is absent or a number is negative; intervals configured in minutes are returned
 * in milliseconds. The "new" tip flag combines a config value with a locally stored setting.
 */
package com.alrivik.feature.defaultbrowser;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import pelreto.PelreTo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.defaultbrowser.cms.DefaultBrowserItemCmsData;
import com.alrivik.feature.defaultbrowser.cms.DefaultBrowserOldActiveUserCmsData;
import com.alrivik.feature.defaultbrowser.cms.DefaultBrowserSceneCmsData;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import settings.SettingsManager;

/**
 * 默认浏览器相关的判断、跳转与配置读取
 */
public class DefaultBrowserUtil {

    /**
     * 判断系统是否已通过resolver将其他应用设为默认浏览器
     */
    public static boolean isDefaultByResolver(Context context) {
        // A null context yields false rather than throwing.
        if (null == context) {
            return false;
        }

        String defaultBrowser = getDefaultBrowserPackage(context);
        boolean defaultInSevenPro = !TextUtils.isEmpty(defaultBrowser) && defaultBrowser.equals(context.getPackageName());
        // If this app is already the resolved default, no other app can be, so the answer is
        // false.
        if (defaultInSevenPro) {
            return false;
        } else {
            // A null package means nothing was confirmed as preferred, and "android" is the system
            // chooser's package, so neither counts as another app being default.
            if (defaultBrowser == null || defaultBrowser.equalsIgnoreCase("android")) {
                return false;
            } else {
                PackageManager pm = context.getPackageManager();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setData(Uri.parse("https://browser-check.example/routes/default_browser"));
                // Unlike getDefaultBrowserPackage, this query adds the BROWSABLE category before
                // resolving the same probe URL.
                ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // Returns true when nothing resolves, or when the resolved activity's class name,
                // uppercased, does not contain RESOLVER. A chooser activity whose name ends in
                // ResolverActivity therefore gives false.
                return ((resolveInfo == null) || (resolveInfo.activityInfo.name.toUpperCase().indexOf("RESOLVER") < 0));
            }
        }
    }

    /**
     * Uses the browser role when the platform and a remote flag allow it; otherwise compares the
     * resolved package with this app's package.
     */
    public static boolean isDefaultBrowser(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Android Q 默认浏览器的判定逻辑
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && PelreTo.getBoolean("cms_use_rolemanager_default_browser", false)) {
                RoleManager roleManager = (RoleManager) AppContextHolder.getSystemService(Context.ROLE_SERVICE);
                if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_BROWSER)) {
                    // This returns the role result directly and skips the resolver lookup.
                    return roleManager.isRoleHeld(RoleManager.ROLE_BROWSER);
                }
            }

            String defaultBrowser = getDefaultBrowserPackage(context);
            boolean defaultInSevenPro = !TextUtils.isEmpty(defaultBrowser) && defaultBrowser.equals(context.getPackageName());
            return defaultInSevenPro;
        } catch (Exception e) {
        }
        // Reached only when an exception was caught above; any failure reports false.
        return false;
    }

    private static String getVendorName() {
        // Build.BRAND is lowercased, so case differences in the brand string still match.
        String deviceBrand = Build.BRAND.toLowerCase();
        String vendorName;
        // Several aliases map to one brand group, and any unlisted brand becomes "other".
        // isSpecialVendor and openDefaultAppSettings switch on these group names, so a group name
        // must be changed in all three places at once.
        switch (deviceBrand) {
            case "vivo":
                vendorName = "vivo";
                break;
            case "oppo":
            case "realme":
                vendorName = "oppo";
                break;
            case "huawei":
            case "honor":
                vendorName = "huawei";
                break;
            case "xiaomi":
            case "redmi":
                vendorName = "xiaomi";
                break;
            case "samsung":
                vendorName = "samsung";
                break;
            case "google":
                vendorName = "google";
                break;
            case "meizu":
                vendorName = "meizu";
                break;
            default:
                vendorName = "other";
                break;
        }
        return vendorName;
    }

    /**
     * 判断是否为特殊rom
     * 可以设置，需要引导到系统设置里去设置。
     *
     * @return 1 表示特殊rom，否则为 0
     */
    public static int isSpecialVendor() {
        // Returns 1 for four brand groups, whose settings screens openDefaultAppSettings opens
        // directly. Every other group returns 0, and openDefaultAppSettings then goes through
        // setDefaultBrowserByLink instead.
        switch (getVendorName()) {
            case "xiaomi":
            case "oppo":
            case "vivo":
            case "meizu":
                return 1;
            case "huawei":
            case "samsung":
            case "google":
            case "other":
            default:
                return 0;
        }
    }


    //检查默认浏览器
    public static String getDefaultBrowserPackage(Context context) {
        // A null context returns null, which callers treat as having no default.
        if (context == null) return null;

        String ret = null;
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // This intent has no BROWSABLE category, so it can match differently from the queries in
        // isDefaultByResolver and canSetDefaultBrowser.
        intent.setData(Uri.parse("https://browser-check.example/routes/default_browser"));

        ResolveInfo resolveInfo = null;
        try {
            // With MATCH_DEFAULT_ONLY the system returns the preferred handler, or the chooser's
            // own activity when no preference is set. A throw here leaves resolveInfo null, and
            // the method then returns null.
            resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Throwable e) {
        }
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            if (TextUtils.equals(context.getPackageName(), resolveInfo.activityInfo.packageName)) {
                // 当前为默认浏览器
                ret = resolveInfo.activityInfo.packageName;
            } else {
                // 当前不是默认浏览器，重定向浏览器
                if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and up the resolved package is returned as is, and it can be the
                    // chooser's "android" package. hasDefaultBrowser and isDefaultByResolver
                    // filter that value out.
                    ret = resolveInfo.activityInfo.packageName;
                } else {
                    // 低版本系统需确认该包确实有首选的http处理Activity
                    String specificPackageName = resolveInfo.activityInfo.packageName;
                    // Below API 23 the package is trusted only if getPreferredActivities, filtered
                    // to a VIEW, BROWSABLE, DEFAULT http filter owned by that package, reports at
                    // least one non-null component. Otherwise ret stays null.
                    PackageManager pm2 = context.getPackageManager();
                    List<IntentFilter> intentList = new ArrayList<>(1);
                    List<ComponentName> cnList = new ArrayList<>();
                    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
                    filter.addCategory(Intent.CATEGORY_BROWSABLE);
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    filter.addDataScheme("http");
                    intentList.add(filter);
                    pm2.getPreferredActivities(intentList, cnList, specificPackageName);
                    boolean hasPreferredActivity = false;
                    for (ComponentName cn : cnList) {
                        if (cn != null) {
                            hasPreferredActivity = true;
                            break;
                        }
                    }
                    if (hasPreferredActivity) {
                        ret = resolveInfo.activityInfo.packageName;
                    }
                }
            }
        }
        // The result is this app's package, another app's package, the chooser's package on newer
        // systems, or null when no default could be confirmed.
        return ret;
    }

    /**
     * Returns the first entry of the scene config list. A missing or empty list, or any throw from
     * CMSService, gives null. Each scene getter calls this afresh, so it always sees the current
     * config.
     */
    private static DefaultBrowserSceneCmsData getSceneCmsData() {
        try {
            CMSData<DefaultBrowserSceneCmsData> cmsData = CMSService.getInstance()
                    .getDataConfig("cms_default_browser_setting_scene_switch", DefaultBrowserSceneCmsData.class);
            if (cmsData != null && cmsData.getBizDataList() != null && cmsData.getBizDataList().size() != 0) {
                return cmsData.getBizDataList().get(0);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 网络小说开关
     */
    public static boolean isBrilaVioSwitchOn() {
        DefaultBrowserSceneCmsData cmsData = getSceneCmsData();
        // Without config the novel-scene switch counts as on.
        return cmsData != null ? cmsData.web_novel_switch : true;
    }

    /**
     * 网络视频开关
     */
    public static boolean isWebVideoSwitchOn() {
        DefaultBrowserSceneCmsData cmsData = getSceneCmsData();
        // Without config the video-scene switch counts as on.
        return cmsData != null ? cmsData.web_video_switch : true;
    }

    /**
     * 网络小说触发次数
     */
    public static int getBrilaVioTriggerTimes() {
        DefaultBrowserSceneCmsData cmsData = getSceneCmsData();
        if (cmsData != null) {
            // Negative values are ignored but 0 is kept: -1 gives 3, and 0 gives 0.
            if (cmsData.web_novel_trigger_times >= 0) {
                return cmsData.web_novel_trigger_times;
            }
        }
        return 3;
    }

    /**
     * 网络视频触发次数
     */
    public static int getWebVideoTriggerTimes() {
        DefaultBrowserSceneCmsData cmsData = getSceneCmsData();
        if (cmsData != null) {
            // Same rule: a negative value falls back to 3.
            if (cmsData.web_video_trigger_times >= 0) {
                return cmsData.web_video_trigger_times;
            }
        }
        return 3;
    }

    /**
     * 网络小说弹窗次数
     */
    public static int getBrilaVioShowTimes() {
        DefaultBrowserSceneCmsData cmsData = getSceneCmsData();
        if (cmsData != null) {
            // A negative value falls back to 2; 0 is returned as configured.
            if (cmsData.web_novel_show_times >= 0) {
                return cmsData.web_novel_show_times;
            }
        }
        return 2;
    }

    /**
     * 网络视频弹窗次数
     */
    public static int getWebVideoShowTimes() {
        DefaultBrowserSceneCmsData cmsData = getSceneCmsData();
        if (cmsData != null) {
            // A negative value falls back to 2; 0 is returned as configured.
            if (cmsData.web_video_show_times >= 0) {
                return cmsData.web_video_show_times;
            }
        }
        return 2;
    }

    /**
     * 网络小说弹窗间隔时间（配置为分钟）
     */
    public static long getBrilaVioShowInterval() {
        DefaultBrowserSceneCmsData cmsData = getSceneCmsData();
        if (cmsData != null) {
            if (cmsData.web_novel_show_interval >= 0) {
                // Minutes are converted to milliseconds, so 30 becomes 30 × 60000 = 1,800,000. The
                // long literal keeps the product in long arithmetic. The fallback of 86,400,000 ms
                // is 24 hours.
                return cmsData.web_novel_show_interval * 60000L;
            }
        }
        return 86400000L;
    }

    /**
     * 网络视频弹窗间隔时间（配置为分钟）
     */
    public static long getWebVideoShowInterval() {
        DefaultBrowserSceneCmsData cmsData = getSceneCmsData();
        if (cmsData != null) {
            if (cmsData.web_video_show_interval >= 0) {
                // Same conversion as the novel interval: for example, 60 minutes becomes 3,600,000
                // ms, and the fallback is 24 hours.
                return cmsData.web_video_show_interval * 60000L;
            }
        }
        return 86400000L;
    }

    /**
     * 网络小说场景默认文案
     */
    public static String getBrilaVioContent() {
        // The resource string is read before the config, and a null or empty configured text falls
        // back to it.
        String defaultContent = ResourceUtil.getString(R.string.default_browser_web_novel_scene_content);
        DefaultBrowserSceneCmsData cmsData = getSceneCmsData();
        if (cmsData != null) {
            if (!TextUtils.isEmpty(cmsData.web_novel_show_content)) {
                return cmsData.web_novel_show_content;
            } else {
                return defaultContent;
            }
        }
        return defaultContent;
    }

    /**
     * 网络视频场景默认文案
     */
    public static String getWebVideoContent() {
        // The same fallback applies to the video text: a null or empty configured value returns
        // the resource string.
        String defaultContent = ResourceUtil.getString(R.string.default_browser_web_video_scene_content);
        DefaultBrowserSceneCmsData cmsData = getSceneCmsData();
        if (cmsData != null) {
            if (!TextUtils.isEmpty(cmsData.web_video_show_content)) {
                return cmsData.web_video_show_content;
            } else {
                return defaultContent;
            }
        }
        return defaultContent;
    }


    /**
     * Uses the same first-entry rule as the other config readers but catches nothing, so an
     * exception from CMSService reaches callers of getItemContent and shouldShowBrowserItemTip.
     */
    private static DefaultBrowserItemCmsData getItemCmsData() {
        CMSData<DefaultBrowserItemCmsData> cmsData = CMSService.getInstance()
                .getDataConfig("cms_default_browser_setting_item_content", DefaultBrowserItemCmsData.class);
        DefaultBrowserItemCmsData itemCmsData = cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().size() == 0 ?
                null : cmsData.getBizDataList().get(0);
        return itemCmsData;
    }

    /**
     * 默认浏览器条目文案
     */
    public static String getItemContent() {
        // With no item config the text is empty rather than null.
        String defaultContent = "";
        DefaultBrowserItemCmsData cmsData = getItemCmsData();
        if (cmsData != null) {
            // A null content falls back to the empty default.
            return cmsData.content != null ? "" + cmsData.content : defaultContent;
        }
        return defaultContent;
    }

    /**
     * 在“我的”页面默认浏览器的“new”标签是否显示
     */
    public static boolean shouldShowBrowserItemTip() {
        DefaultBrowserItemCmsData cmsData = getItemCmsData();
        // Both conditions must hold: the config's show value must equal "1", and the stored
        // setting must be true. That setting defaults to true until setShowBrowserItemTip writes
        // it.
        return ("1".equals(cmsData != null ? cmsData.show : false)) &&
                SettingsManager.getInstance().getBoolean(SETTING_KEY_SHOW_TIP, true);
    }

    /**
     * 设置"我的"页面默认浏览器的"new"标签的显示
     *
     * @param show 是否显示
     */
    public static void setShowBrowserItemTip(boolean show) {
        // Writes the same key that shouldShowBrowserItemTip reads, so false hides the tip no
        // matter what the config says.
        SettingsManager.getInstance().putBoolean(SETTING_KEY_SHOW_TIP, show);
    }

    /**
     * 跳转到系统中设置默认浏览器的页面
     */
    public static void openDefaultAppSettings(Context context) {
        String vendorName = getVendorName();
        // Special brand groups open a brand-specific settings screen; all others open the probe
        // link.
        if (1 == isSpecialVendor()) {
            switch (vendorName) {
                case "xiaomi":
                    if (null != context) {
                        try {
                            // For this group the brand action is tried first. If starting it
                            // throws, the generic default-apps settings screen opens instead.
                            context.startActivity(new Intent("miui.intent.action.PREFERRED_APPLICATION_SETTINGS"));
                        } catch (Throwable th) {
                            //兼容性兜底，跳转到默认应用设置
                            context.startActivity(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"));
                        }
                    }
                    break;
                case "oppo":
                    if (null != context) {
                        try {
                            // For this group the order is reversed: the generic screen first, then
                            // the brand action.
                            context.startActivity(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"));//默认浏览器选择
                        } catch (Throwable e) {
                            context.startActivity(new Intent("action.coloros.safecenter.DefaultAppListActivity"));
                        }
                    }
                    break;
                case "vivo":
                    if (null != context) {
                        // From API 28 (P) the generic default-apps screen is used. Below that, the
                        // brand action is tried, with general application settings as the
                        // fallback.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//android9.0
                            //默认打开系统设置的默认应用设置
                            context.startActivity(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"));
                        } else {
                            try {//vivo手机里面用户可选择默认浏览器
                                context.startActivity(new Intent("com.iqoo.secure.DEFAULTAPPSETTING"));
                            } catch (Throwable th) {
                                //盲找一个关联的activity
                                context.startActivity(new Intent("android.settings.APPLICATION_SETTINGS"));
                            }
                        }
                    }
                    break;
                // The remaining special brand group reaches this branch and opens the generic
                // default-apps settings.
                default:
                    //其他的去系统设置里去设置
                     if (null != context) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                        context.startActivity(intent);
                     }
                    break;
            }
        } else {
            // Non-special brands open the probe link, and the system then routes it through its
            // normal resolution.
            DefaultBrowserUtil.setDefaultBrowserByLink(context);
        }
    }

    /**
     * 通过Actionview跳转的方式设置
     */
    public static void setDefaultBrowserByLink(Context context) {
        // A null context is ignored without logging.
        if(null == context){
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(Uri.parse("https://browser-check.example/routes/default_browser"));
            // Starts a BROWSABLE VIEW intent for the same probe URL; if the start fails, the
            // failure is only logged.
            context.startActivity(intent);
        } catch (Throwable e) {
            Log.e("DefaultBrowserUtil", "setDefaultBrowserByLink fail", e);
        }
    }

    /**
     * 打开默认浏览器的根设置
     */
    public static void openAppDetailsSettings(Context context) {
        if (context == null) return;
        // Opens the system app-details page for the current default package. Nothing happens when
        // no default package is found, and a null context returns early.
        String defaultBrowser = getDefaultBrowserPackage(context);
        if (!TextUtils.isEmpty(defaultBrowser)) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", defaultBrowser, null));
            context.startActivity(intent);
        }
    }

    //下载图片文件
    public static File downloadImageFile(String url) {
        File result = null;
        try {
            // get() blocks until the download finishes, and Glide requires it to run off the main
            // thread. The result is the downloaded file, or null on any exception. SIZE_ORIGINAL
            // requests the full size, and the memory cache is skipped.
            result = Glide.with(AppContextHolder.getApplicationContext())
                    .load(url)
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .downloadOnly(SIZE_ORIGINAL, SIZE_ORIGINAL).get();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same first-entry rule as getSceneCmsData: null for a missing or empty list or on any throw.
     */
    private static DefaultBrowserOldActiveUserCmsData getOldActiveUserCmsData() {
        try {
            CMSData<DefaultBrowserOldActiveUserCmsData> cmsData = CMSService.getInstance()
                    .getDataConfig("cms_default_browser_old_active_user_config", DefaultBrowserOldActiveUserCmsData.class);
            if (cmsData != null && cmsData.getBizDataList() != null && cmsData.getBizDataList().size() != 0) {
                return cmsData.getBizDataList().get(0);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 老活跃用户开关
     */
    public static boolean isOldActiveUserSwitchOn() {
        DefaultBrowserOldActiveUserCmsData data = getOldActiveUserCmsData();
        // Unlike the scene switches, a missing config means this switch is off.
        return data != null ? data.old_active_user_switch : false;
    }

    /**
     * 老活跃用户统计天数
     */
    public static int getOldActiveUserTriggerTimes() {
        DefaultBrowserOldActiveUserCmsData data = getOldActiveUserCmsData();
        if (data != null) {
            // A negative value falls back to 5; 0 is kept.
            if (data.trigger_times >= 0) {
                return data.trigger_times;
            }
        }
        return 5;
    }

    /**
     * 老活跃用户同场景弹窗间隔时间
     */
    public static long getOldActiveUserSameSceneInterval() {
        DefaultBrowserOldActiveUserCmsData data = getOldActiveUserCmsData();
        if (data != null) {
            if (data.show_interval >= 0) {
                // Configured minutes become milliseconds. The fallback is 2 × 86,400,000 =
                // 172,800,000 ms, which is two days.
                return data.show_interval * 60000L;
            }
        }
        return 86400000L * 2;
    }

    /**
     * 老活跃用户不同场景间的弹窗间隔时间
     */
    public static long getOldActiveUserOtherSceneInterval() {
        DefaultBrowserOldActiveUserCmsData data = getOldActiveUserCmsData();
        if (data != null) {
            if (data.show_interval_between_other_scene >= 0) {
                // Configured minutes become milliseconds; the fallback is one day, 86,400,000 ms.
                return data.show_interval_between_other_scene * 60000L;
            }
        }
        return 86400000L;
    }

    /**
     * 老活跃用户最多弹窗次数
     */
    public static int getOldActiveUserShowTimes() {
        DefaultBrowserOldActiveUserCmsData data = getOldActiveUserCmsData();
        if (data != null) {
            if (data.show_times >= 0) {
                // A negative value falls back to 1; 0 is kept.
                return data.show_times;
            }
        }
        return 1;
    }

    /**
     * 老活跃用户弹窗内容
     */
    public static String getOldActiveUserDialogContent() {
        String content = ResourceUtil.getString(R.string.default_browser_old_active_user_scene_content);
        DefaultBrowserOldActiveUserCmsData data = getOldActiveUserCmsData();
        if (data != null) {
            // A null or empty configured body falls back to the resource string.
            if (!TextUtils.isEmpty(data.dialog_content)) {
                return data.dialog_content;
            } else {
                return content;
            }
        }
        return content;
    }

    /**
     * 老活跃用户弹窗标题
     */
    public static String getOldActiveUserDialogTitle() {
        String content = ResourceUtil.getString(R.string.default_browser_old_active_user_scene_title);
        DefaultBrowserOldActiveUserCmsData data = getOldActiveUserCmsData();
        if (data != null) {
            // A null or empty configured title falls back to the resource string.
            if (!TextUtils.isEmpty(data.dialog_title)) {
                return data.dialog_title;
            } else {
                return content;
            }
        }
        return content;
    }

    /**
     * Key shared by shouldShowBrowserItemTip and setShowBrowserItemTip. Renaming it orphans the
     * stored choice, so the tip shows again by default.
     */
    private static final String SETTING_KEY_SHOW_TIP = "show_default_browser_item_tip";

    /** Whether some app (this one or another) is the chosen default for web links. */
    public static boolean hasDefaultBrowser(Context context) {
        // A null result, including the one a null context gives, makes this false.
        String pkg = getDefaultBrowserPackage(context);
        // "android" is the system chooser, which means no default has been picked.
        return !TextUtils.isEmpty(pkg) && !pkg.equalsIgnoreCase("android");
    }

    public static boolean hasDefaultBrowser() {
        // Convenience overload that uses the app-wide context from AppContextHolder.
        return hasDefaultBrowser(AppContextHolder.getContext());
    }

    /** The label of the default browser app, or "" when there is none. */
    public static String getDefaultBrowserName(Context context) {
        // A null context or a missing default returns "" early, before the PackageManager is
        // touched.
        if (!hasDefaultBrowser(context)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Resolves the default package a second time. If the package lookup fails, for example
            // because the package is not found, the catch below returns "".
            CharSequence label = pm.getApplicationLabel(pm.getApplicationInfo(getDefaultBrowserPackage(context), 0));
            return label != null ? label.toString() : "";
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getDefaultBrowserName() {
        return getDefaultBrowserName(AppContextHolder.getContext());
    }

    /** Whether this app is among the handlers of the probe link, so it can be chosen as default. */
    public static boolean canSetDefaultBrowser(Context context) {
        if (context == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse("https://browser-check.example/routes/default_browser"));
            // MATCH_ALL lists every matching handler, not only the preferred one. The check
            // therefore asks whether this app is a candidate for default, not whether it currently
            // is the default.
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
            if (infos != null) {
                for (ResolveInfo info : infos) {
                    // The first entry owned by this app returns true; no match, or any exception,
                    // falls through to false.
                    if (info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /** Stores whether setting this app as default has succeeded once (the flag the settings page reads). */
    public static void setDefaultBrowserFlag(boolean success) {
        // Stored under its own fixed key, separate from SETTING_KEY_SHOW_TIP.
        SettingsManager.getInstance().putBoolean("set_default_browser_success_once", success);
    }
}
