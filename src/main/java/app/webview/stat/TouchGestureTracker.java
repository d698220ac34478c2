/*
 * Turns a WebView's touch stream into scroll-start, scroll-end and zoom reports through
 * PageEventStat, and keeps a string map that PageEventStat searches in reverse for its ref
 * parameter. onTouch must receive every event of a gesture in order. DOWN records the start point
 * and resets the flags; a move beyond the touch slop starts a scroll; UP or CANCEL ends it. A
 * second finger ends any scroll and begins a pinch, and lifting one of two fingers reports the
 * change in finger spacing. All of this state sits in fields of the one shared instance.
 */
package app.webview.stat;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.webwindow.webview.WebViewImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.context2.AppContextHolder;

public class TouchGestureTracker {
    private float downX;
    private float downY;
    /**
     * Raw CMS value for cms_mti_enable, fetched once and reused while it is non-empty.
     */
    private String mtiEnabledCache;
    /**
     * Key-to-value strings set through putParam; findKey searches it in reverse.
     */
    private Map<String, String> params;
    /**
     * Finger spacing recorded when the second pointer goes down and compared when a pointer lifts.
     */
    private float pinchStartDistance;
    private boolean scrollStarted;
    /**
     * The system touch slop in pixels, scaled for screen density, read once in the constructor.
     */
    private float touchSlop;
    private boolean zooming;

    static class InstanceHolder {
        /**
         * Built on the first getInstance call; the constructor needs AppContextHolder's context,
         * so that must be available by then.
         */
        static TouchGestureTracker INSTANCE = new TouchGestureTracker(null);

        InstanceHolder() {
        }
    }

    private TouchGestureTracker() {
        this.params = new HashMap<>();
        this.pinchStartDistance = 0.0f;
        this.scrollStarted = false;
        this.zooming = false;
        this.touchSlop = ViewConfiguration.get(AppContextHolder.getContext()).getScaledTouchSlop();
    }

    /* synthetic */ TouchGestureTracker(PlaceholderHolder placeholderHolder) {
        this();
    }

    public static TouchGestureTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Euclidean distance between pointers 0 and 1, for example 50 for points (0,0) and (30,40);
     * the event must carry at least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    public String getParam(String key) {
        return this.params.get(key);
    }

    /**
     * Linear scan returning the first key whose value equals the argument (null matches null);
     * with duplicate values, the key returned depends on HashMap iteration order. Returns null
     * when nothing matches.
     */
    public String findKey(String value) {
        Iterator<String> itor = this.params.keySet().iterator();
        if (itor != null) {
            while (itor.hasNext()) {
                String key = itor.next();
                if (TextUtils.equals(value, getParam(key))) {
                    return key;
                }
            }
            return null;
        }
        return null;
    }

    public boolean isMtiEnabled() {
        // Only a null or empty cache triggers a fetch; a stored "0" is non-empty, so it is kept
        // and the method keeps returning false without asking CMS again.
        if (TextUtils.isEmpty(this.mtiEnabledCache)) {
            this.mtiEnabledCache = CMSService.getInstance().getParamConfig("cms_mti_enable", "0");
        }
        return "1".equals(this.mtiEnabledCache);
    }

    public void putParam(String key, String value) {
        this.params.put(key, value);
    }

    // Reports scroll start/end once the touch slop is exceeded, and a zoom when a two-finger pinch ends
    public void onTouch(String hid, WebViewImpl webView, MotionEvent ev, String clickUrl) {
        // Standard MotionEvent masked actions: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL, 4 OUTSIDE, 5
        // POINTER_DOWN, 6 POINTER_UP.
        int action = ev.getActionMasked();
        ev.getActionIndex();
        int count = ev.getPointerCount();
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            // A new gesture clears both flags, so a scroll or zoom from the previous gesture
            // cannot carry over.
            case 0:
                this.downX = x;
                this.downY = y;
                this.scrollStarted = false;
                this.zooming = false;
                return;
            case 1:
            case 3:
                // An end is reported only when a start was reported, so starts and ends stay
                // paired.
                if (this.scrollStarted) {
                    this.scrollStarted = false;
                    PageEventStat.sendScrollEnd(hid, webView.getUrl(), clickUrl, webView.getPageScrollY(), x, y);
                    return;
                }
                return;
            case 2:
                // With a slop of 24 and a down at y 100, a move to y 130 gives 30 > 24 and starts
                // the scroll. The flag stops a second start in the same gesture, and nothing
                // starts while zooming.
                if (!this.zooming && !this.scrollStarted && (Math.abs(y - this.downY) > this.touchSlop || Math.abs(x - this.downX) > this.touchSlop)) {
                    this.scrollStarted = true;
                    PageEventStat.sendScrollStart(hid, webView.getUrl(), clickUrl, webView.getPageScrollY(), x, y);
                    return;
                }
                return;
            case 4:
            default:
                return;
            case 5:
                // A count of 2 means the second finger has just gone down; a third finger is
                // ignored. Any running scroll is ended first so a scroll and a zoom never overlap.
                if (count == 2) {
                    this.pinchStartDistance = spacing(ev);
                    if (this.scrollStarted) {
                        this.scrollStarted = false;
                        PageEventStat.sendScrollEnd(hid, webView.getUrl(), clickUrl, webView.getPageScrollY(), x, y);
                    }
                    this.zooming = true;
                    return;
                }
                return;
            case 6:
                // The count still includes the lifting finger, so 2 means going from two fingers
                // to one. zooming stays true until the next DOWN, which keeps later moves from
                // starting a scroll. For example, a start spacing of 200 and an end spacing of 350
                // report a dist of 150.
                if (count == 2 && this.zooming) {
                    // The midpoint between the two fingers, not pointer 0's position, is reported
                    // as the zoom coordinates.
                    float midX = (ev.getX(0) + ev.getX(1)) / 2.0f;
                    float midY = (ev.getY(0) + ev.getY(1)) / 2.0f;
                    float pinchEndDistance = spacing(ev);
                    PageEventStat.sendZoom(hid, webView.getUrl(), clickUrl, webView.getPageScrollY(), midX, midY, pinchEndDistance - this.pinchStartDistance);
                    return;
                }
                return;
        }
    }
}
