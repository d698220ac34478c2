/*
 * Opens the answer assistant web page by sending an OPEN_WEB_WINDOW message. The URL comes from
 * the answer_url_web configuration key, with the same default as the share handler, and the
 * handler always reports the request as handled.
 */
package com.alrivik.feature.answer;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

public class AnswerWebHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams params) {
        String url = CDParamsService.getInstance().getString("answer_url_web", "https://answer.example/answer/?uc_param_str=dnntnwvepffrgibijbprsvdsdicheiniut&source=mini");
        WebWindowParams webWindowParams = new WebWindowParams();
        // Only the URL is set, so every other WebWindowParams field keeps its default.
        webWindowParams.url = url;
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        return true;
    }
}
