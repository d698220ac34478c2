/*
 * Turns pay request outcomes into custom stat events: commodity and pre-order results become
 * success and code fields, while HTTP attempt timings and mtop failures copy in the shared stats
 * map built by CameraPayApi.
 */
package com.alrivik.feature.study.pay;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;
import java.util.Map;

class PayStatReporter {


    /**
     * success is "1" only for Code.SUCCESS; msg is the response message, which for mtop successes
     * is the raw body.
     */
    public static void reportCommodityStat(PayResponse<?> commodityPayResponse) {
        HashMap<String, String> stat = new HashMap<String, String>();
        stat.put("ev_ct","visual");
        stat.put("success",commodityPayResponse.getCode()== PayResponse.Code.SUCCESS?"1":"0");
        stat.put("code",commodityPayResponse.getCode().getName());
        stat.put("msg",commodityPayResponse.getMessage());
        StatAgent.customStat(null,19999,"camera_pay_commodity_request", null, null, null, stat);
    }

    public static void reportPreOrderStat(PayResponse<?> preOrderPayResponse) {
        HashMap<String, String> stat = new HashMap<String, String>();
        stat.put("ev_ct","visual");
        stat.put("success",preOrderPayResponse.getCode()== PayResponse.Code.SUCCESS?"1":"0");
        stat.put("code",preOrderPayResponse.getCode().getName());
        stat.put("msg",preOrderPayResponse.getMessage());
        StatAgent.customStat(null,19999,"camera_pay_pre_order_request", null, null, null, stat);
    }

    /**
     * putAll copies the entries, so later changes to the shared stats map do not alter this event;
     * stats is added after the fixed keys, so any same-named key in it would win.
     */
    public static void reportHttpRetry(Map<String, String> stats, long delt, String result) {
        HashMap<String, String> stat = new HashMap<String, String>();
        stat.put("ev_ct","visual");
        stat.put("req_time",String.valueOf(delt));
        stat.put("result",result);
        if(stats!=null&&!stats.isEmpty()) {
            stat.putAll(stats);
        }
        StatAgent2.customStat(null,19999,"camera_commodity_http_retry", null, stat);
    }

    /**
     * Called before the HTTP fallback, so the event holds the mtop diagnostic fields but no http
     * result.
     */
    public static void reportMtopFailure(Map<String, String> stats) {
        HashMap<String, String> stat = new HashMap<String, String>();
        stat.put("ev_ct","visual");
        if(stats!=null&&!stats.isEmpty()) {
            stat.putAll(stats);
        }
        StatAgent2.customStat(null,19999,"camera_commodity_mtop_fail", null, stat);
    }
}
