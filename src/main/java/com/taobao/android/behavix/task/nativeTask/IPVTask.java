/*
 * Publishes the latest product-detail view record ("ipv") as a feature, choosing one of three
 * paths from runtime switches. If the condition check fails, or the new-IPV switch is on, nothing
 * happens. With "enableIPV" off, a delayed job reads the newest local database row created at or
 * before the task's createTime and maps it to a FeatureEntry. That entry goes to FeatureDispatcher
 * only if its sessionId matches the task's. With "enableIPV" on, an alias request is sent instead:
 * a non-empty result becomes a "featureWrite" task, and an empty result or an error is logged as
 * scene and task errors.
 */
package com.taobao.android.behavix.task.nativeTask;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.task.VelsaRoTaskManager;
import com.taobao.android.behavix.task.VelsaRoTaskType;
import com.tmall.android.dai.internal.database.SqliteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

import app.behavior.feature.FeatureDispatcher;
import app.behavior.feature.FeatureEntry;
import app.services.ServiceRegistry;
import velsaro.store.NodeStore;
import monitor.BehaviXErrorLogger;
import tracking.params.ParamsBuilder;
import taskcore.BaseTask;
import taskcore.DataRequester;
import taskcore.FeatureFactory;
import taskcore.ResultCallback;
import taskcore.TaskCallback;
import executor.TaskScheduler;

public class IPVTask extends BaseTask {

    /**
     * Alias event name sent on the remote path; the local database path does not use it.
     */
    private String ipvEventName = "Detail#new_ipv";

    public IPVTask(VelsaRoTaskType type, Map<String, Object> params, TaskCallback callback) {
        super(type, params, callback);
    }

