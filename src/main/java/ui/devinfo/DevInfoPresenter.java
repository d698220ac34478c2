/*
 * Builds a text block of device and config identifiers once, at construction, shows it in a view,
 * and copies it to the clipboard on request. The presenter registers itself as the view's window
 * callbacks. show pushes the view onto the WindowManager2 stack, and the close button, a back-key
 * release or an exit event pops it. Once popped, the view reference is set to null, so later show
 * or exit calls do nothing and a new presenter is needed to display it again.
 */
package ui.devinfo;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import clipboard.ClipboardManager2;

import app.cloud.config.CloudConfigKeys;

import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.dev.Contract;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ui.edittext.ContextMenuItem;

import devcontract.DevInfoPresenterContract;

public class DevInfoPresenter implements DevInfoPresenterContract, WindowCallbacks {

    /*package*/ Contract.View view;

    private final Context context;

    private final WindowManager2 windowManager;

    /**
     * Built in the constructor and never modified afterwards, so onCopyClick copies exactly the
     * text that was displayed.
     */
    private StringBuilder contentBuilder;

    public DevInfoPresenter(final Context context, Contract.View view, final WindowManager2 windowManager) {
        this.context = context;
        this.view = view;
        this.view.setWindowCallBacks(this);
        this.windowManager = windowManager;

        // prepare content
        {
            contentBuilder = new StringBuilder();

            // Produces four lines, each ending in a newline: the utdid, the user id, the cloud
            // config group, and the token key prefixed with "gd:".
            String utd = UtdidProvider.getUtdid(false);
            String lurid = UtdidProvider.getUserId();
            contentBuilder.append(utd).append("\n");
            contentBuilder.append(lurid).append("\n");
            contentBuilder.append(CloudConfigKeys.configGroup).append("\n");
            contentBuilder.append("gd:" + CloudConfigKeys.tokenKey).append("\n");

            this.view.setContent(contentBuilder.toString());
        }
    }

    @Override
    public void onCloseClick() {
        onWindowExitEvent(true);
    }

    @Override
    public void onCopyClick() {
        ClipboardManager2 clipboardManager = ClipboardManager2.getInstance();
        clipboardManager.setText(contentBuilder.toString());
        ToastManager.getInstance().showCommonToast("Copy Success", Toast.LENGTH_SHORT);
    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public View onGetViewBehind(View view) {
        // Looks up what lies behind the current top window, ignoring the view passed in.
        return windowManager.getBehindView(windowManager.getCurrentWindow());
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // Pops only when this presenter's view is on top, so an exit event for a view covered by
        // another window leaves the stack alone.
        if (view != null && windowManager.getCurrentWindow() == this.view) {
            windowManager.popWindow(immediately);
            view = null;
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        // 处理返回按键
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // Only key-up is handled and consumed; key-down events return false and are passed on.
            onWindowExitEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    public void show() {
        // Skips the push when the view is already on top, avoiding a second stack entry for it.
        if (view != null && windowManager.getCurrentWindow() != view) {
            windowManager.pushWindow(view, true);
        }
    }
}
