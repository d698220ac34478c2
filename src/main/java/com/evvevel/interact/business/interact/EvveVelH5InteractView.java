/*
 * Hosts a web view inside a FrameLayout and bridges the page it shows with native code. Commands
 * from the page reach onJsCommand through the web view callback. The command name, invokeId and
 * params are parsed there, the work is handed to mAction as numeric codes, and the page may be
 * answered through callBackJs, which evaluates a nativeCallBack script. Native events arrive in
 * processCommand as codes and are turned into named events for triggerJs. triggerJs and callJs
 * hold their work in mUnFinishRunList until the page sends page.notifyReady, which then releases
 * the queue in order. A global layout listener, a gesture area and barrage scroll flags hold the
 * remaining shared state.
 */
package com.evvevel.interact.business.interact;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.business.utils.EvveVelStringUtils;
import com.evvevel.interact.business.utils.EvveVelUtils;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.adapter.web.IULiveWebView;
import com.evvevel.interact.framework.request.IULiveResponseListener;
import com.evvevel.interact.framework.request.EvveVelErrorReason;
import com.evvevel.interact.framework.request.EvveVelNetResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * H5互动View
 * 主要处理H5页面的JS调用、H5页面的加载等
 */
public class EvveVelH5InteractView extends FrameLayout implements IULiveInteractView {
    private static final String TAG = "ULiveH5InteractView";
    /**
     * Sampling step for message.getNext logging, used as a modulus in onJsCommand.
     */
    private static final int GET_MESSAGE_LOG_INTERVAL = 5;
    /**
     * H5页面容器
     * 使用接口目的在于支持动态替换WebView
     */
    protected IULiveWebView mWebView;
    /**
     * Set only by onPageNotifyReady and reset by changeWebView. onPageFinished leaves it alone, so
     * a loaded page still queues calls until it sends page.notifyReady.
     */
    protected boolean mIsLoadPageFinish;
    /**
     * FIFO of deferred callJs/triggerJs work, run once and cleared in onPageNotifyReady.
     * changeWebView does not clear it, so entries queued for an earlier page run after the next
     * page reports ready.
     */
    protected List<Runnable> mUnFinishRunList = new ArrayList<>();
    protected boolean mIsCommentReachTop;//弹幕是否已经滚动到最顶端
    protected boolean mIsCommentReachBottom;//弹幕是否已经滚动到最底端
    /**
     * Null until setAction is called. Every command handler passes it unchanged to EvveVelParams
     * or calls it directly.
     */
    protected IULiveAction mAction;
    protected EvveVelGlobalLayoutListener mGlobalLayoutListener;
    protected RectF mGestureRect = new RectF();//手势区域，包含所有手势区域范围
    /**
     * Counts message.getNext requests so only a sample of them is logged.
     */
    private int mGetMessageIndex;//getNext请求索引

    /**
     * The layout listener is created before initView, so it exists before any page callback or
     * attach event can call addGlobalLayoutListener.
     */
    public EvveVelH5InteractView(Context context, IULiveWebView webView) {
        super(context);
        mWebView = webView;
        mGlobalLayoutListener = new EvveVelGlobalLayoutListener(this);
        initView();
    }

