/*
 * Answers two Flutter method calls: getDataList returns summary values for the requested type, and
 * getSignature returns the stored signature text. Each call gets a fresh result map. Most types
 * hand that map and the Result to a task that fills and completes them later on other threads,
 * while stealth and my_booklist answer at once.
 */
package com.alrivik.feature.flutter.plugin.common;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import app.flutter.bridge.BookmarkCountTask;
import app.flutter.bridge.ConstellationDateTask;
import app.flutter.bridge.AiPickSupport;
import app.flutter.bridge.CommentObserver;
import app.flutter.bridge.HistoryTimeTask;
import app.flutter.bridge.VideoCountTask;

import incognito.IncognitoHelper;

public class CommonDataSourceCallHandler implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        HashMap resultMap = new HashMap<String,Object>();
        switch (method){
            case "getDataList":
                // type must be non-null, since switching on a null String throws
                // NullPointerException.
                String type = (String)call.argument("type");
                switch (type){
                    case "my_download":
                        VideoCountTask videoCountTask = new VideoCountTask(this,resultMap,result);
                        ThreadManager.execute(videoCountTask);
                        break;
                    case "my_history":
                        AiPickSupport listTask = new AiPickSupport(resultMap,result);
                        // History loads asynchronously; the result method of a CommentObserver
                        // wrapping listTask serves as the load callback, and listTask holds the
                        // map and Result.
                        HistoryModelManager.getInstance().loadHistoryDataAsync(new CommentObserver(listTask)::result);
                        break;
                    case "my_video_history":
                        HistoryTimeTask historyTimeTask = new HistoryTimeTask(this,resultMap,result);
                        ThreadManager.execute(historyTimeTask);
                        break;
                    case "my_bookmark":
                        BookmarkCountTask bookmarkCountTask = new BookmarkCountTask(this,resultMap,result);
                        ThreadManager.execute(bookmarkCountTask);
                        break;
                    case "cloud_drive_download":
                        // The reply comes through the chain $1, $1$1 and $1$1$1, which ends by
                        // putting "length" into this map.
                        DownloadServiceConnector.getInstance().connect(new CommonDataSourceCallHandler$1(this,resultMap,result));
                        break;
                    case "stealth":
                        // String.valueOf gives "true" or "false", so Flutter receives the flag as
                        // text.
                        resultMap.put("privateMode",String.valueOf(IncognitoHelper.getInstance().isEnabled()));
                        result.success(resultMap);
                        break;
                    case "my_booklist":
                        // Always reports a length of "0" with no lookup.
                        resultMap.put("length",String.valueOf(0));
                        result.success(resultMap);
                        break;
                    case "my_constellation":
                        ConstellationDateTask constellationDateTask = new ConstellationDateTask(this,resultMap,result);
                        ThreadManager.execute(constellationDateTask);
                        break;
                }
                break;
            case "getSignature":
                // The stored signature is read under this key, falling back to the
                // account_signature_default string resource when nothing is saved.
                resultMap.put("signature",
                        SettingFlags.getString("D1759FBE077C76595764FE30F3398AB0",
                                ResourceUtil.getString(R.string.account_signature_default)));
                result.success(resultMap);
                break;
        }
    }
}
