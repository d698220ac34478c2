/*
 * Live-stream player that turns remote config into engine options before playback, keeps the rate
 * fixed at 1.0 and supports adaptive stream switching. configureOptions reads LiveConfigs keys and
 * copies enabled flags and non-empty values onto "rw.instance.*" options. preload can start async
 * preparation if config allows. setAdaptiveStreamEnable and setAdaptiveStreamInfo change adaptive
 * streaming at run time, and the latter posts through ThreadManager and skips repeats using the
 * cached adaptiveStreamInfo. Every engine call casts videoAdapter to PlayerEngine, so the adapter
 * set up by LiveBasePlayer must be one.
 */
package com.alrivik.feature.evvevel.pull.adapter;

import android.content.Context;

import btype.BType2;
import btype.BTypeCode;
import com.alrivik.feature.video.PlayerEngine;
import com.alrivik.feature.video.VideoViewAdapter;
import com.ucweb.common.util.thread.ThreadManager;
import com.evvevel.interact.business.EvveVelConfigHelper;
import com.evvevel.interact.business.utils.EvveVelLog;

import app.evvevel.LiveConfigs;
import livestats.LiveStatsHolder;
import app.util5.StringUtils2;
import app.video.VideoUtil;

public class LiveOnlinePlayer extends LiveBasePlayer {

    /**
     * Last info string sent to the engine, kept only to skip sending the same value twice; written
     * only inside the posted task.
     */
    private String adaptiveStreamInfo;

    public LiveOnlinePlayer(Context context, String token, String fromType) {
        super(context, BType2.LIVE_ONLINE, BTypeCode.EVVEVEL, token, fromType);
    }

    @Override
    protected void configureOptions() {
        super.configureOptions();
        ((PlayerEngine) this.videoAdapter).setOption("rw.instance.mem_mode", "1");
        // Touches LiveStatsHolder so it is initialized before the config reads
        int statsState = LiveStatsHolder.state;
        // An empty default means the option is left unset unless config supplies a value, so the
        // engine keeps its own setting; the next-buffer time, by contrast, is always set and falls
        // back to 500.
        String apHwaEnable = LiveConfigs.getString("evvevel_apollo_hwa_enable", "");
        if (StringUtils2.isNotEmpty(apHwaEnable)) {
            ((PlayerEngine) this.videoAdapter).setOption("rw.instance.ap_hwa_enable", apHwaEnable);
        }
        ((PlayerEngine) this.videoAdapter).setOption("rw.instance.next_buffer_time", String.valueOf(LiveConfigs.getInt("evvevel_player_next_buffer_time", 500)));
        // Catch-up frames need both the remote flag (default off) and the global engine option; if
        // either is missing, none of the four thresholds below is set.
        if (LiveConfigs.getBoolean("evvevel_enable_live_catch_up_frame", false) && VideoUtil.isGlobalOptionEnabled("rw.global.feature_live_catch_up_frame")) {
            ((PlayerEngine) this.videoAdapter).setOption("rw.instance.enable_live_catch_up_frame", "1");
            String lbPlayThrMs = LiveConfigs.getString("evvevel_catch_up_frame_play_bfm_ms", "");
            if (StringUtils2.isNotEmpty(lbPlayThrMs)) {
                ((PlayerEngine) this.videoAdapter).setOption("rw.instance.lb_play_thr_ms", lbPlayThrMs);
            }
            String lbDropThrMs = LiveConfigs.getString("evvevel_catch_up_frame_drop_bfl_ms", "");
            if (StringUtils2.isNotEmpty(lbDropThrMs)) {
                ((PlayerEngine) this.videoAdapter).setOption("rw.instance.lb_drop_thr_ms", lbDropThrMs);
            }
            String lbSpdThrMs = LiveConfigs.getString("evvevel_lb_spd_thr_ms", "");
            if (StringUtils2.isNotEmpty(lbSpdThrMs)) {
                ((PlayerEngine) this.videoAdapter).setOption("rw.instance.lb_spd_thr_ms", lbSpdThrMs);
            }
            String lbSpeedupSpeed = LiveConfigs.getString("evvevel_lb_speedup_speed", "");
            if (StringUtils2.isNotEmpty(lbSpeedupSpeed)) {
                ((PlayerEngine) this.videoAdapter).setOption("rw.instance.lb_speedup_speed", lbSpeedupSpeed);
            }
        }
        // Adaptive streaming defaults to on. setAdaptiveStreamEnable and setAdaptiveStreamInfo
        // read the same key, so turning it off remotely also blocks their run-time changes.
        if (LiveConfigs.getBoolean("evvevel_adaptive_stream_enable", true)) {
            ((PlayerEngine) this.videoAdapter).setOption("rw.instance.enable_adaptive_stream", "1");
            String adaptiveStreamConfig = LiveConfigs.getString("evvevel_adaptive_stream_config", "");
            if (StringUtils2.isNotEmpty(adaptiveStreamConfig)) {
                ((PlayerEngine) this.videoAdapter).setOption("rw.instance.adaptive_stream_config", adaptiveStreamConfig);
            }
            String adaptiveResolution = LiveConfigs.getString("evvevel_init_resolution_config", "");
            if (StringUtils2.isNotEmpty(adaptiveResolution)) {
                // The initial resolution goes to EvveVelConfigHelper, not to an engine option.
                EvveVelConfigHelper.setInitResolution(adaptiveResolution);
            }
        }
        // The two SEI flags are read independently, so the I-frame-only option can be set while
        // the SEI parser option is not.
        if (LiveConfigs.getBoolean("evvevel_enable_sei_parser", false)) {
            ((PlayerEngine) this.videoAdapter).setOption("rw.instance.enable_sei_parser", "1");
        }
        if (LiveConfigs.getBoolean("evvevel_enable_sei_parser_only_i_frame", false)) {
            ((PlayerEngine) this.videoAdapter).setOption("rw.instance.enable_sei_parser_only_i_frame", "1");
        }
        if (LiveConfigs.getBoolean("evvevel_event_track_enable", false)) {
            ((PlayerEngine) this.videoAdapter).setOption("rw.instance.event_track_enable", "1");
        }
    }