    @Override
    public void execute() {
        // The condition switch defaults to on; when it is turned off, checkCondition is skipped
        // entirely and the task always continues.
        if (BehaviXSwitch.isEnabled("enableConditionTask",true) && !checkCondition()) {
            // 如果check条件不通过，则不走ipv任务
            return;
        }
        ServiceRegistry.getInstance();
        // 开启新ipv时直接返回
        if (BehaviXSwitch.isEnabled("enableNewIPV",false)) {
            return;
        }
        // "enableIPV" defaults to false, so unless it is switched on the local database path below
        // runs and the method returns without sending any request.
        if (!BehaviXSwitch.isEnabled("enableIPV",false)) {
            // A stored createTime must be a Long for this cast to succeed; when it is absent, the
            // current time is the upper bound, so any row created so far qualifies.
            final long createTime = (mParams != null && mParams.get("createTime") != null) ? (Long) mParams.get("createTime") : System.currentTimeMillis();
            // With no params the sessionId is empty, and an empty sessionId makes the match below
            // fail, so no record is ever dispatched.
            final String sessionId = mParams != null ? (String) mParams.get("sessionId") : "";
            // The query runs on the scheduler after a delay of 250, and execute returns at once
            // without waiting for the result.
            TaskScheduler.getInstance().schedule(null, new Runnable() {
                @Override
                public void run() {
                    List<FeatureEntry> entryList = null;
                    // The number is concatenated straight into the SQL; with createTime 5000 the
                    // query ends "createTime<=5000 order by seqId DESC limit 0,1", i.e. the single
                    // row with the highest seqId among those created by then.
                    String sql = "select * from dc_userBehavior_ipv where createTime>=0 and createTime<=" + createTime
                            + " order by seqId DESC limit 0,1";
                    SqliteConnection db = NodeStore.getDatabase();
                    // Without a database handle entryList stays null and the dispatch step below
                    // does nothing.
                    if (db != null) {
                        Cursor cursor = db.query(sql, null);
                        if (cursor.getCount() <= 0) {
                            cursor.close();
                        } else {
                            entryList = new ArrayList<>();
                            // Because of "limit 0,1" this loop runs at most once.
                            while (cursor.moveToNext()) {
                                FeatureEntry entry = new FeatureEntry();
                                entry.type = "ipv";
                                entry.data = new HashMap<>();
                                // Columns are read by position (0 to 35) from "select *", so the
                                // mapping depends on the table's column order; reordering columns
                                // silently shifts the values under the wrong keys.
                                entry.data.put("seqId", cursor.getString(0));
                                entry.data.put("createTime", cursor.getString(1));
                                entry.data.put("itemId", cursor.getString(2));
                                entry.data.put("firstTapNodeId", cursor.getString(3));
                                entry.data.put("periodSessionId", cursor.getString(4));
                                entry.data.put("sessionId", cursor.getString(5));
                                entry.data.put("scene", cursor.getString(6));
                                entry.data.put("childBizName", cursor.getString(7));
                                entry.data.put("fromScene", cursor.getString(8));
                                entry.data.put("spm", cursor.getString(9));
                                entry.data.put("scm", cursor.getString(10));
                                entry.data.put("detailPic", cursor.getString(11));
                                entry.data.put("detailCart", cursor.getString(12));
                                entry.data.put("detailBuy", cursor.getString(13));
                                entry.data.put("detailFav", cursor.getString(14));
                                entry.data.put("detailComment", cursor.getString(15));
                                entry.data.put("detailWDJ", cursor.getString(16));
                                entry.data.put("detailSKU", cursor.getString(17));
                                entry.data.put("detailShop", cursor.getString(18));
                                entry.data.put("detailShare", cursor.getString(19));
                                entry.data.put("detailCoupon", cursor.getString(20));
                                entry.data.put("detailWangwang", cursor.getString(21));
                                entry.data.put("detailProductDuration", cursor.getString(22));
                                entry.data.put("detailRecommendDuration", cursor.getString(23));
                                entry.data.put("stayDuration", cursor.getString(24));
                                entry.data.put("brandId", cursor.getString(25));
                                entry.data.put("sellerId", cursor.getString(26));
                                entry.data.put("categoryId", cursor.getString(27));
                                entry.data.put("rootCategoryId", cursor.getString(28));
                                entry.data.put("BCType", cursor.getString(29));
                                entry.data.put("shopRecomendItems", cursor.getString(30));
                                entry.data.put("recomendItems", cursor.getString(31));
                                entry.data.put("extFeatures", cursor.getString(32));
                                entry.data.put("bizArgs", cursor.getString(33));
                                entry.data.put("reserve1", cursor.getString(34));
                                entry.data.put("reserve2", cursor.getString(35));
                                try {
                                    String createTimeValue = cursor.getString(1);
                                    if (!TextUtils.isEmpty(createTimeValue)) {
                                        Long.parseLong(createTimeValue);
                                    }
                                } catch (Exception e) {
                                }
                                cursor.getString(8);
                                entryList.add(entry);
                            }
                            // The cursor is closed on both the empty and the non-empty branch;
                            // only a null database skips the query altogether.
                            cursor.close();
                        }
                    }
                    FeatureEntry ipvFeatureEntry;
                    // 取最新的一条ipv记录
                    if (entryList != null && entryList.size() > 0) {
                        ipvFeatureEntry = entryList.get(0);
                        String featureSessionId = ipvFeatureEntry.data != null ? (String) ipvFeatureEntry.data.get("sessionId") : "";
                        // Only a record from the same session is dispatched; for example, task
                        // sessionId "s1" against row sessionId "s2" drops the record without
                        // logging.
                        if (!TextUtils.isEmpty(sessionId) && TextUtils.equals(featureSessionId, sessionId)) {
                            FeatureDispatcher.getInstance().addRecord(ipvFeatureEntry);
                        }
                    }
                }
            }, 250);

            return;
        }
        // Remote path: only bizId and sessionId are forwarded, each only when present and
        // non-null; all other task params are dropped.
        final HashMap<String, Object> params = new HashMap<>();
        if (mParams != null && mParams.size() > 0) {
            Object bizIdObj = mParams.get("bizId");
            if (bizIdObj != null) {
                params.put("bizId", bizIdObj);
            }
            Object sessionIdObj = mParams.get("sessionId");
            if (sessionIdObj != null) {
                params.put("sessionId", sessionIdObj);
            }
        }

        // Captured before the asynchronous call so both callbacks can tag their error logs with
        // it; it may be null.
        final String scene = mParams != null ? (String) mParams.get("scene") : null;
        DataRequester.sendAlias("VelsaRo", ipvEventName, params, new ResultCallback() {
            @Override
            public void onSuccess(String bizType, JSONObject jsonObject) {
                // A missing or empty "result" object goes to the error-logging branch instead of
                // producing a feature.
                JSONObject object = jsonObject.getJSONObject("result");
                if (object != null && object.size() > 0) {
                    FeatureEntry ipvFeatureEntry = new FeatureEntry();
                    long createTime = object.getLongValue("createTime");
                    String fromScene = object.getString("fromScene");
                    ipvFeatureEntry.type = "ipv";
                    // fastjson's getInnerMap returns the JSONObject's own backing map, so the
                    // entry's data is the response map itself, not a copy.
                    ipvFeatureEntry.data = object.getInnerMap();
                    // 存入同步任务
                    HashMap<String, Object> writeTaskParams = new HashMap<>();
                    writeTaskParams.put("featureObject", ipvFeatureEntry);
                    // The entry is persisted through a separate "featureWrite" task rather than
                    // being added to FeatureDispatcher directly as on the local path.
                    VelsaRoTaskManager.getInstance().postTask(FeatureFactory.create("featureWrite", writeTaskParams));
                } else {
                    // IPV接口返回result字段为空
                    ParamsBuilder params = ParamsBuilder.of("scene",scene);
                    // An empty result is reported twice: as a scene error with success=false, and
                    // as a task stability error.
                    params.put("success",false);
                    BehaviXErrorLogger.logSceneError(scene,"ipv_task","ipv_mode_feature_null","ipv_mode_feature_null",params);
                    // stability
                    BehaviXErrorLogger.logTaskError("task_excute",bizType,null,"task_python_error","result empty");
                }
            }

            @Override
            public void onError(String bizType, String code, String message, JSONObject jsonObject) {
                // 提交python feature获取失败
                String errorMsg = code + "_" + message;
                ParamsBuilder params = ParamsBuilder.of("scene",scene);
                params.put("success",false);
                // The scene log gets code and message as separate fields, while the task log gets
                // them joined, e.g. code "E1" and message "timeout" become "E1_timeout".
                BehaviXErrorLogger.logSceneError(scene,"ipv_task",code,message,params);
                // stability
                BehaviXErrorLogger.logTaskError("task_excute",bizType,null,"task_python_error",errorMsg);
            }
        });
    }
}
