package com.alrivik.perception.base.stat;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.sysinfo.ScreenUtil;

import config.DynamicDnProvider;

import config.ScenePerceptionConfig;

import privacy.PrivacyUtil;

import settings.SettingsManager;

/**
 * 实时统计：事件先缓存，随后在后台合并公共参数、加密并批量上报。
 */
public class RealTimeStatService implements IRealTimeStatService {

    /**
     * Pending events, guarded by its own monitor; callers add to it and the flush task drains it.
     */
    private final List<StatInfo> statInfos = new ArrayList<>();
    /**
     * Concurrent map because it is written from both caller and flush threads. Its entries are
     * merged into every upload and are never cleared.
     */
    private final ConcurrentHashMap<String, String> commonParams = new ConcurrentHashMap<>();

    private Runnable flushTask = () -> {
        try {
            uploadPending();
        } catch (Throwable e) {
            Logger2.logError("trigger real time stat error", e);
        }
    };

    RealTimeStatService() {

    }

    public static RealTimeStatService getInstance() {
        return SingletonHolder.getInstance();
    }

    public void recordEvent(String eventId, String arg1, HashMap<String, String> ext) {
        IRealTimeStatService.StatInfo statInfo = IRealTimeStatService.StatInfo.obtain();
        statInfo.setEventId(eventId);
        statInfo.setArg1(arg1);
        statInfo.setParams(ext);
        onEvent(statInfo);
    }

    public void putCommonParam(String key, String value) {
        // Empty keys or values are skipped, so a param that becomes empty keeps its last value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        commonParams.put(key, value);
    }

    @Override
    public void onEvent(StatInfo statInfo) {
        if (!ScenePerceptionConfig.isScenePerceptionEnabled()) {
            return;
        }
        if (statInfo == null) {
            return;
        }
        // The timestamp is taken at enqueue, not at upload, so batched events keep their own
        // times.
        statInfo.setTime(System.currentTimeMillis());
        synchronized (statInfos) {
            statInfos.add(statInfo);
        }

        if (ReleaseConfig.isDevRelease()) {
            statInfo.toString();
        }
        if (PermissionsUtil.isWaitingPermissionConfirm()) {
            if (ReleaseConfig.isDevRelease()) {
                Logger2.log("只有在弹过权限确认的窗口之后才上传统计，不然使用到无线保镖会触发获取utdid，导致全新安装utdid异常");
            }
            return;
        }
        // Debounce: every event cancels and re-posts the flush 50 ms later, so a burst becomes one
        // batch once events stop for 50 ms.
        ThreadManager.removeRunnable(flushTask);
        ThreadManager.postDelayed(2, flushTask, 50);
    }

    private void uploadPending() {
        // Loops until the queue is empty, so events added during an upload go out in a later pass
        // of the same run.
        while (true) {
            ArrayList<IRealTimeStatService.StatInfo> infos;
            synchronized (statInfos) {
                if (statInfos.isEmpty()) {
                    return;
                }
                // The batch is copied and cleared under the lock so the network work below runs
                // without holding it.
                infos = new ArrayList<>(statInfos);
                statInfos.clear();
            }
            long start = System.currentTimeMillis();
            // Common params are refreshed before every batch because these values can appear or
            // change after startup.
            putCommonParam("userid", UtdidProvider.getUtdid());
            putCommonParam("sn", UsSPModel.getInstance().getSn());
            putCommonParam("dn", DynamicDnProvider.getDynamicDn());
            // Exactly one of xs_param or cp_param is refreshed per batch, and the other one is
            // removed from the map.
            if (PrivacyUtil.shouldUseXsParam()) {
                commonParams.remove("cp_param");
                String xsParams = SettingsManager.getInstance().getString("UBIXsParam", "");
                putCommonParam("xs_param", xsParams);
            } else {
                commonParams.remove("xs_param");
                String cpParams = SettingFlags.getString("UBICpParam");
                putCommonParam("cp_param", cpParams);
            }
            String upassState = RmbManager.getInstance().getChannelState() == 1 ? "1" : "0";
            putCommonParam("upass_state", upassState);
            putCommonParam("imei", ScreenUtil.getImei());
            JSON body = createData(commonParams, infos);
            // A failed build or encoding drops the batch; it is not put back into the queue.
            if (body == null) {
                continue;
            }
            String json = body.toString();
            if (TextUtils.isEmpty(json)) {
                continue;
            }
            json = encodeJson(json);
            if (TextUtils.isEmpty(json)) {
                continue;
            }
            try {
                String url = SettingsManager.getInstance().getBoolean("sp_use_test_sense_stat_url", false)
                        ? "http://test-stat-upload.example/update" : "http://stat-upload.example/update";
                // The encrypted text is sent as raw bytes with an octet-stream type.
                final HttpResponse response = Http.post(
                        url, json.getBytes())
                        .contentType("application/octet-stream")
                        .execute();
                // Whatever the response, the batch is not retried; request errors are only logged.
                if (!TextUtils.isEmpty(response.string())) {
                    int code = response.statusCode();
                    int size = infos.size();
                    continue;
                }
                int size = infos.size();
            } catch (Throwable e) {
                int size = infos.size();
                Log.e("scene_stat", "real time stat request error ", e);
            }
        }
    }


    /**
     * Builds one object: common params at the top level plus a "stat" array of events. Event
     * params are flattened into each event, so an ext key named "arg1", "event_id" or "time"
     * overwrites that field. An empty list returns null.
     */
    private JSON createData(ConcurrentHashMap<String, String> commonParams, ArrayList<IRealTimeStatService.StatInfo> list) {
        if (list.size() == 0) {
            return null;
        }
        JSONObject json = new JSONObject();
        if (commonParams != null) {
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
        JSONArray array = new JSONArray();
        for (IRealTimeStatService.StatInfo statInfo : list) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("arg1", statInfo.getArg1());
            jsonObject.put("event_id", statInfo.getEventId());
            jsonObject.put("time", statInfo.getTime());
            if (statInfo.getParams() != null) {
                for (Map.Entry<String, String> entry : statInfo.getParams().entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            array.add(jsonObject);
        }
        json.put("stat", array);
        return json;
    }

    private String encodeJson(String json) {
        try {
            // Returns null on any encryption failure, so the caller drops that batch.
            return EncryptHelper.encryptByKeyWithException(json, (short) 15252);
        } catch (Exception e) {
            return null;
        }
    }

    private static class SingletonHolder {

        private static final RealTimeStatService INSTANCE = new RealTimeStatService();

        static RealTimeStatService getInstance() {
            return INSTANCE;
        }
    }
}
