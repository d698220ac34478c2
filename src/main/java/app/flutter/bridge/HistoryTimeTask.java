/*
 * Reads the play time of the first play-history record returned for the current account. It posts
 * that time as a decimal string to HistoryTimeResultTask, which puts it into the caller's map and
 * replies to Flutter.
 */
package app.flutter.bridge;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.flutter.plugin.common.CommonDataSourceCallHandler;
import com.ucweb.common.util.thread.ThreadManager;

import app.playhistory.PlayHistoryItem;
import app.playhistory.PlayHistoryManager;

import account.AccountInfo;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class HistoryTimeTask implements Runnable {

    public final CommonDataSourceCallHandler handler;
    public final Map map;
    public final MethodChannel.Result result;

    public HistoryTimeTask(CommonDataSourceCallHandler commonDataSourceCallHandler, Map map, MethodChannel.Result result) {
        this.handler = commonDataSourceCallHandler;
        this.map = map;
        this.result = result;
    }

    @Override
    public final void run() {
        // getClass() throws a NullPointerException when handler is null, and its result is
        // discarded.
        this.handler.getClass();
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        // This stays 0 when the account has no records or the first record is null, so Flutter
        // then receives "0".
        long lastTime = 0;
        if (PlayHistoryManager.getInstance().getCount(accountInfo.getUid()) > 0) {
            // The query runs only after getCount reports more than 0 records; it asks for one item
            // from 0L and takes the first element. The account info must be non-null for getUid.
            PlayHistoryItem playHistoryItem = (PlayHistoryItem) PlayHistoryManager.getInstance().query(accountInfo.getUid(), 0L, 1).get(0);
            if (playHistoryItem != null) {
                lastTime = playHistoryItem.playTime;
            }
        }
        ThreadManager.post(2, new HistoryTimeResultTask(this.map, String.valueOf(lastTime), this.result));
    }
}
