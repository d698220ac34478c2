/*
 * Reports click and exposure statistics from a HashMap payload. It reads utType, page, control and
 * four SPM parts, copies any "args" map, and sets a fixed "ev_ct" value. A type "4" payload is
 * sent as a click and a type "5" payload as an exposure, only when all seven fields are non-empty.
 * Any other payload is dropped.
 */
package com.alrivik.feature.evvevel.push.api.adapter;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaUtCallback;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class AlohaUtCallback implements IAlohaUtCallback {

    @Override // com.alrivik.feature.evvevel.push.api.callback.IAlohaUtCallback
    public void onUtUpload(Object data) {
        if (data instanceof HashMap) {
            HashMap stringData = (HashMap) data;
            if (stringData != null) {
                String utType = (String) stringData.get("utType");
                String pageName = (String) stringData.get("pageName");
                String controlName = (String) stringData.get("controlName");
                String spma = (String) stringData.get("spma");
                String spmb = (String) stringData.get("spmb");
                String spmc = (String) stringData.get("spmc");
                String spmd = (String) stringData.get("spmd");
                HashMap args = new HashMap<>();
                HashMap valueMap = (HashMap) stringData.get("args");
                if (valueMap != null && !valueMap.isEmpty()) {
                    args.putAll(valueMap);
                }
                // Put after the copy, so any incoming "ev_ct" is overwritten.
                args.put("ev_ct", "quarkulive");
                if ("4".equals(utType)) {
                    // A click with any empty field is dropped silently.
                    if (!TextUtils.isEmpty(utType) && !TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(controlName)
                            && !TextUtils.isEmpty(spma) && !TextUtils.isEmpty(spmb) && !TextUtils.isEmpty(spmc)
                            && !TextUtils.isEmpty(spmd)) {
                        StatAgent.onClick(StatEvent.create(pageName, controlName, SpmUtils.joinWithDots(spma, spmb, spmc, spmd)), args);
                    }
                } else if ("5".equals(utType) && !TextUtils.isEmpty(utType) && !TextUtils.isEmpty(pageName)
                        && !TextUtils.isEmpty(controlName) && !TextUtils.isEmpty(spma) && !TextUtils.isEmpty(spmb)
                        && !TextUtils.isEmpty(spmc) && !TextUtils.isEmpty(spmd)) {
                    StatAgent.onExposure(StatEvent.create(pageName, controlName, SpmUtils.joinWithDots(spma, spmb, spmc, spmd)), args);
                }
            }
        }
    }
}
