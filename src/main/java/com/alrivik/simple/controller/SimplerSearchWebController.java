/*
 * Opens a single search results window on request and pushes it onto the window manager. A plain
 * query is turned into a search-engine URL tagged with a from parameter, while input that looks
 * like a URL is loaded directly. Other messages change the window's privacy view or pop the window
 * when it is the current one. The window is created on first use and reused afterwards, and
 * back-key releases are passed to its own back handling. The controller registers for window
 * switch and window stack events, but those handlers do nothing.
 */
package com.alrivik.simple.controller;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.simple.window.SimpleSearchWebWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.ucweb.common.util.network.URLUtil;

import com.ui.edittext.ContextMenuItem;

import app.simple.search.SearchUrlMatcher;

import window.stack.WindowStackApi;
import window.stack.WindowStackManager;

import message.EventDispatcher;
import message.MessageIds;

public class SimplerSearchWebController extends BaseController implements WindowStackApi.WindowStackListener, WindowSwitchListener, WindowCallbacks {
    private String SIMPLE_FROM = "quark_external_trial";
    private SimpleSearchWebWindow mSearchWebWindow;

    @Override
    protected void onCreate(Environment2 env) {
        super.onCreate(env);
        // Listeners are added once, at creation; the stack manager is cast to WindowStackManager,
        // so any other implementation would throw ClassCastException here.
        this.getWindowManager().addSwitchListener(this);
        ((WindowStackManager) getWindowStackManager()).addListener(this);
    }

    @Override
    public void onMessage(int msg, Message message) {
        // message.obj carries the query or URL for open and a Boolean for the privacy change; each
        // handler checks the type itself.
        if (msg == MessageIds.OPEN_SIMPLE_SEARCH_WEB) {
            openSimpleSearchWebWin(message.obj);
        } else if (msg == MessageIds.CHANGE_SIMPLE_SEARCH_WEB_PRIVACY_VIEW) {
            changeSearchWebWindowPrivacyView(message.obj);
        } else if (msg == MessageIds.POP_SIMPLE_SEARCH_WEB) {
            popWindow();
        }
    }

    @Override
    public void onNotification(int msg, Message message) {

    }

    @Override
    public View onGetViewBehind(View child) {
        return null;
    }

    @Override
    public void onWindowExitEvent(boolean isImmediately) {

    }

    @Override
    public void onWindowStateChange(final AbsWindow window, final byte newState) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow popWindow) {

    }

    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow fromWindows, AbsWindow toWindows, boolean animation) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only the release of the back key is forwarded, so one press calls handleBack once, and
        // false is returned either way. mSearchWebWindow is assigned before this controller
        // becomes the window's callbacks, so this runs only once the window exists.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.mSearchWebWindow.handleBack();
            }
        }
        return false;
    }

    @Override
    public void onAddWindowStack(int index, AbsWindow stack) {

    }

    @Override
    public void onSwitchWindowStack(int index, AbsWindow stack) {

    }

    @Override
    public void onRemoveWindowStack(int index, AbsWindow stack) {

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

    /**
     * The engine builds the base URL for the query, then a from parameter holding SIMPLE_FROM is
     * appended to it.
     */
    private String getSearchUrl(String query) {
        String searchUrl = SearchEngineManager.INSTANCE.buildSearchUrl(query);
        String urlFrom = SIMPLE_FROM;
        return URLUtil.appendParam(searchUrl, "from", urlFrom, true);
    }

    private void openSimpleSearchWebWin(Object object) {
        // Created lazily and kept: the window gets this controller as its callbacks and a
        // SearchUrlMatcher presenter built from the window manager and the window.
        if (this.mSearchWebWindow == null) {
            Context context = getContext();
            this.mSearchWebWindow = new SimpleSearchWebWindow(context);
            this.mSearchWebWindow.setWindowCallBacks(this);
            WindowManager2 windowManager2 = getWindowManager();
            this.mSearchWebWindow.setPresenter(new SearchUrlMatcher(windowManager2, this.mSearchWebWindow));
        }
        // A payload that is not a String, including null, loads and pushes nothing, though the
        // window may already have been created above.
        if (object instanceof String) {
            String searchWord = (String) object;
            // Input classified as a URL is loaded unchanged and the current search text keeps its
            // old value. Anything else is treated as a query, stored as the search text and
            // wrapped by getSearchUrl.
            if (URLUtil.getInputType(searchWord) == URLUtil.InputType.URL) {
                this.mSearchWebWindow.loadSearchUrl(searchWord);
            } else {
                String searchUrl = getSearchUrl(searchWord);
                this.mSearchWebWindow.setCurrentSearchText(searchWord);
                this.mSearchWebWindow.loadSearchUrl(searchUrl);
            }

            WindowManager2 windowManager2 = getWindowManager();
            // The window is pushed on every String request, after its load has been started.
            windowManager2.pushWindow(this.mSearchWebWindow, false);
        }
    }

    private void changeSearchWebWindowPrivacyView(Object msg) {
        // Anything other than a Boolean, including null, counts as hidden. With no window yet, the
        // request is dropped and not remembered for later.
        boolean visible = false;
        if (msg instanceof Boolean) {
            visible = (boolean) msg;
        }
        if (this.mSearchWebWindow == null) {
            return;
        }
        this.mSearchWebWindow.updatePrivacyView(visible);
    }

    private void popWindow() {
        // 检查当前窗口是否是搜索窗口，如果不是，则不需要处理
        EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) (value) -> {
            if (!(value instanceof SimpleSearchWebWindow)) {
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
