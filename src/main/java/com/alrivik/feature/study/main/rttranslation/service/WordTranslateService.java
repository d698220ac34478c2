/*
 * Translates words fed in from the camera, preferring a local SQLite dictionary and falling back
 * to an online lookup. enqueueWord pushes words onto the front of a deque. A background
 * QueryRunnable, started by init, takes the newest word and drops the rest. It answers from
 * DictDatabase or submits the word to a TranslateTaskQueue backed by OnlineQueryLoader. Results
 * travel as TranslateTask objects and reach the tab manager through dispatchResult. activate and
 * deactivate gate enqueueWord, and destroy stops the worker and closes the database.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.impl.UnetManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.rttranslation.RTSearchWordTabManager;
import com.alrivik.feature.study.main.rttranslation.RTSearchWordTabManagerBridge;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.io2.IoUtils2;
import util.optional.Optional;
import translate.TranslateTaskQueue;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class WordTranslateService {
    /**
     * The newest word sits at the front, and the worker clears the rest after each take, so only
     * the latest waiting word is translated.
     */
    private final BlockingDeque<String> queryQueue = new LinkedBlockingDeque<>();
    /**
     * Stays null when init found no dictionary file or failed to open it. The worker then sends
     * every word online with flag 4.
     */
    private DictDatabase dictDb = null;
    /**
     * Single thread running the QueryRunnable loop. shutdownNow in destroy interrupts its blocking
     * take.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Starts true, so words are accepted before activate is ever called.
     */
    private final AtomicBoolean active = new AtomicBoolean(true);

    /**
     * Online lookups go through this queue, built with OnlineQueryLoader, a name and the value 30
     * * 1000 = 30000.
     */
    private final TranslateTaskQueue<TranslateTask> queryLoader = new TranslateTaskQueue<>(
            new OnlineQueryLoader(),
            "search_word_request",
            30 * 1000
    );
    /**
     * dispatchResult casts this to RTSearchWordTabManagerBridge.
     */
    private final WordTranslateListener listener;
    /**
     * Set only when the dictionary opened. A failed init leaves it false, so a later init call
     * runs the whole method again.
     */
    private boolean initialized;

    public WordTranslateService(WordTranslateListener listener) {
        this.listener = listener;
    }

    public void activate() {
        ULog.i("WordRetrieval", "WordTranslateService active");
        this.active.set(true);
    }

    /**
     * Stops the worker, drops pending words and closes the database if one was opened.
     */
    public void destroy() {
        ULog.i("WordRetrieval", "WordTranslateService destroy");
        this.executor.shutdownNow();
        this.queryQueue.clear();
        DictDatabase db = this.dictDb;
        if (db != null) {
            db.close();
        }
    }

    public interface WordTranslateListener {
    }

    /**
     * One lookup: the word, its bit flags, an optional result and the elapsed milliseconds. The
     * worker sets flag 1 for a local hit, 4 when there is no database and 8 for a local miss.
     * OnlineQueryLoader ORs OnlineDictQuery's flags into its own task.
     */
    static class TranslateTask {
        String query;
        int resultCode;
        Optional<TranslateResult> resultHolder;
        long costMillis;

        TranslateTask(String query) {
            this.query = query;
            this.resultCode = 0;
            this.resultHolder = Optional.ofNullable(null);
        }

        @Override
        @NonNull
        public String toString() {
            TranslateResult result = this.resultHolder.isPresent() ? this.resultHolder.get() : null;
            return "query: " + this.query + ", resultCode: " + this.resultCode
                    + ", costs: " + costMillis + "; result: " + result;
        }
    }

    /**
     * Ignored while deactivated and for null or empty words. addFirst puts the word ahead of older
     * ones: if "cat" then "dog" arrive before the worker wakes, it takes "dog" and discards "cat".
     */
    public void enqueueWord(final String query) {
        if (!this.active.get()) {
            return;
        }

        if (!TextUtils.isEmpty(query)) {
            this.queryQueue.addFirst(query);
        }
    }

    /**
     * Runs one online lookup inside load and passes back a new task with the result, its cost and
     * the query's flags before returning.
     */
    public static class OnlineQueryLoader implements TranslateTaskQueue.Translator<TranslateTask> {
        private final OnlineDictQuery dictQuery;

        public OnlineQueryLoader() {
            this.dictQuery = new OnlineDictQuery();
        }

        @Override
        public void load(Map<String, Object> params, ValueCallback<TranslateTask> cb) {
            String query = (String) params.get("word");
            final long beginTime = System.currentTimeMillis();
            TranslateTask task = new TranslateTask(query);
            // The flags must be read right after queryWord, because one OnlineDictQuery and its
            // cache serve every load on this loader.
            TranslateResult result = this.dictQuery.queryWord(query);
            task.resultHolder = Optional.ofNullable(result);
            task.costMillis = System.currentTimeMillis() - beginTime;
            task.resultCode |= this.dictQuery.getResultFlags();
            task.toString();
            cb.onReceiveValue(task);
        }
    }

    class QueryRunnable implements Runnable {
        final WordTranslateService service = WordTranslateService.this;
        @Override
        public void run() {
            while (true) {
                String word = null;
                try {
                    // An interrupt, as from shutdownNow in destroy, leaves word null and ends the
                    // loop once the queue is cleared.
                    word = queryQueue.takeFirst();
                } catch (InterruptedException ignored) {
                }
                int size = queryQueue.size();
                queryQueue.clear();
                if (word == null) {
                    break;
                }
                long startTime = System.currentTimeMillis();
                TranslateTask task = new TranslateTask(word);
                task.resultHolder = Optional.ofNullable(null);
                // Without a database the word goes online with flag 4 set.
                if (dictDb == null) {
                    task.resultCode |= 4;
                } else {
                    // Look the word up in the local dictionary first; fall back to the online query on a miss.
                    TranslateResult localResult = null;
                    Cursor cursor = null;
                    try {
                        cursor = dictDb.queryWord(word);
                        // Only the first matching row is used. A word column, when present,
                        // replaces the looked-up word as query. Both pronunciation URLs are built
                        // from that form, with voice 5 for phoneticYin and voice 6 for
                        // phoneticMei.
                        if (cursor != null && cursor.moveToFirst()) {
                            int translationIdx = cursor.getColumnIndex("translation");
                            int phoneticYinIdx = cursor.getColumnIndex("phonetic_yin");
                            int phoneticMeiIdx = cursor.getColumnIndex("phonetic_mei");

                            String translation = cursor.getString(translationIdx);
                            String phoneticYin = cursor.getString(phoneticYinIdx);
                            String phoneticMei = cursor.getString(phoneticMeiIdx);
                            TranslateResult result = new TranslateResult();
                            result.query = word;
                            int wordIdx = cursor.getColumnIndex("word");
                            if (wordIdx != -1) {
                                result.query = cursor.getString(wordIdx);
                            }
                            result.sourceQuery = word;
                            result.translation = translation;
                            result.phoneticYin = phoneticYin;
                            result.phoneticMei = phoneticMei;

                            String urlFormat = "https://biz.sm.cn/api/education/translate/getRead?query=%s&voice=%s";
                            result.phoneticYinUrl = String.format(urlFormat, Uri.encode(result.query), "5");
                            result.phoneticMeiUrl = String.format(urlFormat, Uri.encode(result.query), "6");
                            localResult = result;
                        }
                    } catch (Exception e) {
                        // An error while reading the row is logged and treated as a miss, so the
                        // word falls through to the online lookup. The cursor is closed in every
                        // case.
                        localResult = null;
                        Logger2.error("", e);
                    } finally {
                        IoUtils2.closeQuietly(cursor);
                    }
                    // A local hit sets flag 1 and is dispatched at once, skipping the network and
                    // the loader queue.
                    if (localResult != null) {
                        task.resultCode |= 1;
                        task.resultHolder = Optional.ofNullable(localResult);
                        task.costMillis = System.currentTimeMillis() - startTime;
                        task.toString();
                        dispatchResult(task);
                        continue;
                    }
                    task.resultCode |= 8;
                }
                // Pending online work is cancelled before the new word is submitted.
                // WordQueryCallback receives this task and its start time.
                queryLoader.cancelAll();
                queryLoader.submit(Collections.singletonMap("word", word),
                        new WordQueryCallback(this, task, startTime));
            }
        }
    }

    /** For WordQueryCallback, which hands an online result back to its service. */
    static void dispatchResult(WordTranslateService service, TranslateTask task) {
        service.dispatchResult(task);
    }

    /**
     * Exceptions from publishing are reported and swallowed, including a failed cast when the
     * listener is not a RTSearchWordTabManagerBridge, so the worker loop keeps running.
     */
    private void dispatchResult(final TranslateTask task) {
        try {
            RTSearchWordTabManager.publishTranslateResult(
                    ((RTSearchWordTabManagerBridge) this.listener).tabManager,
                    task.resultHolder.isPresent(),
                    task.query,
                    task.resultHolder.isPresent() ? task.resultHolder.get() : null,
                    task.resultCode,
                    task.costMillis
            );
        } catch (Exception e) {
            Logger2.reportFailure();
        }
    }

    /**
     * Makes enqueueWord drop new words; the worker and the words already queued are left alone.
     */
    public void deactivate() {
        ULog.i("WordRetrieval", "WordTranslateService inactive");
        this.active.set(false);
    }

    /**
     * Opens the dictionary if its file exists, preconnects to the online host, then starts the
     * worker. The worker starts even when the file is missing or fails to open, and lookups then
     * go online only.
     */
    public void init(String wordDbPath) {
        if (initialized) {
            return;
        }
        ULog.i("WordRetrieval", "WordTranslateService init");
        boolean init;
        File dbFile = new File(wordDbPath);
        if (dbFile.exists()) {
            try {
                this.dictDb = new DictDatabase(AppContextHolder.getContext(), dbFile.getAbsolutePath());
                init = true;
            } catch (Exception e) {
                init = false;
                Logger2.error("", e);
            }
        } else {
            Logger2.reportFailure();
            init = false;
        }

        initialized = init;

        UnetManager.getInstance().addPreconnection("https://biz.sm.cn", 1);

        executor.execute(new QueryRunnable());
    }
}
