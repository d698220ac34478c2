/*
 * Detects whether the device screen has a notch and lays ad windows out around it. hasNotch runs a
 * chain of vendor-specific probes once, stopping at the first that reports a notch, and caches the
 * answer in notchState. Some probes also record notchType, which adaptWindowForNotch later reads
 * on releases before Android P to choose a vendor-specific window tweak. The static state is
 * shared by all callers.
 */
package com.norveza.controller.ad.huichuan.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ads.AdConfig2;
import app.log.DebugLog2;

import java.lang.reflect.Method;

/**
 * 处理屏幕异形
 */
public class AdWindowUtils {

    private static int notchState = 0; // 0:未被检验，-1：不是异形屏幕，1：异形屏幕
    //设备是否有刘海，1: miui, 2:flyme, 3.Oppo
    private static int notchType = -1;

    /**
     * 判断是否刘海屏，结果会被缓存
     *
     * @param context
     * @return
     */
    public static boolean hasNotch(Context context) {
        // Detection runs only while notchState is 0; after the first call the cached 1 or -1 is
        // returned without probing again, even if a different context is passed.
        if (notchState == 0) {
            boolean notchPermission = false;//没有刘海
            try {
                if (context != null) {
                    // The first probe checks a system feature flag through the package manager. It
                    // and the next probe need a context and are skipped when it is null, yet the
                    // later probes still run and their verdict is cached.
                    notchPermission = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                    if(notchPermission) {// oppo
                        notchType = 3;
                    }
                }
            } catch (Exception e) {
            }
            if (!notchPermission) {
                boolean hwNotchSize = false;
                //华为
                try {
                    if (context != null) {
                        ClassLoader cl = context.getClassLoader();
                        Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                        Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                        // hasNotchInScreen is called as a static method, so the Class object
                        // passed as receiver is ignored; each failure only logs when
                        // AdConfig2.personalizedAds is set.
                        hwNotchSize = (boolean) get.invoke(HwNotchSizeUtil);
                    }
                } catch (ClassNotFoundException e) {
                    if (AdConfig2.personalizedAds) {
                        DebugLog2.trace("CutoutScreenManager", "hasNotchInScreen ClassNotFoundException");
                    }
                } catch (NoSuchMethodException e) {
                    if (AdConfig2.personalizedAds) {
                        DebugLog2.trace("CutoutScreenManager", "hasNotchInScreen NoSuchMethodException");
                    }
                } catch (Throwable e) {
                    if (AdConfig2.personalizedAds) {
                        DebugLog2.trace("CutoutScreenManager", "hasNotchInScreen Exception");
                    }
                }
                if (!hwNotchSize) {
                    boolean hasScreenPx = false;
                    try {
                        String feature = "android.util.FtFeature";
                        Class<?> ftFeatureClass = Class.forName(feature);
                        Method method = ftFeatureClass.getMethod("isFeatureSupport", int.class);
                        // This probe creates an instance of the feature class reflectively and
                        // reads the Boolean it returns; any other result type counts as no notch.
                        Object objInstance = ftFeatureClass.newInstance();
                        Object obj = method.invoke(objInstance, 0x00000020);    //0x00000020:是否有刘海
                        if (obj instanceof Boolean) {
                            hasScreenPx = (Boolean) obj;
                        } else {
                            hasScreenPx = false;
                        }
                    } catch (Throwable e) {
                    }

                    if (!hasScreenPx) {//小米
                        boolean result = false;
                        try {
                            Class<?> spClass = Class.forName("android.os.SystemProperties");
                            Method getMethod = spClass.getMethod("getInt", String.class, int.class);
                            // Reads an integer system property with default 0, so a missing
                            // property means no notch; only the value 1 counts.
                            result = (int) getMethod.invoke(spClass, "ro.miui.notch", 0) == 1 ? true : false;
                            if (result) {
                                notchType = 1;
                            }
                        } catch (Exception e) {
                        }
                        if (!result) {
                            boolean fringeDevice = false;//魅族
                            try {
                                String flyme = "flyme.config.FlymeFeature";
                                Class<?> fringeClass = Class.forName(flyme);
                                fringeDevice = (boolean) fringeClass.getDeclaredField("IS_FRINGE_DEVICE").get(null);
                                if (fringeDevice) {
                                    notchType = 2;
                                }
                            } catch (Exception e) {
                            }

                            if (!fringeDevice) { // 一加
                                // The final probe matches one exact model and device name pair
                                // from Build; it is the only path that can set notchState to -1.
                                boolean isOneplus6T = TextUtils.equals(Build.MODEL, "ONEPLUS A6010")
                                        && TextUtils.equals(Build.DEVICE, "OnePlus6T");
                                if (!isOneplus6T) {
                                    notchState = -1;
                                } else {
                                    notchState = 1;
                                }
                            } else {
                                notchState = 1;
                            }
                        } else {
                            notchState = 1;
                        }
                    } else {
                        notchState = 1;
                    }
                } else {
                    notchState = 1;
                }
            } else {
                notchState = 1;
            }
        }
        // notchType keeps -1 when the notch came from a probe that sets no type, so it is not a
        // notch indicator on its own.
        return notchState == 1;
    }

    /**
     * 适配刘海屏的窗口
     */
    public static void adaptWindowForNotch(Activity currentActivity) {
        Window window = currentActivity.getWindow();
        // From Android P the platform cutout mode lets the window extend into the short-edge
        // cutout and no detection is needed, so notchType is never filled on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;  //适配刘海
            window.setAttributes(lp);
        } else {
            // Called only for its side effect of filling notchType before the tweak is chosen;
            // currentActivity must be non-null, as its window is read with no check.
            hasNotch(window.getContext());
            try {
                if (notchType == 1) {
                    // For notchType 1 the flags go to a Window method found by reflection; when it
                    // is missing the exception is swallowed and the window is left as is.
                    Window.class.getMethod("addExtraFlags", int.class).invoke(window, 256 | 1024 | 512);
                } else if (notchType == 2) {
                    // For notchType 2 an extra bit is ORed into the decor view's system UI
                    // visibility, keeping the bits already set; types 3 and -1 get no tweak.
                    View decorView = window.getDecorView();
                    int systemUiVisibility = decorView.getSystemUiVisibility();
                    systemUiVisibility |= 0x00000080;
                    decorView.setSystemUiVisibility(systemUiVisibility);
                }
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Whether content at the top of a full-screen ad window must be pushed below the status bar: on a notched screen
     * the window is laid out into the cutout, so its top edge sits under the status bar.
     */
    public static boolean needStatusBarOffset(Context context) {
        return hasNotch(context);
    }

}
