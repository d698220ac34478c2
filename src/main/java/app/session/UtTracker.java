/*
 * Collects touch gestures, selected analytics events, session starts and chain events, turns each
 * into a typed data node, and passes it to the one SessionManager owned by the shared instance.
 * Motion, UT and session nodes go to handleNode, while chain events and page-show events go to
 * cacheEvent, so the two groups take different paths inside the manager. Timestamps come from
 * AppContextHolder.getAdjustedTimestamp, except that UT nodes may use a recorded time taken from
 * args. Log lines print the raw system clock instead. Callers reach the tracker through
 * getInstance.
 */
package app.session;

import com.uc.anticheat.lorverex.model.event.CommonEvent;
import com.uc.anticheat.lorverex.model.session.SessionNodeEnum;

import app.util5.StringUtils2;

import app.session2.SessionManager;

import app.sensordata.EventDataNode;
import app.sensordata.SessionDataNode;
import app.sensordata.TouchDeviceDataNode;
import app.sensordata.TouchFlingDataNode;
import app.sensordata.UTDataNode;

import app.swipe.LorveRexSession;

import app.analytics.config.AppContextHolder;

import app.event4.ChainEventType;

import app.logging2.Logger2;
import tracking.UtParams;

import java.util.HashMap;
import java.util.Map;

public class UtTracker implements UtTrackerApi, WelleVex2CloseClickListener {
    /**
     * Eight IDs handed out by getEventIds; trackUt does not read this array and filters on its own
     * two literal IDs.
     */
    private static final int[] EVENT_IDS = {1012, 1010, 2001, 2101, 2201, 12002, 12003, 12009};
    private TrackerConfig configHolder = new TrackerConfig();
    /**
     * Receives every node and cached event built here; all callers of getInstance share this one
     * manager.
     */
    private SessionManager sessionManager = new SessionManager();

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private UtTracker() {
    }

    /**
     * The JVM creates the holder's instance on first access to SingletonHolder, and class
     * initialization is thread-safe, so this method needs no locking.
     */
    public static UtTracker getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Despite its name, this passes name and src straight to finishSession and returns the boolean
     * that finishSession reports.
     */
    public boolean checkSession(String name, String src) {
        return this.sessionManager.finishSession(name, src);
    }

    public int[] getEventIds() {
        return EVENT_IDS;
    }

    public LorveRexSession getSessionInfo() {
        return this.sessionManager.getCurrentSession();
    }

    public void trackMotionDown(int deviceId, String deviceName, int pointCount, float x, float y, float pressure, float size, int toolType, float orientation) {
        // Logs System.currentTimeMillis, so the printed time can differ from the adjusted
        // timestamp stored on the node.
        Logger2.log("[Motion-Down] x:%f y:%f pressure:%f size:%f toolType:%d orientation:%f time:%d", Float.valueOf(x), Float.valueOf(y), Float.valueOf(pressure), Float.valueOf(size), Integer.valueOf(toolType), Float.valueOf(orientation), Long.valueOf(System.currentTimeMillis()));
        TouchDeviceDataNode.TouchDeviceDataNodeBuilder touchDeviceDataNodeBuilder = new TouchDeviceDataNode.TouchDeviceDataNodeBuilder();
        touchDeviceDataNodeBuilder.setDeviceId(deviceId);
        touchDeviceDataNodeBuilder.setDeviceName(deviceName);
        touchDeviceDataNodeBuilder.setX(x);
        touchDeviceDataNodeBuilder.setY(y);
        touchDeviceDataNodeBuilder.setPressure(pressure);
        touchDeviceDataNodeBuilder.setPointCount(pointCount);
        touchDeviceDataNodeBuilder.setSize(size);
        touchDeviceDataNodeBuilder.setToolType(toolType);
        touchDeviceDataNodeBuilder.setOrientation(orientation);
        touchDeviceDataNodeBuilder.setType(SessionNodeEnum.CLICK);
        touchDeviceDataNodeBuilder.setTimestamp(AppContextHolder.getAdjustedTimestamp());
        this.sessionManager.handleNode(touchDeviceDataNodeBuilder.build());
    }

