/*
 * Collects timing and status metrics for live-room screens and reports them as statistics events,
 * with each room keyed by a caller-supplied id string. A static map holds one RoomState per id,
 * created on first use by any entry point. Each state keeps elapsedRealtime timestamps, status
 * codes and the PlayerSession that tracks playback, pauses and buffering. Event methods usually
 * stamp a timestamp once, then buildParams merges player totals and room fields into a string map
 * that StatAgent sends. onLiveStart begins a main-looper heartbeat that reposts itself until
 * endLive removes that room's messages, and no path removes entries from the room map.
 */
package app.evvevel;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.cms.PelreTo;
import app.context2.DelayedTaskHandler;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

public class LiveRoomStats {
    /**
     * Per-room record. Timestamps start at -1, meaning not yet recorded, and several event methods
     * test for a negative value so that they stamp and report only once.
     */
    private static class RoomState {
        public String roomId;
        public String liveCid;
        public String evvevelId;
        public String bizId;
        public String playId;
        public String liveUrl;
        public String h5Url;

        public boolean webPrerender;
        public boolean webCompass;
        public boolean preload;

        /**
         * Status codes stay -1 until reported. initStatus is set only by the first onRoomDetail,
         * while status is also changed by setStatus. initStreamStatus follows setStreamStatus as
         * described there.
         */
        public int initStatus = -1;
        public int status = -1;
        public int recordStatus = -1;
        public int initStreamStatus = -1;
        public int streamStatus = -1;

        /**
         * All times are SystemClock.elapsedRealtime milliseconds. roomStartTime is the base that
         * every room_tN duration is measured from.
         */
        public long roomStartTime = -1;
        public long showTime = -1;
        public long roomT1Time = -1;
        public long roomT2Time = -1;
        public long enterTapTime = -1;
        public long enterTime = -1;

        public long h5StartTime = -1;
        /**
         * baseOffset is computed by setEnterTime and used only by reportSeiTimeShift. lastLogTime
         * is updated by every sendEvent call, and heartbeat durations are measured from it.
         */
        public long baseOffset = -1;
        public long lastLogTime = -1;

        public String exitFrom;
        /**
         * Counts SEI messages of type 10001 so reportSeiTimeShift can report only a sample of
         * them.
         */
        public int seiCount = 0;

        /**
         * Query parameters of the h5 URL, added by startRoom and copied into every report by
         * putRoomParams.
         */
        public Map<String, String> extraParams = new HashMap();

        private final List<PlayerSession> sessions = new ArrayList<>();

        /**
         * getOrCreateRoom passes the map key here, so playId is that key. The roomId field is
         * filled separately by startRoom from its liveRoomId argument.
         */
        RoomState(String playId) {
            this.playId = playId;
        }

        /**
         * Sessions are tagged with playId, the map key, so PlayerSession.roomId leads back to this
         * state through getRoom.
         */
        private PlayerSession createSession() {
            PlayerSession session;
            synchronized (sessions) {
                session = new PlayerSession(this.playId);
                sessions.add(session);
            }
            return session;
        }

        /**
         * createSession is called only when the list is empty, so the list holds at most one
         * session and this always returns that same session. The nested lock on sessions is
         * reentrant.
         */
        public PlayerSession getOrCreateSession() {
            PlayerSession roomSession;
            synchronized (sessions) {
                if (sessions.isEmpty()) {
                    roomSession = createSession();
                } else {
                    roomSession = sessions.get(sessions.size() - 1);
                }
            }
            return roomSession;
        }

        /**
         * Adds nothing when no session exists yet. Session fields are taken relative to showTime,
         * and play_count counts sessions with positive play time, so a session that never started
         * adds 0.
         */
        public void fillPlayerStats(Map<String, String> params) {
            long playTime = 0;
            long loadingTime = 0;
            long loadingCount = 0;
            long playCount = 0;

            if (!sessions.isEmpty()) {
                PlayerSession session = sessions.get(0);
                session.fillSessionParams(showTime, params);
                for (PlayerSession playerSession : this.sessions) {
                    playTime += playerSession.getPlayTime();
                    loadingTime += playerSession.getLoadingTime();
                    loadingCount += playerSession.getLoadingCount();
                    playCount += playerSession.getPlayTime() > 0 ? 1 : 0;
                }
                // play_t3 is first-frame time minus play-start time, and it is added only after a
                // first frame was seen.
                long firstFrameTime = PlayerSession.getFirstFrameTime(session);
                if (firstFrameTime > 0) {
                    params.put("play_t3", String.valueOf(session.getFirstFrameCost()));
                }
                params.put("play_count", String.valueOf(playCount));
                params.put("play_time", String.valueOf(playTime));
                params.put("loading_time", String.valueOf(loadingTime));
                params.put("loading_count", String.valueOf(loadingCount));
            }
        }
    }

