/*
 * Connects a feedback form view to its controller. submit reads the content and contact text from
 * the view, stops with a toast if either is blank, and otherwise hands both, with the source
 * stored by setSource, to controller.summitUserFeedback. The close button, a released back key and
 * a window exit event all go to controller.closeUserFeedbackWindow. Window state 1 is passed to
 * the view as onWindowShown. The context-menu, text-change and background-window callbacks do
 * nothing.
 */
package com.alrivik.feature.feedback.user;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ui.edittext.ContextMenuItem;

public class UserFeedbackPresenter implements FeedbackPresenter {

    public UserFeedbackPresenter(Contract.View view, UserFeedbackController controller, WindowManager2 windowManager) {
        this.view = view;
        this.controller = controller;
        this.windowManager = windowManager;
        windowManager.getContext().getResources();
    }

    private final Contract.View view;
    private final UserFeedbackController controller;

    private final WindowManager2 windowManager;
    private String source;

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem btn, Object data) {

    }

    @Override
    public View onGetViewBehind(View view) {
        // Only an AbsWindow has a window behind it in the window manager; any other view gives
        // null.
        if (view instanceof AbsWindow) {
            return windowManager.getBehindWindow((AbsWindow) view);
        }
        return null;
    }

    public void onShowView() {
        view.onShowView();
    }

    public void onHideView() {
        view.onHideView();
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    @Override
    public void submit() {
        String content = view.getContent();
        // Blank includes whitespace only: "  " is not empty but trims to "", so the tip toast
        // shows and nothing is sent. Content is checked first, so when both fields are blank only
        // the content tip appears.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.user_feedback_content_empty_tip), Toast.LENGTH_SHORT);
            return;
        }
        String contact = view.getContact();
        if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(contact.trim())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.user_feedback_contact_empty_tip), Toast.LENGTH_SHORT);
            return;
        }

        // source is whatever setSource last stored, or null if it was never called, so setSource
        // has to come before submit for the source to be sent.
        controller.summitUserFeedback(content, contact, source);
    }

    @Override
    public void onCloseClick() {
        // The close button always asks for an immediate close, unlike onWindowExitEvent, which
        // passes its own flag through.
        controller.closeUserFeedbackWindow(true);
    }

    @Override
    public void onTextChanged(CharSequence text) {

    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {
        // Only state value 1 is acted on; any other state is ignored.
        if (newState == 1) {
            view.onWindowShown();
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is reported as handled on both press and release, but the window closes
        // only on release; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            int action = event.getAction();
            //返回键抬起时关闭窗口
            if (action == KeyEvent.ACTION_UP) {
                controller.closeUserFeedbackWindow(true);
            }
        }
        return result;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        //窗口退出事件
        controller.closeUserFeedbackWindow(immediately);
    }

    public void setSource(String source) {
        this.source = source;
    }

}
