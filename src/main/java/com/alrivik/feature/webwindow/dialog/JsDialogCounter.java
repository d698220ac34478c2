/*
 * Tracks repeated JS dialogs with static state shared by all callers. markTime stamps a time.
 * recordDialog raises count when a message equals the previous one and arrives within 500 ms of
 * that stamp. isRepeatedDialog turns true once count reaches 3, and reset clears both count and
 * message.
 */
package com.alrivik.feature.webwindow.dialog;

import android.text.TextUtils;

//统计短时间内(500ms内)重复弹出的相同JS弹窗, 连续达到3次即视为重复弹窗
public class JsDialogCounter {

    public enum JsDialogType {
        PROMPT,
        ALERT,
        CONFIRM
    }

    private static long lastTime = 0;

    private static String lastMessage = "";

    private static int count = 0;


    public static void markTime() {
        lastTime = System.currentTimeMillis();
    }

    public static void recordDialog(String message) {
        // An empty lastMessage means nothing was recorded since reset, so the first message is
        // only stored and never counted.
        if (TextUtils.isEmpty(lastMessage)) {
            lastMessage = message;
        } else {
            if (TextUtils.equals(message, lastMessage)) {
                if ((System.currentTimeMillis() - lastTime) < 500) {
                    count++;
                } else {
                    count = 0;
                }
            }
            lastMessage = message;
        }
    }

    public static void reset() {
        count = 0;
        lastMessage = "";
    }

    public static boolean isRepeatedDialog() {
        return count >= 3;
    }

}
