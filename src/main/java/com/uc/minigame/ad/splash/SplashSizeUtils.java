/*
 * Sizes the splash ad area and keeps the stored counters that decide how often a splash may
 * appear. getContainerSize returns the screen width and the height minus 175 dp. recordSplashShown
 * adds one to a stored show count. canShowSplash resets the counters when a stored date lies on
 * another day, then adds one to a play count. It allows a splash only when the play count is a
 * multiple of the configured interval and the show count is under the configured maximum. Each
 * preference read or write catches and reports any Throwable, then goes on with the default value.
 */
package com.uc.minigame.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.util9.DateUtil;
import app.util9.DrawableUtil;
import app.util9.MiniGameConfig;
import app.util9.MiniGameLog;
import app.util9.PrefsUtil;

import com.uc.util.base.assistant.ExceptionReporter;

import device.DeviceInfo2;

public class SplashSizeUtils {

    public static int[] getContainerSize(Context context) {
        int width = DeviceInfo2.screenWidth;
        int height ;
        // The display metrics are used when DeviceInfo2 has no size yet; this cast needs the
        // context to be an Activity, or it throws ClassCastException.
        if (width <= 0 || DeviceInfo2.screenHeight <= 0) {
            Activity activity = (Activity) context;
            WindowManager manager = activity.getWindowManager();
            Display defaultDisplay = manager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(outMetrics);
            width = outMetrics.widthPixels;
            height = outMetrics.heightPixels;
        } else {
            height = DeviceInfo2.screenHeight;
        }

        // Worked example at 3 px per dp: a height of 1920 gives 1920 - 525 = 1395 px for the ad
        // area.
        int adHeight = height - DrawableUtil.dpToPxInt(175);
        int[] sizes = new int[2];
        sizes[0] = width;
        sizes[1] = adHeight;
        return sizes;
    }

    public static void recordSplashShown() {
        int count = 0;
        try {
            SharedPreferences preferences = PrefsUtil.getPreferences("598B235FE1D52787F2C4D9F3ED9FDDD1");
            if (preferences != null) {
                count = preferences.getInt("7873652BA7A23AAE4D8545105528CBB8", 0);
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }

        // A negative stored value is treated as 0 before one is added, so the count written is
        // always at least 1.
        int lastCount = Math.max(0, count);
        try {
            int value = lastCount + 1;
            SharedPreferences prefs = PrefsUtil.getPreferences("598B235FE1D52787F2C4D9F3ED9FDDD1");
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt("7873652BA7A23AAE4D8545105528CBB8", value);
                    try {
                        // apply writes to disk in the background; if it throws, commit writes
                        // synchronously in its place.
                        editor.apply();
                    } catch (Throwable e) {
                        ExceptionReporter.report(e);
                        editor.commit();
                    }
                }
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }
    }

