/*
 * Bridges page calls to the scan history kept by HistoryManager: add, delete, query and update are
 * forwarded with a callback adapter that reports the outcome, and "camera.historyToBiz" turns a
 * history entry into work for another feature. Every branch returns null, so answers arrive only
 * through callbacks. For "screen_recorder" the entry's JSON content is parsed into image sessions,
 * wrapped as capture items in a CyleRioTask, and a PAPER_EDIT event carries the task's edit
 * context.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.recent.RaldeTecStats;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.task.main.CyleRioTask;
import com.alrivik.brivanix.weltanix.WeltaNixContent;
import com.alrivik.brivanix.weltanix.WeltaNixSession;

import app.weltanix.HistoryItem;
import app.weltanix.HistoryManager;
import app.capture.CaptureItem;
import app.capture.ScanSource;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.scan.vmodel.PaperScanVModel;
import app.scan2.ScanPluginMap;
import app.util5.StringUtils2;
import keys.StudyConfigKeys;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeltaNixJsApiHandler implements JsApiExecutor {
    @Override
    public boolean shouldInvokeInMainThread(String funName) {
        return true;
    }

    @Override
    public boolean checkAuth(String funName, String url, String callbackId) {
        return true;
    }

    @Override
    public String execute(String funName, JSONObject arg, int apiHash, String url, ResultCallback callback) {
        if (TextUtils.equals(funName, "camera.addWeltaNix")) {
            // A null argument for add, delete or update produces no callback.
            if (arg != null) {
                HistoryItem item = new HistoryItem();
                item.type = arg.optString("type", "");
                item.imageUrl = arg.optString("image_url", "");
                item.title = arg.optString("title", "");
                item.resultUrl = arg.optString("result_url", "");
                item.content = arg.optString("content", "");
                item.qcType = arg.optString("qc_type", "");
                // limit_count defaults to 0 when absent and is passed unchanged to save.
                int max = arg.optInt("limit_count", 0);
                HistoryManager.getInstance().save(item, max, new QrRecordCallback(callback));
            }
        } else if (TextUtils.equals(funName, "camera.deleteWeltaNix")) {
            if (arg != null) {
                boolean deleteAll = arg.optBoolean("deleteAll", false);
                String ids = arg.optString("ids");
                // deleteAll wins over ids, and ids over the single id; with none set, id -1 goes
                // to deleteById.
                if (deleteAll) {
                    HistoryManager.getInstance().clear(new BooleanResultCallback(callback));
                } else if (!TextUtils.isEmpty(ids)) {
                    // ids is rewritten as a parenthesized list, e.g. " 3, ,7" becomes "(3,7)"; a
                    // non-numeric token answers INVALID_PARAM.
                    ids = toIdList(ids);
                    if (ids == null) {
                        if (callback != null) {
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                        }
                        return null;
                    }
                    HistoryManager.getInstance().deleteByIds(ids, new BooleanResultCallback(callback));
                } else {
                    long id = arg.optLong("id", -1);
                    HistoryManager.getInstance().deleteById(id, new BooleanResultCallback(callback));
                }
            }
        } else if (TextUtils.equals(funName, "camera.queryWeltaNix")) {
            // A null argument still queries, with a cap of 0.
            int max = 0;
            if (arg != null) {
                max = arg.optInt("limit_count", 0);
            }
            HistoryManager.getInstance().query(max, new ScanHistoryCallback(callback));
        } else if (TextUtils.equals(funName, "camera.updateWeltaNix")) {
            HistoryItem item = null;
            if (arg != null) {
                item = HistoryItem.fromJson(arg);
                HistoryManager.getInstance().update(item, new SuccessResultCallback2(callback));
            }
        } else if (StringUtils2.equalsIgnoreCaseLength(funName, "camera.historyToBiz")) {
            HistoryItem item = arg != null ? HistoryItem.fromJson(arg) : null;
            String biz = arg != null ? arg.optString("biz", "") : "";
            //返回值
            JSONObject obj = new JSONObject();
            // An empty or absent biz answers UNKNOWN_ERROR with {"fail": "biz is null"}; any other
            // biz answers OK with {"success": ""} after the switch, even if it matches no case.
            if (TextUtils.isEmpty(biz)) {
                try {
                    obj.put("fail", "biz is null");
                } catch (JSONException e) {
                    //empty
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, obj));
                return null;
            } else {
                try {
                    obj.put("success", "");
                } catch (JSONException e) {
                    //empty
                }
            }

            switch (biz) {
                case "screen_recorder":
                    // The task is created even when parsing yields null, so the edit event is then
                    // sent with no submitted images.
                    final CyleRioTask task = new CyleRioTask("screen_recorder", null);
                    WeltaNixContent<WeltaNixSession> contentObj = JSON.parseObject(item.content, WeltaNixContent.class);
                    if (contentObj != null) {
                        ArrayList<CaptureItem> items = new ArrayList<>();
                        // Each session's localPath becomes the file image and its url the output
                        // path of a capture item tagged "history".
                        for (WeltaNixSession session : contentObj.imgList) {
                            CaptureItem captureItem = new CaptureItem("history");
                            captureItem.setFileImage(new ScanSource(session.localPath));
                            captureItem.setOutputPath(session.url);
                            items.add(captureItem);
                        }
                        task.submitResults(items, false);
                    }
                    CyleRioContext editContext = task.getEditContext();
                    // The edit context gets the image limit from PaperScanVModel and source
                    // "web_take" before PAPER_EDIT carries it.
                    editContext.setMaxImageCount(PaperScanVModel.loadMaxImageCount());
                    editContext.putConfig(StudyConfigKeys.SOURCE, "web_take");
                    EventDispatcher.getInstance().dispatch(MessageIds.PAPER_EDIT, 0, 0, task.getEditContext());
                    // Tool use is recorded under the plugin name that ScanPluginMap returns for
                    // "screen_recorder".
                    String pluginName = ScanPluginMap.getScanPluginName("screen_recorder");
                    RaldeTecStats.recordToolUse(pluginName);
                    break;
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, obj));
        }
        return null;
    }

    /**
     * Turns a comma-separated id string into a parenthesized list of longs, skipping tokens that
     * are blank after trimming. It returns null if any token fails Long.parseLong or none remains,
     * e.g. "5" gives "(5)", " , " gives null and "5,x" gives null.
     */
    private static String toIdList(String ids) {
        StringBuilder sb = new StringBuilder("(");
        for (String part : ids.split(",")) {
            String token = part.trim();
            if (token.isEmpty()) {
                continue;
            }
            long value;
            try {
                value = Long.parseLong(token);
            } catch (NumberFormatException e) {
                return null;
            }
            // sb holds only "(" until the first value, so a comma goes before every value but the
            // first.
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(value);
        }
        if (sb.length() == 1) {
            return null;
        }
        sb.append(')');
        return sb.toString();
    }
}
