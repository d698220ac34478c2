/*
 * Process-wide singleton that forwards calls to an API object handed in at runtime, reaching it
 * only through ReflectUtil2.invokeMethod with a method name, a parameter type list and an argument
 * list. initAipObj must run first; until it sets the object, every public forwarding method
 * returns early through isApiAvailable with "", null or nothing. Structured inputs (business info,
 * user info, camera config) are flattened to a JSON or other string before passing, and callback
 * adapters are passed with the declared type Object. The version and build sequence are read
 * lazily from the JSON returned by getVersions and cached in fields.
 */
package com.alrivik.feature.evvevel.push.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.reflect2.ReflectUtil2;

import com.alrivik.feature.evvevel.push.api.callback.IAlohaCallback;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaEncryptAdapter;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaHttpAdapter;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaImageLoader;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaEvveVelInteractAdapter;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaULogAdapter;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaUtCallback;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaUtStatAdapter;
import com.alrivik.feature.evvevel.push.api.entity.AlohaCameraConfig;
import com.alrivik.feature.evvevel.push.api.entity.AlohaObjectConverter;
import com.alrivik.feature.evvevel.push.api.entity.AlohaUserInfo;

import org.json.JSONObject;

public class AlohaHandler {
    private static final String TAG = "AlohaHandler";
    /**
     * Holder idiom: the JVM initializes Holder, and so creates the single instance, only on the
     * first get() call, and class initialization makes that creation thread-safe without locking.
     */
    private static class Holder {
        private static final AlohaHandler sAlohaHandler = new AlohaHandler();

        static AlohaHandler getInstance() {
            return sAlohaHandler;
        }
    }

    /**
     * Volatile so that an object stored by initAipObj on one thread is seen by the others; every
     * forwarding method reads it without locking.
     */
    private volatile Object mAlohaApiObj;

    /**
     * Set to true only after a non-empty version string has been parsed, so an empty or failed
     * read is retried on the next getter call.
     */
    private boolean mHasInitVersion = false;
    private String mAlohaVersion;
    private String mAlohaBuildSeq;

    /**
     * Uses forceUpdate false, so once versions are cached the getters do no reflective call at
     * all.
     */
    private void checkAndInitVersion() {
        checkAndInitVersion(false);
    }

    public static AlohaHandler get() {
        return Holder.getInstance();
    }

    /**
     * 调用Aloha命令
     *
     * @param command 命令
     * @param params  入参
     * @return 返回值
     */
    public String callEvveVelCmd(String command, String params) {
        if (!isApiAvailable()) {
            return "";
        }
        // The Class array gives the parameter types that, together with the name, identify the
        // target method; it must stay in step with the argument array in both length and order.
        Class[] clzArr = new Class[]{String.class, String.class};
        Object[] objArr = new Object[]{command, params};
        return (String) ReflectUtil2.invokeMethod(mAlohaApiObj, "callEvveVelCmd", clzArr, objArr);
    }

    /**
     * 获取Aloha构建序列号
     *
     * @return 构建序列号
     */
    public String getAlohaBuildSeq() {
        // Reads the cache, so this returns null until a version read succeeds; a JSON without the
        // key gives "".
        checkAndInitVersion();
        return mAlohaBuildSeq;
    }

    /**
     * 获取Aloha版本号
     *
     * @return 版本号
     */
    public String getAlohaVersion() {
        checkAndInitVersion();
        return mAlohaVersion;
    }

