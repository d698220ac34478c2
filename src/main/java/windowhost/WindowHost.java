package windowhost;

import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ui.edittext.ContextMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one window: takes its window-manager callbacks, follows its states with a Lifecycle
 * (foreground, background, destroyed) and calls {@link #onDestroy()} once the window is destroyed.
 */
public class WindowHost implements WindowCallbacks, LifecycleOwner {

    protected final WindowManager2 mWindowManager;
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    private boolean mDestroyed;
    /** Presenters that follow the hosted window's life (see {@link #bindPresenter}). */
    private final List<WindowLifecycle> mPresenters = new ArrayList<>();

    public WindowHost(WindowManager2 windowManager) {
        mWindowManager = windowManager;
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Called by the controller once the hosted window is built and its callbacks are set. The
     * constructor already moved the lifecycle to CREATED, so this only repeats that state.
     */
    public void onCreate() {
        if (!mDestroyed) {
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }
    }

    /**
     * Binds a presenter to the hosted window: it is initialised now, then told onShow / onHide as
     * the window comes to the foreground or goes to the background, and onDestroy with the window.
     */
    public void bindPresenter(WindowLifecycle presenter) {
        if (presenter == null || mDestroyed || mPresenters.contains(presenter)) {
            return;
        }
        mPresenters.add(presenter);
        presenter.onInit();
    }

    /** Called each time the hosted window comes to the foreground (after ON_RESUME). */
    protected void onWindowShown() {
    }

    /** Called each time the hosted window goes to the background (after ON_STOP). */
    protected void onWindowHidden() {
    }

    /** Called once when the hosted window is destroyed; subclasses release what they hold. */
    public void onDestroy() {
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
        switch (state) {
            case 0:
            case 1:
            case 17:
                if (!mDestroyed) {
                    mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                    mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                    onWindowShown();
                    for (WindowLifecycle presenter : new ArrayList<>(mPresenters)) {
                        presenter.onShow();
                    }
                }
                break;
            case 3:
            case 4:
            case 16:
                if (!mDestroyed) {
                    mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    onWindowHidden();
                    for (WindowLifecycle presenter : new ArrayList<>(mPresenters)) {
                        presenter.onHide();
                    }
                }
                break;
            case 13:
                if (!mDestroyed) {
                    mDestroyed = true;
                    mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                    onDestroy();
                    for (WindowLifecycle presenter : new ArrayList<>(mPresenters)) {
                        presenter.onDestroy();
                    }
                    mPresenters.clear();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        mWindowManager.exitWindow(immediately);
    }

    @Override
    public View onGetViewBehind(View view) {
        AbsWindow current = view instanceof AbsWindow ? (AbsWindow) view : mWindowManager.getTopWindow();
        return mWindowManager.getWindowBehind(current);
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object extra) {
    }
}
