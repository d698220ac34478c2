/*
 * Moves the video into the Little shell mode, then requests a web window by sending
 * OPEN_WEB_WINDOW through the event dispatcher with both int arguments 0. The page address is read
 * from PelreTo under video_svip_panel_intro_url, with a built-in fallback.
 */
package com.alrivik.feature.video;

import cms.PelreTo;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;
import app.video.VideoUtil;

public final class SvipPanelOpener implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public SvipPanelOpener(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        VideoConstant.ShellMode shellMode = VideoConstant.ShellMode.Little;
        presenter.onShellModeChanged(shellMode);
        WebWindowParams param = new WebWindowParams();
        int baseValue = VideoUtil.baseValue;
        // The value read is stored in the channel field, and sourceType is set to the default
        // source.
        param.channel = PelreTo.getString("video_svip_panel_intro_url", "https://pay.example/apps/cloud_pay/routes/diff?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7Cqk_enable_gesture%3Afalse");
        param.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        int code = MessageIds.OPEN_WEB_WINDOW;
        EventDispatcher.getInstance().sendMessage(code, 0, 0, param);
    }
}
