/*
 * Shows a floating back button for a UCLink and returns the user to the source app when it is
 * tapped. createBackView picks a text view or a text-and-icon view by the lowercased scheme of the
 * link's back URL, using the maps filled by the update methods. It hands the view to showView and
 * schedules a dismissal after 60 seconds. The button is added through the WindowManager captured
 * by showCachedView; until that has run, the view is only cached in backView. A tap dismisses the
 * view and then tries, in order, the back URL, an explicit activity of the source package, and
 * that package's launch intent.
 */
package com.uc.channelsdk.activation.business.back;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.uc.channelsdk.activation.business.ActivationContextManager;
import com.uc.channelsdk.activation.business.ActivationStatHelper;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.thread.ThreadManager;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.SystemObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a floating back button for a UCLink.
 * Pressing the button returns the user to the link's source app.
 */
public class BackViewManager {
    /**
     * Used for resources, dp conversion, package queries, starting activities and removing the
     * view.
     */
    Context context;
    /**
     * The current button. It is kept after it leaves the window so showCachedView can add it
     * again, and set to null only by dismissBackView with clearCache true.
     */
    private View backView;
    /**
     * Set only by showCachedView; while it is null or cleared, showView caches the view without
     * adding it.
     */
    private WeakReference<WindowManager> windowManagerRef;
    /**
     * The pending auto-dismiss task; each createBackView replaces it, so only the latest timer is
     * pending.
     */
    private Runnable dismissRunnable;
    /**
     * Maps lowercased back-URL schemes to label text; the next map maps them to icon resource ids.
     */
    private Map<String, String> backDescConfig = new HashMap<String, String>();
    private Map<String, Integer> backIconConfig = new HashMap<String, Integer>();

    public BackViewManager(Context context) {
        this.context = context;
    }

    static void openBackLink(BackViewManager manager, final UCLink link) {
        // Removes the button first and drops the cached view, so showCachedView does not show it
        // again.
        manager.dismissBackView(true);
        // start the back link
        String app = link.getSrcPackageName();
        PackageManager packageManager = manager.context.getPackageManager();
        String backActivity = null;
        // The back page is read only when the link has an action; otherwise only the URL and
        // launcher fallbacks apply.
        if (link.getAction() != null) {
            backActivity = link.getBackPage();
        }
        HashMap<String, String> param = ActivationStatHelper.createStatInfo(link);
        if (!StringUtils.isEmpty(backActivity)) {
            param.put("rt_ac", backActivity);
        }
        ActivationContextManager.getEventHelper().onEvent("a_cl_bk", param);

        String backUrl = link.getBackUrl();
        // First choice is to view the back URL. On success the method returns; on any failure it
        // falls through to the activity fallback.
        if (!StringUtils.isEmpty(backUrl)) {
            try {
                Intent backIntent = new Intent();
                backIntent.setData(Uri.parse(backUrl));
                backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                backIntent.setAction(Intent.ACTION_VIEW);
                manager.context.startActivity(backIntent);
                return;
            } catch (Throwable t2) {
                Logger.e("BackViewManager", "Can't start activity " + backUrl);
            }
        }

        if (backActivity != null) {
            Intent intensity = new Intent();
            intensity.setClassName(app, backActivity);
            intensity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The explicit activity is started only if the query resolves it to at least one
            // activity.
            List<ResolveInfo> info = packageManager.queryIntentActivities(intensity,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.size() > 0) {
                try {
                    manager.context.startActivity(intensity);
                    return;
                } catch (Exception e) {
                    Logger.e("BackViewManager", "Can't start activity " + backActivity);
                    ExceptionHandler.processFatalException(e);
                }
            }
        }
        // Last resort is the source package's launcher activity; any failure is logged and
        // reported.
        try {
            Intent i = packageManager.getLaunchIntentForPackage(app);
            manager.context.startActivity(i);
        } catch (Exception e) {
            Logger.e("BackViewManager", "Can't start launcher activity of package " + app);
            ExceptionHandler.processFatalException(e);
        }
    }

    static int parseColorOrDefault(int def, String color) {
        int defaultColor = def;
        if (!StringUtils.isEmpty(color)) {
            try {
                // Parses hex with no prefix: "FF0000" becomes 0xFFFF0000 once the opaque alpha is
                // added, an 8-digit value such as "80FF0000" keeps its own alpha, and "#FF0000"
                // fails to parse, so def is returned.
                long value = Long.parseLong(color, 16);
                if (color.length() == 6) {
                    value = value | 0xFF000000;
                }

                defaultColor = (int) value;
            } catch (Exception e) {
                ExceptionHandler.processSilentException(e);
            }
        }
        return defaultColor;
    }

