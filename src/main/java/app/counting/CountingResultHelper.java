/*
 * Keeps the latest counting result per biz id and delivers it to the web page over the JS event
 * bridge. Results arrive through setPostInfo, which pushes them at once for the human and stick
 * counting tabs. The page can also ask again with a base.postmessage naming the
 * request-countingTab-result event, and the helper answers the asking window. Each helper
 * registers its listener with JsSdkManager when constructed, so every helper sees every message,
 * and only the one whose biz matches replies.
 */
package app.counting;

import android.text.TextUtils;

import com.uc.base.jssdk.JsEventBridge;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.brivanix.alinnkit.image.ExcelImageJsApi;
import app.jssdk.JsInvokeListener;
import app.util5.StringUtils2;
import jsapi.JsSdkManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CountingResultHelper {

    /**
     * Holds one helper per biz id, created on first request and never removed from this map.
     */
    private static final Map<String, CountingResultHelper> sHelperMap = new HashMap<>();

    public static synchronized CountingResultHelper getInstance(String bizId) {
        CountingResultHelper helper = sHelperMap.get(bizId);
        if (helper == null) {
            helper = new CountingResultHelper(bizId);
            sHelperMap.put(bizId, helper);
        }
        return helper;
    }

    private ImageItem2 mPostInfo;

    private String mBiz;
    /**
     * Window that last requested the result. It stays 0 until a request arrives, which makes
     * sendResult broadcast instead of targeting a window.
     */
    private int mWindowId;

    public CountingResultHelper(String mBiz) {
        this.mBiz = mBiz;
        // mSdkInvoker is declared below, but as a field initializer it is already set before this
        // constructor body runs.
        JsSdkManager.addListener(mSdkInvoker);
    }

    private JsInvokeListener mSdkInvoker = new JsInvokeListener() {
        @Override
        public boolean onInvoke(int windowId, String namespace, String name, String jsonData,
                String oriData, String[] params, String udid) {
            return false;
        }

        @Override
        public boolean onJsCommand(int windowId, String s, String s1, String[] strings) {
            return false;
        }

        @Override
        public boolean onSdkInvoke(int windowId, String namespace, String name, String jsonData,
                String oriData, String udid) {
            if (TextUtils.equals("base.postmessage", name)) {
                if (TextUtils.isEmpty(jsonData)) {
                    return false;
                }
                try {
                    JSONObject object = new JSONObject(jsonData);
                    JSONObject data = object.getJSONObject("data");
                    String evtName = data.getString("evtName");
                    String biz = data.getString("biz");
                    // All three must hold: the message biz equals this helper's biz, that biz is
                    // one of the two counting tabs, and the event is the result request. A missing
                    // data, evtName or biz key throws JSONException and falls through to false.
                    if (StringUtils2.equalsIgnoreCaseLength(biz, getBizOf(CountingResultHelper.this))
                            && (StringUtils2.equalsIgnoreCaseLength(biz, NorsaNixID.STICK_COUNTING.getUniqueTabId())
                            || StringUtils2.equalsIgnoreCaseLength(biz, NorsaNixID.HUMAN_COUNTING.getUniqueTabId()))
                            && TextUtils.equals(evtName, "request-countingTab-result")) {
                        setWindowIdOf(CountingResultHelper.this, windowId);
                        // Without a stored item, the window id is still recorded but nothing is
                        // sent, and false is returned.
                        if (getPostInfoOf(CountingResultHelper.this) != null) {
                            sendResultOf(CountingResultHelper.this, getPostInfoOf(CountingResultHelper.this));
                            return true;
                        }
                    }
                } catch (JSONException e) {
                }
            }
            return false;
        }
    };

    static String getBizOf(CountingResultHelper self) {
        return self.mBiz;
    }

    static ImageItem2 getPostInfoOf(CountingResultHelper self) {
        return self.mPostInfo;
    }

    static void setWindowIdOf(CountingResultHelper self, int windowId) {
        self.mWindowId = windowId;
    }

    static void sendResultOf(CountingResultHelper self, ImageItem2 info) {
        self.sendResult(info);
    }

    private void sendResult(ImageItem2 info) {
        try {
            JSONObject inner = new JSONObject();
            inner.put("evtName", "response-countingTab-result");
            // Success needs a non-null item with result_json in its extras; for example,
            // setPostInfo(null) yields data {evtName: response-countingTab-result, success:
            // false}.
            if (info != null && info.extras.get("result_json") != null) {
                inner.put("cache_id", info.cacheId);
                inner.put("origin_url", info.originUrl);
                inner.put("count_result", info.extras.get("result_json"));
                inner.put("rect", ExcelImageJsApi.floatArrayToString(info.cropRectF));
                inner.put("success", true);
            } else {
                inner.put("success", false);
            }
            JSONObject out = new JSONObject();
            out.put("data", inner);
            if (mWindowId != 0) {
                JsEventBridge.getInstance().sendEventToWindow(mWindowId, "QKEVT_OnReceiveMessage", out);
            } else {
                JsEventBridge.getInstance().sendEvent("QKEVT_OnReceiveMessage", out);
            }
        } catch (Throwable e) {
        }
    }

    public void clearPostInfo() {
        this.mPostInfo = null;
    }

    public void setPostInfo(ImageItem2 postInfo) {
        this.mPostInfo = postInfo;
        if (StringUtils2.equalsIgnoreCaseLength(mBiz, NorsaNixID.HUMAN_COUNTING.getUniqueTabId())
                || StringUtils2.equalsIgnoreCaseLength(mBiz, NorsaNixID.STICK_COUNTING.getUniqueTabId())) {
            sendResult(mPostInfo);
        }
    }
}
