/*
 * Moves stored sessions in state 2 into per-level text buffers, writes each non-empty buffer to a
 * cache file and renames it into that level's log directory, then works out which sessions have
 * passed their end time. The session callback, registered once with WaNet under "session", drives
 * this: event type 1 resets the loss counters and runs flushSessions, and event type 2 reports
 * those counters through the validator. LevelWriters owns the buffers and the per-level caps, and
 * sessions past a cap are counted as lost instead of written. The singleton keeps a table from
 * modified time to end time, seeded at construction and replaced only after a successful save.
 */
package com.uc.base.wa.session;

import android.util.Log;

import com.uc.base.wa.WaEntry;
import com.uc.base.wa.component.ComponentRegistry;
import com.uc.base.wa.config.WaConfig;
import com.uc.base.wa.net.WaNet;
import app.download8.DownloadChunk;
import app.download8.DownloadTask2;
import logfile.LogFileNamer;
import app.stats6.WaStatsDelegate;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 会话服务类，负责收尾会话数据的组装、保存
 */
public class SessionService2 {
    /**
     * Double-checked locking in getInstance relies on this field being volatile, so other threads
     * only see a fully constructed instance.
     */
    private static volatile SessionService2 instance;
    /**
     * Maps a session's modified time to its end time; volatile because flushSessions swaps in a
     * whole new table rather than editing this one, and readers must see the new reference.
     */
    private volatile Hashtable<Long, Integer> sessionExpiry = new Hashtable<Long, Integer>();

    /**
     * Seeds the expiry table from the sessions the store holds when the singleton is first
     * created.
     */
    private SessionService2() {
        recordExpiry(SessionStore.getInstance().getSessionList(), sessionExpiry);
    }

    public static SessionService2 getInstance() {
        if (instance == null) {
            synchronized (SessionService2.class) {
                if (instance == null) {
                    instance = new SessionService2();
                }
            }
        }
        return instance;
    }

    /**
     * Adds one entry per session, keyed by modified time, whose value is the first chunk's end
     * plus its length, or -1 when there are no chunks; for example end 1000 and length 60 give
     * 1060. Sessions sharing a modified time overwrite each other, so the last one wins, and a
     * null list leaves the table untouched.
     */
    private void recordExpiry(List<DownloadTask2> sessionList, Hashtable<Long, Integer> sessionExpiry) {
        if (sessionList == null) {
            return;
        }
        for (DownloadTask2 session : sessionList) {
            long modifiedTime = session.getModifiedTime();
            List<DownloadChunk> chunks = session.getChunks();
            int endTime = -1;
            if (chunks.size() >= 1) {
                DownloadChunk chunk = chunks.get(0);
                endTime = chunk.getEnd() + chunk.getLength();
            }
            sessionExpiry.put(modifiedTime, endTime);
        }
    }

    /**
     * Registers the shared callback with WaNet at most once; once the flag is set, later calls do
     * nothing.
     */
    public static void register() {
        if (!registered) {
            SessionCallback handler = callback;
            int defaultType = WaEntry.DEFAULT_TYPE;
            if (handler != null) {
                WaNet.register("session", handler);
            }
            registered = true;
        }
    }

    private static SessionCallback callback = new SessionCallback();
    private static boolean registered;

    /**
     * 回调监听
     */
    private static class SessionCallback implements WaEntry.ResultHandler {

        /**
         * Single-element arrays so flushSessions can add to the counts in place; they hold the
         * losses of the latest flush until the next type 1 event clears them.
         */
        private int[] lostSessions = new int[1];
        private int[] lostEvents = new int[1];

        SessionCallback() {
        }

        @Override
        public void onResult(int eventType, String msg, WaEntry.ResultHandler.Validator validator) {
            if (eventType == 1) {
                // Cleared first so the numbers reported later cover only this flush.
                lostSessions[0] = lostEvents[0] = 0;

                SessionStore store = SessionStore.getInstance();
                flushSessions(SessionService2.getInstance(), store, lostSessions, lostEvents);
            } else if (eventType == 2) {
                // 保证调用方有效
                if (!validator.isValid()) {
                    return;
                }
                // 没有丢失数据
                if (lostSessions[0] == 0 && lostEvents[0] == 0) {
                    return;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = String.valueOf(sdf.format(new Date(System.currentTimeMillis())));

                // Built only when something was dropped; lostSessions is sent under sv_lostsec and
                // lostEvents under sv_lostses.
                HashMap<String, String> stats = new HashMap<String, String>();
                stats.put("", time);
                stats.put("sv_lostsec", String.valueOf(lostSessions[0]));
                stats.put("sv_lostses", String.valueOf(lostEvents[0]));

                validator.accept(stats);
            }
        }
    }