    /**
     * One node holds both end points of the fling, each with its own position, pressure and size.
     * Device, pointer count, tool type and orientation are stored once for both.
     */
    public void trackMotionFling(int deviceId, String deviceName, int pointCount, int toolType, float orientation, float startX, float startY, float startPressure, float startSize, float endX, float endY, float endPressure, float endSize) {
        Logger2.log("[Motion-Fling] toolType:%d orientation:%f sX:%f sY:%f sPressure:%f sSize:%f eX:%f eY:%f ePressure:%f eSize:%f time:%d", Integer.valueOf(toolType), Float.valueOf(orientation), Float.valueOf(startX), Float.valueOf(startY), Float.valueOf(startPressure), Float.valueOf(startSize), Float.valueOf(endX), Float.valueOf(endY), Float.valueOf(endPressure), Float.valueOf(endSize), Long.valueOf(System.currentTimeMillis()));
        TouchFlingDataNode.TouchFlingDataNodeBuilder touchFlingDataNodeBuilder = new TouchFlingDataNode.TouchFlingDataNodeBuilder();
        touchFlingDataNodeBuilder.setDeviceId(deviceId);
        touchFlingDataNodeBuilder.setDeviceName(deviceName);
        touchFlingDataNodeBuilder.setPointCount(pointCount);
        touchFlingDataNodeBuilder.setToolType(toolType);
        touchFlingDataNodeBuilder.setOrientation(orientation);
        touchFlingDataNodeBuilder.setStartX(startX);
        touchFlingDataNodeBuilder.setStartY(startY);
        touchFlingDataNodeBuilder.setStartPressure(startPressure);
        touchFlingDataNodeBuilder.setStartSize(startSize);
        touchFlingDataNodeBuilder.setEndX(endX);
        touchFlingDataNodeBuilder.setEndY(endY);
        touchFlingDataNodeBuilder.setEndPressure(endPressure);
        touchFlingDataNodeBuilder.setEndSize(endSize);
        touchFlingDataNodeBuilder.setType(SessionNodeEnum.FLING);
        touchFlingDataNodeBuilder.setTimestamp(AppContextHolder.getAdjustedTimestamp());
        this.sessionManager.handleNode(touchFlingDataNodeBuilder.build());
    }

    /**
     * Builds the same node from the same fields as trackMotionDown; only the SWIPE type differs.
     */
    public void trackMotionSwipe(int deviceId, String deviceName, int pointCount, float x, float y, float pressure, float size, int toolType, float orientation) {
        Logger2.log("[Motion-Swipe] x:%f y:%f pressure:%f size:%f toolType:%d orientation:%f time:%d", Float.valueOf(x), Float.valueOf(y), Float.valueOf(pressure), Float.valueOf(size), Integer.valueOf(toolType), Float.valueOf(orientation), Long.valueOf(System.currentTimeMillis()));
        TouchDeviceDataNode.TouchDeviceDataNodeBuilder touchDeviceDataNodeBuilder = new TouchDeviceDataNode.TouchDeviceDataNodeBuilder();
        touchDeviceDataNodeBuilder.setDeviceId(deviceId);
        touchDeviceDataNodeBuilder.setDeviceName(deviceName);
        touchDeviceDataNodeBuilder.setX(x);
        touchDeviceDataNodeBuilder.setY(y);
        touchDeviceDataNodeBuilder.setPressure(pressure);
        touchDeviceDataNodeBuilder.setPointCount(pointCount);
        touchDeviceDataNodeBuilder.setSize(size);
        touchDeviceDataNodeBuilder.setToolType(toolType);
        touchDeviceDataNodeBuilder.setOrientation(orientation);
        touchDeviceDataNodeBuilder.setType(SessionNodeEnum.SWIPE);
        touchDeviceDataNodeBuilder.setTimestamp(AppContextHolder.getAdjustedTimestamp());
        this.sessionManager.handleNode(touchDeviceDataNodeBuilder.build());
    }

