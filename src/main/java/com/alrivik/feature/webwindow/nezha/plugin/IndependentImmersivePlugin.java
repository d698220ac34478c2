/*
 * Makes the same immersive decision as ImmersivePlugin, from the biz args, then the "immersive"
 * extra header, then the current WebWindow's params, but writes
 * --independent-immersive-area-inset-top and a 0px bottom inset. With a context, the top inset is
 * the status bar height converted by DensityUtil.px2dp with "px" appended. Without a context, it
 * is a vw share of the screen width, and in landscape that width is taken from the screen height.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.content.Context;
import android.webkit.ValueCallback;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import density.DensityUtil;
import device.DeviceInfo2;
import message.EventDispatcher;
import message.MessageIds;
import app.velreria.params.VelreRiaParams;
import app.keyboard.StatusBarHelper;
import web.view.BrowserWebView;

import java.util.Map;

/**
 * 独立沉浸式页面业务类插件
 * <p>
 *  通过 url 参数、bizParams 或容器的 immersive 标记判断是否沉浸式，
 *  是则通过StatusBarHelper.getStatusBarHeight(),向内容区注入 --independent-immersive-area-inset-top& --independent-immersive-area-inset-bottom css环境变量
 */
public class IndependentImmersivePlugin extends AbstractWebPlugin {
    @Override
    protected void onLoad() {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    public void onSettingChanged(String key) {

    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public String getT0InjectJs(String rawBizArgs) {
        String ret = "";
        // A one-element array lets the callback below swap in the window params.
        final java.util.Map[] bizArgs = {VelreRiaParams.parseBizParams(rawBizArgs)};
        boolean isImmersive = VelreRiaParams.getBooleanParam(bizArgs[0], "IMMERSIVE", false);
        if (!isImmersive) {
            // 1. 读取容器的 immersive 标记
            String immersive = getWebContainer().getExtraHeaders().get("immersive");
            isImmersive = "1".equals(immersive);
        }
        if (!isImmersive) {
            // 2. 查找当前窗口 param
            EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0,
                new ValueCallback<AbsWindow>() {
                    @Override
                    public void onReceiveValue(AbsWindow value) {
                        if (value instanceof WebWindow) {
                            Map<String, String> params = ((WebWindow) value).getPresenter().getWindowParams();
                            if (params != null) {
                                bizArgs[0] = params;
                            }
                        }
                    }
                });
            // This is read right after sendMessage returns, so the window params only count if the
            // callback has already run by then.
            if (bizArgs[0] != null) {
                isImmersive = VelreRiaParams.getBooleanParam(bizArgs[0], "IMMERSIVE", false);
            }
        }
        if (isImmersive) {
            // 沉浸式页面，取系统状态栏高度
            float fullWidth = DeviceInfo2.screenWidth > 0 ? DeviceInfo2.screenWidth : 1080.0f;
            // Both dimensions fall back to 1080 when the screen size is not positive.
            float fullHeight = DeviceInfo2.screenHeight > 0 ? DeviceInfo2.screenHeight : 1080.0f;
            // In landscape the divisor becomes the screen height; for example, a 72 px inset with
            // a height of 2400 gives 3.0000000vw. fullWidth is used only on the no-context path.
            if (ActivityStateHelper.isLandscape()) {
                // 横屏
                fullWidth = fullHeight;
            }
            float insetTop = StatusBarHelper.getStatusBarHeight();

            String vwInsetTop;
            BrowserWebView webContainer = getWebContainer();
            Context context = webContainer != null ? webContainer.getContext() : null;
            if (context != null) {
                // Concatenating a float keeps the decimal point, so a px2dp result of 24 becomes
                // "24.0px".
                vwInsetTop = (float) DensityUtil.px2dp(context, insetTop) + "px";
            } else {
                // 无 context 时用 vw 表示
                vwInsetTop = String.format(java.util.Locale.US, "%.7fvw", insetTop / fullWidth * 100.0F);
            }
            // An empty string is returned when the page is not immersive.
            ret = "document.documentElement.style.setProperty('--independent-immersive-area-inset-top', '" + vwInsetTop + "');"
                + "document.documentElement.style.setProperty('--independent-immersive-area-inset-bottom', '0px');";
        }
        return ret;
    }
}
