/*
 * Home window: a full-screen frame with an SKViewPager of pages and an SKBottomBar pinned to the
 * bottom, plus an optional full-screen layer and a photo sniffer popup. The presenter supplied
 * through setPresenter is refreshed after each draw and is handed to the sniffer view. Page
 * content comes from the callback given to bindConfig. Window state changes from the window
 * manager are mapped onto the window's own LifecycleRegistry, which it exposes as a
 * LifecycleOwner. The sniffer is hidden by hideSnifferTask, which is posted with a delay after
 * each show and can be run early by hidePhotoSnifferView.
 */
package com.meltabex.homepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import app.stat4.PageIdentity;
import bottombar.BottomBarListener;
import bottombar.PageState2;
import sniffer.PhotoSniffer;
import sniffer.PhotoSnifferView;
import app.sysinfo.DimenUtil;

import com.meltabex.homepage.model.page.SKHomePageConfig;
import com.meltabex.homepage.performance.LogLifecycleObserver;
import com.meltabex.homepage.view.HomePageCallback;
import com.meltabex.homepage.view.bottom.SKBottomBar;
import com.meltabex.homepage.view.main.MainPageView;
import com.meltabex.homepage.view.vpage.SKViewPager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

/**
 * 首页window
 */
public class SKHomePageWindow extends AbsWindow implements HomePageView, PageIdentity {

    private final SKHomeWindowContext homeContext;
    private final LifecycleRegistry lifecycleRegistry;
    private final SKViewPager viewPager;
    private final SKBottomBar bottomBar;
    /**
     * dispatchDraw uses this on every draw, so it has to be set before the window first draws.
     */
    private HomePagePresenter presenter;
    @Nullable
    private PhotoSniffer photoSnifferView;
    /**
     * At most one layer at a time; showLayer removes the previous one first.
     */
    private View layerView;

    /**
     * Hides, detaches and forgets the sniffer view, so the next showPhotoSnifferView builds a
     * fresh one.
     */
    private final Runnable hideSnifferTask = new Runnable() {
        @Override
        public void run() {
            if (photoSnifferView != null) {
                ((PhotoSnifferView) photoSnifferView).getView().setVisibility(INVISIBLE);
                getLayerContainer().removeView(((PhotoSnifferView) photoSnifferView).getView());
                photoSnifferView = null;
            }
        }
    };

