/*
 * Runnable that turns its JSON parameters into a string, URL-encodes that string twice and hands
 * the resulting publish deeplink to the shared DeeplinkRegistrar; for example, { becomes %7B, then
 * %257B.
 */
package ai.deeplink;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.adrequest.DeeplinkRegistrar;

public final class OpenPublishUrlTask implements Runnable {
    public final JSONObject params;

    public OpenPublishUrlTask(JSONObject params) {
        this.params = params;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl("http://www.deeplink.example?qk_module=publish&qk_biz=ai_studio&qk_params=" + URLEncoder.encode(URLEncoder.encode(this.params.toString())));
    }
}
