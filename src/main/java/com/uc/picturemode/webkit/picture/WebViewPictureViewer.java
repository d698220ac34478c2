/*
 * Shows a full-screen picture viewer over a web page's Activity, one session at a time. openViewer
 * checks remote switches and the launch JSON, creates a PictureViewer, wires bars, skin, listeners
 * and loaders to it, and adds a BackGroundLayout to the decor view, which zooms the viewer out of
 * the page image's rectangle on attach. The viewer asks PictureLoaderFactory for a loader per
 * image set, and the last entry of loaders is the current one. closeViewer pops every loader and
 * posts ClosePictureViewerRunable, which zooms back, detaches the bars and releases the viewer.
 * Many calls do nothing until openViewer has set pictureViewer and isActive.
 */
package com.uc.picturemode.webkit.picture;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.picturemode.PicturePictureViewerListener;
import com.uc.picturemode.pictureviewer.interfaces.PictureDataDispatcher;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewer;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerConfig;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;
import com.uc.picturemode.pictureviewer.interfaces.RecommendConfig;
import com.uc.picturemode.webkit.PictureCollection;
import com.uc.picturemode.webkit.PictureViewManager;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.ui.resource.ResourceUtil;

import app.picmode.PictureModeConfig;
import app.sysinfo.DimenUtil;
import app.picturemode.viewer.PictureList;
import picturemode.viewer.BarVisibilityListener;
import picturemode.viewer.PictureLoadDispatcher;
import picturemode.viewer.PictureViewerFactory;
import settings.SettingsManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         WebView提供的图片浏览界面
 */
public class WebViewPictureViewer {
    /**
     * 图片浏览器退出原因
     *
     */
    public static enum ExitType {
        Unknown, // 未知
        SlideDown, // 往上下滑切向一个图集
        SlideRight, // 往左右滑关闭图片浏览器
        TopButton, // 通过关闭按钮
        Click, // 导航模式下点击图片，关闭图片浏览器
        BackPress, // 通过返回键关闭图片浏览器
    }

    /**
     * 浏览器窗口中的显示模式
     *
     */
    public static enum DisplayType {
        Unkown, Navigation, MainPicture, AllPicture, Cover, Exited;

        /**
         * Maps each listener display type to the constant with the same name; null or any
         * unmatched value falls back to Unkown.
         */
        public static DisplayType fromListenerDisplayType(PictureViewerListener.DisplayType type) {
            if (type == PictureViewerListener.DisplayType.Unkown) {
                return Unkown;
            } else if (type == PictureViewerListener.DisplayType.Navigation) {
                return Navigation;
            } else if (type == PictureViewerListener.DisplayType.MainPicture) {
                return MainPicture;
            } else if (type == PictureViewerListener.DisplayType.AllPicture) {
                return AllPicture;
            } else if (type == PictureViewerListener.DisplayType.Cover) {
                return Cover;
            } else if (type == PictureViewerListener.DisplayType.Exited) {
                return Exited;
            }

            return Unkown;
        }
    }

    /**
     * 浏览器窗口中的Tab显示模式
     *
     */
    public static enum TabType {
        Unknown, Ad, mainPicture
    }

    /**
     * 图片浏览器内点击事件
     *
     */
    public static enum ClickType {
        Unknown, NavItem,
    }

    /**
     * 图片浏览器的显示模式
     *
     */
    public static enum DisplayMode {
        Unknown, Normal, HD, AutoPlay;

        /**
         * Maps normal, HD and play to Normal, HD and AutoPlay; none and any other constant give
         * Unknown, and a null enterType throws NullPointerException at the switch.
         */
        public static DisplayMode fromEnterType(PictureInfoFlowController.EnterType enterType) {
            switch (enterType) {
                case normal:
                    return Normal;
                case HD:
                    return HD;
                case play:
                    return AutoPlay;
                case none:
                    return Unknown;
                default:
                    return Unknown;
            }
        }
    }

    /**
     * openViewer calls onViewerOpened after the viewer is built and before its layer joins the
     * window; onViewerClosing comes from the close runnable once the exit zoom has finished or
     * been skipped.
     */
    public static interface ViewerStateListener {
        void onViewerOpened(WebViewPictureViewer viewer);

        void onViewerClosing(WebViewPictureViewer viewer);
    }

    /**
     * Consulted only by onNavItemClicked, and only while info-flow data is present; its return
     * value becomes the result reported back to the viewer.
     */
    public static interface ClickHandler {
        /**
         *
         * @param clickType
         *            点击类型
         * @param url
         *            Item对应的URL
         * @return true：表示Handler处理了这个事件
         */
        boolean onItemClick(ClickType clickType, String url);
    }

    /**
     * TabView选项卡切换监听器
     *
     */
    public static interface TabChangeListener {
        /**
         * Receives each tab change forwarded from the viewer listener, plus one replay from
         * setTabListener with lastIndex -1 at registration.
         */
        void onTabChanged(int currentIndex, int lastIndex);

        void onTabCountChanged(int count);
    }

    /**
     * Skin source for the viewer: one typeface loaded at construction from the path stored in the
     * typeface preferences, the current night-mode flag, drawables by resource ID and fixed
     * interface strings.
     */
    private class TypefaceSkinProvider implements PictureViewerSkinProvider {
        private Typeface typeface = null;

        public TypefaceSkinProvider() {
            SharedPreferences typefaceSharedPreference = null;
            try {
                typefaceSharedPreference = context.getSharedPreferences("typeface", Context.MODE_PRIVATE);
                // A missing preference gives the empty default, so path is null only when the
                // preferences object itself is null.
                String path = null != typefaceSharedPreference ? typefaceSharedPreference.getString("current_typeface_path", "") : null;
                if (null != path) {
                    typeface = Typeface.createFromFile(path);
                }
            } catch (Throwable e) {
                typeface = null;
            }
        }

        @Override
        public boolean isEnableNightColorFilter() {
            // Reads the outer nightMode, which the constructor and each openViewer that gets past
            // its checks refresh from settings, so the filter follows the setting as of the latest
            // open.
            return nightMode;
        }

        @Override
        public Typeface getTypeface() {
            return typeface;
        }

        @Override
        public Drawable getDrawable(ImageResID resID) {
            // An ID that no case matches keeps the empty path, which is still passed to
            // ResourceUtil.getDrawable.
            String imagePath = "";

            switch (resID) {
                case IDR_THUMBNAILS_LOADING:
                    imagePath = "thumbnails_loading.png";
                    break;
                case IDR_THUMBNAILS_FAIL:
                    imagePath = "thumbnails_fail.png";
                    break;
                case IDR_MAIN_PICTURE_LOADING:
                    imagePath = "image_loading.png";
                    break;
                case IDR_THUMBNAILS_AD:
                    imagePath = "thumbnails_ad.png";
                    break;
                case IDR_NAV_PICTURE_ERROR:
                    imagePath = "picture_viewer_nav_item_error.png";
                    break;
                case IDR_NAV_PICTURE_LOADING:
                    imagePath = "picture_viewer_nav_item_loading.png";
                    break;
                case IDR_MAIN_PICTURE_ERROR:
                    imagePath = "picture_viewer_nav_item_error.png";
                    break;
                case IDR_NAV_ITEM_LIST_LOADING:
                    imagePath = "picture_viewer_nav_loading";
                    break;
            }

            Drawable d = ResourceUtil.getDrawable(imagePath);

            // The dark tint is applied only to a non-null drawable and only in night mode, so in
            // day mode the asset is returned as loaded.
            if (d != null) {
                if (isEnableNightColorFilter()) {
                    ResourceUtil.applyDarkTint(d);
                }
            }

            return d;
        }

        @Override
        public String getString(TextResID resID) {
            // IDs without a case return the empty string.
            String result = "";
            switch (resID) {
                case IDS_LOAD_FINISH:
                    result = "没有更多内容了";
                    break;
                case IDS_MAIN_PICTURE_ERROR:
                    result = "图片加载失败";
                    break;
                case IDS_MAIN_PICTURE_REFRESH:
                    result = "重试";
                    break;
                case IDS_LOADING_INDICATION:
                    result = "正在加载...";
                    break;
            }

            return result;
        }
    }

