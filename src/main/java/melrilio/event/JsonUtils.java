/*
 * Turns threshold callbacks into JSON events and routes each one to a JsDispatcherHub listener
 * found by the attached content's dispatcher id. onPositionChanged, onThresholdReached and
 * onIndexSelected send ThresholdChange, ThresholdChangeBegin and ThresholdChangeEnd under the name
 * QKEVT_MelriLio_<tag>_<suffix>. Content must be attached with setWebView, setContent or attach
 * before any callback reaches dispatch, since dispatch reads webViewRef. Each callback catches and
 * logs any exception raised while building or sending its event.
 */
package melrilio.event;

import android.text.TextUtils;

import com.alrivik.melrilio.PopViewContent;
import com.alrivik.melrilio.MelriLioTouchHandler.Threshold;
import com.alrivik.melrilio.MelriLioTouchHandler.ThresholdListener;

import app.context2.Logger2;
import app.obdalin.JsDispatcherHub;
import app.sysinfo.DimenUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils implements ThresholdListener {

    private final JsDispatcherHub dispatcher;
    private final String eventTag;
    /**
     * Held weakly; once the content is collected, dispatch returns without sending.
     */
    private WeakReference<PopViewContent> webViewRef;


    public JsonUtils(final JsDispatcherHub dispatcher) {
        this.dispatcher = dispatcher;

        // isEmpty(null) is true, so eventTag is always "default", which gives names such as
        // QKEVT_MelriLio_default_ThresholdChange.
        if (TextUtils.isEmpty(null)) {
            eventTag = "default";
        } else {
            eventTag = null;
        }
    }

    /**
     * A null array returns null; a null element throws, which the calling callback catches and
     * logs.
     */
    public static JSONArray toJsonArray(final Threshold[] thresholds) {
        if (thresholds == null) {
            return null;
        }
        final JSONArray arr = new JSONArray();
        for (int i = 0; i < thresholds.length; i++) {
            arr.put(thresholds[i].getPosition());
        }
        return arr;
    }

    public void dispatch(final String evtName, final JSONObject eventContent) {
        // PopViewContent is read here as a JsDispatcherProvider to get its dispatcher id.
        final JsDispatcherProvider webView = this.webViewRef.get();
        if (webView == null) {
            return;
        }

        final int dispatcherID = webView.getJSDispatcherID();
        // An id of -1 drops the event.
        if (dispatcherID == -1) {
            return;
        }
        final JsDispatcherHub.CompositeListener c = this.dispatcher.getListener(webView.getJSDispatcherID());
        // No listener registered under the id also drops the event without notice.
        if (c != null) {
            c.dispatchEvent(evtName, eventContent);
        }
    }


    @Override
    public void onPositionChanged(Threshold[] thresholds, float yInPx, int duration, int curIndex, boolean isUserGesture) {
        try {
            final JSONObject eventContent = new JSONObject();
            // Payload keys: y_px in pixels, dpr, state from curIndex, interval from duration, and
            // state_list of threshold positions.
            final String eventName = String.format(Locale.CHINA, "QKEVT_MelriLio_%s_%s", this.eventTag, "ThresholdChange");
            eventContent.put("y_px", yInPx);
            eventContent.put("dpr", DimenUtil.getDevicePixelRatio());
            eventContent.put("state", curIndex);
            eventContent.put("interval", duration);
            eventContent.put("state_list", toJsonArray(thresholds));
            dispatch(eventName, eventContent);
        } catch (final Exception ex) {
            // Includes the JSONException that JSONObject.put throws for a NaN or infinite y_px.
            Logger2.logError("", ex);
        }
    }

    public JsonUtils setWebView(final PopViewContent webView) {
        // Replaces any earlier reference, so only the latest content receives events.
        this.webViewRef = new WeakReference<>(webView);
        return this;
    }

    /** Same as {@link #setWebView}. */
    public JsonUtils setContent(final PopViewContent content) {
        return setWebView(content);
    }

    /** Same as {@link #setWebView}. */
    public JsonUtils attach(final PopViewContent content) {
        return setWebView(content);
    }

    @Override
    public void onThresholdReached(Threshold[] thresholds, int newIndex) {
        try {
            final JSONObject eventContent = new JSONObject();
            // The begin event carries only the new index and the threshold list, without position
            // or dpr.
            final String eventName = String.format(Locale.CHINA, "QKEVT_MelriLio_%s_%s", this.eventTag, "ThresholdChangeBegin");
            eventContent.put("state", newIndex);
            eventContent.put("state_list", toJsonArray(thresholds));
            dispatch(eventName, eventContent);
        } catch (final Exception ex) {
            Logger2.logError("", ex);
        }
    }

    @Override
    public void onIndexSelected(final Threshold[] thresholds, final float curY, final int curIndex) {
        try {
            final JSONObject eventContent = new JSONObject();
            // The end event carries the same keys as ThresholdChange except interval.
            final String eventName = String.format(Locale.CHINA, "QKEVT_MelriLio_%s_%s", this.eventTag, "ThresholdChangeEnd");
            eventContent.put("y_px", curY);
            eventContent.put("dpr", DimenUtil.getDevicePixelRatio());
            eventContent.put("state", curIndex);
            eventContent.put("state_list", toJsonArray(thresholds));
            dispatch(eventName, eventContent);
        } catch (final Exception ex) {
            Logger2.logError("", ex);
        }
    }
}