    /**
     * 获取版本信息
     *
     * @return 版本信息
     */
    public String getVersions() {
        if (!isApiAvailable()) {
            return null;
        }
        // Null type and argument arrays are passed for this no-argument target method.
        return (String) ReflectUtil2.invokeMethod(mAlohaApiObj, "getVersions", null, null);
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        if (!isApiAvailable()) {
            return;
        }
        Class[] clzArr = new Class[]{Context.class};
        Object[] objArr = new Object[]{context};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "init", clzArr, objArr);
    }

    /**
     * Only the first non-null object takes effect; later calls are ignored while the field is set,
     * and passing null leaves the handler unavailable.
     */
    public void initAipObj(Object aipObj) {
        if (mAlohaApiObj == null) {
            mAlohaApiObj = aipObj;
        }
    }

    public void initFace(String str) {
        if (!isApiAvailable()) {
            return;
        }
        Class[] clzArr = new Class[]{String.class};
        Object[] objArr = new Object[]{str};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "initFace", clzArr, objArr);
    }

    public void initFace2(String resPath, String token) {
        if (!isApiAvailable()) {
            return;
        }
        Class[] clzArr = new Class[]{String.class, String.class};
        Object[] objArr = new Object[]{resPath, token};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "initFace2", clzArr, objArr);
    }

    /**
     * True as soon as the object is set; it does not tell whether init(Context) has been called.
     */
    public boolean isApiAvailable() {
        return mAlohaApiObj != null;
    }

    /**
     * 设置业务配置信息
     *
     * @param bizId           业务字符串id
     * @param sceneId         场景字符串id
     * @param clientId        客户端id
     * @param clientKey       客户端密钥
     * @param extraMapJsonStr 附加信息Json
     */
    public void registerBizInfo(String bizId, String sceneId, String clientId,
                                String clientKey, String extraMapJsonStr) {
        if (!isApiAvailable()) {
            return;
        }
        // JSONObject.put declares a checked JSONException; the catch also swallows anything the
        // reflective call throws, so a failure here is silent.
        try {
            JSONObject object = new JSONObject();
            object.put("bizId", bizId);
            object.put("sceneId", sceneId);
            object.put("clientId", clientId);
            object.put("clientKey", clientKey);
            // The extra JSON goes in as a string, not a nested object, so {"a":1} is emitted
            // escaped as "ext":"{\"a\":1}"; a null or empty input omits the key.
            if (!TextUtils.isEmpty(extraMapJsonStr)) {
                object.put("ext", extraMapJsonStr);
            }
            Class[] clzArr = new Class[]{String.class};
            Object[] objArr = new Object[]{object.toString()};
            ReflectUtil2.invokeMethod(mAlohaApiObj, "registerBizInfo", clzArr, objArr);
        } catch (Exception ignored) {
        }
    }

    public void setDefaultImageLoaderAdapter() {
        if (!isApiAvailable()) {
            return;
        }
        // Empty arrays describe a target method with no parameters.
        Class[] clzArr = new Class[0];
        Object[] objArr = new Object[0];
        ReflectUtil2.invokeMethod(mAlohaApiObj, "setDefaultImageLoaderAdapter", clzArr, objArr);
    }

    public void setDefaultUploadClientAdapter() {
        if (!isApiAvailable()) {
            return;
        }
        Class[] clzArr = new Class[0];
        Object[] objArr = new Object[0];
        ReflectUtil2.invokeMethod(mAlohaApiObj, "setDefaultUploadClientAdapter", clzArr, objArr);
    }

    /**
     * 设置加密使用的接口
     *
     * @param adapter 加密接口
     */
    public void setEncryptAdapter(IAlohaEncryptAdapter adapter) {
        if (!isApiAvailable()) {
            return;
        }
        // Declared as Object, so the target method must accept Object; note the target name is
        // setEncryptHelperAdapter, which differs from this method's name.
        Class[] clzArr = new Class[]{Object.class};
        Object[] objArr = new Object[]{adapter};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "setEncryptHelperAdapter", clzArr, objArr);
    }

    /**
     * 设置http请求使用的接口
     *
     * @param adapter http请求接口
     */
    public void setHttpClientAdapter(IAlohaHttpAdapter adapter) {
        if (!isApiAvailable()) {
            return;
        }
        Class[] clzArr = new Class[]{Object.class};
        Object[] objArr = new Object[]{adapter};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "setHttpClientAdapter", clzArr, objArr);
    }

    /**
     * 设置图片加载的接口
     *
     * @param adapter 图片加载的接口
     */
    public void setImageLoaderAdapter(IAlohaImageLoader adapter) {
        if (!isApiAvailable()) {
            return;
        }
        Class[] clzArr = new Class[]{Object.class};
        Object[] objArr = new Object[]{adapter};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "setImageLoaderAdapter", clzArr, objArr);
    }

    public void setOption(String key, String value) {
        if (!isApiAvailable()) {
            return;
        }
        Class[] clzArr = new Class[]{String.class, String.class};
        Object[] objArr = new Object[]{key, value};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "setOption", clzArr, objArr);
    }

    public void setTestEnvironment(boolean isTest) {
        if (!isApiAvailable()) {
            return;
        }
        // The target is looked up with the primitive boolean type while isTest is autoboxed to
        // Boolean to fit the Object array.
        Class[] clzArr = new Class[]{boolean.class};
        Object[] objArr = new Object[]{isTest};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "setTestEnvironment", clzArr, objArr);
    }

    /**
     * 设置业务回调信息
     *
     * @param adapter 业务相关接口
     */
    public void setEvveVelInteractAdapter(IAlohaEvveVelInteractAdapter adapter) {
        if (!isApiAvailable()) {
            return;
        }
        Class[] clzArr = new Class[]{Object.class};
        Object[] objArr = new Object[]{adapter};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "setEvveVelInteractAdapter", clzArr, objArr);
    }

    /**
     * 设置内部日志使用的接口
     *
     * @param adapter 日志接口
     */
    public void setULogAdapter(IAlohaULogAdapter adapter) {
        if (!isApiAvailable()) {
            return;
        }
        Class[] clzArr = new Class[]{Object.class};
        Object[] objArr = new Object[]{adapter};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "setULogAdapter", clzArr, objArr);
    }

    /**
     * 设置UC环境配置
     *
     * @param ucParamStr UC环境环境变量
     */
    public void setUcParamStr(String ucParamStr) {
        if (!isApiAvailable()) {
            return;
        }
        Class[] clzArr = new Class[]{String.class};
        Object[] objArr = new Object[]{ucParamStr};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "setUcParamStr", clzArr, objArr);
    }

    public void setUserInfo(AlohaUserInfo userInfo) {
        if (!isApiAvailable()) {
            return;
        }
        try {
            // With org.json, put with a null value removes the key, so any null user field is left
            // out of the JSON rather than sent as null.
            if (userInfo != null) {
                JSONObject object = new JSONObject();
                object.put("userId", userInfo.getUserId());
                object.put("wmId", userInfo.getWmId());
                object.put("userName", userInfo.getUserName());
                // The JSON key is avatarUrl although the getter is getAvatar_url; keep the key as
                // is when renaming.
                object.put("avatarUrl", userInfo.getAvatar_url());
                object.put("kpsWg", userInfo.getKpsWg());
                object.put("signWg", userInfo.getSignWg());
                object.put("vCode", userInfo.getVCode());
                Class[] clzArr = new Class[]{String.class};
                Object[] objArr = new Object[]{object.toString()};
                ReflectUtil2.invokeMethod(mAlohaApiObj, "setUserInfo", clzArr, objArr);
            } else {
                // A null user is forwarded as an explicit null String, not as an empty JSON
                // object.
                Class[] clzArr = new Class[]{String.class};
                Object[] objArr = new Object[]{null};
                ReflectUtil2.invokeMethod(mAlohaApiObj, "setUserInfo", clzArr, objArr);
            }
        } catch (Exception ignored) {
        }
    }

    public void setUtCallback(IAlohaUtCallback callback) {
        if (!isApiAvailable()) {
            return;
        }
        Class[] clzArr = new Class[]{Object.class};
        Object[] objArr = new Object[]{callback};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "setUtCallback", clzArr, objArr);
    }

    /**
     * 设置统计使用的接口
     *
     * @param adapter 统计接口
     */
    public void setUtStatAdapter(IAlohaUtStatAdapter adapter) {
        if (!isApiAvailable()) {
            return;
        }
        Class[] clzArr = new Class[]{Object.class};
        Object[] objArr = new Object[]{adapter};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "setUtStatAdapter", clzArr, objArr);
    }

    public void startCameraRecord(Activity activity, AlohaCameraConfig config, IAlohaCallback callback) {
        if (!isApiAvailable()) {
            return;
        }
        // Argument order is activity, callback, then the config as a string from
        // AlohaObjectConverter.config2String, matching this type list rather than the order of
        // this method's own parameters.
        Class[] clzArr = new Class[]{Activity.class, Object.class, String.class};
        Object[] objArr = new Object[]{activity, callback, AlohaObjectConverter.config2String(config)};
        ReflectUtil2.invokeMethod(mAlohaApiObj, "startCameraRecord", clzArr, objArr);
    }

    /**
     * Private so that the instance held by Holder is the only one.
     */
    private AlohaHandler() {
        // do nothing
    }

    private void checkAndInitVersion(boolean forceUpdate) {
        // forceUpdate true re-reads even after a success; the only caller here passes false.
        if (mHasInitVersion && !forceUpdate) {
            return;
        }
        try {
            String versions = getVersions();
            // An empty result, which includes the API not being available yet, leaves the fields
            // and flag unchanged. Example: {"alohaVersion":"x"} sets mAlohaVersion to "x" and
            // mAlohaBuildSeq to "", because optString returns "" for a missing key.
            if (!TextUtils.isEmpty(versions)) {
                JSONObject jsonObject = new JSONObject(versions);
                mAlohaVersion = jsonObject.optString("alohaVersion");
                mAlohaBuildSeq = jsonObject.optString("alohaBuildSeq");
                mHasInitVersion = true;
            }
        } catch (Throwable ignored) {
        }
    }
}