    /**
     * Declares no members of its own; the numbered callback classes in this package receive an
     * instance of it in their constructors.
     */
    static class WebViewPictureDataLoader extends PictureDataDispatcher {
    }

    /**
     * 创建网页视图的接口实现
     *
     */
    private class WebViewCreator implements PictureDataDispatcher.WebViewFactory {

        /**
         * Builds a browser WebView keyed by this creator's hash code, attaches plain chrome and
         * page clients, and starts loading url before returning, so the caller gets a view whose
         * load is already under way.
         */
        @Override
        public View createWebView(Context context, String url) {
            WebView bWebView = WebViewFactory.create(context, true, this.hashCode()).getBrowserWebView();
            bWebView.setWebChromeClient(new WebChromeClient());
            bWebView.setWebViewClient(new WebViewClient());
            bWebView.loadUrl(url);

            return bWebView;
        }
    }

    /**
     * 提供WebViewCreator的Callable
     *
     */
    private static class WebViewFactoryCallable implements Callable {

        /**
         * Cleared by releaseViewer when the session ends; from then on call returns null instead
         * of a new creator.
         */
        WebViewPictureViewer viewer;

        public WebViewFactoryCallable(WebViewPictureViewer viewer) {
            this.viewer = viewer;
        }

        @Override
        public Object call() throws Exception {
            if (viewer != null) {
                // viewer.new binds the creator to that viewer, since WebViewCreator is an inner
                // class that needs an enclosing instance.
                return viewer.new WebViewCreator();
            }
            return null;
        }

    }

    /**
     * Handed to the ImageSetCounter built in the constructor; it declares no methods and only
     * keeps a reference to the enclosing viewer.
     */
    class NullLoaderCallback implements ImageSetCounter.ImageSetCallback {
        final WebViewPictureViewer outer = WebViewPictureViewer.this;
    }

    /**
     * 图片浏览器顶层框架控件
     *
     */
    class BackGroundLayout extends FrameLayout {
        private Context context;
        /**
         * Solid layer created only for the zoom transitions and kept behind pictureViewer; its
         * alpha follows the animation, and it is removed and set to null on the last frame.
         */
        private FrameLayout overlayView;
        /**
         * Colour of the overlay and, once the enter zoom ends, of the viewer's shadow;
         * onAttachedToWindow switches it to a fixed colour in info-flow mode.
         */
        private int backgroundColor = Color.BLACK;

