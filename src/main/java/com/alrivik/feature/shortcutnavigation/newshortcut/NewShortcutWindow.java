package com.alrivik.feature.shortcutnavigation.newshortcut;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.PausableWindow;
import com.alrivik.ui.widget.titlebar.actionbar.RightTopActionBar;
import com.alrivik.ui.widget.viewpager.ProViewPager;

import app.navigation.PageLifecycle;
import app.navigation.PageView;
import presenter.BasePresenter;

/**
 * The window of the shortcut navigation: a pager of navigation pages under a top-right action bar (add / close).
 * Its lifecycle goes to the page presenter; leaving the window stack tells the detach listener.
 */
public class NewShortcutWindow extends AbsWindow implements PageView, PausableWindow {

    /** Told when the window has been popped out of the stack. */
    public interface OnDetachListener {
        void onDetach(AbsWindow window);
    }

    private final WindowManager2 windowManager;
    private final ProViewPager viewPager;
    private final RightTopActionBar actionBar;
    private PageLifecycle presenter;
    private OnDetachListener detachCallback;

    public NewShortcutWindow(Context context, WindowManager2 windowManager) {
        super(context);
        this.windowManager = windowManager;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        viewPager = new ProViewPager(context);
        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(viewPager, pagerParams);
        actionBar = new RightTopActionBar(context);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        barParams.topMargin = ResourceUtil.dpToPxI(12f);
        barParams.rightMargin = ResourceUtil.dpToPxI(12f);
        root.addView(actionBar, barParams);
        getLayerContainer().addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ProViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public RightTopActionBar getActionBar() {
        return actionBar;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter instanceof PageLifecycle ? (PageLifecycle) presenter : null;
    }

    public void setDetachCallback(OnDetachListener detachCallback) {
        this.detachCallback = detachCallback;
    }

    @Override
    protected void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        if (state == STATE_AFTER_POP_OUT) {
            onDestroy();
            if (detachCallback != null) {
                OnDetachListener listener = detachCallback;
                detachCallback = null;
                listener.onDetach(this);
            }
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }
}
