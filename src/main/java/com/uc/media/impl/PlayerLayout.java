/*
 * Container for the player that reacts to configuration and visibility changes, and only while the
 * controller is in full screen. On a configuration change (API 27+) it checks once whether the
 * screen has a cutout and caches the answer in the static BrightnessUtils.notchState. When that
 * answer is yes, it posts message 4 to the controller's handler after 300 ms. On visibility
 * changes it applies the shared VideoPlayer.lastBrightness while the view is shown, and restores
 * the controller's savedBrightness when the view is hidden.
 */
package com.uc.media.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.uc.media.util.BrightnessUtils;
import com.uc.media.util.ReflectUtil2;

import java.util.Locale;

public final class PlayerLayout extends RelativeLayout {
    public final VideoPlayer controller;

    public PlayerLayout(VideoPlayer videoPlayer, Context context) {
        super(context);
        this.controller = videoPlayer;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (Build.VERSION.SDK_INT >= 27) {
            VideoPlayer videoPlayer = this.controller;
            if (videoPlayer.fullScreen) {
                Context context = videoPlayer.context;
                // notchState -1 means not yet checked; once 0 or 1 is stored, detection never runs
                // again in this process. A result found while the insets were still null therefore
                // stays cached as 0.
                if (BrightnessUtils.notchState == -1) {
                    // Detect a display cutout, falling back to vendor-specific checks
                    boolean hasNotch = false;
                    if (Build.VERSION.SDK_INT >= 27) {
                        Class cls = null;
                        try {
                            // Loaded by name through reflection, so the code also runs where the
                            // DisplayCutout class is absent.
                            cls = Class.forName("android.view.DisplayCutout");
                        } catch (Throwable ignored) {
                        }
                        if (cls != null) {
                            try {
                                Object insets = getRootWindowInsets();
                                // Calls getDisplayCutout reflectively; a non-null cutout means a
                                // notch. Null insets, for example when the view is not attached,
                                // count as no notch.
                                hasNotch = insets != null && insets.getClass().getMethod("getDisplayCutout").invoke(insets) != null;
                            } catch (Throwable ignored) {
                                hasNotch = false;
                            }
                        } else {
                            hasNotch = false;
                        }
                        // When the platform API finds no cutout, the check falls back to
                        // vendor-specific probes chosen from Build.BRAND, lower-cased with the
                        // default locale.
                        if (!hasNotch) {
                            try {
                                String str = Build.BRAND;
                                if (str != null && str.length() > 0) {
                                    str = str.toLowerCase(Locale.getDefault());
                                    if (str.contains("oppo")) {
                                        if (context != null) {
                                            hasNotch = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                                        }
                                    } else if (str.contains("vivo")) {
                                        Class cls2 = null;
                                        try {
                                            cls2 = Class.forName("android.util.FtFeature");
                                        } catch (Throwable ignored) {
                                        }
                                        // The class may fail to load and stay null; whatever
                                        // ReflectUtil2 then returns is unboxed here, and any
                                        // resulting Throwable is caught below as no notch.
                                        hasNotch = ((Boolean) ReflectUtil2.invokeMethod(Boolean.TYPE, null, ReflectUtil2.findMethod(cls2, "isFeatureSupport", Integer.TYPE), Integer.valueOf(32))).booleanValue();
                                    } else if (str.contains("huawei")) {
                                        Class cls3 = null;
                                        try {
                                            cls3 = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
                                        } catch (Throwable ignored) {
                                        }
                                        hasNotch = ((Boolean) ReflectUtil2.invokeMethod(Boolean.TYPE, null, ReflectUtil2.findMethod(cls3, "hasNotchInScreen", new Class[0]), new Object[0])).booleanValue();
                                    }
                                }
                            } catch (Throwable ignored) {
                                hasNotch = false;
                            }
                        }
                    }
                    if (hasNotch) {
                        BrightnessUtils.notchState = 1;
                    } else {
                        BrightnessUtils.notchState = 0;
                    }
                }
                if (BrightnessUtils.notchState == 1) {
                    // The 300 ms delay lets the new configuration settle before the controller
                    // handles message 4.
                    this.controller.handler.sendEmptyMessageDelayed(4, 300L);
                }
            }
        }
    }

    @Override
    public final void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        VideoPlayer videoPlayer = this.controller;
        if (videoPlayer.fullScreen) {
            // 0 is View.VISIBLE.
            if (visibility == 0) {
                if (VideoPlayer.lastBrightness > 0.0f) {
                    // A negative savedBrightness means unset, so the brightness from before the
                    // first full-screen display is captured only once.
                    if (videoPlayer.savedBrightness < 0.0f) {
                        videoPlayer.savedBrightness = BrightnessUtils.getBrightness(videoPlayer.context);
                    }
                    float brightness = BrightnessUtils.getBrightness(videoPlayer.context);
                    // The shared level only ever rises here. Example: with lastBrightness 0.6 and
                    // current 0.4, 0.6 is applied; with current 0.8, lastBrightness becomes 0.8
                    // and nothing is set.
                    if (VideoPlayer.lastBrightness < brightness) {
                        VideoPlayer.lastBrightness = brightness;
                    } else {
                        BrightnessUtils.setBrightness(videoPlayer.context, VideoPlayer.lastBrightness);
                    }
                }
            } else if (videoPlayer.savedBrightness > 0.0f) {
                // Hiding the view puts back the brightness captured before full screen;
                // savedBrightness is not cleared afterwards.
                BrightnessUtils.setBrightness(videoPlayer.context, videoPlayer.savedBrightness);
            }
        }
    }
}
