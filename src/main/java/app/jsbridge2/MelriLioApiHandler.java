/*
 * Serves melrilio.* script calls for a draggable pop layer. intercept matches the method name,
 * reads options from the JSON payload, drives the layer set through setLayer, and answers the
 * ResultCallback with OK or UNKNOWN_ERROR. Loading a URL and destroying the layer are left to
 * subclasses through the two abstract methods, and loadUrl options reach them in a LoadUrlOptions
 * object. Most branches need a layer to be attached first; loadUrl and checkSupport do not read
 * it.
 */
package app.jsbridge2;

import android.graphics.Color;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.melrilio.MelriLioTouchHandler;

import org.json.JSONObject;

import app.jssdk.ResultCallback;
import app.obdalin.JsInterceptor;
import app.obdalin.JsListener;
import app.sysinfo.DimenUtil;
import melrilio.event.JsonUtils;

/**
 * Handles melrilio.* calls from page script against the attached layer. Returning true means
 * handled and the callback was answered; false passes the call on.
 */
public abstract class MelriLioApiHandler implements JsInterceptor {

    /**
     * Null until setLayer is called; while null, branches that act on the layer answer
     * UNKNOWN_ERROR but still return true, so the call is not passed on.
     */
    private MelriLioLayer webViewLayer;

    public MelriLioApiHandler() {
    }

    @Override
    public boolean intercept(
        JsListener jsListener,
        String method, JSONObject data,
        int dispatcherId, String callbackId, ResultCallback resultCallback
    ) {
        if (TextUtils.equals(method, "melrilio.getViewState")) {
            if (webViewLayer == null) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                return true;
            }
            // A null state from the layer is reported as UNKNOWN_ERROR rather than as an empty
            // object.
            MelriLioTouchHandler.CurrentState state = webViewLayer.getCurrentState();
            if (state == null) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            } else {
                try {
                    // y_px is the layer's translationY in pixels, dpr the screen density and state
                    // the current threshold; interval and state_list copy the state's interval and
                    // thresholds, the latter as a JSON array. Any exception while building is
                    // answered with UNKNOWN_ERROR.
                    JSONObject dataResult = new JSONObject();
                    dataResult.put("y_px", state.translationY);
                    dataResult.put("dpr", DimenUtil.getDensity());
                    dataResult.put("state", state.threshold);
                    dataResult.put("interval", state.interval);
                    dataResult.put("state_list", JsonUtils.toJsonArray(state.thresholds));
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, dataResult));
                } catch (Exception e) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
            return true;
        } else if (TextUtils.equals(method, "melrilio.doUnfoldAnimation")) {
            // 回弹到某个位置的
            if (webViewLayer != null) {
                // Missing keys default to animating, forcing and threshold state 1; drag is set to
                // enabled before the threshold is applied, overriding an earlier configState that
                // turned it off.
                boolean animation = data.optBoolean("with_animation", true);
                boolean force = data.optBoolean("force", true);
                int state = data.optInt("state", 1);
                webViewLayer.setDragEnable(true);
                webViewLayer.setThreshold(state, animation, force, null);
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            } else {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
            return true;
        } else if (TextUtils.equals(method, "melrilio.loadUrl")) {
            // 加载url
            LoadUrlOptions webOptions = new LoadUrlOptions();
            webOptions.withAnimation = data.optBoolean("with_animation", false);
            webOptions.topMode = data.optInt("top_mode", 0);
            webOptions.middleMode = data.optInt("middle_mode", 0);
            webOptions.bottomMode = data.optInt("bottom_mode", 0);
            try {
                String bgColor = data.optString("background_color");
                if (!TextUtils.isEmpty(bgColor)) {
                    Color.parseColor(bgColor);
                }
            } catch (Exception ignore) {
            }
            // Each edge's final mode depends only on whether its key is present: {"top":120} gives
            // topMode 1 and top 120, while middleMode and bottomMode end as 0 with their values
            // left at 0.
            if (data.has("top")) {
                webOptions.topMode = 1;
                webOptions.top = data.optInt("top", 0);
            } else {
                webOptions.topMode = 0;
            }
            if (data.has("middle")) {
                webOptions.middleMode = 1;
                webOptions.middle = data.optInt("middle", 0);
            } else {
                webOptions.middleMode = 0;
            }
            if (data.has("bottom")) {
                webOptions.bottomMode = 1;
                webOptions.bottom = data.optInt("bottom", 0);
            } else {
                webOptions.bottomMode = 0;
            }
            // An absent 'state' stays -1 and an absent 'enable_drag' stays true; the subclass's
            // loadUrl result then picks OK or UNKNOWN_ERROR.
            webOptions.state = data.optInt("state", -1);
            webOptions.enableDrag = data.optBoolean("enable_drag", true);

            boolean result = loadUrl(data.optString("url"), webOptions);
            resultCallback.onResult(new JSApiResult(result ? JSApiResult.JsResultStatus.OK : JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            return true;
        } else if (TextUtils.equals(method, "melrilio.show")) {
            if (webViewLayer == null) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                return true;
            }
            // showPopView's boolean decides the status; dismiss and destroy below follow the same
            // pattern with hidePopView and destroyLayer.
            boolean suc = webViewLayer.showPopView();
            resultCallback.onResult(new JSApiResult(suc ? JSApiResult.JsResultStatus.OK : JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            return true;
        } else if (TextUtils.equals(method, "melrilio.dismiss")) {
            if (webViewLayer == null) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                return true;
            }
            boolean suc = webViewLayer.hidePopView();
            resultCallback.onResult(new JSApiResult(suc ? JSApiResult.JsResultStatus.OK : JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            return true;
        } else if (TextUtils.equals(method, "melrilio.destroy")) {
            if (webViewLayer == null) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                return true;
            }
            // destroyLayer is the subclass hook and does not receive the layer; this branch only
            // checks that one is attached.
            boolean suc = destroyLayer();
            resultCallback.onResult(new JSApiResult(suc ? JSApiResult.JsResultStatus.OK : JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            return true;
        } else if (TextUtils.equals("melrilio.checkSupport", method)) {
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            return true;
        } else if (TextUtils.equals("melrilio.configState", method)) {
            if (webViewLayer == null) {
                resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                return true;
            }
            // Drag defaults to enabled when 'enable_drag' is absent, so an empty payload
            // re-enables dragging.
            boolean dragEnable = data.optBoolean("enable_drag", true);
            webViewLayer.setDragEnable(dragEnable);
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            return true;
        }
        return false;
    }

    /**
     * Subclass hook for melrilio.loadUrl; url is an empty string when the payload lacks it, and
     * the return value becomes the reported status.
     */
    public abstract boolean loadUrl(String url, LoadUrlOptions browserOptions);

    public abstract boolean destroyLayer();

    /**
     * Replaces the layer used by every later intercept call; passing null makes the
     * layer-dependent branches answer UNKNOWN_ERROR.
     */
    public void setLayer(MelriLioLayer layer) {
        this.webViewLayer = layer;
    }

    /**
     * Options filled by intercept for loadUrl; a mode of 1 marks that the matching edge value came
     * from the payload, and 0 that it did not.
     */
    public static class LoadUrlOptions {

        public int top = 0;
        public int middle = 0;
        public int bottom = 0;

        public int topMode = 0;
        public int middleMode = 0;
        public int bottomMode = 0;

        /**
         * Stays -1 when the payload has no 'state' key.
         */
        public @MelriLioTouchHandler.ThresholdState
        int state = -1;

        public boolean enableDrag = true;

        public boolean withAnimation;
    }
}
