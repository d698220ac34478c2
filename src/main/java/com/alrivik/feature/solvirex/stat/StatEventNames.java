/*
 * Names the statistics events in seven fixed lists: channel, page and content lists, each with a
 * matching stop list, plus the channel timing names. Each getter returns its array itself and
 * makes no copy, so a write into one array is seen by every caller.
 */
package com.alrivik.feature.solvirex.stat;

import org.jetbrains.annotations.NotNull;

public final class StatEventNames {
    @NotNull
    public static final String[] channelEvents = new String[]{"pg_ch_cst", "pg_ch_dest", "pg_ch_show", "pg_ch_hide", "pg_ch_t0", "pg_ch_t1", "pg_ch_t2", "pg_ch_t2_trace", "bookstore_hide", "timeout", "app_bg"};
    @NotNull
    public static final String[] channelStopEvents = new String[]{"pg_ch_t2_trace", "bookstore_hide", "pg_ch_dest", "pg_ch_hide", "timeout", "app_bg"};
    @NotNull
    public static final String[] pageEvents = new String[]{"pg_fd_show", "pf_fd_hide", "pf_fd_dest", "bookstore_hide", "cont_det", "cont_scroll", "net_first_req", "net_first_resp", "vid_start", "vid_cover", "vid_prep", "vid_frame", "vid_pause", "vid_web_load", "vid_web_t2", "timeout", "app_bg"};
    /**
     * Every name here also appears in pageEvents.
     */
    @NotNull
    public static final String[] pageStopEvents = new String[]{"vid_frame", "bookstore_hide", "pf_fd_hide", "pf_fd_dest", "cont_det", "cont_scroll", "timeout", "app_bg"};
    @NotNull
    public static final String[] contentEvents = new String[]{"cont_show", "cont_hide", "cont_det", "cont_scroll", "net_first_req", "net_first_resp", "vid_start", "vid_cover", "vid_prep", "vid_frame", "vid_pause", "vid_web_load", "vid_web_t2", "timeout", "app_bg"};
    /**
     * Every name here also appears in contentEvents.
     */
    @NotNull
    public static final String[] contentStopEvents = new String[]{"vid_frame", "cont_hide", "cont_det", "cont_scroll", "timeout", "app_bg"};
    /**
     * These three names are the pg_ch_t entries of channelEvents, excluding pg_ch_t2_trace.
     */
    @NotNull
    public static final String[] channelTimingEvents = new String[]{"pg_ch_t0", "pg_ch_t1", "pg_ch_t2"};

    public static final String[] getChannelStopEvents() {
        return channelStopEvents;
    }

    public static final String[] getChannelEvents() {
        return channelEvents;
    }

    public static final String[] getContentStopEvents() {
        return contentStopEvents;
    }

    public static final String[] getContentEvents() {
        return contentEvents;
    }

    public static final String[] getPageStopEvents() {
        return pageStopEvents;
    }

    public static final String[] getPageEvents() {
        return pageEvents;
    }

    public static final String[] getChannelTimingEvents() {
        return channelTimingEvents;
    }
}