        public BackGroundLayout(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Does nothing if the overlay exists. Otherwise the full-size overlay is appended, which
         * draws it above earlier children, so pictureViewer is brought back to the front to keep
         * the picture over it.
         */
        private void ensureOverlayView() {
            if (null != overlayView) {
                return;
            }

            overlayView = new FrameLayout(context);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            overlayView.setBackgroundColor(backgroundColor);
            addView(overlayView, lp);

            if (null != pictureViewer) {
                pictureViewer.bringToFront();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Each finger lift or cancelled gesture restarts the five-second bar auto-hide where
            // bars are in use, so bars stay up while the user keeps touching.
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                scheduleHideBars();
            }

            return super.dispatchTouchEvent(event);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            // Nothing to place until openViewer has built a viewer and marked the session active.
            if (null == pictureViewer || !isActive) {
                return;
            }

            // A viewer that already has a parent was placed by an earlier attach, and adding a
            // view that has a parent again throws IllegalStateException.
            if (pictureViewer.getParent() != null) {
                return;
            }

            // Reset so no rectangle from an earlier session is reused; in navigation mode it stays
            // null, which opens the viewer full-size without the zoom.
            imageBounds = null;

            if (displayType != PictureViewerListener.DisplayType.Navigation) {
                if (null != infoFlowController && null != infoFlowController.getInfoFlowData()) {
                    infoFlowController.getInfoFlowData();
                }

                // The page's latest hit-test result supplies the on-screen rectangle of the image
                // the viewer zooms out of; a null inner result leaves imageBounds null.
                IEnhancedHitTestResult hitTestResult = (IEnhancedHitTestResult) manager.getHitTestResult().innerResult();
                if (null != hitTestResult) {
                    imageBounds = hitTestResult.getBoundingClientRect();
                }
            }

            boolean hasFromBounds = imageBounds != null;
            int left = 0;
            int top = 0;
            int width = 0;
            int height = 0;
            LayoutParams lp = null;

            // With bounds, the viewer starts exactly over the image: a 200x150 image at (40, 300)
            // gives 200x150 layout params and a position of x 40, y 300.
            if (hasFromBounds) {
                left = imageBounds.left;
                top = imageBounds.top;
                width = imageBounds.right - imageBounds.left;
                height = imageBounds.bottom - imageBounds.top;
                lp = new LayoutParams(width, height);
                // setX and setY move the viewer without touching its layout params, so each
                // animation frame can pull it toward (0, 0) independently of the size change.
                pictureViewer.setX(left);
                pictureViewer.setY(top);
            } else {
                lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // Appended after any children already present, so the viewer draws above views added
            // earlier through addBackgroundView.
            addView(pictureViewer, lp);

            // Set before ensureOverlayView and before the last animation frame, both of which read
            // backgroundColor.
            if (isInfoFlowMode()) {
                backgroundColor = Color.parseColor("#ff1c1c1c");
            }

            // Without bounds the final config is applied at once; with bounds it is held back
            // until the zoom's last frame, after the viewer has been set to full size.
            if (!hasFromBounds) {
                PictureViewerConfig config = buildViewerConfig();
                config.showTopBarInitially = topBarVisible;
                pictureViewer.setNewConfig(config);
            } else {
                // 从图片所在位置放大进入
                pictureViewer.setBackgroundShadowColor(Color.TRANSPARENT);
                // The viewer's shadow has just been made transparent and the overlay starts at
                // alpha 0, so the background fades in as the picture grows.
                ensureOverlayView();
                overlayView.setAlpha(0f);

                final int bWidth = width;
                final int bHeight = height;
                final int bLeft = left;
                final int bTop = top;

                // Posted so the layout has been measured before its size is read; during
                // onAttachedToWindow its width and height can still be zero.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress runs in whole steps from 0 to 100, and each frame recomputes
                        // size and offset from the captured start rectangle instead of adding to
                        // the previous frame.
                        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
                        valueAnimator.setDuration(300);
                        valueAnimator.setInterpolator(new DecelerateInterpolator());

                        final View parent = BackGroundLayout.this;
                        // Growth still needed: a 1080x1920 layout and a 200x150 image give deltas
                        // of 880 and 1770.
                        final int deltaWidth = parent.getWidth() - bWidth;
                        final int deltaHeight = parent.getHeight() - bHeight;
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // The viewer can be released while the zoom runs; a missing viewer
                                // or missing layout params skips the frame.
                                if (null == pictureViewer) {
                                    return;
                                }

                                ViewGroup.LayoutParams lp = pictureViewer.getLayoutParams();
                                if (null == lp) {
                                    return;
                                }

                                int progress = ((Integer) animation.getAnimatedValue()).intValue();
                                int offX;
                                int offY;
                                float ratio;
                                // When the animator completes, its end value 100 lands here: the
                                // viewer snaps to MATCH_PARENT, the overlay goes, the shadow
                                // colour returns, the full config is applied, pendingLoad clears
                                // and the exit zoom is enabled.
                                if (progress == 100) {
                                    offX = 0;
                                    pendingLoad = false;
                                    lp.width = LayoutParams.MATCH_PARENT;
                                    lp.height = LayoutParams.MATCH_PARENT;
                                    if (null != overlayView) {
                                        removeView(overlayView);
                                        overlayView = null;
                                    }

                                    pictureViewer.setBackgroundShadowColor(backgroundColor);
                                    PictureViewerConfig config = buildViewerConfig();
                                    config.showTopBarInitially = topBarVisible;
                                    pictureViewer.setNewConfig(config);
                                    isTransitionEnabled = true;
                                    ratio = 1.0f;
                                    offY = 0;
                                } else {
                                    // Linear blend from the image rectangle to full size: at
                                    // progress 50 with the numbers above, the size is 640x1035 and
                                    // the offset is (20, 150).
                                    ratio = progress / 100f;
                                    float remaining = 1.0f - ratio;
                                    offX = (int) (bLeft * remaining);
                                    offY = (int) (bTop * remaining);
                                    lp.width = bWidth + (int) (deltaWidth * ratio);
                                    lp.height = bHeight + (int) (deltaHeight * ratio);
                                }

                                if (null != overlayView) {
                                    overlayView.setAlpha(ratio);
                                }

                                // requestLayout is needed because lp was changed in place; without
                                // it the new width and height would not be measured.
                                pictureViewer.setX(offX);
                                pictureViewer.setY(offY);
                                pictureViewer.requestLayout();
                                pictureViewer.invalidate();
                            }
                        });
                        valueAnimator.start();
                    }
                });
            }
        }

        /**
         * Zooms the viewer back into imageBounds over 300 ms while the overlay fades out, then
         * passes true to callback; when the zoom cannot run it passes true at once.
         */
        public void hideWithAnimation(final ValueCallback<Boolean> callback) {
            // Navigation mode, a missing rectangle or a missing viewer rule out the zoom, and the
            // flag stays off until openViewer sets it again.
            if (displayType == PictureViewerListener.DisplayType.Navigation || null == imageBounds || null == pictureViewer) {
                isTransitionEnabled = false;
            }

            final boolean useAnimator = isTransitionEnabled;
            if (!useAnimator) {
                if (null != callback) {
                    callback.onReceiveValue(true);
                }

                return;
            }

            // Shadow cleared and bars hidden before the zoom; ensureOverlayView then adds an
            // opaque overlay behind the viewer, or keeps one already present, which fades to clear
            // as the picture shrinks.
            pictureViewer.setBackgroundShadowColor(Color.TRANSPARENT);

            pictureViewer.hideBars(false);
            ensureOverlayView();

            post(new Runnable() {
                @Override
                public void run() {
                    final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
                    valueAnimator.setDuration(300);
                    valueAnimator.setInterpolator(new DecelerateInterpolator());

                    final View parent = BackGroundLayout.this;

                    // The start rectangle and the full size are read when the post runs, so
                    // imageBounds must still be set at that point.
                    int left = imageBounds.left;
                    int top = imageBounds.top;
                    int width = parent.getWidth();
                    int height = parent.getHeight();
                    final int deltaWidth = width - (imageBounds.right - imageBounds.left);
                    final int deltaHeight = height - (imageBounds.bottom - imageBounds.top);

                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // A viewer released during the zoom ends the close early, reporting
                            // true to callback.
                            if (null == pictureViewer) {
                                if (callback != null) {
                                    callback.onReceiveValue(true);
                                }
                                return;
                            }

                            ViewGroup.LayoutParams lp = pictureViewer.getLayoutParams();
                            if (null == lp) {
                                if (callback != null) {
                                    callback.onReceiveValue(true);
                                }
                                return;
                            }

                            int progress = ((Integer) animation.getAnimatedValue()).intValue();
                            // Mirror of the enter zoom: with the 1080x1920 layout and a 200x150
                            // image at (40, 300), progress 50 gives 640x1035 at (20, 150) and
                            // progress 100 gives 200x150 at (40, 300).
                            lp.width = width - (int) (deltaWidth * (progress / 100f));
                            lp.height = height - (int) (deltaHeight * (progress / 100f));

                            int offX = (int) (left * (progress / 100f));
                            int offY = (int) (top * (progress / 100f));
                            pictureViewer.setX(offX);
                            pictureViewer.setY(offY);

                            pictureViewer.requestLayout();
                            pictureViewer.invalidate();

                            if (null != overlayView) {
                                overlayView.setAlpha(1.0f - progress / 100f);
                            }

                            // Only the last frame removes the overlay and reports completion,
                            // which is when the close runnable detaches the bars and releases the
                            // viewer.
                            if (progress == 100) {
                                if (null != overlayView) {
                                    BackGroundLayout.this.removeView(overlayView);
                                    overlayView = null;
                                }

                                if (callback != null) {
                                    callback.onReceiveValue(true);
                                }
                            }
                        }
                    });
                    valueAnimator.start();
                }
            });
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // On a turn to landscape in main-picture mode the bars are hidden at once, but only
            // when bars are in use and the session is active.
            if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
                if (!shouldShowBottomBar()) {
                    return;
                }

                // 横屏
                if (null != pictureViewer && isActive) {
                    if (displayType == PictureViewerListener.DisplayType.MainPicture) {
                        pictureViewer.hideBars(true);
                    }
                }
            }
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            // The auto-hide timer runs only while the layer is visible; any other visibility
            // cancels a pending hide.
            if (visibility == VISIBLE) {
                scheduleHideBars();
            } else {
                cancelHideBars();
            }
            super.onVisibilityChanged(changedView, visibility);
        }
    }

    /**
     * Root layer added to the decor view; openViewer creates it and releaseViewer sets it to null,
     * so callers check it for null.
     */
    private BackGroundLayout backGroundLayout;
    private Context context;
    private PictureViewManager manager;
    private PictureViewerTopBarView topBarView;
    private PictureViewerBottomBarView bottomBarView;
    /**
     * Non-null from a successful openViewer until releaseViewer; many public methods return early
     * or a default while it is null.
     */
    private PictureViewer pictureViewer = null;
    /**
     * The same object openViewer stores in PictureDataDispatcher.webViewFactory; releaseViewer
     * clears its back-reference before dropping it.
     */
    private WebViewFactoryCallable webViewFactory = null;
    private PictureInfoFlowController infoFlowController;
    private BarVisibilityListener barVisibilityListener = null;
    /**
     * Read from settings at construction and on each open that passes its checks;
     * TypefaceSkinProvider reports it as the night colour filter flag.
     */
    private boolean nightMode = false;
    private boolean addedToWindow = false; // 是否已经添加到窗口

    /**
     * Page rectangle of the image the viewer zooms out of and back into; null means opening and
     * closing full-size without the zoom.
     */
    private Rect imageBounds = null;
    // 图片浏览器的当前的显示的类型
    private PictureViewerListener.DisplayType displayType;
    // 是否允许图片窗口转场动画
    private boolean isTransitionEnabled = true;
    /**
     * Boolean options read by shouldShowBottomBar, buildViewerConfig and closeViewer; openViewer
     * puts in a new empty map when a state listener is set, and each reader falls back to its
     * default for a missing key.
     */
    HashMap<String, Boolean> flags = null;
    /**
     * Attached to the viewer in openViewer and detached in closeViewer; it also hears about tab
     * and scale changes.
     */
    private PictureAdManager viewerProxy = null;
    /**
     * Raw JSON of the last launch; the next loader created takes it as its title and it is then
     * cleared, so only that loader gets it.
     */
    private String launchParams = null;
    // 是否由js调用打开图集
    private boolean jsCall = false;
    // 业务类型
    private String bizType = "";
    // 是否允许浏览图片分类切换过度动画
    private boolean tabSwitchAnimated = true;
    private String pendingKey = null;
    /**
     * True between pop-out start and finish; while set, main-picture bottom-bar changes do not
     * reach syncFlag.
     */
    private boolean poppedOut = false;
    private ViewerStateListener stateListener = null;
    private ClickHandler clickHandler = null;
    private boolean isActive = false; // 图片查看窗口是否在显示中
    private int startIndex; // 启动时图片的分类中的起始序号
    /**
     * Height given to openViewer and passed to each WebViewPictureLoader created afterwards.
     */
    private int viewportHeight;
    /**
     * Initial top-bar visibility; buildViewerConfig recomputes it and callers copy it into
     * showTopBarInitially, since the config built there always says false.
     */
    private boolean topBarVisible = true;
    private TabChangeListener tabListener = null;
    /**
     * Set by openViewer and cleared when the enter zoom ends or the viewer closes; while set,
     * onTabChanged does not show the bars.
     */
    private boolean pendingLoad = false;
    /**
     * Reset to Normal on non-info-flow opens and on close; setDisplayMode changes it and reapplies
     * the config.
     */
    private DisplayMode displayMode = DisplayMode.Normal;
    private TypefaceSkinProvider skinProvider;
    private PictureViewerListenerImpl viewerListener;
    private PictureLoaderFactory loaderFactory;
    /**
     * Latest count from the viewer listener; zeroed whenever a new loader is created.
     */
    private int tabCount;
    /**
     * Stack of image-set loaders: createInfoLoader pushes at the end, the last entry is current,
     * and closeTopLoader pops from the end.
     */
    private ArrayList<WebPictureInfoLoader> loaders = new ArrayList<WebPictureInfoLoader>();
    /**
     * Read once at construction from the remote config and exposed through getMaxPictureCount.
     */
    private int maxPictureCount;

    /**
     * Builds the helpers that last across sessions: ad manager, image-set counter, skin provider,
     * viewer listener and loader factory. It also replaces the static
     * RecommendConfig.commonParamsCallback, so the most recently built viewer supplies that
     * callback.
     */
    public WebViewPictureViewer(Context c, PictureViewManager m) {
        new LinkedHashMap<>();
        context = c;
        manager = m;
        // Stays Unkown until the viewer reports its first display-type change.
        displayType = PictureViewerListener.DisplayType.Unkown;
        maxPictureCount = PictureModeConfig.getInstance().getInt("u4xr_pic_mode_enable_pic_count");
        viewerProxy = new PictureAdManager(c, this.manager);
        sessionController = new ImageSetCounter(m, new NullLoaderCallback());
        skinProvider = new TypefaceSkinProvider();
        viewerListener = new PictureViewerListenerImpl();
        loaderFactory = new PictureLoaderFactory();
        nightMode = SettingsManager.getInstance().getBoolean("IsNightMode", false);
        RecommendConfig.commonParamsCallback = new MyUCParamRequestCB();
    }

    /**
     * 用于设置UC统计相关参数
     */
    private static class MyUCParamRequestCB implements ValueCallback<Map<String, String>> {
        /**
         * Maps short request parameter names to the config keys whose values replace them; names
         * missing from this table keep their values.
         */
        HashMap<String, String> mUCParamSettingsKeys = new HashMap<String, String>() {{
            //UC-STAT参数项目
            put("dn", "UBIDn"); //系统设备号
            put("cp", "UBICpParam");
            put("xs", "UBIXsParam");
            put("fr", "UBISiPlatform"); //UBISiPlatform,所属平台；
            put("ve", "UBISiVersion"); //UBISiVersion,版本号
            put("la", "UBISiLang"); //UBISiLang，语言参数；
            put("sv", "UBISiSubVersion");   //UBISiSubVersion,二级版本号
            put("pr", "UBISiPrd");
            put("kt", "KernelType"); //KernelType,web内核类型
            put("dd", "UBIUtdId");
            put("di", "UBIMiId"); //UBIMiId
        }};

        /**
         * Fills the caller's map in place: each listed key gets the value of its config key, so an
         * entry for dn is overwritten with the UBIDn setting. A null map or missing config leaves
         * everything untouched.
         */
        @Override
        public void onReceiveValue(Map<String, String> value) {
            if (null == value) {
                return;
            }
            if (null == PictureModeConfig.getInstance()) {
                return;
            }
            //如果此时value不为空则赋值
            for (Map.Entry<String, String> entry : value.entrySet()) {
                String targetKey = mUCParamSettingsKeys.get(entry.getKey());
                if (null == targetKey)
                    continue;
                // KernelType is kept as an int in the config, so it is read with getInt and stored
                // as decimal text, for example 3 becomes "3".
                if (targetKey.equals("KernelType")) {
                    //特殊取值
                    int kernelType = PictureModeConfig.getInstance().getInt(targetKey);
                    entry.setValue(String.valueOf(kernelType));
                } else {
                    String targetValue = PictureModeConfig.getInstance().getString(targetKey);
                    entry.setValue(targetValue);
                }
            }
        }
    }

    /**
     * Walks ContextWrapper base contexts until it reaches an Activity; a context that is neither,
     * including a null base context, gives null.
     */
    public static Activity findActivity(Context context) {
        if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return findActivity(((ContextWrapper) context).getBaseContext());

        return null;
    }

    /**
     * Passes the script to the open viewer; when closed it returns without calling callback.
     */
    public void evaluateScript(String js, ValueCallback<Integer> callback) {
        if (null == pictureViewer) {
            return;
        }

        pictureViewer.evaluateScript(js, callback);
    }

    /**
     * Same as evaluateScript, with the source URL and instant flag passed on; no callback is made
     * when closed.
     */
    public void invokeScript(String js, String sourceUrl, boolean isInstant, ValueCallback<Bundle> callback) {
        if (null == pictureViewer) {
            return;
        }

        pictureViewer.invokeScript(js, sourceUrl, isInstant, callback);
    }

    public void setPendingKey(String key) {
        this.pendingKey = key;
    }

    public void setTabSwitchAnimated(boolean animated) {
        this.tabSwitchAnimated = animated;
    }

    public void setClickHandler(ClickHandler h) {
        clickHandler = h;
    }

    /**
     * Bars, and with them auto-hide and landscape hiding, are in use only outside info-flow mode
     * and not on a page flagged as an info-flow main-text page; without that flag they are in use.
     */
    private boolean shouldShowBottomBar() {
        if (isInfoFlowMode()) {
            return false;
        } else {
            boolean isMainTextPage = flags != null && flags.size() != 0 && flags.containsKey("isInfoFlowMainTextPage");

            if (isMainTextPage) {
                return !flags.get("isInfoFlowMainTextPage").booleanValue();
            } else {
                return true;
            }
        }
    }

    /**
     * Needs pictureViewer to still be set, which is why the close runnable calls it before
     * releaseViewer.
     */
    private void detachBottomBar() {
        if (null == bottomBarView || null == pictureViewer) {
            return;
        }

        pictureViewer.setBottomBarView(null, null);
        bottomBarView = null;
    }

    // 主图模式下延时自动隐藏顶部和底部栏
    private Runnable hideBarsRunnable = new Runnable() {
        @Override
        public void run() {
            // Rechecks at fire time, since the viewer may have closed or left main-picture mode
            // during the delay; only then are bars hidden and the enter stat sent.
            if (null != pictureViewer && isActive && displayType == PictureViewerListener.DisplayType.MainPicture) {
                pictureViewer.hideBars(true);
                WebPictureViewerStat.sendEnterStat();
            }
        }
    };

    /**
     * Before a layer exists there is no timer to cancel, so the call returns.
     */
    private void cancelHideBars() {
        if (null == backGroundLayout) {
            return;
        }

        backGroundLayout.removeCallbacks(hideBarsRunnable);
    }

    private void syncFlag(boolean doCall) {

    }

    /**
     * Removing first keeps a single timer, so repeated calls hide the bars 5000 ms after the
     * latest one rather than the first.
     */
    private void scheduleHideBars() {
        if (backGroundLayout == null) {
            return;
        }

        if (shouldShowBottomBar()) {
            backGroundLayout.removeCallbacks(hideBarsRunnable);
            backGroundLayout.postDelayed(hideBarsRunnable, 5000);
        }
    }

    /**
     * 图片浏览器顶部和底部栏显示状态侦听器
     *
     */
    public class TopBottomBarListener implements BarVisibilityListener {
        @Override
        public void onTopBarVisibilityChanged(boolean singleTapUp) {
        }

        /**
         * Every change goes to the external listener; syncFlag runs first only in main-picture
         * mode and not during a pop-out.
         */
        @Override
        public void onBottomBarVisibilityChanged(boolean singleTapUp) {
            if (displayType == PictureViewerListener.DisplayType.MainPicture && !poppedOut) {
                syncFlag(singleTapUp);
            }

            if (null != barVisibilityListener) {
                barVisibilityListener.onBottomBarVisibilityChanged(singleTapUp);
            }
        }
    }

    public void setBarVisibilityListener(BarVisibilityListener l) {
        barVisibilityListener = l;
    }

    /**
     * Disabled and its image sets turned off for each session by openViewer, then re-enabled with
     * image sets back on by closeViewer.
     */
    private ImageSetCounter sessionController = null;

    public void stopViewer() {
        if (null == pictureViewer) {
            return;
        }

        pictureViewer.stop();
    }

    /**
     * Appended after existing children, so it draws above the viewer until something brings the
     * viewer forward, as ensureOverlayView does.
     */
    public void addBackgroundView(View view, FrameLayout.LayoutParams params) {
        if (view == null || null == backGroundLayout) {
            return;
        }

        backGroundLayout.addView(view, params);
    }

    /**
     * Builds a new container top bar around view and hands it to the viewer, replacing the bar set
     * by openViewer; returns false with no change when closed or view is null.
     */
    public boolean addTopBarView(View view, FrameLayout.LayoutParams params) {
        if (null == pictureViewer || null == view) {
            return false;
        }

        topBarView = PictureViewerTopBarViewFactory.create(PictureViewerTopBarViewFactory.Type.Container, context,
                manager);
        topBarView.addView(view);
        pictureViewer.setTopBarView(topBarView, params);

        return true;
    }

    /**
     * Rebuilds and applies the config only when the mode actually changes; returns false only when
     * no viewer exists.
     */
    public boolean setDisplayMode(DisplayMode mode) {
        boolean result = true;

        if (null == pictureViewer) {
            return false;
        }

        DisplayMode oldModeInfoFlowMode = this.displayMode;
        if (pictureViewer != null && oldModeInfoFlowMode != mode) {
            this.displayMode = mode;
            PictureViewerConfig config = buildViewerConfig();
            pictureViewer.setNewConfig(config);
        }

        return result;
    }

    public boolean addBottomBarView(View view, FrameLayout.LayoutParams params) {
        if (null == pictureViewer) {
            return false;
        }

        // The old bar's children are removed before a fresh container wrapping view replaces it.
        if (null != bottomBarView) {
            bottomBarView.removeAllViews();
        }
        PictureViewerBottomBarViewFactory.Type type = PictureViewerBottomBarViewFactory.Type.Container;
        WebViewPictureViewerBottomBarContainerView containerView;
        switch (type) {
            case Container:
                containerView = new WebViewPictureViewerBottomBarContainerView(context);
                break;
            default:
                containerView = new WebViewPictureViewerBottomBarContainerView(context);
                break;
        }
        bottomBarView = containerView;
        containerView.addView(view);
        pictureViewer.setBottomBarView(bottomBarView, params);

        return true;
    }

    private void refreshTopBar() {
        if (null == topBarView) {
            return;
        }

        topBarView.refresh();
    }

    public View getBackGroundView() {
        return backGroundLayout;
    }

    /**
     * The last loader pushed is current; an empty list gives null.
     */
    public WebPictureInfoLoader getCurrentLoader() {
        int size = loaders.size();
        if (size <= 0) {
            return null;
        } else {
            return loaders.get(size - 1);
        }
    }

    private WebPictureInfoLoader getPendingLoader() {
        return null;
    }

    /**
     * Pops the current loader, finishes and releases it, then gives the manager the listener of
     * the loader now on top so page callbacks go to the set beneath. Returns false on an empty
     * list, which ends closeViewer's loop.
     */
    private boolean closeTopLoader() {
        PictureLoadDispatcher loader = getCurrentLoader();
        if (null == loader) {
            return false;
        }

        loaders.remove(loader);

        loader.finishLoad(true);
        loader.release();

        if (getCurrentLoader() != null) {
            PicturePictureViewerListener response = getCurrentLoader().getListener();

            if (response != null) {
                manager.setPictureViewerListener(response);
            }
        }

        return true;
    }

    /**
     * Finishes loading on every loader but keeps all of them on the list, so a new set can take
     * over while earlier ones stay beneath it.
     */
    private void pauseLoaders() {
        for (WebPictureInfoLoader l : loaders) {
            l.finishLoad(true);
        }
    }

    /**
     * Loader source the viewer calls when it opens an image set; no cover loader is provided.
     */
    private class PictureLoaderFactory implements PictureViewer.LoaderDelegate {

        @Override
        public PictureLoadDispatcher createCoverInfoLoader() {
            return null;
        }

        @Override
        public PictureLoadDispatcher createInfoLoader(PictureInfo pictureInfo) {
            // Older loaders are stopped and the tab count cleared and shown before the new loader
            // is pushed.
            pauseLoaders();
            tabCount = 0;
            refreshTopBar();

            WebPictureInfoLoader newLoader;
            // Info-flow data chooses the kind: a WebBizPictureLoader, set to HD content in HD
            // mode, or else a WebViewPictureLoader built from the picture info, start index and
            // viewport height.
            if (null != manager && null != infoFlowController
                    && null != infoFlowController.getInfoFlowData()) {
                WebBizPictureLoader bizPictureLoader = new WebBizPictureLoader(manager, infoFlowController);
                newLoader = bizPictureLoader;
                if (displayMode == DisplayMode.HD) {
                    bizPictureLoader.setContentType(
                            WebBizPictureLoader.ContentType.HD);
                }
            } else {
                WebViewPictureLoader viewLoader = new WebViewPictureLoader(manager, pictureInfo, startIndex, viewportHeight);
                viewLoader.setTabSwitchAnimated(tabSwitchAnimated);
                newLoader = viewLoader;
            }
            loaders.add(newLoader);

            // A new set restarts the bar auto-hide timer.
            scheduleHideBars();

            // launchParams goes to this one loader only and is then cleared.
            if (launchParams != null) {
                newLoader.setTitle(launchParams);
                launchParams = null;
            }

            // Returns the loader just pushed, which is now current.
            return loaders.get(loaders.size() - 1);
        }
    }

    private class PictureViewerListenerImpl implements PictureViewerListener {
        /**
         * The delayed display-type task still pending, if any; a new change removes it before
         * posting its own.
         */
        Runnable displayTypeTask = null;

        @Override
        public void onPictureLoadStart(PictureInfo pictureInfo) {
        }

        @Override
        public void onPictureLoadFinish(PictureInfo pictureInfo) {
        }

        @Override
        public void onPictureDisplayed(PictureInfo pictureInfo) {
        }

        /**
         * In info-flow mode a registered click handler decides and no stat is sent; otherwise the
         * stat goes out and false is returned.
         */
        @Override
        public boolean onNavItemClicked(PictureInfo pictureInfo) {
            if (isInfoFlowMode() && null != clickHandler) {
                return clickHandler.onItemClick(ClickType.NavItem, pictureInfo.getUrl());
            }

            WebPictureViewerStat.sendStatWithFlag(isInfoFlowMode());

            return false;
        }

        @Override
        public void onDisplayTypeChanged(PictureViewerListener.DisplayType fromDisplayType,
                PictureViewerListener.DisplayType toDisplayType) {
            // PictureViewerImpl passes the type now shown first and the previous one second.
            displayType = fromDisplayType;
            // The top bar refreshes before the manager check, so it updates even without a
            // manager.
            refreshTopBar();

            if (null == manager) {
                return;
            }

            // Removing the earlier task debounces rapid changes: only a change followed by 300 ms
            // without another reaches a DisplayTypeRunnable.
            manager.removeCallbacks(displayTypeTask);

            displayTypeTask = new DisplayTypeRunnable(fromDisplayType, toDisplayType);

            manager.postDelayed(displayTypeTask, 300);
        }

        @Override
        public boolean onWindowClicked() {
            // When isWindowClickable allows it, a tap on the window is handled as a Back press.
            if (isWindowClickable()) {
                return handleBackPress();
            }
            return false;
        }

        @Override
        public boolean onSwipe(PictureViewerListener.Orientation orientation) {
            if (null == orientation) {
                return false;
            }

            boolean sideOpen = false;

            if (orientation == PictureViewerListener.Orientation.Right) {
                if (loaders.size() == 1) {
                    int statValue = WebPictureViewerStat.defaultValue;
                } else {
                    WebPictureInfoLoader loader = getPendingLoader();

                    if (loader != null) {
                        isInfoFlowMode();
                        WebPictureViewerStat.ImageSetStatEnterType.RightIn.ordinal();
                        int statValue = WebPictureViewerStat.defaultValue;
                    }
                }
            } else if (orientation == PictureViewerListener.Orientation.Bottom) {
                if (loaders.size() == 1) {
                    int statValue = WebPictureViewerStat.defaultValue;
                } else {
                    WebPictureInfoLoader loader = getPendingLoader();
                    if (loader != null) {
                        isInfoFlowMode();
                        WebPictureViewerStat.ImageSetStatEnterType.DownIn.ordinal();
                        int statValue = WebPictureViewerStat.defaultValue;
                    }
                }
            }
            return sideOpen;
        }

        @Override
        public void onPictureViewerClosed() {
            manager.onPictureViewerClosed();
        }

        /**
         * The exit zoom is turned off until the next open and the current loader is reset; the
         * finish callback then drops or re-initialises that loader.
         */
        @Override
        public void onPopOutPictureViewerWindowStart() {
            WebViewPictureViewer.this.poppedOut = true;
            WebViewPictureViewer.this.isTransitionEnabled = false;

            final WebPictureInfoLoader loader = getCurrentLoader();

            if (loader != null) {
                loader.reset();
            }
        }

        @Override
        public void onPopOutPictureViewerWindowFinish(boolean doLoadNewTab) {
            // true pops the current set so the one beneath becomes current; false keeps it and
            // calls init to undo the reset done at start.
            poppedOut = false;
            if (doLoadNewTab) {
                closeTopLoader();
                refreshTopBar();
            } else {
                final WebPictureInfoLoader loader = getCurrentLoader();
                if (null != loader) {
                    loader.init();
                }
            }
        }

        @Override
        public void onTabCountChanged(int count) {
            // Stores the raw count, but tabListener hears one more when getPendingLoader returns a
            // loader.
            tabCount = count;
            refreshTopBar();

            if (null != tabListener) {
                if (getPendingLoader() != null) {
                    count = count + 1;
                }

                tabListener.onTabCountChanged(count);
            }
        }

        @Override
        public void onTabChanged(int currentIndex, int lastIndex) {
            refreshTopBar();

            if (null != tabListener) {
                tabListener.onTabChanged(currentIndex, lastIndex);
            }

            // Without info-flow data any tab change turns the exit zoom off, so closing afterwards
            // goes straight to the close callback.
            PictureInfoFlowController.InfoFlowData infoFlowData = null == infoFlowController ? null : infoFlowController.getInfoFlowData();
            if (null == infoFlowData) {
                isTransitionEnabled = false;
            }

            // Bars are shown again only after the enter zoom has finished, in a clickable window
            // and outside navigation mode.
            if (!pendingLoad && isWindowClickable()) {
                if (displayType != PictureViewerListener.DisplayType.Navigation) {
                    if (null != pictureViewer) {
                        pictureViewer.showBars(true);
                    }
                }
            }

            // The ad manager hears every tab change, whatever the display type.
            viewerProxy.onTabChanged();

            if (displayType == PictureViewerListener.DisplayType.Navigation && lastIndex >= 0 && currentIndex != lastIndex && tabCount > 2) {
                isInfoFlowMode();
                WebPictureViewerStat.ImageSetStatEnterType.LeftIn.ordinal();
                int statValue = WebPictureViewerStat.defaultValue;
            }
        }
    }

    private boolean isWindowClickable() {
        return false;
    }

    private class DisplayTypeRunnable implements Runnable {
        public DisplayTypeRunnable(PictureViewerListener.DisplayType fromType, PictureViewerListener.DisplayType toType) {
        }

        @Override
        public void run() {
        }
    }

    /**
     * Passes only the x and y scale to the ad manager; centre and base scale are dropped.
     */
    private class ScaleChangeListener implements PictureTabView.OnScaleChangedListener {
        @Override
        public void onScaleChanged(float scaleX, float scaleY, float centerX, float centerY, float baseScale) {
            viewerProxy.onScaleChanged(scaleX, scaleY);
        }
    }

    /**
     * 关闭图片浏览器的Runnable：执行退出动画后释放顶部栏、底部栏和PictureViewer
     *
     */
    private class ClosePictureViewerRunable implements Runnable {
        WebViewPictureViewer viewer;

        public ClosePictureViewerRunable(WebViewPictureViewer viewer) {
            this.viewer = viewer;
        }

        @Override
        public void run() {
            // Reaches hideWithAnimation through backGroundLayout, so the layer must still exist
            // when this runs 50 ms after closeViewer.
            backGroundLayout.hideWithAnimation(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    // Order matters: the state listener is told first, the bars are detached while
                    // pictureViewer is still set, and animateOut captures the layer before
                    // releaseViewer sets it to null.
                    if (null != stateListener) {
                        stateListener.onViewerClosing(ClosePictureViewerRunable.this.viewer);
                    }

                    detachTopBar();
                    detachBottomBar();
                    WebViewPictureViewer.this.animateOut();
                    releaseViewer();
                }
            });
        }
    }

    /**
     * Drops the viewer and layer so the next openViewer builds fresh ones; taking the layer out of
     * the decor view is left to animateOut's end listener.
     */
    private void releaseViewer() {
        if (null == pictureViewer) {
            return;
        }

        pictureViewer.setOnScaleChangedListener(null);
        backGroundLayout.removeView(pictureViewer);
        pictureViewer.setStatDelegate(null);
        backGroundLayout = null;
        pictureViewer = null;

        // Clearing the back-reference makes the static PictureDataDispatcher.webViewFactory return
        // null from call instead of a creator bound to this closed viewer.
        if (null != webViewFactory) {
            webViewFactory.viewer = null;
            webViewFactory = null;
        }
    }

    private void detachTopBar() {
        if (null == topBarView || null == pictureViewer) {
            return;
        }

        pictureViewer.setTopBarView(null, null);
        topBarView = null;
    }

    /**
     * Derives a config from info-flow state, displayMode and flags, and updates topBarVisible as a
     * side effect; it always leaves showTopBarInitially false, so callers that want the top bar
     * copy topBarVisible in afterwards.
     */
    private PictureViewerConfig buildViewerConfig() {
        PictureViewerConfig config = new PictureViewerConfig();
        boolean isInfoFlowMode = isInfoFlowMode();
        if (isInfoFlowMode) {
            PictureInfoFlowController.InfoFlowData infoFlowData = infoFlowController.getInfoFlowData();

            if (null != infoFlowData) {
                this.topBarVisible = false;
            }

            // Normal sets the info-flow style, HD adds high definition, AutoPlay adds auto-play
            // and the gallery; Unknown leaves the defaults.
            if (displayMode == DisplayMode.Normal) {
                config.infoFlowStyle = true;
            } else if (displayMode == DisplayMode.HD) {
                config.highDefinition = true;
                config.infoFlowStyle = true;
            } else if (displayMode == DisplayMode.AutoPlay) {
                config.highDefinition = false;
                config.infoFlowStyle = true;
                config.autoPlay = true;
                config.showGallery = true;
            }
        } else { // 独立界面版
            // Outside info-flow mode the gallery follows the enableShowGallery flag and is on when
            // the flag is absent.
            config.showGallery = (flags != null && flags.size() != 0) && flags.containsKey("enableShowGallery")
                    ? flags.get("enableShowGallery").booleanValue()
                    : true;
            // Here the top bar's initial visibility comes from a remote switch, while info-flow
            // mode hides it whenever data is present.
            this.topBarVisible = PictureModeConfig.getInstance().isEnabled("u4xr_pic_init_show_tb");

            config.navigationConfig.displayMode = 0;
        }

        // The remote switch can only turn the gallery off: flag on with the switch off gives off,
        // and a gallery already off stays off.
        if (config.showGallery) {
            boolean enable = PictureModeConfig.getInstance().isEnabled("u4xr_enable_pic_gallery");

            config.showGallery = enable;
        }

        config.tapSwitchAnimation = PictureViewerConfig.TapSwitchAnimation.Cross;
        config.showTopBarInitially = false;

        return config;
    }

    public PictureViewerBottomBarView getBottomBarView() {
        // Reports no bar once the viewer is gone, even if the field still holds one.
        if (null == pictureViewer) {
            return null;
        }
        return bottomBarView;
    }

    public boolean hasPictures() {
        // A JS-launched session counts as having pictures only for the one business type compared
        // below; other launches need a page picture collection with at least one picture.
        if (jsCall) {
            if (null != bizType) {
                return bizType.equals("maxcms");
            } else {
                return false;
            }
        } else {
            PictureCollection ref = manager.getPictureCollection();

            return ref != null && ref.getCount() > 0;
        }
    }

    public PictureViewerListener.DisplayType getDisplayType() {
        return displayType;
    }

    public int getTabCount() {
        return tabCount;
    }

    /**
     * Only runs when this object added the viewer's layer to the window and the context is itself
     * an Activity. The layer leaves the decor view when the animation ends, which also clears
     * addedToWindow.
     */
    public void animateOut() {
        if (addedToWindow) {
            if (pictureViewer != null) {
                if (context instanceof Activity) {
                    // Shrinks to half size about the centre while fading out over 300 ms, the
                    // reverse of the open animation.
                    float fromX = 1.0f;
                    float toX = 0.5f;
                    float pivotX = 0.5f;
                    float fromY = 1.0f;
                    float toY = 0.5f;
                    float pivotY = 0.5f;
                    int durationMillis = 300; // 时间0.3s

                    ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f); // 0 = 完全透明

                    AnimationSet set = new AnimationSet(true);
                    set.setInterpolator(new AccelerateInterpolator());
                    set.setDuration(durationMillis);
                    set.addAnimation(alphaAnimation);
                    set.addAnimation(scaleAnimation);
                    // Captured now because releaseViewer sets backGroundLayout to null right after
                    // this call, before the end listener runs.
                    final View layer = backGroundLayout;
                    set.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            FrameLayout rootView = (FrameLayout) ((Activity) context).getWindow().getDecorView();
                            rootView.removeView(layer);
                            addedToWindow = false;
                        }
                    });
                    pictureViewer.startAnimation(set);
                }
            }
        }
    }

    /**
     * True only when a controller is set and currently holds data.
     */
    public boolean isInfoFlowMode() {
        if (null == infoFlowController) {
            return false;
        } else {
            PictureInfoFlowController.InfoFlowData infoFlowData = infoFlowController.getInfoFlowData();
            if (null == infoFlowData) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns false only while closed, leaving Back to the caller; in navigation mode Back closes
     * the whole viewer, otherwise the viewer steps back one level, and true is returned.
     */
    public boolean handleBackPress() {
        if (!isActive || null == pictureViewer) {
            return false;
        }

        if (displayType == PictureViewerListener.DisplayType.Navigation) {
            int statValue = WebPictureViewerStat.defaultValue;
            closeViewer();
        } else {
            int count = loaders.size();
            if (count > 1) {
                isInfoFlowMode();
                WebPictureViewerStat.ImageSetStatEnterType.BackPress.ordinal();
                int statValue = WebPictureViewerStat.defaultValue;
            } else {
                int statValue = WebPictureViewerStat.defaultValue;
            }

            pictureViewer.goBack();
        }

        return true;
    }

    public void setViewerStateListener(ViewerStateListener l) {
        stateListener = l;
    }

    /**
     * Static accessors that read these private fields of a given viewer.
     */
    static int getMaxPictureCount(WebViewPictureViewer viewer) {
        return viewer.maxPictureCount;
    }

    static ViewerStateListener getStateListener(WebViewPictureViewer viewer) {
        return viewer.stateListener;
    }

    /**
     * Replays current state to the new listener, with lastIndex -1 since there is no earlier tab;
     * when closed the index reported is 0.
     */
    public void setTabListener(TabChangeListener l) {
        tabListener = l;

        if (null != tabListener) {
            tabListener.onTabChanged(getCurrentTabIndex(), -1);
            tabListener.onTabCountChanged(tabCount);
        }
    }

    public String getCurrentPictureUrl() {
        if (null == pictureViewer) {
            return null;
        }

        return pictureViewer.getCurrentPictureUrl();
    }

    public int getPictureCount() {
        if (null == pictureViewer) {
            return 0;
        }

        return pictureViewer.getPictureCount();
    }

    /**
     * The current list of the viewer's model, or null when closed or when the viewer has no model.
     */
    public PictureList getPictureInfoModel() {
        if (null == pictureViewer || null == pictureViewer.getPictureInfoModel()) {
            return null;
        } else {
            return pictureViewer.getPictureInfoModel().getCurrentList();
        }
    }

    public boolean hasSourceUrl() {
        if (TextUtils.isEmpty(manager.getUrl())) {
            return false;
        }

        PictureModeConfig.getInstance();
        return false;
    }

    public void removeBackgroundView(View view) {
        if (null == view || null == backGroundLayout) {
            return;
        }

        backGroundLayout.removeView(view);
    }

    public PictureViewerSkinProvider getSkinProvider() {
        return skinProvider;
    }

    /**
     * Must be set before openViewer for info-flow mode to apply, since opening and building the
     * config both read it.
     */
    public void setInfoFlowController(PictureInfoFlowController c) {
        infoFlowController = c;
    }

    /**
     * Opens a session. param may be null or JSON with type and biz keys; startPos and h become
     * startIndex and viewportHeight. Returns true only when a viewer was built and the session is
     * still active at the end.
     */
    public boolean openViewer(String param, int startPos, int h) {
        boolean canOpen;
        // With the global switch off nothing changes and false is returned.
        if (PictureModeConfig.getInstance().isEnabled("enable_picture_mode")) {
            jsCall = false;
            if (null != param) {
                try {
                    // launchParams is kept whenever param parses as JSON; a missing type key skips
                    // reading biz, so bizType keeps its previous value.
                    JSONObject object = new JSONObject(param);
                    launchParams = param;
                    try {
                        if (object.getString("type").equals("js_call")) {
                            jsCall = true;
                        }
                        bizType = object.getString("biz");
                    } catch (JSONException e) {
                    }
                } catch (JSONException e) {
                }
            }

            // A JS-call launch also needs the JS API switch, and any launch needs no viewer yet
            // and an inactive session: a js_call launch with the switch off fails, while a null
            // param opens when idle.
            if ((null == param || param.isEmpty()
                    || PictureModeConfig.getInstance().isEnabled("u4xr_pic_js_api_enable") || !jsCall)
                    && null == pictureViewer) {
                canOpen = !isActive;
            } else {
                canOpen = false;
            }
        } else {
            canOpen = false;
        }

        if (!canOpen) {
            return false;
        }

        boolean isInfoFlowMode = isInfoFlowMode();
        // Info-flow mode is passed to the ad manager; other opens reset displayMode to Normal, and
        // buildViewerConfig reads the mode only in info-flow mode anyway.
        if (isInfoFlowMode) {
            infoFlowController.getInfoFlowData();

            viewerProxy.setInfoFlowMode(true);
        } else {
            this.displayMode = DisplayMode.Normal;
        }

        // Each open re-enables the exit zoom that navigation, pop-out or tab changes may have
        // turned off.
        this.isTransitionEnabled = true;

        // releaseViewer nulls the layer on close, so each open after a close builds a new
        // transparent one.
        if (null == backGroundLayout) {
            backGroundLayout = new BackGroundLayout(context);
            backGroundLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // Set before the viewer is built; if no viewer results, the final else turns it back off.
        this.isActive = true;
        sessionController.disable();

        sessionController.setImageSetEnabled(false);

        // flags is replaced only when a state listener is set; otherwise the previous map,
        // possibly null, stays in use.
        if (stateListener != null) {
            flags = new HashMap<String, Boolean>();
        }

        startIndex = startPos;
        viewportHeight = h;
        pendingLoad = true;
        nightMode = SettingsManager.getInstance().getBoolean("IsNightMode", false);

        // Built before the viewer exists, so its initial top bar stays false; the attach path
        // applies a second config carrying topBarVisible.
        PictureViewerConfig config = buildViewerConfig();

        if (null == pictureViewer) {
            pictureViewer = PictureViewerFactory.create(context, skinProvider, viewerListener, config);

            if (pictureViewer != null) {
                // Row 0 of the code pairs is used when the page has pictures and row 1 when not;
                // each row gives the sub code at 0 and the main code at 1, and both counters get
                // one hit under the same label.
                boolean b = !hasPictures();
                int index = b ? 1 : 0;

                int[] pair = RecommendConfig.UrlFetcher.codePairs[index];
                int mainCode = pair[1];
                int subCode = pair[0];

                String popVal = hasPictures() ? "cool_pv" : "not_cool_pv";

                RecommendConfig.ULiangStat.accumulate(mainCode, popVal, 1, null);
                RecommendConfig.ULiangStat.accumulate(subCode, popVal, 1, null);

                // Published to the static dispatcher field so web views the viewer needs are
                // created through this instance.
                PictureDataDispatcher.webViewFactory = webViewFactory = new WebViewFactoryCallable(this);
                pictureViewer.setOnScaleChangedListener(new ScaleChangeListener());
                pictureViewer.setTopBottomBarListener(new TopBottomBarListener());
                pictureViewer.setShareRecommend(true);
                pictureViewer.setLoaderDelegate(loaderFactory);
                viewerProxy.attach(pictureViewer);

                StatParamsMerger statProxy = new StatParamsMerger();
                pictureViewer.setStatDelegate(statProxy);

                // The business name follows the same test as the label above: cv with pictures, ot
                // without.
                if (hasPictures()) {
                    statProxy.setBizName("cv");
                } else {
                    statProxy.setBizName("ot");
                }

                try {
                    URL u = new URL(manager.getUrl());
                    String host = u.getHost();

                    host = u.getHost();
                } catch (MalformedURLException e) {
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 在后台线程中获取并释放该类锁
                        synchronized (PictureModeInitializer.class) {
                        }
                    }
                }).start();

                if (null == backGroundLayout) {
                    backGroundLayout = new BackGroundLayout(context);
                    backGroundLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }

        // The top bar is built once per viewer: the info-flow type 60 dp tall, otherwise the
        // default type 44 dp tall, pinned to the top edge.
        if (null == topBarView && null != pictureViewer) {
            int height = 0;

            if (isInfoFlowMode()) {
                topBarView = PictureViewerTopBarViewFactory.create(PictureViewerTopBarViewFactory.Type.InfoFlow,
                        context, manager);
                height = DimenUtil.dpToPx(context, 60f);
            } else {
                topBarView = PictureViewerTopBarViewFactory.create(PictureViewerTopBarViewFactory.Type.Default, context,
                        manager);
                height = DimenUtil.dpToPx(context, 44f);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);

            pictureViewer.setTopBarView(topBarView, params);
            refreshTopBar();
        }

        // Applies the skin typeface, which may be null, to the top bar.
        if (null != topBarView && null != skinProvider) {
            topBarView.setTypeface(skinProvider.getTypeface());
        }

        if (null != pictureViewer) {
            // The state listener hears of the open before the layer joins the window.
            if (null != stateListener) {
                stateListener.onViewerOpened(this);
            }

            // Rechecked after the callback, which can change state; a cleared flag makes the open
            // report false.
            if (!isActive) {
                return false;
            }

            // addedToWindow guards against adding the viewer's layer to the decor view twice. Adding needs
            // an Activity reachable from the context; otherwise nothing is shown here.
            if (null != backGroundLayout && null == backGroundLayout.getParent() && !addedToWindow && null != pictureViewer) {
                Activity activity = findActivity(context);
                if (null != activity) {
                    addedToWindow = true;
                    FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
                    // Gravity CENTER replaces the NO_GRAVITY given to the constructor; with
                    // MATCH_PARENT the layer fills the decor view either way.
                    params.gravity = Gravity.CENTER;
                    rootView.addView(backGroundLayout, params);

                    // Grows from half size about the centre and fades in over 300 ms; the zoom out
                    // of imageBounds is started separately by the layer's onAttachedToWindow.
                    float fromX = 0.5f;
                    float toX = 1.0f;
                    float pivotX = 0.5f;
                    float fromY = 0.5f;
                    float toY = 1.0f;
                    float pivotY = 0.5f;
                    int durationMillis = 300; // 时间0.3s

                    ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f); // 0 = 完全透明

                    AnimationSet set = new AnimationSet(true);
                    set.setInterpolator(new DecelerateInterpolator());
                    set.setDuration(durationMillis);
                    set.addAnimation(alphaAnimation);
                    set.addAnimation(scaleAnimation);

                    pictureViewer.startAnimation(set);
                }
            }

            long openTime = System.currentTimeMillis();

            return true;
        } else {
            // The factory built no viewer, so the session is marked inactive again.
            isActive = false;

            return false;
        }
    }

    public int getCurrentTabIndex() {
        if (null == pictureViewer) {
            return 0;
        }

        return pictureViewer.getCurrentTabIndex();
    }

    public String getTitle() {
        return "推荐图集";
    }

    /**
     * Returns false when already closed. Otherwise it pops every loader and cleans up at once,
     * posting the animated rest 50 ms later; isActive falls to false before that animation runs,
     * so a second call returns false.
     */
    public boolean closeViewer() {
        if (!isActive || null == pictureViewer) {
            return false;
        }

        WebPictureInfoLoader loader = null;
        if (null != loaders && loaders.size() != 0) {
            loader = loaders.get(0);
        }

        if (null != loader && loader instanceof WebViewPictureLoader) {
            int loaderTabCount = ((WebViewPictureLoader) loader).getTabCount();

            if (displayType == PictureViewerListener.DisplayType.Navigation && loaderTabCount == 0) {
                isInfoFlowMode();
                WebPictureViewerStat.ImageSetStatEnterType.Js.ordinal();
            }
        } else {
            if (displayType == PictureViewerListener.DisplayType.Navigation && tabCount == 0) {
                isInfoFlowMode();
                WebPictureViewerStat.ImageSetStatEnterType.Js.ordinal();
            }
        }

        // 关闭所有Loader
        while (closeTopLoader()) ;

        // Cleared so the bar rule in onTabChanged no longer waits on the enter zoom.
        pendingLoad = false;

        final int pictureViewedCount = null == pictureViewer ? 0 : pictureViewer.getCountOfPictureBeViewed();
        final int pictureCount = getPictureCount();
        final boolean isinfoFlowMode = isInfoFlowMode();
        final boolean isInfoFlowMainTextPage = null != flags && flags.size() != 0
                && flags.containsKey("isInfoFlowMainTextPage")
                && flags.get("isInfoFlowMainTextPage").booleanValue();
        final boolean contentHasPictures = hasPictures();
        final long closeTime = System.currentTimeMillis();
        final boolean exitInInfoFlowMode = isInfoFlowMode();
        final int exitType = WebPictureViewerStat.StatExitType.Close.ordinal();

        // The controller releases its data here, but the field stays set, so the next openViewer
        // consults the same controller.
        if (null != infoFlowController) {
            infoFlowController.release();
        }

        // Stops a pending auto-hide from firing on a closing viewer.
        if (null != backGroundLayout) {
            backGroundLayout.removeCallbacks(hideBarsRunnable);
        }

        // With the listener cleared, page callbacks stop reaching the loaders just popped.
        manager.onPictureViewerExit();
        manager.setPictureViewerListener(null);
        // The Handler posts to the calling thread's looper; after 50 ms the close runnable runs
        // the exit zoom, detaches the bars and releases the viewer.
        new Handler().postDelayed(new ClosePictureViewerRunable(this), 50);

        // isActive drops now, before the posted close runs, so the guards in closeViewer and
        // handleBackPress already treat the viewer as closed.
        isActive = false;
        displayMode = DisplayMode.Normal;

        // Undoes openViewer's disable and image-set switch-off, in reverse order.
        sessionController.setImageSetEnabled(true);
        sessionController.enable();

        viewerProxy.detach();

        return true;
    }

    /**
     * Empty string when there is no manager; otherwise whatever the manager reports as its URL.
     */
    public String getManagerUrl() {
        if (null == manager) {
            return "";
        }

        String result = "";

        result = manager.getUrl();

        return result;
    }

    /**
     * Reads the same manager URL as getManagerUrl.
     */
    public String getManagerReferrer() {
        if (null == manager) {
            return "";
        }

        String result = "";

        result = manager.getUrl();

        return result;
    }
}
