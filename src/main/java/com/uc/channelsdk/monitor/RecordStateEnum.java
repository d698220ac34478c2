/*
 * Lists the phases of a uclink launch. Each phase carries the string that UcLinkMonitorStatHelper
 * reports as uclink_phase.
 */
package com.uc.channelsdk.monitor;

public enum RecordStateEnum {
    EVENT_ACTIVITY_CREATE("uclink_act_create"),
    EVENT_START_SHOW_PERMISSION("uclink_show_perm"),
    EVENT_FINISH_SHOW_PERMISSION("uclink_finish_perm"),
    EVENT_START_REQUEST_BUWANG("uclink_request_bw"),
    EVENT_1012("uclink_1012"),
    EVENT_RECEIVE_UCLINK("receive_uclink"),
    EVENT_START_FINISH("uclink_start_fin"),
    EVENT_START_BIZ("uclink_start_biz"),
    EVENT_URL_T0("uclink_url_t0"),
    EVENT_URL_T1("uclink_url_t1"),
    EVENT_URL_T2("uclink_url_t2"),
    EVENT_URL_T3("uclink_url_t3"),
    EVENT_FINISH_BIZ("uclink_biz_fin");

    /**
     * Set only by the constructor, so each constant keeps one fixed description.
     */
    String mDesc;

    RecordStateEnum(String desc) {
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }
}