    /**
     * Rate changes are ignored, matching getPlayRate's fixed 1.0.
     */
    @Override
    public void setPlayRate(float rate) {
    }

    @Override
    protected void onStop() {
        // Reports state -1 with extra 0 through onStateChanged, and does not call super.onStop.
        onStateChanged(-1, 0);
    }

    @Override
    public float getPlayRate() {
        return 1.0f;
    }

    @Override
    public float[] getPlayRateRange() {
        // Minimum and maximum are both 1.0, so no other rate can be chosen.
        return new float[]{1.0f, 1.0f};
    }

    @Override
    public void preload() {
        int statsState = LiveStatsHolder.state;
        // When evvevel_preload_enable is false nothing is prepared. The prepared_sesc value defaults
        // to "5".
        if (LiveConfigs.getBoolean("evvevel_preload_enable", true)) {
            // The preload flag and the seconds value are set before prepareAsync so that this
            // preparation uses them.
            EvveVelLog.d("LiveApolloPlayer", "preload");
            ((PlayerEngine) this.videoAdapter).setOption("rw.instance.enable_player_preload", "1");
            ((PlayerEngine) this.videoAdapter).setOption("rw.instance.prepared_sesc", LiveConfigs.getString("evvevel_preload_sesc", "5"));
            ((PlayerEngine) this.videoAdapter).prepareAsync();
        }
    }

    @Override
    public void setAdaptiveStreamEnable(boolean enable) {
        EvveVelLog.i("LiveApolloPlayer", "setAdaptiveStreamEnable: enable = [" + enable + "]");
        // Becomes true only when the caller enables it and config allows it; for example, enable =
        // true with the config key false still sends "0".
        boolean adaptive = false;
        if (enable) {
            int statsState = LiveStatsHolder.state;
            if (LiveConfigs.getBoolean("evvevel_adaptive_stream_enable", true)) {
                adaptive = true;
            }
        }
        VideoViewAdapter videoViewAdapter = this.videoAdapter;
        StringBuilder sb = new StringBuilder();
        // The option value is "1" or "0"; appending the empty string does not change it.
        sb.append((Object) (adaptive ? "1" : "0"));
        sb.append("");
        ((PlayerEngine) videoViewAdapter).setOption("rw.instance.enable_adaptive_stream", sb.toString());
    }

    @Override
    public void setAdaptiveStreamInfo(String info) {
        // With no adapter, the info is dropped without posting anything.
        if (this.videoAdapter == null) {
            return;
        }
        int statsState = LiveStatsHolder.state;
        // Empty info, or adaptive streaming switched off in config, is ignored before any task is
        // posted.
        if (LiveConfigs.getBoolean("evvevel_adaptive_stream_enable", true) && StringUtils2.isNotEmpty(info)) {
            ThreadManager.post(() -> {
                // Checked again inside the task, which compares against the cache; sending "a"
                // twice posts two tasks, but only the first sets the option. The cache is updated
                // before setOption is called.
                if (StringUtils2.isNotEmpty(info) && !StringUtils2.equals(this.adaptiveStreamInfo, info)) {
                    this.adaptiveStreamInfo = info;
                    ((PlayerEngine) this.videoAdapter).setOption("rw.instance.adaptive_stream_info", info);
                    EvveVelLog.i("LiveApolloPlayer", "setAdaptiveStreamInfo: info = [" + info + "]");
                }
            });
        }
    }
}
