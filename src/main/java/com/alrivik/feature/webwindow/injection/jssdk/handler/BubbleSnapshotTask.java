/*
 * Loads an image by URL, writes it as a PNG to a fixed cache file, and hands that file path plus
 * the bubble fields to a BubbleSaveTask posted to another thread. The image load blocks the
 * running thread until it finishes or fails. If no bitmap is obtained, the callback gets
 * UNKNOWN_ERROR with the original params, and a stat event records result "0". If writing the file
 * fails, the callback gets UNKNOWN_ERROR without a stat event. Only a successful write continues
 * to the save task, which is then responsible for answering the callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;

import com.uc.base.jssdk.JSApiResult;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.FreePathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import imageloader.ImageLoader;
import app.io2.IoUtils2;
import jssdk.ResultCallback;
import navigation.NaviBubbleLog;

public final class BubbleSnapshotTask implements Runnable {

    public final String imageUrl;
    public final JSONObject params;
    public final ResultCallback callback;
    public final HashMap statParams;
    public final String titleText;
    public final String subtitleText;
    public final String iconPath;
    public final int width;
    public final int height;
    public final String jumpUrl;
    public final String scene;
    public final String fromSource;
    public final String bubbleType;
    public final String extraInfo;
    public final String badgeText;
    public final String pageId;

    /**
     * Values are stored unchanged. Here only imageUrl, params, callback and statParams are used
     * directly; the remaining fields pass straight through to BubbleSaveTask.
     */
    public BubbleSnapshotTask(String str, JSONObject jSONObject, ResultCallback resultCallback, HashMap hashMap, String str2, String str3, String str4, int i, int i2, String str5, String str6, String str7, String str8, String str9, String str10, String str11) {
        this.imageUrl = str;
        this.params = jSONObject;
        this.callback = resultCallback;
        this.statParams = hashMap;
        this.titleText = str2;
        this.subtitleText = str3;
        this.iconPath = str4;
        this.width = i;
        this.height = i2;
        this.jumpUrl = str5;
        this.scene = str6;
        this.fromSource = str7;
        this.bubbleType = str8;
        this.extraInfo = str9;
        this.badgeText = str10;
        this.pageId = str11;
    }

    @Override
    public final void run() {
        String str = this.imageUrl;
        JSONObject jSONObject = this.params;
        ResultCallback resultCallback = this.callback;
        String str2 = this.titleText;
        String str3 = this.subtitleText;
        String str4 = this.iconPath;
        int i = this.width;
        int i2 = this.height;
        String str5 = this.jumpUrl;
        String str6 = this.scene;
        String str7 = this.fromSource;
        String str8 = this.bubbleType;
        String str9 = this.extraInfo;
        String str10 = this.badgeText;
        String str11 = this.pageId;
        // Stays null when either load exception is caught, so both kinds of load failure end up in
        // the single null check below.
        Bitmap bitmap = null;
        try {
            // get() waits on the loader's result; its exceptions are handled separately only so
            // each can be logged.
            bitmap = (Bitmap) ImageLoader.with(AppContextHolder.getContext()).asBitmap().load(str).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (ExecutionException e) {
            NaviBubbleLog.logNaviBubble("Bitmap create error: " + e.getMessage());
        } catch (InterruptedException e2) {
            NaviBubbleLog.logNaviBubble("Bitmap create error: " + e2.getMessage());
        }
        if (bitmap == null) {
            NaviBubbleLog.logNaviBubble("Bitmap create error, null");
            JSApiResult.JsResultStatus resultStatus = JSApiResult.JsResultStatus.UNKNOWN_ERROR;
            resultCallback.onResult(new JSApiResult(resultStatus, jSONObject));
            HashMap hashMap = this.statParams;
            // statParams is the map passed to the constructor, not a copy, so the caller's map
            // also gains result=0.
            hashMap.put("result", "0");
            StatAgent.onEvent(null, 19999, "navi_appworker_bubble", null, null, null, hashMap);
            return;
        }
        String externalAppSubDirPath = FreePathConfig.getExternalAppSubDirPath(".snapshot");
        // The file name is fixed, so each run overwrites the same bubble_cache.png in the
        // .snapshot subdirectory.
        String str12 = externalAppSubDirPath + File.separator + "bubble_cache.png";
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(str12);
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e3) {
            NaviBubbleLog.logNaviBubble("titleIcon create error, " + e3.getMessage());
            Logger2.error("", e3);
            JSApiResult.JsResultStatus resultStatus = JSApiResult.JsResultStatus.UNKNOWN_ERROR;
            resultCallback.onResult(new JSApiResult(resultStatus, jSONObject));
            return;
        } finally {
            // Runs on both the success path and the early return from the catch, so the stream is
            // closed either way.
            IoUtils2.closeQuietly(fileOutputStream);
        }
        // The freshly written file path (str12) is passed where the save task expects the image
        // file, and the callback moves with it.
        BubbleSaveTask bubbleSaveTask = new BubbleSaveTask(str2, str3, str4, i, i2, str12, str5, str6, str7, str8, str9, str10, str11, jSONObject, resultCallback);
        ThreadManager.post(2, bubbleSaveTask);
    }
}
