/*
 * Receives raw push messages, decrypts and parses them into typed scene data on a worker thread,
 * applies a daily receive limit, logs a receive stat, then hands the data to listeners registered
 * for its type. The "type" string in the JSON picks both the class its extra is parsed into and
 * the listener list, so a push reaches only listeners of that type. Delivery to listeners is
 * posted to ThreadManager queue 2, apart from the parsing thread. A single instance is built
 * lazily through the holder class.
 */
package com.alrivik.perception.base;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.base.net.rmbsdk.RmbMessageListener;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.perception.base.data.ExtraType;
import com.alrivik.perception.base.data.ScenePerceptionData;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import app.prefs2.SharedPrefs;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 所有的场景感知消息管理器
 */
public class RmbSceneDispatcher implements RmbMessageListener {
    /**
     * Listeners are held by soft reference, so the runtime may drop one under memory pressure and
     * it then silently misses messages. Lists are copy-on-write, so adding while a dispatch
     * iterates the same type is safe.
     */
    private ConcurrentHashMap<String, List<SoftReference<SceneDataListener>>> listenersByType = new ConcurrentHashMap<>();

    /**
     * Maps a type string to the class its extra JSON is parsed into. A type with no class here
     * drops the push.
     */
    private final ExtraType extraTypes = new ExtraType();

    private RmbSceneDispatcher() {
    }