    /**
     * Each room_tN value is event time minus roomStartTime, clamped to -1 when not positive. Each
     * user_tN equals room_tN after its clamp, or event time minus showTime when preloaded, and is
     * then clamped to 0. Example: start 1000, show 5000, T1 5600 gives room_t1 4600; user_t1 is
     * 600 if preloaded and 4600 otherwise.
     */
    private static void putRoomParams(RoomState room, Map<String, String> params) {
        String prerenderFlag;
        long userT1Time;
        long userT2Time;
        long roomT2Time;
        long roomT3Time;
        params.put("play_id", room.playId);
        params.put("live_url", room.liveUrl);
        params.put("h5_url", room.h5Url);
        params.put("record_status", String.valueOf(room.recordStatus));
        params.put("room_id", room.roomId);
        params.put("live_cid", room.liveCid);
        // Null evvevelId and bizId are written as empty text, while the other string fields are
        // put as they are.
        String str2 = room.evvevelId;
        String emptyText = "";
        if (str2 == null) {
            str2 = emptyText;
        }
        params.put("evvevel_id", str2);
        String str4 = room.bizId;
        if (str4 == null) {
            str4 = emptyText;
        }
        params.put("biz_id", str4);
        params.put("preload", room.preload ? "1" : "0");

        params.put("init_status", String.valueOf(room.initStatus));
        params.put("status", String.valueOf(room.status));
        params.put("init_stream_status", String.valueOf(room.initStreamStatus));
        params.put("stream_status", String.valueOf(room.streamStatus));
        params.put("web_compass", room.webCompass ? "1" : "0");
        if (room.webPrerender) {
            prerenderFlag = "1";
        } else {
            prerenderFlag = "0";
        }
        params.put("web_prerender", prerenderFlag);
        // The h5 query parameters replace any of the fixed keys above that share a name. show_time
        // and the timing keys below are written later, so on those keys the computed values win.
        params.putAll(room.extraParams);
        // show_time is the time elapsed since onShow, not a timestamp. Example: shown at 5000 and
        // reported at 8000 gives 3000, and it is -1 before onShow.
        long currentTimeMillis = room.showTime;
        if (currentTimeMillis > 0) {
            currentTimeMillis = SystemClock.elapsedRealtime() - room.showTime;
        } else {
            currentTimeMillis = -1;
        }
        params.put("show_time", String.valueOf(currentTimeMillis));

        if (room.enterTime > 0) {
            params.put("enter_tm", String.valueOf(room.enterTime));
        }

        if (room.showTime > 0) {
            roomT3Time = room.showTime - room.roomStartTime;
            if (roomT3Time <= 0) {
                roomT3Time = -1;
            }
            params.put("room_t0", String.valueOf(roomT3Time));
        }

        if (room.roomT1Time > 0) {
            roomT3Time = room.roomT1Time - room.roomStartTime;
            if (roomT3Time <= 0) {
                roomT3Time = -1;
            }
            params.put("room_t1", String.valueOf(roomT3Time));
            if (room.preload) {
                userT1Time = room.roomT1Time - room.showTime;
            } else {
                // When not preloaded, user_t1 is the clamped room_t1, so a room_t1 of -1 becomes a
                // user_t1 of 0.
                userT1Time = roomT3Time;
            }
            if (userT1Time <= 0) {
                userT1Time = 0;
            }
            params.put("user_t1", String.valueOf(userT1Time));
        }

        if (room.roomT2Time > 0) {
            userT2Time = room.roomT2Time - room.roomStartTime;
            if (userT2Time <= 0) {
                userT2Time = -1;
            }
            params.put("room_t2", String.valueOf(userT2Time));
            if (room.preload) {
                roomT2Time = room.roomT2Time - room.showTime;
            } else {
                roomT2Time = userT2Time;
            }
            if (roomT2Time <= 0) {
                roomT2Time = 0;
            }
            params.put("user_t2", String.valueOf(roomT2Time));
        }

        // A session is created here as a side effect if none exists. buildParams runs
        // fillPlayerStats before this, so the first report for a new room carries no player
        // totals.
        PlayerSession session = room.getOrCreateSession();

        if (session != null) {
            // room_t3 and user_t3 follow the same clamping as T1 and T2, using the session's
            // first-frame time.
            roomT3Time = PlayerSession.getFirstFrameTime(session);
            if (roomT3Time > 0) {
                roomT3Time = PlayerSession.getFirstFrameTime(session) - room.roomStartTime;
                if (roomT3Time <= 0) {
                    roomT3Time = -1;
                }
                params.put("room_t3", String.valueOf(roomT3Time));
                if (room.preload) {
                    roomT2Time = PlayerSession.getFirstFrameTime(session) - room.showTime;
                } else {
                    roomT2Time = roomT3Time;
                }
                if (roomT2Time <= 0) {
                    roomT2Time = 0;
                }
                params.put("user_t3", String.valueOf(roomT2Time));
            }
        }
    }


