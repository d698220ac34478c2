/*
 * Routes open and close messages for the picture-pick window. An open message carries a List whose
 * first element is the WebViewWrapper and whose second is the entry source. The controller builds
 * the window, wraps it in a presenter, links the two, then shows it. The newest presenter is kept
 * so that a later close message can reach it.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.os.Message;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.controller.BaseController;
import message.MessageIds;

import java.util.List;

public class PicPickUpController extends BaseController {

    /**
     * Entry-source labels sent as the second list element; the window copies the value into its
     * stats as enter_from.
     */
    public static final String ENTER_FROM_recommend = "recommend";
    public static final String ENTER_FROM_TOOL_BOX = "tool_box";
    public static final String ENTER_FROM_LONG_PRESS_MENU = "longpress_menu";
    public static final String ENTER_FROM_PIC_DETAIL = "pic_detail";

    private PicPickPresenter mPicPickUpWindowPresenter;

    @Override
    public void onMessage(int message, Message msg) {
        if (MessageIds.MSG_OPEN_PIC_PICK_UP == message) {
            // Payloads that are not lists are ignored; a list shorter than two, or one with other
            // element types, throws in the casts below.
            if (msg.obj instanceof List) {
                List<Object> objectList = (List<Object>) msg.obj;
                WebViewWrapper webViewWrapper = (WebViewWrapper) objectList.get(0);
                String enterFrom = (String) objectList.get(1);
                this.createAndOpenPicPickUpView(webViewWrapper, enterFrom);
            }
        } else if (MessageIds.MSG_CLOSE_PIC_PICK_UP == message) {
            // A close that arrives before any open does nothing.
            if (null != mPicPickUpWindowPresenter) {
                mPicPickUpWindowPresenter.closeWindow();
            }
        }
    }

    private void createAndOpenPicPickUpView(WebViewWrapper webViewWrapper, String enterFrom) {
        PicPickUpWindow window = new PicPickUpWindow(getContext(), webViewWrapper, enterFrom);
        // Each open replaces the stored presenter, so a close only reaches the most recently
        // opened window.
        mPicPickUpWindowPresenter = new PicPickPresenter(window, getWindowManager());
        // The presenter is attached before showWindow, because the window's close, PDF and
        // checkbox paths do nothing while their presenter is null.
        window.setPresenter(mPicPickUpWindowPresenter);
        mPicPickUpWindowPresenter.showWindow();
    }

    @Override
    public void onNotification(int type, Message msg) { }
}