    /**
     * Writes out every session in state 2 and marks it 3, grouping its chunk lines by the level
     * WaConfig assigns to its URL. Each line holds the modified time, then the sename field with
     * the URL, then the action field with the decrypted chunk text. When a level's count already
     * exceeds its cap, the session is skipped and one session plus its chunk count are added to
     * the loss counters.
     */
    static void flushSessions(final SessionService2 service, final SessionStore store,
                              final int[] lostSessions, final int[] lostEvents) {
        List<DownloadTask2> sessionList = null;
        // get 'active' session
        LevelWriters writers = null;
        try {
            sessionList = store.loadSessions();
            int level;
            String file;
            writers = new LevelWriters();
            for (DownloadTask2 session : sessionList) {
                if (session.getState() != 2) {
                    continue;
                }
                session.setState(3);
                level = WaConfig.levelOf(session.getUrl());
                file = session.getUrl();
                // 组装要刷新的会话数据
                String prefix = session.getModifiedTime() + "`sename=" + file + "`action=";
                List<DownloadChunk> chunks = session.getChunks();
                // Checked before appending, so a level can overshoot its cap by one session: with
                // cap 100 and count 100, a 30-chunk session still goes in and makes 130, and the
                // next session at that level is dropped.
                if (writers.isOverLimit(level)) {
                    int lostCount = chunks.size();
                    Log.e("gzm_SessionService", "size = " + lostCount + ", level = " + level,
                            new Throwable());
                    lostSessions[0] += 1;
                    lostEvents[0] += lostCount;
                    continue;
                }
                writers.append(level, chunks, prefix);
            }
        } catch (Exception e) {
            Log.e("gzm_SessionService", "", e);
            WaStatsDelegate.getInstance().log(e.getMessage());
        } finally {
            // Closing flushes each BufferedWriter into its byte buffer, and saveFiles later reads
            // toByteArray; without the close, the last buffered text would be missing. A
            // ByteArrayOutputStream still returns its bytes after close.
            if (writers != null) {
                try {
                    writers.close();
                } catch (IOException e) {
                    Log.e("", "", e);
                }
            }
        }

        // finish
        if (writers != null) {
            store.saveAll(sessionList);
            int lengthWrite = 0;
            try {
                lengthWrite = writers.saveFiles();
            } catch (Exception e) {
                Log.e("gzm_SessionService", "", e);
                WaStatsDelegate.getInstance().log(e.getMessage());
            }

            // 统计保存的数据量
            WaEntry.StreamHandler handler = WaConfig.streamHandler;
            ComponentRegistry.getInstance().record("", 0, null);
            ComponentRegistry.getInstance().record("", lengthWrite, null);

            // 保存成功才替换超时时间表
            SessionStore sessionStore = SessionStore.getInstance();
            // Inside one transaction the list is reloaded and a fresh expiry table is built. Any
            // session with no entry, or whose end time is before now in whole seconds since the
            // epoch, gets state 4 when the low bit of its chunk size is set and state 2 otherwise,
            // and its entry is removed; for example end time 1060 with now 1100 resets the
            // session.
            try {
                sessionStore.beginTransaction();
                sessionList = sessionStore.getSessionList();
                Hashtable<Long, Integer> tempSessionExpiry = new Hashtable<Long, Integer>();
                service.recordExpiry(sessionList, tempSessionExpiry);
                int now = (int) (System.currentTimeMillis() / 1000);
                for (DownloadTask2 session : sessionList) {
                    Long key = session.getModifiedTime();
                    Integer endTime = tempSessionExpiry.get(key);
                    if (endTime == null || now > endTime) {
                        // 早于当前时间，需要重置超时时间
                        boolean expire = (session.getChunkSize() & 0x01) > 0;
                        if (expire) {
                            session.setState(4);
                        } else {
                            session.setState(2);
                        }
                        tempSessionExpiry.remove(key);
                    }
                }
                boolean result = sessionStore.saveAll(sessionList);
                sessionStore.endTransaction();
                // Swapping only when saveAll returns true keeps the old table if the write fails;
                // exceptions are swallowed so the flush still finishes.
                if (result) {
                    service.sessionExpiry = tempSessionExpiry;
                }
            } catch (Exception e) {
            } finally {
                try {
                    // If anything threw before endTransaction, the transaction is still open and
                    // is rolled back here.
                    if (sessionStore.inTransaction()) {
                        sessionStore.rollback();
                    }
                } catch (Exception e) {
                }
            }

            store.setLastFlush(store.getLastFlush());
        }
    }


