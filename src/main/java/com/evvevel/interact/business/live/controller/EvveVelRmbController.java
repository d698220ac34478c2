/*
 * Receives live-room push messages from a pluggable adapter, filters them and routes them onward
 * by numeric action codes. Actions sent to handleAction install the adapter, subscribe or
 * unsubscribe the topic and channel listeners, and set or read the broadcaster flag. Each incoming
 * string is posted through EvveVelThreadManager, parsed in handleMessage, dropped if it belongs to
 * another stream, then either dispatched at once or held in mMessageCache. Cached messages are
 * pulled on demand by action 1057, and the cache is trimmed by priority when it grows past the
 * configured maximum.
 */
package com.evvevel.interact.business.live.controller;

import android.util.Log;

import com.evvevel.interact.business.EvveVelConfigHelper;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.business.utils.EvveVelStringUtils;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.adapter.rmb.IULiveRmbAdapter;
import com.evvevel.interact.framework.adapter.rmb.IULiveRmbMessageListener;
import com.evvevel.interact.framework.control.EvveVelBaseController;
import com.evvevel.interact.framework.thread.EvveVelThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class EvveVelRmbController extends EvveVelBaseController {

    private static final String TAG = "EvveVelRmb";
    public static int RMB_TYPE_TOPIC = 1;
    public static int RMB_TYPE_CHANNEL = 2;

    /**
     * Set by action 1068 and read by action 1069 and by the stream-id filter in handleMessage.
     */
    protected boolean mIsShoot;

    /**
     * Set only by action 1020; while null, the register and unregister actions skip the adapter
     * call.
     */
    protected IULiveRmbAdapter mRmbAdapter;

    /**
     * Parsed messages held in arrival order when caching is on. Copy-on-write iteration works on a
     * snapshot, so getNextMessages and the purge can walk it while new messages are appended.
     */
    private final List<JSONObject> mMessageCache = new CopyOnWriteArrayList<>();

    public EvveVelRmbController(IULiveAction action) {
        super(action);
    }

    private final IULiveRmbMessageListener mTopicListener = new IULiveRmbMessageListener() {
        @Override
        public void onReceivedData(String data) {
            EvveVelLog.d("EvveVelRmbTag", "Topic onReceivedData " + data);
            handleRmbMessage(data, RMB_TYPE_TOPIC);
        }
    };
    private final IULiveRmbMessageListener mChannelListener = new IULiveRmbMessageListener() {
        @Override
        public void onReceivedData(String data) {
            EvveVelLog.d("EvveVelRmbTag", "Channel onReceivedData " + data);
            handleRmbMessage(data, RMB_TYPE_CHANNEL);
        }
    };

    /**
     * Runs handleMessage in a task posted with selector 1 rather than inside the listener
     * callback.
     */
    protected void handleRmbMessage(final String data, final int type) {
        EvveVelThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                handleMessage(data, type);
            }
        });
    }

    /**
     * Missing msg_body or msg_body.data ends processing silently, and any parse exception is
     * caught and logged, so malformed input never reaches dispatch. optInt yields 0 when priority
     * is absent, so such messages take the cacheable path.
     */
    protected void handleMessage(String data, int type) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String bizId = jsonObject.optString("biz_id");
            String evvevelId = jsonObject.optString("evvevel_id");
            int priority = jsonObject.optInt("priority");
            JSONObject msg_body = jsonObject.optJSONObject("msg_body");
            if (msg_body == null) {
                return;
            }
            JSONObject dataInfo = msg_body.optJSONObject("data");
            if (dataInfo == null) {
                return;
            }
            //非开播端时过滤 evvevel_id 与当前直播不一致的消息
            String streamId = EvveVelParams.getResult(this, 1029, String.class, "");
            // Broadcaster side skips the evvevel_id check and accepts every message.
            if (EvveVelStringUtils.notEquals(evvevelId, streamId) && !mIsShoot) {
                return;
            }
            // Priority 1 always bypasses the cache; msg_type 30010 is only left out of the info
            // log, not out of dispatch.
            if (priority == 1) {
                int msgType = jsonObject.optInt("msg_type");
                if (msgType != 30010){
                    EvveVelLog.i("EvveVelRmbTag", "onReceivedGmsMessage high: " + data);
                }
                dispatchMessageImmediately(data, jsonObject);
            } else {
                // Any other priority is cached only when the config switch is on, and then waits
                // until action 1057 pulls it.
                if (EvveVelConfigHelper.enableMessageCache()) {
                    handleMessageCache(jsonObject, data);
                } else {
                    dispatchMessageImmediately(data, jsonObject);
                }
            }
        } catch (Exception e) {
            EvveVelLog.e("EvveVelRmbTag", "onReceivedGmsMessage exception \n " + Log.getStackTraceString(e));
        }
    }

    /**
     * One task posted with selector 2 forwards the raw text first and the parsed object second, so
     * the handlers always see them in that order.
     */
    private void dispatchMessageImmediately(final String jsonData, final JSONObject jsonObject) {

        EvveVelThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                dispatchInteractMsg(jsonData);
                dispatchNativeMsg(jsonObject);
            }
        });
    }

    /**
     * Appends before checking the size, so a purge starts once the cache exceeds the maximum: with
     * a maximum of 100, the 101st cached message triggers it.
     */
    private void handleMessageCache(JSONObject jsonObject, String data) {
        mMessageCache.add(jsonObject);
        int cacheCount = mMessageCache.size();
        if (cacheCount > EvveVelConfigHelper.getMessageCacheMax()) {
            EvveVelLog.d("EvveVelRmbTag", "handleMessageCache schedulePurge cacheCount = " + cacheCount + " max= " + EvveVelConfigHelper.getMessageCacheMax() + " \n" + data);
            schedulePurgeCache();
        }
    }

    protected void dispatchInteractMsg(String jsonData) {
        EvveVelParams.handleParam(this, 1024, jsonData);
        EvveVelParams.handleParam(this, 1030, jsonData);
    }

    @Override
    public boolean handleAction(int action, EvveVelParams params, EvveVelParams retParams) {
        boolean handled = false;
        switch (action) {
            case 1020: //设置消息适配器
                mRmbAdapter = EvveVelParams.get(params, IULiveRmbAdapter.class, null);
                handled = true;
                break;
            case 1068: //设置是否为开播端
                mIsShoot = EvveVelParams.get(params, Boolean.class, false);
                EvveVelLog.i("EvveVelRmbTag", "isShoot " + mIsShoot);
                handled = true;
                break;
            case 1057: //获取缓存中的后续消息
                handleGetNextMessage(params, retParams);
                handled = true;
                break;
            case 1021:
                if (mRmbAdapter != null) {
                    String topicId = EvveVelParams.get(params, String.class, null);
                    mRmbAdapter.registerTopic(topicId, mTopicListener);
                    EvveVelLog.i("EvveVelRmbTag", "registerTopic " +topicId);
                }
                handled = true;
                break;
            case 1022:
                if (mRmbAdapter != null) {
                    String topicId = EvveVelParams.get(params, String.class, null);
                    mRmbAdapter.unregisterTopic(topicId, mTopicListener);
                    EvveVelLog.i("EvveVelRmbTag", "unregisterTopic " +topicId);
                }
                handled = true;
                break;
            case 1075:
                if (mRmbAdapter != null) {
                    String channelId = EvveVelParams.get(params, String.class, null);
                    // Subscribes with the channel id from params plus the user channel id from
                    // config; 1076 unsubscribes by that config id alone.
                    mRmbAdapter.registerUserChannel(channelId, EvveVelConfigHelper.getUserChannelId(), mChannelListener);
                    EvveVelLog.i("EvveVelRmbTag", "registerUserChannel " +channelId);
                }
                handled = true;
                break;
            case 1076:
                if (mRmbAdapter != null) {
                    mRmbAdapter.unregisterUserChannel(EvveVelConfigHelper.getUserChannelId(), mChannelListener);
                    EvveVelLog.i("EvveVelRmbTag", "unregisterUserChannel ");
                }
                handled = true;
                break;
            case 1025:
                if (mRmbAdapter != null) {
                    String channelId = EvveVelParams.get(params, String.class, null);
                    mRmbAdapter.registerChannel(channelId, mChannelListener);
                    EvveVelLog.i("EvveVelRmbTag", "registerChannel " +channelId);
                }
                break;
            case 1026:
               if (mRmbAdapter != null) {
                    String channelId = EvveVelParams.get(params, String.class, null);
                    mRmbAdapter.unregisterChannel(channelId, mChannelListener);
                   EvveVelLog.i("EvveVelRmbTag", "unregisterChannel " +channelId);
               } else {
                   handled = true;
               }
                break;
            case 1069: //查询是否为开播端
                EvveVelParams.put(retParams, mIsShoot);
                handled = true;
                break;
        }

        return handled || super.handleAction(action, params, retParams);
    }

    /**
     * Removes and returns up to count messages from the head of the cache. count is clamped to at
     * least 1, so the default -1 from handleGetNextMessage yields one message; an empty cache
     * gives an empty list.
     */
    private List<JSONObject> getNextMessages(int count) {
        List<JSONObject> list = new ArrayList<>();
        count = Math.max(1, count);
        if (mMessageCache.size() > 0) {
            Iterator<JSONObject> it = mMessageCache.iterator();
            while (it.hasNext() && list.size() < count) {
                list.add(it.next());
            }
            mMessageCache.removeAll(list);
        }
        return list;
    }

    /**
     * Returns the taken messages in retParams when one is supplied and runs native dispatch on
     * each; cached messages do not pass through dispatchInteractMsg here.
     */
    protected void handleGetNextMessage(EvveVelParams params, EvveVelParams retParams) {
        int count = EvveVelParams.get(params, EvveVelParamsKey.Arg, Integer.class, -1);
        List<JSONObject> list = getNextMessages(count);
        EvveVelLog.d("EvveVelRmbTag", "handleGetNextMessage count " + count + " retCount = " + list.size() + " cacheCount " + mMessageCache.size());
        if (retParams != null) {
            retParams.put(EvveVelParamsKey.Arg, list);
        }
        for (JSONObject o : list) {
            dispatchNativeMsg(o);
        }
    }

    /**
     * The null guards repeat those in handleMessage because cached objects also arrive here
     * through handleGetNextMessage. Unlisted msg_type values are ignored.
     */
    private void dispatchNativeMsg(JSONObject jsonObject) {
        JSONObject msg_body = jsonObject.optJSONObject("msg_body");
        if (msg_body == null) {
            return;
        }
        JSONObject dataInfo = msg_body.optJSONObject("data");
        if (dataInfo == null) {
            return;
        }
        int msgType = jsonObject.optInt("msg_type");
        switch (msgType) {
            case 10001:  //开播关播消息
                int liveStatus = dataInfo.optInt("live_status", -1);
                EvveVelParams.handleParam(this, 1056, liveStatus);
                break;
            case 10000: //断流恢复消息
                int stream_status = dataInfo.optInt("stream_status", -1);
                // Only stream_status 1 sends action 1049; any other value, including the -1 used
                // when the field is missing, sends 1048.
                if (stream_status == 1) {
                    EvveVelParams.obtain()
                            .put(EvveVelParamsKey.HandledOnce, false)
                            .action(this, 1049)
                            .recycle();
                } else {
                    EvveVelParams.obtain()
                            .put(EvveVelParamsKey.HandledOnce, false)
                            .action(this, 1048)
                            .recycle();
                }
                break;
            case 10010: //拉流配置消息
                JSONObject streamConfig = dataInfo.optJSONObject("stream_config");
                if (streamConfig == null) {
                    return;
                }
                String stream_type = dataInfo.optString("stream_type");
                final String resolution = streamConfig.optString("resolution");
                // Defaults of 5 and 15 apply when the keys are absent; the double is narrowed to
                // float, e.g. 2.5 becomes 2.5f.
                final float minBuffer = Double.valueOf(streamConfig.optDouble("min_buffer", 5)).floatValue();
                final float maxBuffer = Double.valueOf(streamConfig.optDouble("max_buffer", 15)).floatValue();
                if (EvveVelStringUtils.equals(stream_type, "pull")) {
                    EvveVelParams.obtain()
                            .put(EvveVelParamsKey.Arg, resolution)
                            .put(EvveVelParamsKey.Arg1, minBuffer)
                            .put(EvveVelParamsKey.Arg2, maxBuffer)
                            .action(this, 1038)
                            .recycle();
                }
                break;
        }
    }
    /**
     * Frees up to the configured purge size in two passes: priority -1 first, then priority 0 for
     * the remainder. E.g. purge size 10 with 4 cached priority -1 entries removes those 4, then up
     * to 6 with priority 0; other priorities are not touched.
     */
    private void schedulePurgeCache() {
        EvveVelLog.i("EvveVelRmbTag", "schedulePurgeCache cacheSize = " + mMessageCache.size());
        int purgeSize = EvveVelConfigHelper.getMessageCachePurgeSize();
        purgeSize = purgeSize - schedulePurgeCache(-1, purgeSize);
        if (purgeSize > 0) {
            schedulePurgeCache(0, purgeSize);
        }
    }

    /**
     * Walks the cache in order, collects up to purgeSize entries whose priority equals the given
     * value (a missing priority reads as 0), removes them in one removeAll and returns how many
     * were taken.
     */
    private int schedulePurgeCache(int priority, int purgeSize) {
        Iterator<JSONObject> it = mMessageCache.iterator();
        int count = 0;
        List<JSONObject> purgeList = new ArrayList<>();
        while (it.hasNext() && count < purgeSize) {
            JSONObject jsonObject = it.next();
            if (jsonObject.optInt("priority") == priority) {
                purgeList.add(jsonObject);
                count++;
            }
        }
        if (purgeList.size() > 0) {
            EvveVelLog.i("EvveVelRmbTag", "purgeCache  size " + count);
            mMessageCache.removeAll(purgeList);
        }
        return count;
    }
}
