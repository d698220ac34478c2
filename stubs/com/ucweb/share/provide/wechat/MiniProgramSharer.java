// Stand-in for the maker's WeChat mini-program sharer (not served by any registry): shares a mini-program
// card (program id from appId, page from link, fallback page from url) through the WeChat open SDK (served).
package com.ucweb.share.provide.wechat;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.ucweb.share.inter.Sharer;

import app.share5.ShareParams;

public class MiniProgramSharer implements Sharer {
    public MiniProgramSharer() {
    }

    @Override
    public boolean share(ShareParams params) {
        IWXAPI api = WeChat.api(params);
        if (api == null || TextUtils.isEmpty(params.appId)) {
            return false;
        }
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = params.url;
        program.userName = params.appId;
        program.path = params.link;
        WXMediaMessage message = new WXMediaMessage(program);
        message.title = params.title;
        message.description = !TextUtils.isEmpty(params.description) ? params.description : params.content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