    /**
     * Keyed by the caller's room id and guarded by synchronizing on the map in getOrCreateRoom.
     */
    private static final Map<String, RoomState> rooms = new HashMap<>();
    /**
     * Each descriptor combines the page name, the event name and an spm built from three parts. It
     * is created once and reused for every report of that kind.
     */
    private static StatEvent createEvent = StatEvent.create("page_a2s0k_quarkulive_liveroom", "liveroom_create", SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "liveroom", "create"));
    private static StatEvent enterEvent = StatEvent.create("page_a2s0k_quarkulive_liveroom", "liveroom_enter", SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "liveroom", "enter"));
    private static StatEvent detailEvent = StatEvent.create("page_a2s0k_quarkulive_liveroom", "liveroom_detail", SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "liveroom", "detail"));
    private static StatEvent firstFrameEvent = StatEvent.create("page_a2s0k_quarkulive_liveroom", "liveroom_firstframe", SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "liveroom", "firstframe"));
    private static StatEvent videoFrameEvent = StatEvent.create("page_a2s0k_quarkulive_liveroom", "liveroom_videoframe", SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "liveroom", "videoframe"));
    private static StatEvent exitEvent = StatEvent.create("page_a2s0k_quarkulive_liveroom", "liveroom_exit", SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "liveroom", "exit"));
    private static StatEvent loadingStartEvent = StatEvent.create("page_a2s0k_quarkulive_liveroom", "player_loading_start", SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "player", "loading"));
    private static StatEvent loadingEvent = StatEvent.create("page_a2s0k_quarkulive_liveroom", "player_loading", SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "player", "loading"));
    private static StatEvent endEvent = StatEvent.create("page_a2s0k_quarkulive_liveroom", "player_end", SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "player", "end"));

    //h5 相关
    private static StatEvent h5LoadStartEvent = StatEvent.create("page_a2s0k_quarkulive_liveroom", "h5_load_start", SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "h5interact", "load_start"));
    private static StatEvent h5LoadReadyEvent = StatEvent.create("page_a2s0k_quarkulive_liveroom", "h5_load_ready", SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "h5interact", "load_ready"));

    static {
        SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "h5interact", "load_t2");
    }

    private static StatEvent sendBtnEvent = StatEvent.create("page_a2s0k_quarkulive_liveroom", "send_btn", SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "comment", "btn"));

    /**
     * Main-looper handler that reschedules itself after each tick. This keeps the heartbeat
     * running until endLive clears that room's messages.
     */
    private static final DelayedTaskHandler heartbeatHandler = new DelayedTaskHandler("heartbeat_live", Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 1 is the only heartbeat message. msg.obj holds the interned room id, so
            // removeMessages in endLive matches it by identity.
            if (msg.what == 1) {
                String roomId = (String) msg.obj;
                LiveRoomStats.heartbeatTick(roomId);
                LiveRoomStats.scheduleHeartbeat(roomId);
            }
        }
    };

    /**
     * Every entry point goes through here. An unknown id therefore gets a fresh state with -1
     * timestamps instead of failing.
     */
    private static RoomState getOrCreateRoom(String roomId) {
        RoomState room;
        synchronized (rooms) {
            room = rooms.get(roomId);
            if (room == null) {
                room = new RoomState(roomId);
                rooms.put(roomId, room);
            }
        }
        return room;
    }

    public static PlayerSession getPlayerSession(String roomId) {
        RoomState room = getOrCreateRoom(roomId);
        return room.getOrCreateSession();
    }

    /**
     * Builds a new map on every call. Room fields and h5 query parameters are written after the
     * player totals, so on a shared key the room value wins.
     */
    public static HashMap<String, String> buildParams(String roomId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "quarkulive");
        RoomState room = getOrCreateRoom(roomId);
        room.fillPlayerStats(params);
        putRoomParams(room, params);
        return params;
    }

    /**
     * Only stores the flags, which appear as web_compass and web_prerender from the next report
     * onward.
     */
    public static void setWebFlags(String roomId, boolean webCompass, boolean webPrerender) {
        RoomState room = getOrCreateRoom(roomId);
        room.webCompass = webCompass;
        room.webPrerender = webPrerender;
    }

    /**
     * The evvevelId argument is stored as bizId, while the evvevelId field is filled later by
     * onRoomDetail. roomStartTime is stamped before the create event is built, so that event has
     * no room_tN keys yet. Repeated calls restart the room clock and add more query parameters.
     */
    public static void startRoom(String roomId, String liveCid, String liveRoomId, String liveUrl, String evvevelId, String h5Url, boolean preload) {
        RoomState room = getOrCreateRoom(roomId);
        room.liveCid = liveCid;
        room.roomId = liveRoomId;
        room.liveUrl = liveUrl;
        room.h5Url = h5Url;
        room.bizId = evvevelId;
        room.preload = preload;
        Map<String, String> params = URLUtil.parseQuery(URLUtil.getQuery(h5Url));
        if (params != null) {
            room.extraParams.putAll(params);
        }
        room.roomStartTime = SystemClock.elapsedRealtime();
        HashMap<String, String> statParams = buildParams(roomId);
        StatAgent.customStat(19999, createEvent, statParams);
    }

    public static void setExitFrom(String roomId, String from) {
        getOrCreateRoom(roomId).exitFrom = from;
    }

    /**
     * Estimates a clock base by adding half the time since markEnterTap to the given offset, so
     * markEnterTap must run first. Example: tap at 10000, enter at 10400 and offset 2000 give an
     * rtt of 400 and a baseOffset of 2200.
     */
    public static void setEnterTime(String roomId, long offset) {
        RoomState room = getOrCreateRoom(roomId);
        room.enterTime = SystemClock.elapsedRealtime();
        long rtt = room.enterTime - room.enterTapTime;
        room.baseOffset = offset + (rtt > 0 ? rtt / 2 : 0);
    }

    public static void markEnterTap(String roomId) {
        getOrCreateRoom(roomId).enterTapTime = SystemClock.elapsedRealtime();
    }

    /**
     * Only the first call has any effect, because roomT1Time is then set. The stamp is taken
     * before buildParams, so the detail event carries room_t1 and user_t1.
     */
    public static void onRoomDetail(String roomId, String evvevelId, int status, int recordStatus) {
        RoomState room = getOrCreateRoom(roomId);
        if (room.roomT1Time < 0) {
            room.initStatus = status;
            room.status = status;
            room.recordStatus = recordStatus;
            room.evvevelId = evvevelId;
            room.roomT1Time = SystemClock.elapsedRealtime();

            HashMap<String, String> params = buildParams(roomId);
            StatAgent.customStat(19999, detailEvent, params);
        }
    }

    /**
     * Only the first call stamps showTime and sends the enter event, and that event's show_time is
     * near 0.
     */
    public static void onShow(String roomId) {
        RoomState room = getOrCreateRoom(roomId);
        if (room.showTime < 0) {
            room.showTime = SystemClock.elapsedRealtime();
            HashMap<String, String> params = buildParams(roomId);
            StatAgent.customStat(19999, enterEvent, params);
        }
    }

    /**
     * The on_live page event also sets lastLogTime, which the first heartbeat measures from. The
     * delay is the configured number of seconds times 1000, so the default is 5000 ms. Each call
     * posts its own self-reposting message.
     */
    public static void onLiveStart(String roomId) {
        sendEvent(roomId, "on_live", null);

        int heartBeatInterval = PelreTo.getInt("evvevel_heart_beat_interval", 5) * 1000;
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = roomId.intern();
        heartbeatHandler.sendMessageDelayed(msg, (long) heartBeatInterval);
    }

    /**
     * The send button uses the same params and event for its exposure and its click, so only the
     * StatAgent call tells them apart.
     */
    public static void onSendBtnShow(String roomId) {
        HashMap<String, String> params = buildParams(roomId);
        StatAgent.exposureStat(sendBtnEvent, params);
    }

    public static void onSendBtnClick(String roomId) {
        HashMap<String, String> params = buildParams(roomId);
        StatAgent.clickStat(sendBtnEvent, params);
    }

    /**
     * Only the first call counts. web_cost is T2 minus h5StartTime, -1 if not positive, and the
     * report is sent under the first-frame event.
     */
    public static void onWebLoaded(String roomId, boolean success) {
        RoomState room = getOrCreateRoom(roomId);
        if (room.roomT2Time < 0) {
            room.roomT2Time = SystemClock.elapsedRealtime();
            HashMap<String, String> params = buildParams(roomId);

            long webCost = room.roomT2Time - room.h5StartTime;
            if (webCost <= 0) {
                webCost = -1;
            }
            params.put("web_cost", String.valueOf(webCost));
            params.put("success", success ? "1" : "0");
            StatAgent.customStat(19999, firstFrameEvent, params);
        }
    }

    /**
     * Called from PlayerSession.markFirstFrame, and it reports on every call.
     */
    public static void onVideoFrame(String roomId) {
        HashMap<String, String> params = buildParams(roomId);
        StatAgent.customStat(19999, videoFrameEvent, params);
    }


    /**
     * Has no once-only guard, so each call moves h5StartTime and ready_cost measures from the
     * latest start.
     */
    public static void onH5LoadStart(String roomId) {
        RoomState room = getOrCreateRoom(roomId);
        room.h5StartTime = SystemClock.elapsedRealtime();
        HashMap<String, String> params = buildParams(roomId);
        StatAgent.customStat(19999, h5LoadStartEvent, params);
    }

    /**
     * Has no guard, so every call reports. ready_cost is now minus h5StartTime, and -1 if not
     * positive.
     */
    public static void onH5LoadReady(String roomId) {
        RoomState room = getOrCreateRoom(roomId);
        HashMap<String, String> params = buildParams(roomId);
        long readyCost = SystemClock.elapsedRealtime() - room.h5StartTime;
        if (readyCost <= 0) {
            readyCost = -1;
        }
        params.put("ready_cost", String.valueOf(readyCost));
        StatAgent.customStat(19999, h5LoadReadyEvent, params);
    }




    /**
     * Acts only after setEnterTime produced positive enterTime and baseOffset. Any exception
     * during decoding, parsing or reporting is swallowed and nothing is reported. An exception
     * raised before the increment also leaves seiCount unchanged.
     */
    public static void reportSeiTimeShift(String roomId, String hexMsgLite) {
        RoomState room = getOrCreateRoom(roomId);
        if (room.enterTime > 0 && room.baseOffset > 0) {
            try {
                String hexToUtf8 = hexToUtf8(hexMsgLite, true);
                JSONObject jsonObject = new JSONObject(hexToUtf8);
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    int msgType = jsonObject.optInt("msg_type");
                    if (msgType == 10001) {
                        room.seiCount++;
                        int frequency = PelreTo.getInt("evvevel_sei_stat_frequency", 5);
                        // With the default frequency of 5, counts 1, 6, 11 and so on are reported,
                        // so the first SEI is always sent. A frequency of 0 reports every message
                        // and also avoids a modulo by zero. A frequency of 1 reports every
                        // message.
                        if (frequency == 0 || room.seiCount % frequency == 1 % frequency) {
                            long seiTime = data.optLong("ts");
                            // Example: enterTime 50000 and baseOffset 2200 give a base_shift of
                            // 47800. With now at 60000 and ts 12000, time_shift is 60000 minus
                            // 47800 minus 12000, which is 200.
                            long timeShift = SystemClock.elapsedRealtime() - (room.enterTime - room.baseOffset) - seiTime;
                            long baseShift = room.enterTime - room.baseOffset;

                            HashMap<String, String> params = buildParams(roomId);
                            params.put("time_shift", String.valueOf(timeShift));
                            params.put("base_shift", String.valueOf(baseShift));
                            StatAgent.customStatByName("evvevel_sei_time_shift", params);
                        }
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * The final heartbeat updates lastLogTime first, so duration here is measured from that
     * heartbeat and is near 0. setStatus passes reason "3" and onExit passes reason "2".
     */
    public static void endLive(String roomId, String reason) {
        sendHeartbeat(roomId);

        RoomState room = getOrCreateRoom(roomId);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", reason);
        params.put("last_log_tm", String.valueOf(room.lastLogTime));
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - room.lastLogTime));
        sendEvent(roomId, "out_live", params);

        // Only this room's pending heartbeats are removed, since the handler is shared.
        heartbeatHandler.removeMessages(1, roomId.intern());
    }

    /**
     * A status of 2 ends the live session. onExit skips endLive when the status is already 2, so
     * each room ends only once through these two paths.
     */
    public static void setStatus(String roomId, int streamStatus) {
        getOrCreateRoom(roomId).status = streamStatus;
        if (streamStatus == 2) {
            endLive(roomId, "3");
        }
    }

    /**
     * A blank exit source is reported as "other". The exit event is sent before endLive.
     */
    public static void onExit(String roomId) {
        HashMap<String, String> params = buildParams(roomId);
        RoomState room = getOrCreateRoom(roomId);
        params.put("exit_from", StringUtils2.isNotBlank(room.exitFrom) ? room.exitFrom : "other");
        StatAgent.customStat(19999, exitEvent, params);
        if (room.status != 2) {
            endLive(roomId, "2");
        }
    }

    /**
     * Before onShow, every update also replaces initStreamStatus. After onShow it is filled only
     * if still unset. Example: 0 then 1 before show and 2 after give an initial value of 1 and a
     * current value of 2.
     */
    public static void setStreamStatus(String roomId, int streamStatus) {
        RoomState room = getOrCreateRoom(roomId);
        if (room.showTime < 0 || room.initStreamStatus < 0) {
            room.initStreamStatus = streamStatus;
        }
        room.streamStatus = streamStatus;
    }

    /**
     * Package-level accessors let PlayerSession reach the shared event descriptors.
     */
    static StatEvent getEndEvent() {
        return endEvent;
    }

    static StatEvent getLoadingEvent() {
        return loadingEvent;
    }

    static StatEvent getLoadingStartEvent() {
        return loadingStartEvent;
    }

    static void heartbeatTick(String roomId) {
        sendHeartbeat(roomId);
    }

    /**
     * Reads the interval again on each tick, so a configuration change applies from the next
     * heartbeat. The id is interned for the identity match in removeMessages.
     */
    static void scheduleHeartbeat(String roomId) {
        int heartBeatInterval = PelreTo.getInt("evvevel_heart_beat_interval", 5) * 1000;
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = roomId.intern();
        heartbeatHandler.sendMessageDelayed(msg, (long) heartBeatInterval);
    }

    static void fillRoomParams(RoomState room, Map map) {
        putRoomParams(room, map);
    }

    /**
     * Creates the room if missing, so a session whose room was never started still resolves to a
     * state.
     */
    static RoomState getRoom(String roomId) {
        return getOrCreateRoom(roomId);
    }

    /**
     * lastLogTime is set before the params are built. The extras and log_tm are written after
     * buildParams, so they replace same-named keys. The spm uses card0 plus the action name.
     */
    private static void sendEvent(String roomId, String action, Map<String, String> extraParams) {
        RoomState room = getOrCreateRoom(roomId);
        room.lastLogTime = SystemClock.elapsedRealtime();
        String spm = SpmUtils.withPrefixAndTwoParts("quarkulive_liveroom", "card0", action);
        HashMap<String, String> params = buildParams(roomId);
        params.put("ev_sub", "evvevel");
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        params.put("log_tm", String.valueOf(SystemClock.elapsedRealtime()));
        StatAgent.pageStat("page_a2s0k_quarkulive_liveroom", 19999, action, null, null, spm, params);
    }

    /**
     * lastLogTime is read before sendEvent overwrites it, so duration is the gap since the
     * previous page event. Example: previous event at 20000 and heartbeat at 25000 give 5000.
     */
    private static void sendHeartbeat(String roomId) {
        RoomState room = getOrCreateRoom(roomId);
        HashMap<String, String> params = new HashMap<>();
        params.put("last_log_tm", String.valueOf(room.lastLogTime));
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - room.lastLogTime));
        sendEvent(roomId, "heartbeat_live", params);
    }

    /**
     * Converts two hex digits to one byte. Empty or odd-length input yields "", and non-hex digits
     * throw NumberFormatException to the caller. When the flag is set, a single trailing zero byte
     * is dropped, so "414200" decodes as two bytes. If UTF-8 is unavailable, the platform charset
     * is used.
     */
    private static String hexToUtf8(String hex, boolean trimTrailingZero) {
        byte[] bytes;
        int end;
        if (TextUtils.isEmpty(hex) || hex.length() % 2 != 0) {
            bytes = new byte[0];
        } else {
            int len = hex.length();
            bytes = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                String pair = hex.substring(i, i + 2);
                bytes[i / 2] = (byte) Integer.parseInt(pair, 16);
            }
        }
        if (bytes.length == 0) {
            return "";
        }
        if (trimTrailingZero && bytes[bytes.length - 1] == 0) {
            end = bytes.length - 1;
        } else {
            end = bytes.length;
        }
        try {
            return new String(bytes, 0, end, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, 0, end);
        }
    }

    /**
     * Times are elapsedRealtime milliseconds, and 0 means unset, unlike RoomState's -1. playAccum
     * sums closed play intervals, resumeTime opens the current one and resumeMark is nonzero while
     * paused. loadingStartTime is nonzero while buffering, and loadingTask holds the delayed
     * loading-start report.
     */
    public static class PlayerSession {
        private String streamUrl;
        private long firstFrameTime;
        private String roomId;
        private long bornTime;
        private long playStartTime;
        private long resumeTime;
        private long stopTime;
        private long resumeMark;
        private long loadingStartTime;
        private long loadingAccum;
        private long loadingCount;
        private long playAccum;
        private Runnable loadingTask;

        /**
         * The id is the room map key, the same value as RoomState.playId, so getRoom finds the
         * owning room.
         */
        public PlayerSession(String roomId) {
            this.roomId = roomId;
        }

        /**
         * Runs from loadingTask 250 ms after startLoading unless cancelled. Its params come from
         * fillRoomParams rather than buildParams, so they carry no player totals.
         */
        public static void reportLoadingStart(PlayerSession session) {
            RoomState room = LiveRoomStats.getRoom(session.roomId);
            HashMap<String, String> params = new HashMap<>();
            LiveRoomStats.fillRoomParams(room, params);
            session.fillSessionParams(room.showTime, params);
            params.put("ev_ct", "quarkulive");
            StatAgent.customStat(19999, LiveRoomStats.getLoadingStartEvent(), params);
        }

        static long getFirstFrameTime(PlayerSession session) {
            return session.firstFrameTime;
        }

        public void setStreamUrl(String url) {
            this.streamUrl = url;
        }

        /**
         * Offsets are relative to baseTime, which callers pass as showTime. Stream keys,
         * player_starttime and first_frametime are added only when the stream URL is not blank.
         * stream_type is the text after the last dot of the URL path, so "/live/a.flv" gives
         * "flv", and a path with no dot gives empty text.
         */
        public void fillSessionParams(long baseTime, Map<String, String> params) {
            params.put("player_type", "apollo");
            if (this.bornTime > 0) {
                params.put("player_borntime", String.valueOf(this.bornTime - baseTime));
            }
            if (StringUtils2.isNotBlank(this.streamUrl)) {
                String str = this.streamUrl;
                String str2 = "";
                if (str == null) {
                    str = str2;
                }
                params.put("stream_url", str);
                if (!TextUtils.isEmpty(this.streamUrl)) {
                    String path = URLUtil.getPath(this.streamUrl);
                    if (!TextUtils.isEmpty(path)) {
                        int pos = path.lastIndexOf(".");
                        if (pos >= 0 && path.length() >= pos + 1) {
                            str2 = path.substring(pos + 1);
                        }
                    }
                }
                params.put("stream_type", str2);
                if (this.playStartTime > 0) {
                    params.put("player_starttime", String.valueOf(this.playStartTime - baseTime));
                }
                if (this.firstFrameTime > 0) {
                    params.put("first_frametime", String.valueOf(this.firstFrameTime - baseTime));
                }
            }
        }

        /**
         * Restarts per-stream fields and stamps bornTime. playAccum, resumeTime and loadingTask
         * are left unchanged.
         */
        public void reset() {
            this.bornTime = SystemClock.elapsedRealtime();
            this.streamUrl = null;
            this.playStartTime = 0;
            this.resumeMark = 0;
            this.firstFrameTime = 0;
            this.stopTime = 0;
            this.loadingStartTime = 0;
            this.loadingAccum = 0;
            this.loadingCount = 0;
        }

        /**
         * The first call starts timing. Later calls only reopen an interval after a pause, and a
         * call while already running does nothing.
         */
        public void markPlayStart() {
            long now = SystemClock.elapsedRealtime();
            if (this.playStartTime == 0) {
                this.playStartTime = now;
                this.resumeTime = now;
            } else if (this.resumeMark > 0) {
                this.resumeTime = now;
                this.resumeMark = 0;
            }
        }

        /**
         * Acts only once playback has started. It cancels any pending loading-start report and
         * sends the end event with totals. loading_begin is 1 when a stall is still open. A
         * nonzero stopTime makes getPlayTime return playAccum alone.
         */
        public void stopPlay() {
            if (this.playStartTime > 0) {
                this.stopTime = SystemClock.elapsedRealtime();
                // The last interval is added before the end event is built, unless paused, since
                // pausePlay already added it.
                if (this.resumeMark == 0) {
                    this.playAccum += this.stopTime - this.resumeTime;
                }
                ThreadManager.removeRunnable(this.loadingTask);
                RoomState room = LiveRoomStats.getRoom(this.roomId);
                HashMap<String, String> params = LiveRoomStats.buildParams(this.roomId);
                fillSessionParams(room.showTime, params);
                params.put("play_time", String.valueOf(getPlayTime()));
                params.put("loading_count", String.valueOf(getLoadingCount()));
                params.put("loading_time", String.valueOf(getLoadingTime()));
                params.put("loading_begin", this.loadingStartTime > 0 ? "1" : "0");
                params.put("loading_end", "0");
                params.put("t3", String.valueOf(getFirstFrameCost()));
                params.put("ev_ct", "quarkulive");
                StatAgent.customStat(19999, LiveRoomStats.getEndEvent(), params);
            }
        }

        /**
         * Acts only while running and not already paused. The loading-start report is cancelled,
         * but loadingStartTime stays set.
         */
        public void pausePlay() {
            if (this.resumeTime > 0 && this.resumeMark == 0) {
                this.resumeMark = SystemClock.elapsedRealtime();
                // Pauses playback: it closes the current interval into
                // playAccum and marks the pause so markPlayStart can resume.
                this.playAccum += this.resumeMark - this.resumeTime;
                ThreadManager.removeRunnable(this.loadingTask);
            }
        }

        /**
         * Records at most once per play start, and only after markPlayStart, then reports the
         * video-frame event.
         */
        public void markFirstFrame() {
            if (this.playStartTime > 0 && this.firstFrameTime == 0) {
                this.firstFrameTime = SystemClock.elapsedRealtime();
                LiveRoomStats.onVideoFrame(this.roomId);
            }
        }

        /**
         * Ignored while a stall is already open. One runnable is reused so that remove and post
         * target the same object, and the report fires only if the stall lasts 250 ms.
         */
        public void startLoading() {
            if (this.loadingStartTime == 0) {
                this.loadingStartTime = SystemClock.elapsedRealtime();
                if (this.loadingTask == null) {
                    this.loadingTask = () -> reportLoadingStart(PlayerSession.this);
                }
                ThreadManager.removeRunnable(this.loadingTask);
                ThreadManager.postDelayed(2, this.loadingTask, 250);
            }
        }

        /**
         * Only stalls longer than 250 ms are counted, matching the report delay. Example: 180 ms
         * is dropped, while 400 ms adds 1 to the count, adds 400 to the total and reports
         * loading_time 400.
         */
        public void endLoading() {
            if (this.loadingStartTime > 0) {
                long duration = SystemClock.elapsedRealtime() - this.loadingStartTime;
                this.loadingStartTime = 0;
                if (duration > 250) {
                    this.loadingAccum += duration;
                    this.loadingCount++;
                    RoomState room = LiveRoomStats.getRoom(this.roomId);
                    HashMap<String, String> params = new HashMap<>();
                    LiveRoomStats.fillRoomParams(room, params);
                    fillSessionParams(room.showTime, params);
                    params.put("play_time", String.valueOf(getPlayTime()));
                    params.put("loading_time", String.valueOf(duration));
                    params.put("ev_ct", "quarkulive");
                    StatAgent.customStat(19999, LiveRoomStats.getLoadingEvent(), params);
                }
                ThreadManager.removeRunnable(this.loadingTask);
            }
        }

        /**
         * An open stall counts as one more even before it reaches 250 ms.
         */
        public long getLoadingCount() {
            return this.loadingStartTime > 0 ? this.loadingCount + 1 : this.loadingCount;
        }

        /**
         * Adds the open stall's elapsed time to the closed total.
         */
        public long getLoadingTime() {
            return this.loadingStartTime > 0 ? this.loadingAccum + (SystemClock.elapsedRealtime() - this.loadingStartTime) : this.loadingAccum;
        }

        /**
         * Example: playAccum 3000, resumed at 10000, now 12000 and running gives 5000. Once paused
         * or stopped it gives 3000.
         */
        public long getPlayTime() {
            // Once stopped or paused, only the accumulated time counts. While running, the open
            // interval since resumeTime is added.
            return (this.resumeTime <= 0 || this.stopTime != 0 || this.resumeMark > 0) ? this.playAccum : this.playAccum + (SystemClock.elapsedRealtime() - this.resumeTime);
        }

        /**
         * Returns -1 until both play start and first frame are set. Example: start at 1000 and
         * first frame at 1800 give 800.
         */
        public long getFirstFrameCost() {
            if (this.playStartTime > 0 && this.firstFrameTime > 0) {
                return this.firstFrameTime - this.playStartTime;
            }
            return -1;
        }
    }
}
