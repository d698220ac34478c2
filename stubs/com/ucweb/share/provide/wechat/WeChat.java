// Stand-in for the maker's WeChat sharer (not served by any registry): shares a web page to a chat or to
// Moments through the WeChat open SDK (com.tencent.mm.opensdk, served); says so and gives false when WeChat is not
// installed.
package com.ucweb.share.provide.wechat;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.bririlin.browser.R;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ucweb.share.inter.Sharer;

import app.share5.ShareParams;
import login.share.LoginShareFactory;

public class WeChat implements Sharer {
    private final boolean mTimeline;

    /** timeline: share to Moments, else to a chat. */
    public WeChat(boolean timeline) {
        mTimeline = timeline;
    }

    static IWXAPI api(ShareParams params) {
        Activity activity = LoginShareFactory.getActivity();
        if (activity == null || params == null) {
            return null;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, params.appId, true);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return null;
        }
        if (!TextUtils.isEmpty(params.appId)) {
            api.registerApp(params.appId);
        }
        return api;
    }

    @Override
    public boolean share(ShareParams params) {
        IWXAPI api = api(params);
        if (api == null) {
            return false;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = params.url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = params.title;
        message.description = !TextUtils.isEmpty(params.description) ? params.description : params.content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = mTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