    /**
     * Any other event ID returns without logging or building a node. For the two recorded IDs,
     * args must not be null because it is read directly.
     */
    public void trackUt(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        // only page-show (2001) and click (2101) events are recorded
        if (eventId == 2001 || eventId == 2101) {
            int flag = UtParams.flag;
            // A RECORD_TIMESTAMP supplied in args takes priority over the current adjusted time.
            String timestampStr = args.get("RECORD_TIMESTAMP");
            if (StringUtils2.isEmpty(timestampStr)) {
                timestampStr = String.valueOf(AppContextHolder.getAdjustedTimestamp());
            }
            long timestamp;
            // Parse failures also fall back. For example, "abc" throws NumberFormatException and
            // the node gets the adjusted time read at that moment, while "12345" is stored as
            // 12345.
            try {
                timestamp = Long.parseLong(timestampStr);
            } catch (NumberFormatException e) {
                timestamp = AppContextHolder.getAdjustedTimestamp();
            }
            String pageName = UtParams.parsePageName(page, args);
            String spm = "";
            // Page-show events take spm from spm-cnt and normalize arg1 on its own. Click events
            // take spm from spm and normalize arg1 using args. If the key is absent, the map
            // lookup leaves spm null.
            if (eventId == 2001) {
                spm = args.get("spm-cnt");
                arg1 = UtParams.parsePageArg(arg1);
            } else if (eventId == 2101) {
                spm = args.get("spm");
                arg1 = UtParams.parseClickArg(arg1, args);
            }
            Logger2.log("[UT] pageName:" + pageName + " eventId:" + eventId + " arg1:" + arg1 + " arg2:" + arg2 + " arg3:" + arg3 + " spm:" + spm + " timestamp:" + timestamp);
            // The node stores page, spm, arg1, eventId, type and timestamp; arg2 and arg3 appear
            // only in the log line above.
            UTDataNode.UTDataNodeBuilder uTDataNodeBuilder = new UTDataNode.UTDataNodeBuilder();
            uTDataNodeBuilder.setPage(pageName);
            uTDataNodeBuilder.setSpm(spm);
            uTDataNodeBuilder.setArg1(arg1);
            uTDataNodeBuilder.setEventId(eventId);
            uTDataNodeBuilder.setType(SessionNodeEnum.UT);
            uTDataNodeBuilder.setTimestamp(timestamp);
            this.sessionManager.handleNode(uTDataNodeBuilder.build());
        }
    }

    /**
     * Returns false without touching the manager when the name is empty or the builder yields
     * null. Otherwise it hands a SESSION node to handleNode and returns true.
     */
    public boolean startSession(String name, String src) {
        if (StringUtils2.isEmpty(name)) {
            return false;
        }
        SessionDataNode.SessionDataNodeBuilder sessionDataNodeBuilder = new SessionDataNode.SessionDataNodeBuilder();
        sessionDataNodeBuilder.setName(name);
        sessionDataNodeBuilder.setSrc(src);
        sessionDataNodeBuilder.setType(SessionNodeEnum.SESSION);
        sessionDataNodeBuilder.setTimestamp(AppContextHolder.getAdjustedTimestamp());
        SessionDataNode sessionDataNode = sessionDataNodeBuilder.build();
        if (sessionDataNode == null) {
            return false;
        }
        this.sessionManager.handleNode(sessionDataNode);
        return true;
    }

    @Override
    public void trackEvent(ChainEventType eventType, Map<String, String> params) {
        // Null event types are dropped silently. params goes to the builder as given, even when
        // null; the empty text replaces it only in the log line.
        if (eventType == null) {
            return;
        }
        String emptyText = "";
        Logger2.log("[Event] event:%s params:%s", eventType.getEventName(), params != null ? params.toString() : emptyText);
        EventDataNode.EventDataNodeBuilder eventDataNodeBuilder = new EventDataNode.EventDataNodeBuilder();
        eventDataNodeBuilder.setParams(params);
        eventDataNodeBuilder.setSource(eventType);
        eventDataNodeBuilder.setTimestamp(AppContextHolder.getAdjustedTimestamp());
        // Cached rather than passed to handleNode, unlike the motion, UT and session nodes.
        this.sessionManager.cacheEvent(eventDataNodeBuilder.build());
    }

    /**
     * Holder idiom: the instance is created when this class is first initialized, which happens on
     * the first getInstance call.
     */
    private static class SingletonHolder {
        static UtTracker instance = new UtTracker();
    }


    /**
     * Keeps only page and arg1, in a new map, and ignores eventId, arg2, arg3 and args. The node
     * is sourced as CommonEvent.PAGE_SHOW and cached like the nodes from trackEvent.
     */
    public void trackPageShow(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", page);
        hashMap.put("arg1", arg1);
        Logger2.log("[page-show] page:" + page + " arg1:" + arg1);
        EventDataNode.EventDataNodeBuilder eventDataNodeBuilder = new EventDataNode.EventDataNodeBuilder();
        eventDataNodeBuilder.setParams(hashMap);
        eventDataNodeBuilder.setSource(CommonEvent.PAGE_SHOW);
        eventDataNodeBuilder.setTimestamp(AppContextHolder.getAdjustedTimestamp());
        this.sessionManager.cacheEvent(eventDataNodeBuilder.build());
    }
}
