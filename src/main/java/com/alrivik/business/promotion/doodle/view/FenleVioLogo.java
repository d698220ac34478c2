/*
 * A home-page logo container that holds a WebView made by the presenter, which starts fully
 * transparent, plus an optional placeholder image or Lottie view anchored at bottom center.
 * fadeOut fades the placeholders away and makes the WebView opaque. The container watches touches
 * to raise its own long press and to report touch-down stats, and it sizes itself to the space
 * above the home-page search bar. Below Android Q, when it is drawn into a bitmap-backed canvas, a
 * placeholder is drawn in place of the WebView.
 */
package com.alrivik.business.promotion.doodle.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import presenter.BasePresenter;
import settings.SettingsManager;
import app.sysinfo.DimenUtil;

import doodle.webpresenter.FenleVioPresenter;
import doodle.webpresenter.FenleVioView;

import fenlevio.FenleVioStat;
import fenlevio.FenleVioStatKeys;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.promotion.doodle.fenlevio.DoodleLottieView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.feature.homepage.HomePageView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.prefetch.TDPrefetchFrameLayoutWrapper;

import java.lang.reflect.Field;
import java.util.Map;

public class FenleVioLogo extends TDPrefetchFrameLayoutWrapper implements DoodleLogoView, FenleVioView {
    private WebViewWrapper webView;
    private FenleVioPresenter presenter;
    /**
     * True once onShow has notified the listener; onHide resets it, so the listener fires only on
     * a hidden-to-shown change.
     */
    private boolean visible = false;
    private boolean logoOk = true;
    private ImageView bitmapView;
    private DoodleLottieView lottieView;

    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean pressed = false;
    private float downX;
    private float downY;
    /**
     * The system long-press delay, used by onInterceptTouchEvent to schedule longPressRunnable.
     */
    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    public FenleVioLogo(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onHide() {
        visible = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // On each touch-down a stat event is sent with showing set true only when the
            // WebView's alpha is exactly 1, which fadeOut sets. Any stat error is swallowed so the
            // touch still reaches super.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                boolean showing = webView != null && webView.getAlpha() == 1F;
                Map<String, String> params = FenleVioStat.buildCommonParams();
                params.put("showing", String.valueOf(showing));
                StatAgent.onEvent(19999, FenleVioStatKeys.statActionDown, params);
            }
        } catch (Exception ignored) {
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // From Android Q on, children are drawn normally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // 绘制到位图画布时，用图片或Lottie视图代替WebView绘制
        Object canvasBitmap = null;
        try {
            // getDeclaredField looks only at the canvas's own class, so a Canvas subclass or a
            // failed lookup leaves canvasBitmap null, and the WebView is drawn normally.
            Field bitmap = canvas.getClass().getDeclaredField("mBitmap");
            bitmap.setAccessible(true);
            canvasBitmap = bitmap.get(canvas);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        // When drawing into a bitmap, the image placeholder is preferred over the Lottie one.
        // Returning false skips the WebView itself; if neither placeholder exists, nothing is
        // drawn in its place.
        if (canvasBitmap != null && child == webView) {
            canvas.save();
            if (bitmapView != null) {
                canvas.translate(bitmapView.getLeft(), bitmapView.getTop());
                bitmapView.draw(canvas);
            } else if (lottieView != null) {
                canvas.translate(lottieView.getLeft(), lottieView.getTop());
                lottieView.draw(canvas);
            }
            canvas.restore();
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean isLogoOk() {
        // In the wallpaper theme the doodle is refused when setting_wallpaper_doodle_enable is
        // false (true if unset), whatever logoOk holds.
        if (ResourceUtil.isWallpaperTheme() && !SettingsManager.getInstance().getBoolean("setting_wallpaper_doodle_enable", true)) {
            return false;
        }
        return logoOk;
    }

    @Override
    public void setOnLongClickListener(@Nullable View.OnLongClickListener l) {
        // The listener is kept here instead of being passed to View, so it is invoked only by
        // longPressRunnable.
        longClickListener = l;
    }

    @Override
    public void setDoodleVisibilityChangedListener(DoodleVisibilityListener doodleVisibilityChangedListener) {
        visibilityListener = doodleVisibilityChangedListener;
    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void setFillWidth(boolean fillWidth) {
    }

    @Override
    public void setInsetBottom(int inset) {
    }

    @Override
    public void setImageWallpaperPath(String darkImagePath) {
    }

    @Override
    public void setImageNightPath(String darkImagePath) {
    }

    @Override
    public void setImagePath(String imagePath) {
    }

    @Override
    public int getInsetBottom() {
        return 0;
    }

    @Override
    public void onShow() {
        if (!visible) {
            if (visibilityListener != null) {
                visibilityListener.onShown();
            }
            visible = true;
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Throws ClassCastException unless given a FenleVioPresenter. Each call adds another
        // WebView, so call it once.
        this.presenter = (FenleVioPresenter) presenter;
        webView = this.presenter.createWebView();
        // Transparent until fadeOut, so the WebView is laid out but not seen while a placeholder
        // shows.
        webView.setAlpha(0F);
        this.addView(webView);
    }

    @Override
    public void onThemeChanged() {
        if (webView != null) {
            webView.onThemeChanged();
        }
        if (lottieView != null) {
            lottieView.onThemeChanged();
        }
    }

    public FenleVioPresenter getPresenter() {
        return presenter;
    }

    private DoodleVisibilityListener visibilityListener;

    /**
     * Each placeholder fades to alpha 0 over 500 ms and is then set to GONE, while the WebView
     * becomes opaque at once.
     */
    public void fadeOut() {
        if (bitmapView != null) {
            bitmapView.animate().alpha(0F).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (bitmapView != null) {
                        bitmapView.setVisibility(GONE);
                    }
                }
            }).start();
        }
        if (lottieView != null) {
            lottieView.animate().alpha(0F).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (lottieView != null) {
                        lottieView.setVisibility(GONE);
                    }
                }
            }).start();
        }
        if (webView != null) {
            webView.setAlpha(1F);
        }
    }

    /**
     * Only the first call creates the ImageView and sets its size and bottom margin; later calls
     * only swap the bitmap. When result is true bottomInset is used as pixels, otherwise it is
     * passed through DimenUtil.dpToPx.
     */
    public void showBitmap(Bitmap bitmap, int logoWidth, int logoHeight, int bottomInset, boolean result) {
        if (bitmapView == null) {
            bitmapView = new ImageView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(logoWidth, logoHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            if (result) {
                params.bottomMargin = bottomInset;
            } else {
                params.bottomMargin = DimenUtil.dpToPx(bottomInset);
            }
            addView(bitmapView, params);
        }
        bitmapView.setImageBitmap(bitmap);
    }

    private OnLongClickListener longClickListener;

    /**
     * Applies only to placeholders that exist at the time of the call; one created later has no
     * click listener.
     */
    public void setHolderOnClickListener(final @Nullable View.OnClickListener l) {
        if (bitmapView != null) {
            bitmapView.setOnClickListener(l);
        }
        if (lottieView != null) {
            lottieView.setOnClickListener(l);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                downX = ev.getX();
                downY = ev.getY();
                handler.postDelayed(longPressRunnable, longPressTimeout);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    handler.removeCallbacks(longPressRunnable);
                }
                pressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                boolean moved = Math.abs(dx) > 20 || Math.abs(dy) > 20;
                if (moved) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Calls the stored long-click listener with this container; its return value is not used.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (longClickListener != null) {
                longClickListener.onLongClick(FenleVioLogo.this);
            }
        }
    };

    /**
     * 首页存在搜索栏时，宽度取屏幕宽度，高度取搜索栏上方的空间
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a search bar baseline of 600 and a search bar measured height of 120 give
        // an exact height of 480; without a home page or search bar the parent's specs are used
        // unchanged.
        HomePageView homePage = HomePageProxyManager.getInstance().getHomePage();
        if (homePage != null && homePage.getSearchBar() != null) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenMetrics.instance.getScreenWidth(), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(homePage.getSearchBarBaseLine() - homePage.getSearchBar().getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * As in showBitmap, the size and inset take effect only when the Lottie view is first created,
     * but every call passes both directories to setAssetDirs, which restarts playback.
     */
    public void showLottie(String defaultAssetPath, String darkAssetPath, int logoWidth, int logoHeight, int bottomInset, boolean result) {
        if (lottieView == null) {
            lottieView = new DoodleLottieView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(logoWidth, logoHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            if (result) {
                params.bottomMargin = bottomInset;
            } else {
                params.bottomMargin = DimenUtil.dpToPx(bottomInset);
            }
            addView(lottieView, params);
        }
        lottieView.setAssetDirs(defaultAssetPath, darkAssetPath);
    }

    /**
     * Read by isLogoOk unless the wallpaper-theme setting already refuses the doodle.
     */
    public void setLogoOk(boolean logoOk) {
        this.logoOk = logoOk;
    }
}