    public SKHomePageWindow(Context context, SKHomeWindowContext homeContext) {
        super(context);
        this.homeContext = homeContext;

        setWindowNickName("sk_home");
        setEnableSwipeGesture(false);
        setCanUseDrawingCache(false);
        setStatusBarShow(false);

        // The window is its own lifecycle owner. The registry reaches CREATED through ON_CREATE
        // below, and onWindowStateChange drives every later state.
        lifecycleRegistry = new LifecycleRegistry(this);

        FrameLayout parentView = new FrameLayout(context);
        getLayerContainer().addView(parentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        viewPager = new SKViewPager(context);
        viewPager.setAnimated(true);
        parentView.addView(viewPager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        bottomBar = new SKBottomBar(context);
        FrameLayout.LayoutParams bottomBarParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomBarParams.gravity = Gravity.BOTTOM;
        parentView.addView(bottomBar, bottomBarParams);

        // The observer is added before ON_CREATE so that it also sees that first event.
        lifecycleRegistry.addObserver(new LogLifecycleObserver("SKWindow", "home window", lifecycleRegistry));

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        setBackgroundColor(Color.WHITE);
    }

    public void hidePhotoSnifferView() {
        if (photoSnifferView != null) {
            // The pending delayed run is removed first so that only this early run hides the view.
            ThreadManager.removeRunnable(hideSnifferTask);
            hideSnifferTask.run();
        }
    }

    @CallSuper
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then the presenter refreshes on every frame this window draws.
        super.dispatchDraw(canvas);
        presenter.refreshPage();
    }

    /**
     * Errors from removeLayer are ignored so the view is still hidden and the reference dropped,
     * leaving the window ready for a new layer.
     */
    public void removeLayerView() {
        if (layerView != null) {
            try {
                removeLayer(layerView);
            } catch (Throwable throwable) {
            }
            layerView.setVisibility(GONE);
            layerView = null;
        }
    }

    /**
     * The callback becomes the pager's view provider and the config's tab items feed the bottom
     * bar. Both must describe the same pages, since selectPage uses one index for both.
     */
    public void bindConfig(SKHomePageConfig config, HomePageCallback callback) {
        viewPager.setViewProvider(callback);
        List<PageState2> list = config.getTabItems();
        bottomBar.setConfig(list, false);
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public MainPageView getMainPageView() {
        // Returns null when the pager's first view is not a MainPageView.
        View page = viewPager.getFirstView();
        if (page instanceof MainPageView) {
            return (MainPageView) page;
        }
        return null;
    }

    @NonNull
    @Override
    public int[] getPageDisplaySize() {
        // Measured size of the pager, so both values are 0 before the first measure pass.
        return new int[]{viewPager.getMeasuredWidth(), viewPager.getMeasuredHeight()};
    }

    @Override
    public String getPageName() {
        return "quark_scan_king";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    /**
     * Replaces any current layer, adds the view full-screen through addLayer and redraws.
     */
    public void showLayer(View view) {
        if (layerView != null) {
            removeLayerView();
        }
        layerView = view;
        layerView.setVisibility(VISIBLE);
        addLayer(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        invalidate();
    }

    /**
     * The sniffer view is created once, starts GONE, and sits centred 90 dp above the bottom edge.
     * It becomes visible only in show's result callback, whatever the result value. Each result
     * restarts the hide timer, so the view stays up for delay ms after the latest result; for
     * example, a delay of 3000 hides it three seconds after it appears.
     */
    public void showPhotoSnifferView(String imageUri, long delay) {
        if (photoSnifferView == null) {
            photoSnifferView = new PhotoSnifferView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            layoutParams.bottomMargin = DimenUtil.dpToPx(90);
            ((PhotoSnifferView) photoSnifferView).getView().setVisibility(GONE);
            ((PhotoSnifferView) photoSnifferView).setPresenter(presenter);
            getLayerContainer().addView(((PhotoSnifferView) photoSnifferView).getView(), layoutParams);
        }
        ((PhotoSnifferView) photoSnifferView).show(imageUri, aBoolean -> {
            // Drops a result that arrives after hideSnifferTask has already removed the view.
            if (photoSnifferView == null) {
                return;
            }
            ((PhotoSnifferView) photoSnifferView).getView().setVisibility(VISIBLE);
            ThreadManager.removeRunnable(hideSnifferTask);
            ThreadManager.postDelayed(2, hideSnifferTask, delay);
        });
    }

    /**
     * Pager and bottom bar move with the same index so they stay in step.
     */
    public void selectPage(int position) {
        viewPager.selectPage(position);
        bottomBar.selectItem(position);
    }

    public void setBottomBarVisible(boolean visible, @Nullable ValueCallback<Boolean> callback) {
        if (visible) {
            if (bottomBar.getVisibility() == View.VISIBLE && callback != null) {
                callback.onReceiveValue(true);
            }
            bottomBar.setVisibility(VISIBLE);
            if (callback != null) {
                callback.onReceiveValue(true);
            }
        } else {
            if (bottomBar.getVisibility() == View.INVISIBLE && callback != null) {
                callback.onReceiveValue(true);
            }
            // INVISIBLE rather than GONE, so the hidden bar keeps its space in the layout.
            bottomBar.setVisibility(INVISIBLE);
            if (callback != null) {
                callback.onReceiveValue(true);
            }
        }
    }

    /**
     * The registry moves only when it is not already in the target state, so repeated states send
     * no duplicate events. The registry itself fills in intermediate events; for example, ON_STOP
     * from RESUMED also dispatches ON_PAUSE. States not listed leave the lifecycle unchanged.
     */
    @Override
    protected void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        LifecycleRegistry lifecycleRegistry = this.lifecycleRegistry;
        switch (state) {
            // states in which the window is in front
            case 17:
            case 8:
            case 1:
            case 0:
                if (lifecycleRegistry.getCurrentState() != Lifecycle.State.RESUMED) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                }
                break;
            // states in which the window is covered or leaving
            case 3:
            case 16:
            case 11:
            case 4:
                if (lifecycleRegistry.getCurrentState() != Lifecycle.State.CREATED) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                }
                break;
            // window removed
            case 13:
                if (lifecycleRegistry.getCurrentState() != Lifecycle.State.DESTROYED) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setBottomBarListener(BottomBarListener listener) {
        bottomBar.setListener(listener);
    }

    @Override
    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public SKBottomBar getBottomBar() {
        return bottomBar;
    }
}
