/*
 * Builds a search page window with its page and presenter on creation, then handles three
 * messages: pop, show and toggle the search window. The window is given this controller as its
 * callbacks, so back-key releases reach onWindowKeyEvent and toggle the window through the
 * presenter. Most other window and context-menu callbacks are left empty. Show and toggle go
 * through the presenter, while pop checks the current window and pops it only when it is a search
 * page window.
 */
package com.alrivik.simple.controller;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import app.keyboard.KeyboardManager;

import app.simple.search.SimpleSearchPagePresenter;

import com.alrivik.simple.page.SimpleSearchPage;
import com.alrivik.simple.window.SimpleSearchPageWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import com.ui.edittext.ContextMenuItem;

import message.EventDispatcher;
import message.MessageIds;

public class SimpleSearchPageController extends BaseController implements WindowCallbacks {
    private static final String TAG = "SearchPageController";
    private SimpleSearchPage mSearchPage;
    private SimpleSearchPagePresenter mSearchPagePresenter;
    private SimpleSearchPageWindow mPageWindow;

    @Override
    protected void onCreate(Environment2 env) {
        super.onCreate(env);
        // The window is built first because the page and the presenter both come from it; the
        // presenter receives the activity, the window manager, the window and the page.
        mPageWindow = new SimpleSearchPageWindow(getActivity());
        mSearchPage = mPageWindow.getSearchPage();
        mSearchPagePresenter = new SimpleSearchPagePresenter(
                getActivity(), getWindowManager(), mPageWindow, mSearchPage);
        KeyboardManager.INSTANCE.attachListener();
        mPageWindow.setEnableSwipeGesture(false);
        // Registering this controller as callbacks routes the window's key events to
        // onWindowKeyEvent below.
        mPageWindow.setWindowCallBacks(this);
        mPageWindow.setTransparent(true);
        mPageWindow.setSingleTop(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (this.mSearchPagePresenter == null) {
            return;
        }
    }

    @Override
    public void onMessage(int msg, Message message) {
        if (msg == MessageIds.POP_SIMPLE_SEARCH_PAGE) {
            popWindow();
        } else if (msg == MessageIds.SHOW_SIMPLE_SEARCH_PAGE) {
            // The presenter exists only after onCreate, so show and toggle messages that arrive
            // earlier are dropped; pop does not need the presenter.
            if (mSearchPagePresenter == null) {
                return;
            }
            mSearchPagePresenter.showSearchWindow();
        } else if (msg == MessageIds.TOGGLE_SIMPLE_SEARCH_PAGE) {
            if (mSearchPagePresenter == null) {
                return;
            }
            mSearchPagePresenter.toggleSearchWindow();
        }
    }

    /**
     * 通知通道消息
     *
     * @param msg  通道消息ID
     * @param args 通道封包参数
     */
    @Override
    public void onNotification(int msg, Message args) {

    }

    @Override
    public View onGetViewBehind(View child) {
        return null;
    }

    /**
     * 返回键抬起时切换搜索窗口
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only ACTION_UP is acted on, so one back press, which delivers a down and an up event,
        // toggles the window once. The method returns false in every case, including after a
        // toggle.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.mSearchPagePresenter.toggleSearchWindow();
            }
        }
        return false;
    }

    /**
     * 当窗口状态变化时，该事件被调用
     */
    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow popWindow) {
    }

    @Override
    public void onWindowExitEvent(boolean isImmediately) {
    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object param) {

    }

    private void popWindow() {
        // 检查当前窗口是否是搜索窗口，如果不是，则不需要处理
        EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) (value) -> {
            if (!(value instanceof SimpleSearchPageWindow)) {
                return;
            }
            WindowManager2 wm = getWindowManager();
            if (wm == null) {
                return;
            }
            wm.popWindow(false);
        });
    }
}
