/*
 * Background job that reads the file at path line by line, parses each line as JSON and collects
 * the results into an array. The array is put under "rt_asr_result" in a JSONObject stored in
 * ExpiringCache2 under "ars_note". The Flutter result is answered through ThreadManager.post with
 * 2: FlutterReplyTrueRunnable on success, or FlutterReplyFalseRunnable if reading, parsing or
 * caching throws.
 */
package com.alrivik.feature.asr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.thread.ThreadManager;

import asr.importer.FlutterReplyFalseRunnable;
import asr.importer.FlutterReplyTrueRunnable;

import app.state.ExpiringCache2;

import app.file2.FileUtils3;

import log.util.ErrorLogger;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

class ASRMethodChannelHandler$3 implements Runnable {
    final String path;

    final MethodChannel.Result result;


    ASRMethodChannelHandler$3(MethodChannelRouter router, String path, MethodChannel.Result result) {
        this.path = path;
        this.result = result;
    }

    @Override
    public void run() {
        MethodChannel.Result result = this.result;
        try {
            JSONObject param = new JSONObject();
            JSONArray array = new JSONArray();
            {
                String[] lines = FileUtils3.readLines(new File(this.path));
                // A null or empty read still caches an object with an empty array and replies
                // true; if parsing any line throws, nothing is cached and the reply is false.
                if (lines != null && lines.length > 0) {
                    for (String line : lines) {
                        array.add(JSON.parse(line));
                    }
                }
            }
            param.put("rt_asr_result", array);
            ExpiringCache2.getInstance().put("ars_note", param);
            ThreadManager.post(2, new FlutterReplyTrueRunnable(result));
        } catch (Exception e) {
            ErrorLogger.logError("ASR.MethodChannel", "updateAppState: ", e);
            ThreadManager.post(2, new FlutterReplyFalseRunnable(result));
        }
    }
}
