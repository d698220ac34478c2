/*
 * Decides whether the activity's window shows a navigation bar. For one manufacturer it reads a
 * global system setting. Otherwise it compares the display's real size with the laid-out content:
 * the content view's width in landscape, and the bottom of the visible display frame in portrait.
 * In portrait the status bar height from StatusBarHelper lets either frame layout count as having
 * no bar.
 */
package app.display;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.Window;

import app.keyboard.StatusBarHelper;

public class NavBarDetector {
    public static boolean hasNavigationBar(Activity activity) {
        // 小米机型直接读取系统设置
        if (Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
            // Any nonzero value of the setting means a bar is present. A missing setting defaults
            // to 0, which reports no bar.
            return Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
        }
        Window window = activity.getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();
        Point realDisplaySize = new Point();
        d.getRealSize(realDisplaySize);
        int statusBarHeight = StatusBarHelper.getStatusBarHeight();

        int rotation = activity.getResources().getConfiguration().orientation;
        View decorView = window.getDecorView();
        if (Configuration.ORIENTATION_LANDSCAPE == rotation) {
            // 横屏：比较屏幕真实宽度和内容View的宽度
            View contentView = decorView.findViewById(android.R.id.content);
            // The width is only meaningful after layout; before that getWidth returns 0, which
            // would differ from the real width and report a bar.
            return realDisplaySize.x != contentView.getWidth();
        }
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);

        // 竖屏：可见区域底部（加或不加状态栏高度）都不等于真实高度时表示有导航条
        return rect.bottom + statusBarHeight != realDisplaySize.y && rect.bottom != realDisplaySize.y;
    }
}