    static float dpToPx(BackViewManager manager, float dp, Context context) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        float density = (float) metrics.densityDpi;
        // densityDpi / 160 is the scale factor, so at 480dpi 25dp becomes 75px.
        return dp * (density / 160f);
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window is neither focusable nor touch modal, so the app keeps key focus and touches
        // outside the button reach the window behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | // 窗口外的触摸事件交给后面的窗口
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | // 不获取焦点
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;//无状态栏
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // 左上角
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        // Places the button at the left edge, a quarter of the real screen height down; for a
        // 2400px-tall screen y is 600.
        layoutParams.y = SystemObserver.getRealScreenSize(context).y / 4;
        layoutParams.alpha = 1f;
        return layoutParams;
    }

    private void showView(View view) {
        WindowManager windowManager = windowManagerRef != null && windowManagerRef.get() != null ? windowManagerRef
                .get() : null;
        if (windowManager != null && backView != null) {
            try {
                // Takes the old button out of the window before the field is replaced, so it is
                // not left attached.
                windowManager.removeViewImmediate(backView);
            } catch (Exception e) {
                ExceptionHandler.processSilentException(e);
            }
        }

        // Stored even when no window manager is available, so showCachedView can add it later.
        backView = view;
        if (windowManager != null) {
            try {
                windowManager.addView(view, createLayoutParams());
            } catch (Exception e) {
                ExceptionHandler.processFatalException(e);
            }
        }
    }

    public void createBackView(final UCLink link) {
        String backDesc = link.getBackDescription();
        String backUrl = link.getBackUrl();
        String desc = null;
        int backIconId = -1;
        // A label configured for the back URL's scheme overrides the link's description; parse
        // failures leave desc null.
        if (backDescConfig.size() != 0 && !StringUtils.isEmpty(backUrl)) {
            Uri uri = null;
            try {
                uri = Uri.parse(backUrl);
                String scheme = uri.getScheme();
                if (!StringUtils.isEmpty(scheme)) {
                    desc = backDescConfig.get(scheme.toLowerCase());
                }
            } catch (Throwable ignored) {
            }
        }
        if (!StringUtils.isEmpty(desc)) {
            backDesc = desc;
        }
        // Text-only view by default; it is replaced below when an icon is configured for the
        // scheme.
        View view = new BackTextView(this, this.context, link.getBgColor(), backDesc);

        backUrl = link.getBackUrl();
        if (backIconConfig.size() != 0 && !StringUtils.isEmpty(backUrl)) {
            Uri uri = null;
            try {
                uri = Uri.parse(backUrl);
                String scheme = uri.getScheme();
                if (!StringUtils.isEmpty(scheme)) {
                    if (backIconConfig.containsKey(scheme.toLowerCase())) {
                        backIconId = backIconConfig.get(scheme.toLowerCase());
                    } else {
                        backIconId = -1;
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // -1 means no icon. The icon view draws the fixed label, not backDesc.
        if(backIconId != -1) {
            view = new BackTextIconView(this, context, link.getBgColor(), context, backIconId);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBackLink(BackViewManager.this, link);
            }
        });

        showView(view);
        HashMap<String, String> param = ActivationStatHelper.createStatInfo(link);
        param.put("src_app_nm", backDesc);
        ActivationContextManager.getEventHelper().onEvent("a_sw_bk", param);


        link.getBgColor();
        int dismissTime = 60000;
        // Cancels the previous timer so an older schedule cannot remove this button early.
        ThreadManager.removeRunnable(dismissRunnable);
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismissBackView(true);
            }
        };
        // Runs after 60,000 ms (60 seconds) and also clears the cached view.
        ThreadManager.postDelayed(2, dismissRunnable, dismissTime);
    }

    public void dismissBackView(boolean clearCache) {
        if (backView == null) return;
        try {
            // Removes the view only when it is attached to a window, and uses the context's window
            // service rather than the cached reference.
            if (backView.getParent() != null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.removeViewImmediate(backView);
            }
        } catch (Exception e) {
            ExceptionHandler.processFatalException(e);
        }

        // With clearCache false the view stays cached, and showCachedView can add it again.
        if (clearCache) {
            backView = null;
        }
    }

    public void showCachedView(final Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The reference is refreshed even when nothing is cached, so a later createBackView adds
        // its view to this activity's window.
        windowManagerRef = new WeakReference<WindowManager>(windowManager);
        if (backView == null) return;
        showView(backView);
    }

    /**
     * Update the back view description data.
     * @param scheme scheme of the back url
     * @param desc the text shown on the back view for this scheme
     */
    public void updateBackDescConfig(String scheme, String desc) {
        if (StringUtils.isEmpty(scheme) || StringUtils.isEmpty(desc)) {
            return;
        }

        // Keys are lowercased to match the lookup in createBackView; a repeated scheme replaces
        // the earlier label.
        backDescConfig.put(scheme.toLowerCase(), desc);
    }

    /**
     * Update the back view icon data.
     * @param scheme scheme of the back url
     * @param resId the resource id of the icon in R
     */
    public void updateBackIconConfig(String scheme, int resId) {
        if (StringUtils.isEmpty(scheme)) {
            return;
        }
        // Any id is stored, and createBackView treats -1 as no icon. The drawable is loaded
        // through this manager's context.
        backIconConfig.put(scheme.toLowerCase(),resId);
    }
}