    public static boolean canShowSplash() {
        long savedDate = 0L;
        try {
            SharedPreferences preferences = PrefsUtil.getPreferences("598B235FE1D52787F2C4D9F3ED9FDDD1");
            if (preferences != null) {
                savedDate = preferences.getLong("97829CCF20B8AB147DE8305A9F19D477", 0L);
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }

        // When the stored date falls on another day, the play count and the show count are both
        // set to 0 in two separate writes, before this play is counted.
        if (DateUtil.isDifferentDay(savedDate)) {
            try {
                SharedPreferences prefs = PrefsUtil.getPreferences("598B235FE1D52787F2C4D9F3ED9FDDD1");
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        editor.putInt("6A4F4CB8A2243DE5538B0D75539DAFA8", 0);
                        try {
                            editor.apply();
                        } catch (Throwable e) {
                            ExceptionReporter.report(e);
                            editor.commit();
                        }
                    }
                }
            } catch (Throwable e) {
                ExceptionReporter.report(e);
            }

            try {
                SharedPreferences prefs = PrefsUtil.getPreferences("598B235FE1D52787F2C4D9F3ED9FDDD1");
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        editor.putInt("7873652BA7A23AAE4D8545105528CBB8", 0);
                        try {
                            editor.apply();
                        } catch (Throwable e) {
                            ExceptionReporter.report(e);
                            editor.commit();
                        }
                    }
                }
            } catch (Throwable e) {
                ExceptionReporter.report(e);
            }

            MiniGameLog.info("MiniGameSplashHelper", "checkRecord: 清除缓存数据");
        } else {
            MiniGameLog.info("MiniGameSplashHelper", "checkRecord: 未过期 " + savedDate);
        }


        int playCount = 0;
        try {
            SharedPreferences prefs = PrefsUtil.getPreferences("598B235FE1D52787F2C4D9F3ED9FDDD1");
            if (prefs != null) {
                playCount = prefs.getInt("6A4F4CB8A2243DE5538B0D75539DAFA8", 0);
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }

        // This call itself counts as a play; the play count rises by one before any check, even
        // when the method then returns false.
        int lastCount = Math.max(0, playCount);
        try {
            int value = lastCount + 1;
            SharedPreferences prefs = PrefsUtil.getPreferences("598B235FE1D52787F2C4D9F3ED9FDDD1");
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt("6A4F4CB8A2243DE5538B0D75539DAFA8", value);
                    try {
                        editor.apply();
                    } catch (Throwable e) {
                        ExceptionReporter.report(e);
                        editor.commit();
                    }
                }
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }


        // The same date key is read a second time; if it lies on another day, the method returns
        // false just after the reset and the increment above.
        long accountSavedDate = 0L;
        try {
            SharedPreferences prefs = PrefsUtil.getPreferences("598B235FE1D52787F2C4D9F3ED9FDDD1");
            if (prefs != null) {
                accountSavedDate = prefs.getLong("97829CCF20B8AB147DE8305A9F19D477", 0L);
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }

        boolean isTodayFirstPlay = DateUtil.isDifferentDay(accountSavedDate);
        if (isTodayFirstPlay) {
            MiniGameLog.info("MiniGameSplashHelper", "canShowSplash: isTodayFirstPlay ");
            return false;
        }


        // Defaults are a splash every 3 plays and at most 1 shown splash between resets.
        int showDurationConfig = MiniGameConfig.getConfigInt("miniyy_splash_interval", 3);
        int maxShowCount = MiniGameConfig.getConfigInt("miniyy_splash_max", 1);

        // Read back after the increment; apply updates the in-memory preferences at once, so this
        // value already includes the current play.
        int playCount1 = 0;
        try {
            SharedPreferences preferences = PrefsUtil.getPreferences("598B235FE1D52787F2C4D9F3ED9FDDD1");
            if (preferences != null) {
                playCount1 = preferences.getInt("6A4F4CB8A2243DE5538B0D75539DAFA8", 0);
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }
        playCount1 = Math.max(0, playCount1);

        int splashAdShowCount = 0;
        try {
            SharedPreferences preferences = PrefsUtil.getPreferences("598B235FE1D52787F2C4D9F3ED9FDDD1");
            if (preferences != null) {
                splashAdShowCount = preferences.getInt("7873652BA7A23AAE4D8545105528CBB8", 0);
            }
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }

        splashAdShowCount = Math.max(0, splashAdShowCount);
        MiniGameLog.info("MiniGameSplashHelper", "canShowSplash: showDurationConfig " + showDurationConfig + " maxShowCount " + maxShowCount + " playCount " + playCount1 + " splashAdShowCount " + splashAdShowCount);

        // Example with the defaults: play counts 3, 6 and 9 pass the interval test, while 1, 2 and
        // 4 fail; a show count of 0 passes against a maximum of 1, and 1 blocks. An interval of 0
        // makes the modulo throw ArithmeticException.
        boolean isOverPlay = playCount1 % showDurationConfig == 0;
        boolean isOverShow = splashAdShowCount < maxShowCount;
        if (isOverPlay && isOverShow) {
            MiniGameLog.info("MiniGameSplashHelper", "canShowSplash: 符合条件，展示闪屏");
            return true;
        }
        return false;
    }
}
