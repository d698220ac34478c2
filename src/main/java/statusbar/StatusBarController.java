package statusbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.alrivik.ui.statusbar.StatusBarView;

/**
 * The status bar settings of one window (or page): its color, whether it is dark (light icons),
 * translucent, immersive or fullscreen. A StatusBarFactory applies them to the window of the
 * controller's context. The process-wide light mode (whether the status bar strip of windows is in
 * use) is kept statically.
 */
public class StatusBarController {

    private static volatile boolean sLightMode;

    private Context context;
    private StatusBarView statusBarView;

    /** Dark style: a dark bar with light icons. */
    private boolean enabled;
    private int statusBarColor = -1;
    /** Whether a status bar color was set (opaque white equals -1). */
    private boolean statusBarColorSet;
    /** Pending color and text style, applied once when the bar shows (-1 = none). */
    private int statusColor = -1;
    private int textColor = -1;
    private int style;
    private boolean darkText;
    private boolean translucent;
    private boolean immersive;
    private boolean fullScreen;
    private boolean floating;
    private boolean attached;
    private boolean dirty;
    /** Color laid over the strip (a panel's mask), animated by animateForegroundColor. */
    private int foregroundColor = Color.TRANSPARENT;
    private ValueAnimator foregroundAnimator;

    /** Background kind a page asks for: 0 default, 1 dark, 2 light. */
    public int backgroundColor;
    public int statusBarMode;
    public boolean statusBarShown = true;
    public boolean darkMode;
    public int themeType;
    public String themeColor;
    public String themeName;

    public StatusBarController(Context context) {
        this.context = context;
    }

    public static void setLightMode(boolean lightMode) {
        sLightMode = lightMode;
    }

    public static boolean isLightMode() {
        return sLightMode;
    }

    /** Whether pages can draw under a transparent status bar (Android 4.4 and later). */
    public static boolean isImmersiveSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Re-targets the settings at the window of the given context and marks them changed. */
    public void update(Context context) {
        if (context != null) {
            this.context = context;
        }
        dirty = true;
    }

    public void setStatusBarView(StatusBarView view) {
        this.statusBarView = view;
        if (view != null && statusBarColorSet) {
            view.setStatusBarColor(statusBarColor);
        }
    }

    public StatusBarView getStatusBarView() {
        return statusBarView;
    }

    /**
     * Fades the color laid over the status bar strip from the current one to color over durationMs
     * (a panel's mask when it opens, transparent when it closes). Without a strip only the target
     * is kept.
     */
    public void animateForegroundColor(int color, int durationMs) {
        if (foregroundAnimator != null) {
            foregroundAnimator.cancel();
        }
        int from = foregroundColor;
        foregroundColor = color;
        final StatusBarView view = statusBarView;
        if (view == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofArgb(from, color);
        animator.setDuration(Math.max(0, durationMs));
        animator.addUpdateListener(a -> view.setForeground(new ColorDrawable((Integer) a.getAnimatedValue())));
        foregroundAnimator = animator;
        animator.start();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDarkStyle(boolean dark) {
        setEnabled(dark);
    }

    public void setNightMode(boolean night) {
        setEnabled(night);
    }

    /** Dark icons on a light bar: the opposite of the dark style. */
    public void setDarkIcon(boolean darkIcon) {
        setEnabled(!darkIcon);
    }

    public void setLightStatusBar(boolean light) {
        setDarkIcon(light);
    }

    public void setStatusBarLightMode(boolean light) {
        setDarkIcon(light);
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(int color) {
        this.statusBarColor = color;
        this.statusBarColorSet = true;
        if (statusBarView != null) {
            statusBarView.setStatusBarColor(color);
        }
    }

    public void setBackgroundColor(int color) {
        setStatusBarColor(color);
    }

    public void setColor(int color) {
        setStatusBarColor(color);
    }

    public void setBgColor(int color) {
        setStatusBarColor(color);
    }

    public void setStatusBarBgColor(int color) {
        setStatusBarColor(color);
    }

    public void setCustomColor(int color) {
        setStatusBarColor(color);
    }

    public int getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isDarkText() {
        return darkText;
    }

    public void setDarkText(boolean darkText) {
        this.darkText = darkText;
    }

    public boolean isTranslucent() {
        return translucent;
    }

    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
    }

    public void setTransparent(boolean transparent) {
        setTranslucent(transparent);
    }

    public boolean isImmersive() {
        return immersive;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    /** Content drawn under the status bar. */
    public void setStatusBarOverlay(boolean overlay) {
        setImmersive(overlay);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setLayoutFullScreen(boolean fullScreen) {
        setFullScreen(fullScreen);
    }

    public boolean isFloating() {
        return floating;
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
