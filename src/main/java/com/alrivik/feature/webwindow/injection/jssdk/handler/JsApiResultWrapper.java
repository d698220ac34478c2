package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONArray;

import cmsutil.CmsUtil;
import io.reactivex.functions.Function;

/**
 * Turns the entries of a CMS query into the OK result handed back to the page.
 */
class JsApiResultWrapper implements Function<Object, JSApiResult> {

    @Override
    public JSApiResult apply(Object data) throws Exception {
        return new JSApiResult(JSApiResult.JsResultStatus.OK, CmsUtil.emptyData(0, (JSONArray) data));
    }
}
