/*
 * Fills the shared parameters of an upgrade request, mostly from the bundle loader's common
 * params. Optional values are set only when they are not blank, a few fields get fixed values, and
 * language and protocol version fall back to defaults.
 */
package com.uc.ucache.upgrade.sdk;

import app.ucache.BundleManagerHolder;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.ucache.adapter.UcacheHttpAdapter;

import proto.UpgradeParams;

public class UpgradeParamsBuilder {

    /**
     * Null, empty and whitespace-only strings all count as blank, so a value of three spaces is
     * skipped.
     */
    private static boolean isBlank(String param) {
        return param == null || param.trim().length() == 0;
    }

    /**
     * 填写请求参数
     */
    public static void fillParams(UpgradeParams params) {
        // The loader must be a non-null UcacheHttpAdapter here, because every lookup casts it
        // without a check. sn and utdid are set even when they are null.
        params.setSn(((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).getCommonParam("sn"));
        params.setPlatform("android");
        params.setClientIp("10.0.0.141");
        params.setBid(SoftInfo.getBid());
        params.setAppId("<APP_ID>");
        String bseq = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).getCommonParam("bseq");
        if (!isBlank(bseq)) {
            params.setBseq(bseq);
        }
        String channelId = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).getCommonParam("ch");
        if (!isBlank(channelId)) {
            params.setChannel(channelId);
        }
        params.setProduct("QuarkBrowser");
        String lang = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).getCommonParam("lang");
        // A blank language becomes zh-cn; in the same way, a blank pver becomes 3.1 below.
        if (isBlank(lang)) {
            lang = "zh-cn";
        }
        params.setLang(lang);
        String btype = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).getCommonParam("btype");
        if (!isBlank(btype)) {
            params.setBtype(btype);
        }
        String bmode = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).getCommonParam("bmode");
        if (!isBlank(bmode)) {
            params.setBmode(bmode);
        }
        String pver = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).getCommonParam("pver");
        if (isBlank(pver)) {
            pver = "3.1";
        }
        params.setPver(pver);
        String sver = ((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).getCommonParam("sver");
        if (!isBlank(sver)) {
            params.setSver(sver);
        }
        params.setUtdid(((UcacheHttpAdapter) BundleManagerHolder.getBundleLoader()).getCommonParam("utdid"));
    }
}
