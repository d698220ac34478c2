/*
 * Runnable that opens a chat history web page. It takes the address from the remote config key
 * cms_camera_aivqa_history_url, with a built-in default, appends vqa_entry from the host's
 * DEFAULT_VALUE when that is non-empty, and dispatches OPEN_WEB_WINDOW with the result.
 */
package com.alrivik.feature.study.main.tab;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import message.EventDispatcher;
import message.MessageIds;
import renneto.RenneToKeys;

class CameraUniversalActionHandler$1 implements Runnable {
    /**
     * Supplies the viewModelHub whose host provides the entry value.
     */
    final ViewModelHost action;

    CameraUniversalActionHandler$1(ViewModelHost action) {
        this.action = action;
    }

    @Override
    public void run() {
        String url = CMSService.getInstance().getParamConfig("cms_camera_aivqa_history_url", "https://chat.assistant.example/apps/mchat/routes/chat?biz_id=ai_camera&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3AWEB_MENU_DISABLE%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ADISABLE_RIGHT_BACK%401&webCompass=true&compass_params=name%3Aqkmchat&quark_ignore_history=true&$kps_info&entry=camera_shoot");
        String entry = this.action.viewModelHub.getHost().getValue(RenneToKeys.DEFAULT_VALUE, null);
        // TextUtils.isEmpty covers both null and "", so no vqa_entry is added when the host has no
        // value; the default here is null.
        if (!TextUtils.isEmpty(entry)) {
            url = URLUtil.addParam(url, "vqa_entry", entry, true);
        }
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        params.progressStyle = 1;
        // Dispatched with the same channel and progress style that CameraTabManager.openHistory
        // uses.
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
