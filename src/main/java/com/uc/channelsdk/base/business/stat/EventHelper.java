/*
 * Records analytics events and sends each one to the collect endpoint as a JSON body. init copies
 * the enable flag, context, app key and base URL into one private agent. Both onEvent entry points
 * end in the map overload; the varargs overload first folds its key/value pairs into a map. The
 * map overload merges device and SDK fields with the caller's values, passes the map to any custom
 * stat hook from the global settings, and adds the upload keys. It then optionally encrypts the
 * body through the global adapter and sends it with no retries, all inside a Runnable handed to
 * ThreadManager.
 */
package com.uc.channelsdk.base.business.stat;

import android.content.Context;

import com.uc.channelsdk.base.export.ChannelGlobalSetting;
import com.uc.channelsdk.base.export.Const;
import com.uc.channelsdk.base.export.IChannelStat;
import com.uc.channelsdk.base.export.IEncryptAdapter;
import com.uc.channelsdk.base.net.RemoteInterface;
import com.uc.channelsdk.base.net.ServerRequest;
import com.uc.channelsdk.base.net.ServerResponse;
import com.uc.channelsdk.base.thread.ThreadManager;
import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.SystemObserver;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class EventHelper {
    private StatAgentImpl statAgent = new StatAgentImpl();


    /**
     * Call this before recording events, because the agent reads context, appKey and
     * collectBaseUrl each time an event is built. Passing false here makes both onEvent overloads
     * return without doing anything.
     */
    public void init(Context context, boolean isEnable, String appKey, String collectServerUrl) {
        statAgent.enabled = isEnable;
        statAgent.context = context;
        statAgent.appKey = appKey;
        statAgent.collectBaseUrl = collectServerUrl;
    }

    public void onEvent(String eventId, String... params) {
        statAgent.onEvent(StatDef.CATEGORY, eventId, params);
    }

    public void onEvent(String eventId, HashMap<String, String> params) {
        statAgent.onEvent(StatDef.CATEGORY, eventId, params);
    }

    private static class StatAgentImpl implements StatAgent {
        Context context;
        /**
         * Starts true, so the agent is live even before init is called.
         */
        boolean enabled = true;
        private String appKey;
        private String collectBaseUrl;

        /**
         * Returns at once when disabled. Otherwise all map building and network work happens
         * inside the posted Runnable, so params is read later on that thread and must be non-null
         * for putAll.
         */
        @Override
        public void onEvent(final String category, final String eventId, final HashMap<String, String> params) {
            if (!this.enabled) {
                return;
            }

            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    // Common fields go in first, so caller params with the same key replace them.
                    // ch_category and ch_eventid are written last, so they replace any caller
                    // value under those keys.
                    HashMap<String, String> values = buildCommonParams(StatAgentImpl.this);
                    values.putAll(params);

                    values.put("ch_category", category);
                    values.put("ch_eventid", eventId);
                    // The custom hook sees the merged map before encodeData adds the st_name and
                    // st_tm copies.
                    IChannelStat customStat = ChannelGlobalSetting.getInstance().getCustomStat();
                    if (customStat != null) {
                        customStat.onStatHashMap(values);
                    }
                    String collectUrl = getCollectUrl(StatAgentImpl.this);
                    HashMap<String, String> encodeValues = encodeData(StatAgentImpl.this, values, category, eventId);
                    String rawContent = new JSONObject(encodeValues).toString();
                    String content = rawContent;
                    HashMap<String, String> headers = new HashMap<>();
                    IEncryptAdapter encryptAdapter = ChannelGlobalSetting.getInstance().getEncryptAdapter();
                    boolean skip = false;
                    // Without an adapter, the JSON is sent unencrypted with an empty header map.
                    // With one, headers are filled for the collect URL, and an empty or null
                    // result from encrypt drops the event after logging.
                    if (encryptAdapter != null) {
                        encryptAdapter.fillRequestHeader(headers, collectUrl);
                        content = encryptAdapter.encrypt(rawContent);
                        if (StringUtils.isEmpty(content)) {
                            skip = true;
                            Logger.e("ChannelSDK", "stat request encrypt error");
                        }
                    }
                    if (!skip) {
                        ServerRequest request = new ServerRequest(collectUrl, 1);
                        request.setHeader(headers);
                        request.setRequestBody(content);
                        // Only one attempt is made, and nothing is done with the response beyond
                        // reading its status code.
                        request.setRetryTimes(0);
                        ServerResponse response = RemoteInterface.sendRequest(request);
                        if (response != null) {
                            response.getStatusCode();
                        }
                    }
                }
            });
        }

        /**
         * Pairs the varargs into a map: ("a","1","b","2") gives {a=1, b=2}, a repeated key keeps
         * its last value, and null gives an empty map. An odd count throws
         * IllegalArgumentException on the caller's thread, but only when the agent is enabled.
         */
        @Override
        public void onEvent(String category, String eventId, String... params) {
            if (!this.enabled) {
                return;
            }

            if (null != params) {
                if ((params.length % 2 != 0)) {
                    throw new IllegalArgumentException("keyValues should be key/value pair.");
                }
            }
            HashMap<String, String> values = new HashMap<>();
            if (null != params) {
                for (int i = 0; i < params.length / 2; i++) {
                    int x = i * 2;
                    values.put(params[x], params[x + 1]);
                }
            }

            onEvent(category, eventId, values);
        }

        // Copies the values and adds the category and event id under the upload keys.
        private static HashMap<String, String> encodeData(StatAgentImpl agent,
                                                          HashMap<String, String> values,
                                                          String category, String eventId) {
            HashMap<String, String> encodeValues = new HashMap<>();
            encodeValues.putAll(values);
            encodeValues.put(StatDef.KEY_CATEGORY, category);
            encodeValues.put(StatDef.KEYI_EVENT_ID, eventId);
            return encodeValues;
        }

        /**
         * Every event carries these device and package fields, plus a fixed SDK type and version
         * string. OS version is turned into text with String.valueOf.
         */
        static HashMap<String, String> buildCommonParams(StatAgentImpl agent) {
            HashMap<String, String> values = new HashMap<>();

            values.put(StatDef.Keys.APP_KEY, agent.appKey);
            values.put(StatDef.Keys.ANDROID_ID, SystemObserver.getAndroidID(agent.context));
            values.put(StatDef.Keys.IMEI, SystemObserver.getIMEI(agent.context));
            values.put(StatDef.Keys.MAC_ADDRESS, SystemObserver.getMacAddress());
            values.put(StatDef.Keys.OS_VERSION, String.valueOf(SystemObserver.getOSVersion()));
            values.put(StatDef.Keys.PACKAGE_NAME, SystemObserver.getPackageName(agent.context));
            values.put(StatDef.Keys.PACKAGE_VERSION_NAME, SystemObserver.getVersionName(agent.context));

            values.put(StatDef.Keys.BRAND, SystemObserver.getPhoneBrand());
            values.put(StatDef.Keys.MODEL, SystemObserver.getPhoneModel());

            values.put(StatDef.Keys.SDK_TYPE, "android");
            values.put(StatDef.Keys.SDK_VERSION, "1.5.96-qk-rc4");

            return values;
        }

        /**
         * Joins the base URL and PATH_SDK_COLLECT by plain concatenation, so a base ending in a
         * slash yields a doubled slash.
         */
        static String getCollectUrl(StatAgentImpl agent) {
            String url = agent.collectBaseUrl + Const.PATH_SDK_COLLECT;

            return url;

        }
    }

}
