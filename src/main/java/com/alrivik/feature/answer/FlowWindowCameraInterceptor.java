/*
 * Pushes a FlowBlockView window onto the given window stack and then opens a page described by a
 * JSON string. The block view watches the back key. When the floating window is hidden (manager
 * state 3) and the current window belongs to the "questionsearch-flow" group or carries the
 * "paisou" tag, it dispatches MSG_FLOW_WINDOW_TO_BACK so another controller can send the app to
 * the background.
 */
package com.alrivik.feature.answer;

import android.text.TextUtils;
import android.view.KeyEvent;

import app.context2.AppContextHolder;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.answer.view.FlowBlockView;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStackManager;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class FlowWindowCameraInterceptor {

    public static void intercept(final WindowStackManager windowManager, String url) {
        showFlowBlock(windowManager, url);
    }

    /**
     * A null window manager skips the block view, but the page is still opened.
     */
    public static void showFlowBlock(final WindowStackManager windowManager, String url) {

        if (windowManager != null) {
            windowManager.addWindow(new FlowBlockView(AppContextHolder.getTopContext()) {


                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            ULog.i("ScreenCaptureManager", "FlowBlockView.dispatchKeyEvent: back");
                            // getInstance is set in AnswerAssistManager's static initializer, so
                            // no null check is made. currentWindow is assumed non-null.
                            boolean isFlowWindowHidden = AnswerAssistManager.getInstance().state == 3;
                            final AbsWindow currentWindow = windowManager.getCurrentWindow();
                            final String windowGroup = currentWindow.getWindowGroup();
                            if (isFlowWindowHidden && (TextUtils.equals("questionsearch-flow", windowGroup) || TextUtils.equals("paisou", (CharSequence) currentWindow.getTag()))) {
                                // 流式窗口隐藏时，返回键交由 FlowWindowProxyController 将应用切到后台
                                EventDispatcher.getInstance().dispatch(MessageIds.MSG_FLOW_WINDOW_TO_BACK);
                            }
                        }
                    }
                    // The key still goes to the default handling after the message is dispatched,
                    // so normal back behaviour also runs.
                    return super.dispatchKeyEvent(event);
                }
            });
        }
        JSONObject jsonObj;
        try {
            // url must be a JSON object string. A parse or open failure is swallowed, and no page
            // opens.
            jsonObj = new JSONObject(url);
            JSApiBizHandler.openPage(null, jsonObj);
        } catch (Exception e) {
        }
    }
}
