/*
 * Builds analytics records for the speech-note feature and commits them through StatAgent. The
 * StatEvent constants share one page, SPM prefix and category, and differ only in the action name.
 * The report methods fill a string map with note, file, error or connection details and commit it
 * under code 19999. The page-event methods use code 2101 or 2201 instead and attach the current
 * note id, read from the ASRRecordClient singleton at call time.
 */
package com.alrivik.feature.asr;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class AsrStat {

    /**
     * Every event below uses the same page name, SPM prefix and category; only the second
     * argument, the action name, differs.
     */
    public static final StatEvent recordStartEvent = StatEvent.create("page_clouddrive_asr_note", "asr_note_record_start", SpmUtils.withPrefix("asr_note"), "asr_note_perf");
    public static final StatEvent recordPauseEvent = StatEvent.create("page_clouddrive_asr_note", "asr_note_record_pause", SpmUtils.withPrefix("asr_note"), "asr_note_perf");
    public static final StatEvent recordResumeEvent = StatEvent.create("page_clouddrive_asr_note", "asr_note_record_resume", SpmUtils.withPrefix("asr_note"), "asr_note_perf");
    public static final StatEvent recordStopEvent = StatEvent.create("page_clouddrive_asr_note", "asr_note_record_stop", SpmUtils.withPrefix("asr_note"), "asr_note_perf");
    public static final StatEvent recordErrorEvent = StatEvent.create("page_clouddrive_asr_note", "asr_note_record_error", SpmUtils.withPrefix("asr_note"), "asr_note_perf");
    public static final StatEvent wsStartConnectEvent = StatEvent.create("page_clouddrive_asr_note", "asr_note_ws_start_connect", SpmUtils.withPrefix("asr_note"), "asr_note_perf");
    public static final StatEvent wsConnectEvent = StatEvent.create("page_clouddrive_asr_note", "asr_note_ws_connect", SpmUtils.withPrefix("asr_note"), "asr_note_perf");
    public static final StatEvent wsDisconnectEvent = StatEvent.create("page_clouddrive_asr_note", "asr_note_ws_disconnect", SpmUtils.withPrefix("asr_note"), "asr_note_perf");
    public static final StatEvent wsErrorEvent = StatEvent.create("page_clouddrive_asr_note", "asr_note_ws_error", SpmUtils.withPrefix("asr_note"), "asr_note_perf");
    public static final StatEvent importResultEvent = StatEvent.create("page_clouddrive_asr_note", "asr_note_import_result", SpmUtils.withPrefix("asr_note"), "asr_note_perf");

    /**
     * Used for import failures. For example, getAudioTrack sends type "extract_audio", the probed
     * path and "Apollo Metadata Empty" when no audio track is found.
     */
    public static void reportImportResult(String type, String path, String result) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", type);
        hashMap.put("path", path);
        hashMap.put("result", result);
        StatAgent.commit(19999, importResultEvent, hashMap);
    }

    /**
     * The note id is read from the singleton at call time, so an event fired with no current note
     * omits note_id instead of sending null. spm_C and spm_D become the two SPM parts after the
     * "asr_note" prefix.
     */
    public static void reportNoteEvent(String spm_C, String spm_D, String event) {
        HashMap<String, String> hashMap = new HashMap<>();
        String noteId = ASRRecordClient.SingletonHolder.INSTANCE.getNoteId();
        hashMap.put("ev_ct", "clouddrive");
        if (noteId != null) {
            hashMap.put("note_id", noteId);
        }
        // statClick routes here, so click events share code 2101 and this map.
        StatAgent.commitPageEvent("page_clouddrive_asr_note", 2101, event, null, null, SpmUtils.withPrefixAndTwoParts("asr_note", spm_C, spm_D), hashMap);
    }

    /** Same as reportNoteEvent. */
    public static void statClick(String spm_C, String spm_D, String event) {
        reportNoteEvent(spm_C, spm_D, event);
    }

    /** Same as reportFloatBallShow. */
    public static void statShow(String event) {
        reportFloatBallShow(event);
    }

    /**
     * Builds the same map as reportNoteEvent but commits with code 2201 and the fixed SPM parts
     * "floatball" and "ball_show", so only the event name varies.
     */
    public static void reportFloatBallShow(String event) {
        HashMap<String, String> hashMap = new HashMap<>();
        String noteId = ASRRecordClient.SingletonHolder.INSTANCE.getNoteId();
        hashMap.put("ev_ct", "clouddrive");
        if (noteId != null) {
            hashMap.put("note_id", noteId);
        }
        StatAgent.commitPageEvent("page_clouddrive_asr_note", 2201, event, null, null, SpmUtils.withPrefixAndTwoParts("asr_note", "floatball", "ball_show"), hashMap);
    }

    /** A pause of the recording; source names what paused it. */
    public static void reportRecordPause(String noteId, String asrRecordFilePath, long duration, String source) {
        StatAgent.commit(19999, recordPauseEvent, recordParams(noteId, asrRecordFilePath, duration, source));
    }

    public static void reportRecordResume(String noteId, String asrRecordFilePath, long duration, String source) {
        StatAgent.commit(19999, recordResumeEvent, recordParams(noteId, asrRecordFilePath, duration, source));
    }

    /**
     * Stop passes a null source, so recordParams leaves the source key out.
     */
    public static void reportRecordStop(String noteId, String asrRecordFilePath, long duration) {
        StatAgent.commit(19999, recordStopEvent, recordParams(noteId, asrRecordFilePath, duration, null));
    }

    /**
     * Shared by pause, resume and stop. note_id and record_path are always put, even when null;
     * only source is conditional. The duration is stored as its decimal string, so 15000 becomes
     * "15000".
     */
    private static HashMap<String, String> recordParams(String noteId, String asrRecordFilePath, long duration, String source) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("note_id", noteId);
        hashMap.put("record_path", asrRecordFilePath);
        hashMap.put("record_duration", String.valueOf(duration));
        if (source != null) {
            hashMap.put("source", source);
        }
        return hashMap;
    }

    /**
     * Carries the same first three keys as recordParams plus error_code and error_msg, with no
     * source.
     */
    public static void reportRecordError(String noteId, String asrRecordFilePath, long duration, String errorCode, String msg) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("note_id", noteId);
        hashMap.put("record_path", asrRecordFilePath);
        hashMap.put("record_duration", String.valueOf(duration));
        hashMap.put("error_code", errorCode);
        hashMap.put("error_msg", msg);
        StatAgent.commit(19999, recordErrorEvent, hashMap);
    }

    /**
     * Committed under recordStartEvent, so successful and failed starts share one event and are
     * told apart by "success" being "1" or "0".
     */
    public static void reportRecordResult(String noteId, String asrRecordFilePath, boolean success, String errorCode, String msg) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("note_id", noteId);
        hashMap.put("record_path", asrRecordFilePath);
        hashMap.put("error_code", errorCode);
        hashMap.put("error_msg", msg);
        hashMap.put("success", success ? "1" : "0");
        StatAgent.commit(19999, recordStartEvent, hashMap);
    }

    /**
     * connectDuration is stored as a decimal string. The same note, language, error and request
     * keys as reportWsError are added on top of it.
     */
    public static void reportWsDisconnect(String noteId, String lang, long connectDuration, String errorCode, String msg, String reqId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("note_id", noteId);
        hashMap.put("lang", lang);
        hashMap.put("connect_duration", String.valueOf(connectDuration));
        hashMap.put("error_code", errorCode);
        hashMap.put("error_msg", msg);
        hashMap.put("req_id", reqId);
        StatAgent.commit(19999, wsDisconnectEvent, hashMap);
    }

    /**
     * Carries the same keys as reportWsDisconnect except connect_duration.
     */
    public static void reportWsError(String noteId, String lang, String errorCode, String msg, String reqId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("note_id", noteId);
        hashMap.put("lang", lang);
        hashMap.put("error_code", errorCode);
        hashMap.put("error_msg", msg);
        hashMap.put("req_id", reqId);
        StatAgent.commit(19999, wsErrorEvent, hashMap);
    }

}