    /**
     * Removing before adding keeps the listener registered at most once, even though attach,
     * live.inputBarrage, live.hideInputBarrage and code 10001 all call this.
     */
    private void addGlobalLayoutListener() {
        getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Builds and evaluates a callJS script, passing resultCallback so the caller receives the
     * value the script returns. It runs at once and ignores page readiness, so callers outside
     * callJs must check readiness themselves.
     */
    private void callJsInner(String eventName, String jsonStr, ValueCallback<String> resultCallback) {
        if (mWebView == null) {
            return;
        }
        // An empty payload becomes the text of an empty JSON object, so the page always receives
        // object text.
        if (EvveVelStringUtils.isEmpty(jsonStr)) {
            jsonStr = new JSONObject().toString();
        }
        jsonStr = EvveVelUtils.jsonEscape(jsonStr);
        // The event name and escaped payload sit inside single quotes. For event E and escaped
        // payload P this gives javascript:window.evvevelNativeApi.callJS('E', 'P');
        String url = generateCustomEvent("window.evvevelNativeApi.callJS('%s', '%s');", eventName, jsonStr);
        mWebView.evaluateJavascript(url, resultCallback);
    }

    /**
     * Prefixes the "javascript:" scheme to the formatted script. This two-argument form serves
     * callJS and triggerJS.
     */
    private String generateCustomEvent(String format, String string1, String string2) {
        return "javascript:" + String.format(format, string1, string2);
    }

    /**
     * Does nothing when the web view is not a View. Otherwise it fills this layout and routes the
     * four page callbacks to this class's methods, so a subclass that overrides them receives the
     * calls.
     */
    private void initView() {
        if (mWebView instanceof View) {
            // -1 is MATCH_PARENT for both width and height.
            addView((View) mWebView, new LayoutParams(-1, -1));

            mWebView.setCallback(new IULiveWebView.CallBack() {
                @Override
                public boolean onJsCommand(String funcName, String jsonStr, String[] extras) {
                    return EvveVelH5InteractView.this.onJsCommand(funcName, jsonStr, extras);
                }

                @Override
                public void onPageError(IULiveWebView view, String url, int errorCode, String description) {
                    EvveVelH5InteractView.this.onPageError(view, url, errorCode, description);
                }

                @Override
                public void onPageFinished(IULiveWebView view, String url) {
                    EvveVelH5InteractView.this.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(IULiveWebView view, String url) {
                    EvveVelH5InteractView.this.onPageStarted(view, url);
                }
            });
        }
    }

    /**
     * Same script building as callJsInner, but without a result callback and with logging. It is
     * reached only through triggerJs, directly or from the queue.
     */
    private void triggerJsInner(String eventName, String jsonStr) {
        if (mWebView == null) {
            return;
        }
        if (EvveVelStringUtils.isEmpty(jsonStr)) {
            jsonStr = new JSONObject().toString();
        }
        jsonStr = EvveVelUtils.jsonEscape(jsonStr);
        // player.onProgress is the only event left out of the log.
        if (!EvveVelStringUtils.equals(eventName, "player.onProgress")) {
            EvveVelLog.i(TAG, "triggerJsInner: eventName = [" + eventName + "], jsonStr = [" + jsonStr + "]");
        }
        String url = generateCustomEvent("window.evvevelNativeApi.triggerJS('%s', '%s');", eventName, jsonStr);
        mWebView.evaluateJavascript(url);
    }

    /**
     * Sends the whole reply object to the page at once, without waiting for readiness. The
     * four-argument overload builds that object.
     */
    @Override
    public void callBackJs(String jsonStr) {
        if (mWebView == null) {
            return;
        }
        jsonStr = EvveVelUtils.jsonEscape(jsonStr);
        String url = generateCustomEvent("window.evvevelNativeApi.nativeCallBack('%s');", jsonStr);
        mWebView.evaluateJavascript(url);
    }

    /**
     * Unlike triggerJs, this also drops the call when the web view reports it has been destroyed.
     * Before readiness the call is queued with its callback and runs during onPageNotifyReady.
     */
    @Override
    public void callJs(final String eventName, final String jsonStr, final ValueCallback<String> resultCallback) {
        if (mWebView == null || mWebView.isDestroyed()) {
            return;
        }
        if (mIsLoadPageFinish) {
            callJsInner(eventName, jsonStr, resultCallback);
        } else {
            mUnFinishRunList.add(new Runnable() {
                @Override
                public void run() {
                    callJsInner(eventName, jsonStr, resultCallback);
                }
            });
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mWebView != null) {
            return mWebView.canScrollVertically(direction);
        }
        return false;
    }

    /**
     * Detaches and destroys the old web view before taking the new one. Clearing mIsLoadPageFinish
     * makes calls for the new page queue until it reports ready.
     */
    public void changeWebView(IULiveWebView webView) {
        if (mWebView != null) {
            if (mWebView instanceof View) {
                EvveVelUtils.ensureRemoveFromParent((View) mWebView);
            }
            mWebView.destroy();
        }
        mIsLoadPageFinish = false;
        mWebView = webView;
        if (webView instanceof View) {
            initView();
        }
    }

    /**
     * Once mWebView is null, callJs, triggerJs, callBackJs, loadUrl and canScrollVertically all
     * return early.
     */
    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Returns the live instance, so holders see later page.setGestureArea updates.
     */
    public RectF getGestureRect() {
        return mGestureRect;
    }

    public boolean isCommentReachBottom() {
        return mIsCommentReachBottom;
    }

    public boolean isCommentReachTop() {
        return mIsCommentReachTop;
    }

    /**
     * A null or empty url is ignored.
     */
    public void loadUrl(String url) {
        if (mWebView == null || TextUtils.isEmpty(url)) {
            return;
        }
        mWebView.loadUrl(url);
    }

    public void notifySoftKeyBoardHide() {
        mGlobalLayoutListener.notifySoftKeyBoardHide();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addGlobalLayoutListener();
    }

    /**
     * Pairs with onAttachedToWindow so the root view's observer does not keep the listener after
     * detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Returns false only when extras lacks a non-empty first element. Every other path returns
     * true, including unknown names and failures, which are reported to the page as a "fail"
     * callback. Commands that only forward to mAction send no reply.
     */
    @Override
    public boolean onJsCommand(String funcName, String jsonStr, String[] extras) {
        // extras[0] carries the JSON envelope holding invokeId and params. funcName only selects
        // the handler.
        if (extras == null || extras.length < 1 || EvveVelStringUtils.isEmpty(extras[0])) {
            return false;
        }
        String failedInvokeId = null;
        try {
            boolean printLog = false;
            // Keeps everything after the first dot, so "x.live.exit" becomes "live.exit". A name
            // with no dot stays whole, because indexOf gives -1 and the substring starts at 0.
            String functionName = funcName.substring(funcName.indexOf(".") + 1);
            final JSONObject jsonObject = new JSONObject(extras[0]);
            final String invokeId = jsonObject.optString("invokeId");
            // optString yields "" rather than null when invokeId is missing. After this line the
            // catch block can therefore always reply.
            failedInvokeId = invokeId;
            // May be null when the page sends no "params" object. Branches that read fields from
            // it then throw, and the outer catch answers that with a "fail" callback.
            final JSONObject json = jsonObject.optJSONObject("params");
            // Sampled calls are the 1st, 6th, 11th and so on, since the counter is pre-incremented
            // and compared with remainder 1.
            if (EvveVelStringUtils.equals(functionName, "message.getNext")) {
                // getNext is polled frequently, so only every GET_MESSAGE_LOG_INTERVAL-th call is logged
                printLog = (++mGetMessageIndex) % GET_MESSAGE_LOG_INTERVAL == 1;
            } else {
                EvveVelLog.i(TAG, "onJsCommand: function = [" + functionName + "], invokeId = [" + invokeId + "], params = [" + jsonObject.optString("params") + "]");
            }
            if (EvveVelStringUtils.equals(functionName, "live.exit")) {
                EvveVelParams.handleParam(mAction, 1015);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "page.notifyReady")) {
                onPageNotifyReady();
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "live.getLiveDetail")) {
                // out is recycled inside the listener rather than after handleAction. The reply is
                // read from it when the response arrives, so it must stay valid until then.
                final EvveVelParams out = EvveVelParams.obtain();
                EvveVelParams request = EvveVelParams.obtain();
                request.put(EvveVelParamsKey.ForceUpdate, json.optBoolean("force_update", false));

                request.put(EvveVelParamsKey.CallBack, new IULiveResponseListener<Object>() {
                    @Override
                    public void onErrorResponse(EvveVelErrorReason error) {
                        // Both error and success answer "success", with whatever string mAction
                        // left in out (empty by default).
                        callBackJs(true, invokeId, EvveVelParams.get(out, String.class, ""));
                        out.recycle();
                    }

                    @Override
                    public void onResponse(EvveVelNetResponse<Object> response) {
                        callBackJs(true, invokeId, EvveVelParams.get(out, String.class, ""));
                        out.recycle();
                    }
                });
                mAction.handleAction(1040, request, out);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "live.getRecordDetail")) {
                final EvveVelParams out = EvveVelParams.obtain();
                IULiveResponseListener<Object> responseListener = new IULiveResponseListener<Object>() {
                    @Override
                    public void onErrorResponse(EvveVelErrorReason error) {
                        callBackJs(true, invokeId, EvveVelParams.get(out, String.class, ""));
                        out.recycle();
                    }

                    @Override
                    public void onResponse(EvveVelNetResponse<Object> response) {
                        callBackJs(true, invokeId, EvveVelParams.get(out, String.class, ""));
                        out.recycle();
                    }
                };
                // Same deferred reply pattern as live.getLiveDetail, with out recycled inside the
                // listener.
                EvveVelParams.handleRequest(mAction, 1130,
                        responseListener, out);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "device.getNetworkStatus")) {
                // Its own try lets a failure here reply "fail" directly instead of going through
                // the outer catch.
                try {
                    EvveVelParams out = EvveVelParams.obtain();
                    EvveVelParams.handleParam(mAction, 1129, null, out);
                    JSONObject param = new JSONObject();
                    Integer status = EvveVelParams.get(out, Integer.class, 0);
                    param.put("status", status);
                    callBackJs(true, invokeId, param.toString());
                    out.recycle();
                } catch (Throwable t) {
                    callBackJs(false, invokeId, null);
                }
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "live.inputBarrage")) {
                // Registers the root layout listener again before the input bar is shown; the
                // remove-then-add keeps a single registration.
                addGlobalLayoutListener();

                int maxCount = json.optInt("max_char_count", 50);
                EvveVelParams.handleParam(mAction, 1016, maxCount);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "live.hideInputBarrage")) {
                addGlobalLayoutListener();

                EvveVelParams.handleParam(mAction, 1019);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "live.getLittleWinPermission")) {
                try {
                    EvveVelParams out = EvveVelParams.obtain();
                    EvveVelParams.handleParam(mAction, 1143, null, out);
                    JSONObject param = new JSONObject();
                    Integer status = EvveVelParams.get(out, Integer.class, 0);
                    param.put("status", status);
                    callBackJs(true, invokeId, param.toString());
                    out.recycle();
                } catch (Throwable t) {
                    callBackJs(false, invokeId, null);
                }
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "live.requestLittleWinPermission")) {
                EvveVelParams.handleParam(mAction, 1144);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "live.enterLittleWin")) {
                boolean popRoom = json.optBoolean("popRoom", true);
                EvveVelParams.handleParam(mAction, 1135, popRoom);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "player.getBaseState")) {
                // Reports this view's own size at origin (0,0). The values come from
                // getWidth/getHeight, so they are 0 before layout.
                JSONObject param = new JSONObject();
                JSONObject position = new JSONObject();
                position.put("x", 0);
                position.put("y", 0);
                position.put("width", getWidth());
                position.put("height", getHeight());
                param.put("position", position);
                callBackJs(true, invokeId, param.toString());
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "player.setShow")) {
                boolean show = json.optBoolean("isShow", true);
                EvveVelParams.handleParam(mAction, 1010, show);
                callBackJs(true, invokeId, null);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "player.refresh")) {
                EvveVelParams.handleParam(mAction, 1080);
                callBackJs(true, invokeId, null);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "player.setMute")) {
                boolean mute = json.optBoolean("isMute", false);
                EvveVelParams.handleParam(mAction, 1006, mute);
                callBackJs(true, invokeId, null);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "player.setStreamState")) {
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "player.setPosition")) {
                // Missing keys read as 0, so an empty params object gives a zero-sized rect at the
                // origin.
                int x = json.optInt("x");
                int y = json.optInt("y");
                int width = json.optInt("width");
                int height = json.optInt("height");
                // Converts the page's width/height to Rect right/bottom: x=10, y=20, width=100,
                // height=50 gives Rect(10, 20, 110, 70). The params are then echoed back.
                EvveVelParams.handleParam(mAction, 1009, new Rect(x, y, x + width, y + height));
                callBackJs(true, invokeId, json.toString());
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "player.getPlayrateRange")) {
                EvveVelParams out = EvveVelParams.obtain();
                EvveVelParams.handleParam(mAction, 1132, null, out);
                JSONObject param = new JSONObject();
                // Each bound defaults to 1 when mAction leaves no value, so an unanswered query
                // reports the range 1..1.
                Float minRate = EvveVelParams.get(out, EvveVelParamsKey.Arg, Float.class, 1f);
                Float maxRate = EvveVelParams.get(out, EvveVelParamsKey.Arg1, Float.class, 1f);
                param.put("minPlayrate", minRate);
                param.put("maxPlayrate", maxRate);
                callBackJs(true, invokeId, param.toString());
                out.recycle();
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "player.getPlayrate")) {
                EvveVelParams out = EvveVelParams.obtain();
                EvveVelParams.handleParam(mAction, 1133, null, out);
                JSONObject param = new JSONObject();
                Float playrate = EvveVelParams.get(out, Float.class, 1f);
                param.put("playrate", playrate);
                callBackJs(true, invokeId, param.toString());
                out.recycle();
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "player.setPlayrate")) {
                // The default of 1 holds when parsing fails. A missing key reads as "" and throws,
                // which is swallowed. A numeric 2 reads as "2" and parses to 2.0.
                float playrate = 1f;
                try {
                    playrate = Float.parseFloat(json.optString("playrate"));
                } catch (Throwable t) {
                    //do nothing
                }
                EvveVelParams.handleParam(mAction, 1134, playrate);
                callBackJs(true, invokeId, json.toString());
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "message.sendBarrage")) {
                // Both param and out are recycled only inside the listener, because the reply
                // reads out when the send completes.
                final EvveVelParams param = EvveVelParams.obtain();
                final EvveVelParams out = EvveVelParams.obtain();
                param.put(EvveVelParamsKey.Arg, json.optString("text"));
                param.put(EvveVelParamsKey.CallBack, new IULiveResponseListener<Object>() {
                    @Override
                    public void onErrorResponse(EvveVelErrorReason error) {
                        callBackJs(true, invokeId, EvveVelParams.get(out, String.class, ""));
                        param.recycle();
                        out.recycle();
                    }

                    @Override
                    public void onResponse(EvveVelNetResponse<Object> response) {
                        callBackJs(true, invokeId, EvveVelParams.get(out, String.class, ""));
                        param.recycle();
                        out.recycle();
                    }
                });
                mAction.handleAction(1002, param, out);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "message.sendLike")) {
                int likeCount = json.optInt("like_count", 1);
                EvveVelParams.handleParam(mAction, 1017, likeCount);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "message.getNext")) {
                if (printLog) {
                    EvveVelLog.i(TAG, "onJsCommand: function = [" + functionName + "], invokeId = [" + invokeId + "], params = [" + jsonObject.optString("params") + "]");
                }
                try {
                    EvveVelParams out = EvveVelParams.obtain();
                    EvveVelParams param = EvveVelParams.obtain();
                    // The requested count defaults to 0 when absent. The Params object returned by
                    // action is the one recycled below.
                    EvveVelParams actionResult = param.put(EvveVelParamsKey.Arg, json.optInt("count")).action(mAction, 1057, out);

                    // The message list is expected under Arg in out. Its entries become the
                    // msg_list array of the reply.
                    List list = (List) out.get(EvveVelParamsKey.Arg);
                    JSONObject param2 = new JSONObject();
                    param2.put("msg_list", new JSONArray(list));
                    // Passing printLog means replies are logged on the same sampled calls as the
                    // requests.
                    callBackJs(true, invokeId, param2.toString(), printLog);
                    actionResult.recycle();
                    out.recycle();
                } catch (Throwable t) {
                    callBackJs(false, invokeId, null);
                }
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "live.notifyPlay")) {
                EvveVelParams.handleParam(mAction, 1089);
                EvveVelParams.handleParam(mAction, 1044);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "live.notifyPause")) {
                EvveVelParams.handleParam(mAction, 1122);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "live.notifyStop")) {
                EvveVelParams.handleParam(mAction, 1054);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "live.notifySeek")) {
                // A missing pos reads as 0.
                int pos = json.optInt("pos", 0);
                EvveVelParams param = EvveVelParams.obtain();
                param.put(EvveVelParamsKey.Arg, pos).action(mAction, 1123).recycle();
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "live.notIfyBarrageStatus")) {
                // Both flags are overwritten on every report, and a missing key resets its flag to
                // false. They are read through isCommentReachTop and isCommentReachBottom.
                mIsCommentReachTop = json.optBoolean("isReachTop", false);
                mIsCommentReachBottom = json.optBoolean("isReachBottom", false);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "page.openWindow")) {
                // Missing string keys read as "". plugin_bg_style defaults to 1 and
                // plugin_bg_radius to 0. The values are packed in order into Arg through Arg7.
                String pluginId = json.optString("plugin_id");
                String width = json.optString("plugin_width");
                String height = json.optString("plugin_height");
                String pluginAnimationStyle = json.optString("plugin_animation_style");
                String anchorpoint = json.optString("plugin_anchorpoint");
                String params = json.optString("params");
                int background = json.optInt("plugin_bg_style", 1);
                int background_raduis = json.optInt("plugin_bg_radius");
                EvveVelParams param = EvveVelParams.obtain();
                param.put(EvveVelParamsKey.Arg, pluginId).put(EvveVelParamsKey.Arg1, width).put(EvveVelParamsKey.Arg2, height)
                        .put(EvveVelParamsKey.Arg3, pluginAnimationStyle).put(EvveVelParamsKey.Arg4, anchorpoint).put(EvveVelParamsKey.Arg5, params)
                        .put(EvveVelParamsKey.Arg6, background).put(EvveVelParamsKey.Arg7, background_raduis).action(mAction, 1011).recycle();
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "page.closeWindow")) {
                EvveVelParams.handleParam(mAction, 1012);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "page.getUTParams")) {
                // The result string becomes the reply's params, so it must be JSON object text;
                // otherwise callBackJs logs the parse error and no reply is sent.
                String utParams = EvveVelParams.getResult(mAction, 1051, String.class, "");
                callBackJs(true, invokeId, utParams);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "page.getSafeArea")) {
                String safeAreaStr = EvveVelParams.getResult(mAction, 1055, String.class, "");
                callBackJs(true, invokeId, safeAreaStr);
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "page.setGestureArea")) {
                // Clearing first means each call replaces the area. If "list" is missing,
                // getJSONArray throws after the clear, leaving the area empty and replying "fail"
                // through the outer catch.
                mGestureRect.setEmpty();
                JSONArray jsonArray = json.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Page values are treated as dp and converted to pixels for this view's
                    // context.
                    float left = EvveVelUtils.dpToPxF(getContext(), object.optInt("left"));
                    float top = EvveVelUtils.dpToPxF(getContext(), object.optInt("top"));
                    float right = EvveVelUtils.dpToPxF(getContext(), object.optInt("right"));
                    float bottom = EvveVelUtils.dpToPxF(getContext(), object.optInt("bottom"));
                    RectF rectF = new RectF(left, top, right, bottom);
                    // Grows the bounding box over all entries. Entries with zero or negative size
                    // do not change it. For example, (0,0,10,10) and (20,20,30,30) give
                    // (0,0,30,30).
                    mGestureRect.union(rectF);
                }
                return true;
            } else if (EvveVelStringUtils.equals(functionName, "page.openVideoQualityPanel")) {
                EvveVelParams out = EvveVelParams.obtain();
                out.action(mAction, 1107).recycle();
                return true;
            } else {
                // An unrecognised name still returns true, but the page is told "fail" with a
                // message naming the function.
                JSONObject param = new JSONObject();
                param.put("msg", "function " + functionName + " not found");
                callBackJs(false, invokeId, param.toString());
                return true;
            }
        } catch (Exception e) {
            // failedInvokeId is null only when the failure happened before invokeId was read, such
            // as a null funcName or an unparsable extras[0]. In that case the page cannot be
            // answered.
            if (failedInvokeId != null) {
                callBackJs(false, failedInvokeId, null);
            }
            return true;
        }
    }

    public void onPageError(IULiveWebView view, String url, int errorCode, String description) {
        EvveVelParams param = EvveVelParams.obtain();
        param.put(EvveVelParamsKey.Arg, url).put(EvveVelParamsKey.Arg1, errorCode).put(EvveVelParamsKey.Arg2, description).action(mAction, 1079).recycle();
    }

    public void onPageFinished(IULiveWebView view, String url) {
        EvveVelParams.handleParam(mAction, 1078, url);
    }

    /**
     * Notifies mAction before marking the page ready. Any callJs or triggerJs made while that call
     * is handled is still queued, so the loop below runs it.
     */
    @Override
    public void onPageNotifyReady() {
        EvveVelParams.handleParam(mAction, 1058);
        mIsLoadPageFinish = true;
        // Runs the deferred calls in arrival order. Each one calls the inner methods directly, so
        // none is queued again.
        for (Runnable run : mUnFinishRunList) {
            run.run();
        }
        // Clearing after the pass keeps each deferred call from running more than once.
        mUnFinishRunList.clear();
    }

    public void onPageStarted(IULiveWebView view, String url) {
        EvveVelParams.handleParam(mAction, 1077, url);
    }

    /**
     * The payload is read as the String value of params, or null, which triggerJsInner turns into
     * an empty object. Codes without a case return false, telling the caller the command was not
     * handled here.
     */
    @Override
    public boolean processCommand(int action, EvveVelParams params, EvveVelParams out) {
        String jsonStr = EvveVelParams.get(params, String.class, null);
        switch (action) {
            case 10001:
                // Entering registers the root layout listener, and 10002 removes it, so the
                // listener's lifetime follows page enter and exit as well as attach and detach.
                addGlobalLayoutListener();
                triggerJs("page.onEnter", jsonStr);
                return true;
            case 10002:
                getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                triggerJs("page.onExit", jsonStr);
                return true;
            case 10003:
                triggerJs("live.onStart", jsonStr);
                return true;
            case 10004:
                triggerJs("live.onEnd", jsonStr);
                return true;
            case 10007:
                triggerJs("player.onPlayStart", jsonStr);
                return true;
            case 10018:
                triggerJs("player.onPlayPause", jsonStr);
                return true;
            case 10008:
                triggerJs("player.onPlayStop", jsonStr);
                return true;
            case 10010:
                triggerJs("player.onError", jsonStr);
                return true;
            case 10019:
                triggerJs("player.onPlayPrepare", jsonStr);
                return true;
            case 10009:
                triggerJs("player.onProgress", jsonStr);
                return true;
            case 10012:
                triggerJs("player.onComplete", jsonStr);
                return true;
            case 10006:
                triggerJs("player.onLoadingUpdate", jsonStr);
                return true;
            case 10015:
                triggerJs("player.onLoadingStart", jsonStr);
                return true;
            case 10016:
                triggerJs("player.onLoadingEnd", jsonStr);
                return true;
            case 10013:
                triggerJs("live.onPullStreamError", jsonStr);
                return true;
            case 10014:
                triggerJs("live.onRetryPullStreamError", jsonStr);
                return true;
            case 10005:
                triggerJs("message.onReceive", jsonStr);
                return true;
            case 10017:
                triggerJs("device.onNetworkChanged", jsonStr);
                return true;
            case 10011:
                triggerJs("message.onBarrageSend", jsonStr);
                return true;
            case 10020:
                triggerJs("live.onOutMaxCount", jsonStr);
                return true;
            case 10021:
                triggerJs("live.onLittleWinStateChange", jsonStr);
                return true;
        }
        return false;
    }

    /**
     * The layout listener receives the same action, so both route through one IULiveAction.
     */
    public void setAction(IULiveAction action) {
        mAction = action;
        mGlobalLayoutListener.setAction(action);
    }

    @Override
    public void triggerJs(final String eventName, final String jsonStr) {
        if (mWebView == null) {
            return;
        }
        if (mIsLoadPageFinish) {
            triggerJsInner(eventName, jsonStr);
        } else {
            mUnFinishRunList.add(new Runnable() {
                @Override
                public void run() {
                    triggerJsInner(eventName, jsonStr);
                }
            });
        }

    }

    /**
     * Single-argument form, used only for the nativeCallBack script.
     */
    private String generateCustomEvent(String format, String string1) {
        return "javascript:" + String.format(format, string1);
    }

    /**
     * Always logs the reply.
     */
    public void callBackJs(boolean status, String invokeId, String json) {
        callBackJs(status, invokeId, json, true);
    }

    /**
     * Builds the reply object {"invokeId", "status": "success" or "fail", "params"} and sends it
     * through callBackJs(String).
     */
    public void callBackJs(boolean status, String invokeId, String json, boolean printLog) {
        try {
            JSONObject mainObject = new JSONObject();
            mainObject.put("invokeId", invokeId);
            mainObject.put("status", status ? "success" : "fail");
            // A null or empty json leaves out "params". Non-empty text must parse as a JSON
            // object; an array or plain text throws before anything is sent.
            if (EvveVelStringUtils.isNotEmpty(json)) {
                mainObject.put("params", new JSONObject(json));
            }
            this.callBackJs(mainObject.toString());
            if (printLog) {
                EvveVelLog.i(TAG, "callBackJs : success = [" + status + "], invokeId = [" + invokeId + "], jsonStr = [" + json + "]");
            }
        } catch (Exception e) {
            // Exceptions end here, so a failed reply never reaches the page and never propagates
            // to onJsCommand.
            EvveVelLog.e(TAG, "callBackJs fail " + Log.getStackTraceString(e));
        }
    }
}