    /**
     * A blank type or a null listener is ignored. Adding the same listener twice makes it called
     * twice per push.
     */
    public void addListener(String message, SceneDataListener<?> listener) {
        if (!TextUtils.isEmpty(message) && listener != null) {
            List<SoftReference<SceneDataListener>> list = listenersByType.get(message);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                // putIfAbsent settles a race where two threads create a list for the same type:
                // the losing thread adopts the winning list, so no listener is lost.
                List<SoftReference<SceneDataListener>> existing = listenersByType.putIfAbsent(message, list);
                if (existing != null) {
                    list = existing;
                }
            }
            list.add(new SoftReference(listener));
        }
    }

    @Override
    public void onReceivedData(RmbMessageData rmbMessageData) {
        if (rmbMessageData == null) {
            return;
        }
        // Decryption, JSON parsing and prefs access all run off the calling thread.
        ThreadManager.execute(() -> {
            parseRmbMessage(this, rmbMessageData);
        });
    }

    public static void parseRmbMessage(RmbSceneDispatcher dispatcher, RmbMessageData data) {
        ScenePerceptionData scenePerceptionData = null;
        if (data != null) {
            String rawData = data.getData();
            if (!TextUtils.isEmpty(rawData)) {
                try {
                    // Decryption is best-effort: if it throws or yields empty text, the
                    // undecrypted text is parsed as is.
                    String tempData = EncryptHelper.decrypt(rawData);
                    if (!TextUtils.isEmpty(tempData)) {
                        rawData = tempData;
                    }
                } catch (Throwable t) {
                    //ignore
                }
                try {
                    // Stored before parsing, so getLastRawData returns the last input even when
                    // parsing fails.
                    sLastRawData = rawData;
                    //解析得到类型
                    String extraStr = rawData;
                    JSONObject obj = new JSONObject(extraStr);
                    // getString throws when "type" is absent, which lands in the catch and drops
                    // the push.
                    String type = obj.getString("type");
                    //根据类型解析数据
                    if (!TextUtils.isEmpty(type)) {
                        Class extra = dispatcher.extraTypes.get(type);
                        if (extra != null) {
                            ScenePerceptionData sceneData = new ScenePerceptionData();
                            sceneData.setType(type);
                            sceneData.setSceneId(obj.optString("scene_id"));
                            sceneData.setAppId(data.getAppId());
                            sceneData.setChannelId(data.getChannelId());
                            sceneData.setPushId(data.getPushId());
                            sceneData.setStyle(obj.optString("style"));
                            sceneData.setBusiness(obj.optString("business"));
                            sceneData.setTTime(obj.optLong("t_time"));
                            // The extra is parsed with fastjson into the class for this type. When
                            // the result is null or not of that class, the push still goes out
                            // with a null extra, so listeners must check for it.
                            Object extraData = JSON.parseObject(obj.optString("extra"), extra);
                            if (extraData != null && extraData.getClass().isAssignableFrom(extra)) {
                                sceneData.setExtra(extraData);
                            } else {
                                sceneData.setExtra(null);
                            }
                            scenePerceptionData = sceneData;
                        }
                    }
                } catch (Throwable t) {
                    Log.e("scene_rmb", " parse rmb data error ", t);
                }
            }
        }

        if (scenePerceptionData != null) {
            boolean isSendMessage = true;
            // 进行计数
            if (!ReleaseConfig.isDevRelease()) {
                long startTime = SharedPrefs.getLong("sense_service_start_record_time", 0);
                if (System.currentTimeMillis() - startTime > 24 * 3600 * 1000) {
                    SharedPrefs.putInt("sense_service_receive_count", 1);
                    SharedPrefs.putLong("sense_service_start_record_time", System.currentTimeMillis());
                } else {
                    int currentCount = SharedPrefs.getInt("sense_service_receive_count", 0);
                    int limitCount = CDParamsService.getInstance().getIntValue("sense_service_receive_limit", 10);
                    if (currentCount + 1 <= limitCount) {
                        SharedPrefs.putInt("sense_service_receive_count", currentCount + 1);
                    } else {
                        isSendMessage = false;
                    }
                }
            }
            Map<String, String> rMap = new HashMap<>();
            rMap.put("style", scenePerceptionData.getStyle());
            rMap.put("scene_id", scenePerceptionData.getSceneId());
            rMap.put("business", scenePerceptionData.getBusiness());
            rMap.put("push_id", scenePerceptionData.getPushId());
            rMap.put("type", scenePerceptionData.getType());
            // The receive stat is logged for every parsed push, including those over the limit,
            // which carry over_limit "1".
            rMap.put("over_limit", isSendMessage ? "0" : "1");
            if (scenePerceptionData.getTTime() > 0) {
                long time = System.currentTimeMillis() - scenePerceptionData.getTTime();
                rMap.put("use_time", String.valueOf(time));
            }
            StatAgent.onCustomEvent(null, 19999, "sp_rmb_receive", null, null, null, rMap);
            if (isSendMessage) {
                final ScenePerceptionData finalData = scenePerceptionData;
                ThreadManager.post(2, () -> dispatchToListeners(dispatcher, finalData));
            }
        }
    }

    public static void dispatchToListeners(RmbSceneDispatcher dispatcher, ScenePerceptionData data) {
        String type = data.getType();
        if (!TextUtils.isEmpty(type)) {
            List<SoftReference<SceneDataListener>> list = dispatcher.listenersByType.get(type);
            if (list != null) {
                // Listeners whose soft reference was cleared are skipped, but their entries stay
                // in the list. An exception from one listener is logged and does not stop the
                // others.
                for (SoftReference<SceneDataListener> reference : list) {
                    if (reference.get() != null) {
                        try {
                            reference.get().onReceiveData(data);
                        } catch (Exception e) {
                            Logger2.error("rmb notify error ", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Static and shared by all callers, so with concurrent pushes it holds whichever input was
     * written last.
     */
    private static String sLastRawData;

    public static String getLastRawData() {
        return sLastRawData;
    }

    public interface SceneDataListener<T> {
        void onReceiveData(ScenePerceptionData<T> data);
    }

    /**
     * The instance is created on the first getInstance call, and class initialization guarantees
     * it is constructed only once.
     */
    static class InstanceHolder {
        private static final RmbSceneDispatcher INSTANCE = new RmbSceneDispatcher();

        static RmbSceneDispatcher get() {
            return INSTANCE;
        }
    }

    public static RmbSceneDispatcher getInstance() {
        return InstanceHolder.get();
    }
}
