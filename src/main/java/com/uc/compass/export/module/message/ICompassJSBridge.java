/*
 * This is the contract for the compass JavaScript bridge: IJSBridge plus the web view it serves, a
 * name and a container setter, with shared strings for bridge names, JavaScript entry points and
 * an error message.
 */
package com.uc.compass.export.module.message;

import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;

/**
 * compass 注册JSBridge标准方法
 */
public interface ICompassJSBridge extends IJSBridge {

    String BRIDGE_NAME = "compassBridge";
    String BRIDGE_NAME_JSI = "__compass_bridge__";

    String CALL_JS = "__compass_callJS__";
    String DISPATCH_JS = "__compass_dispatch__";

    String INVALID_PARAMS = "Invalid params";

    ICompassWebView getWebView();

    String name();
    void setApp(WebCompass.IContainer articleContainer);
}