    /**
     * 写入临时文件
     */
    private static class LevelWriters {
        /**
         * Captured once per flush and used in every file name, so all levels from one flush share
         * a timestamp.
         */
        private long startTime;
        /**
         * Maps a level value to its position in the parallel arrays below; a level absent from
         * levelTypes has no entry.
         */
        private HashMap<Integer, Integer> levelIndex;
        private int[] levels = WaConfig.levelTypes;
        // stats
        private int[] counts = new int[levels.length];
        // filter count
        private int[] limits = new int[levels.length];
        private ByteArrayOutputStream[] baos = new ByteArrayOutputStream[levels.length];
        private OutputStreamWriter[] osws = new OutputStreamWriter[levels.length];
        private BufferedWriter[] writers = new BufferedWriter[levels.length];

        public LevelWriters() throws UnsupportedEncodingException {
            startTime = System.currentTimeMillis();
            levelIndex= new HashMap<Integer, Integer>();

            int len = levels.length;
            // Builds one UTF-8 writer chain per level, all writing into memory; nothing reaches
            // disk until saveFiles.
            for (int index = 0; index < len; index++) {
                levelIndex.put(levels[index], index);
                ByteArrayOutputStream baoTemp = new ByteArrayOutputStream();
                OutputStreamWriter oswTemp = new OutputStreamWriter(baoTemp, "utf-8");
                BufferedWriter writerTemp = new BufferedWriter(oswTemp);
                counts[index] = 0;
                int level = levels[index];
                limits[index] = (level == 1) ? 2500 :
                        (level == 3) ? 250 :
                                (level == 4) ? 166 :
                                        (level == 5) ? 125 :
                                                (level == 6) ? 100 : 500;
                baos[index] = baoTemp;
                osws[index] = oswTemp;
                writers[index] = writerTemp;
            }
        }

        public void close() throws IOException {
            int len = levels.length;
            for (int index = 0; index < len; index++) {
                if (writers[index] != null) {
                    writers[index].close();
                }
                if (osws[index] != null) {
                    osws[index].close();
                }
                if (baos[index] != null) {
                    baos[index].close();
                }
            }
        }

        /**
         * For each level with buffered bytes, writes them to a file in the cache directory, then
         * renames it into that level's log directory so only complete files appear there. Returns
         * the summed sizes of the renamed files; a failed write or rename skips that level without
         * stopping the others. Must run after close.
         */
        public int saveFiles() {
            int total = 0;
            int len = levels.length;
            for (int index = 0; index < len; index++) {
                byte[] bytes = baos[index].toByteArray();
                if (bytes == null || bytes.length == 0 || bytes.length <= 0) {
                    continue;
                }
                int level = levels[index];
                String name = LogFileNamer.fileName(level, "session", startTime);
                String path = WaConfig.getCacheDir() + "/" + name;
                File file = new File(path);
                if (WaStatsDelegate.getInstance().writeFile(bytes, file)) {
                    // 写成功后改名，表示数据有效
                    String waLogPath = LogFileNamer.dirPath(level) + "/" + name;
                    File waLogFile = new File(waLogPath);
                    if (file.renameTo(waLogFile)) {
                        total += waLogFile.length();
                    }
                } else {
                    Log.e("gzm_SessionService", "encodeData2File fail");
                }
            }
            return total;
        }

        public boolean isOverLimit(int level) {
            Integer index = levelIndex.get(level);
            return (counts[index] > limits[index]);
        }

        /**
         * The count is raised by the whole chunk list up front. Each chunk starts on a new line,
         * so the buffer begins with a line separator. A chunk that fails to decrypt still yields a
         * line, with null in place of its text, so the line count matches the count.
         */
        public void append(int level, List<DownloadChunk> chunks, String prefix) throws IOException {
            Integer index = levelIndex.get(level);
            counts[index] += chunks.size();
            BufferedWriter writer = writers[index];
            for (DownloadChunk chunk : chunks) {
                writer.newLine();

                byte[] encrypt = chunk.getData();

                byte[] raw = null;
                try {
                    WaStatsDelegate waStats = WaStatsDelegate.getInstance();
                    raw = waStats.decrypt(encrypt);
                } catch (Exception e) {
                    Log.e("gzm_SessionService", "", e);
                    WaStatsDelegate.getInstance().log(e.toString());
                }
                if (raw == null) {

                    Log.e("gzm_SessionService", "decode fail", new Throwable());
                    WaStatsDelegate.getInstance().log("decode fail");

                    writer.write(prefix + "null");
                } else {
                    // write data
                    writer.write(prefix + new String(raw, "utf-8"));
                }
            }
        }

    }
}
