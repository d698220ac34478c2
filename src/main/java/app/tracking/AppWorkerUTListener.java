/*
 * Listens to page and event callbacks from the tracking library, forwards page show and hide to
 * the event bus, and passes tracked events to subscribers. Page state is kept per activity
 * hashCode in pageByHash, with currentPage marking the latest shown page. Every tracked event from
 * send, plus a fixed one from pageAppear, goes through sendEvent. sendEvent strips the common
 * keys, builds a UtEvent, calls each subscription that matches it and saves it once if any
 * matched.
 */
package app.tracking;

import android.text.TextUtils;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.application.pelvedor.PelveDorLog;
import com.uc.application.pelvedor.collect.AppWorkerUTSaver;
import com.uc.application.pelvedor.framework.event.AppWorkerEventBus;
import com.uc.base.module.service.ServiceLocator;
import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.event3.EventKey;
import app.event3.UtEvent;

/**
 * @Description 监听UT事件，匹配订阅后回调并保存
 **/
public class AppWorkerUTListener extends UTTrackerListener {

    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that once
     * even under concurrent access.
     */
    private static class InstanceHolder {
        static AppWorkerUTListener instance = new AppWorkerUTListener();
    }

    public static AppWorkerUTListener getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Pairs an activity hash with its page name. Keys are equal only when both parts match, and
     * hashCode adds the name's hash when non-empty, which keeps it consistent with equals.
     */
    private static class PageKey {
        int hash;
        String pageName;

        public PageKey(int hash, String pageName) {
            this.hash = hash;
            this.pageName = pageName;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PageKey)) {
                return false;
            }
            PageKey thatKey = (PageKey) other;
            return this.hash == thatKey.hash && TextUtils.equals(this.pageName, thatKey.pageName);
        }

        @Override
        public int hashCode() {
            int hashCode = hash;
            if (!TextUtils.isEmpty(pageName)) {
                hashCode += pageName.hashCode();
            }
            return hashCode;
        }
    }

    private PageKey currentPage;

    /**
     * The service's SDK name wins; the current page name is used only when that is empty, and null
     * comes back if neither is set.
     */
    public String getPageName() {
        String pageName = null;
        AppWorkerService appWorkerService = ServiceLocator.get3(AppWorkerService.class);
        if (appWorkerService != null) {
            pageName = appWorkerService.getSdkName();
        }
        if (TextUtils.isEmpty(pageName) && currentPage != null) {
            pageName = currentPage.pageName;
        }
        return pageName;
    }

    /**
     * ConcurrentHashMap lets sendEvent iterate subscriptions while other calls register or
     * unregister, without a ConcurrentModificationException.
     */
    private final Map<Integer, PageKey> pageByHash = new ConcurrentHashMap<>();
    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    private final AppWorkerUTSaver saver = new AppWorkerUTSaver(PLWInstanceFactory.getInstance().getHandler());

    /**
     * Under an existing key the mark is appended if not already present, and the first callback is
     * kept; otherwise a new subscription starts with just this mark.
     */
    public void register(String key, EventKey mark, Callback2 callback) {
        List<EventKey> subs = new ArrayList<>();
        subs.add(mark);
        if (subscriptions.containsKey(key)) {
            Subscription subscription = subscriptions.get(key);
            for (EventKey sub : subs) {
                if (!subscription.events.contains(sub)) {
                    subscription.events.add(sub);
                }
            }
        } else {
            Subscription subscription = new Subscription(key, callback, subs);
            subscriptions.put(key, subscription);
        }
    }

    public void unregister(String key) {
        this.subscriptions.remove(key);
    }

    private static class Subscription {
        Callback2 callback;
        List<EventKey> events;

        public Subscription(String key, Callback2 callback, List<EventKey> events) {
            this.callback = callback;
            this.events = events;
        }
    }

    public interface Callback2 {
        void onEvent(EventKey mark);
    }

    private final List<String> commonKeys = new ArrayList<>();

    /**
     * sendEvent removes these common keys from every event's arguments, so subscribers see only
     * the extra ones. The feature list is read from the service here, so the service must be
     * registered before the first getInstance call.
     */
    private AppWorkerUTListener() {
        commonKeys.add("EVENTID");
        commonKeys.add("ARG1");
        commonKeys.add("PAGE");
        commonKeys.add("spm");
        if (ServiceLocator.get3(AppWorkerService.class).getFeatureList() != null) {
            commonKeys.addAll(ServiceLocator.get3(AppWorkerService.class).getFeatureList());
        }
    }

    @Override
    public void pageAppear(UTTracker utTracker, Object activity, String pageName, boolean bSkipForAutoPage) {
        Objects.toString(activity);
        if (activity == null) {
            return;
        }
        // The activity's hashCode identifies the page across appear, disappear and rename calls.
        int key = activity.hashCode();
        // A missing name falls back to one stored earlier, for example by updatePageName.
        if (TextUtils.isEmpty(pageName) && pageByHash.get(key) != null) {
            pageName = pageByHash.get(key).pageName;
        }
        if (TextUtils.isEmpty(pageName)) {
            PelveDorLog.logError("pageAppear error, pagename is null");
            return;
        }
        PageKey pageKey = new PageKey(key, pageName);
        // A repeated appear for the same activity and name does nothing, so the show and page
        // events are posted once per change.
        if (pageKey.equals(currentPage)) {
            return;
        }
        currentPage = pageKey;
        pageByHash.put(key, pageKey);
        //页面展现
        Object accountId = null;
        // With the config flag at "1", which is also its default, the session token is sent as the
        // id; without a token the activity hash is sent instead.
        if ("1".equals(ServiceLocator.get3(AppWorkerService.class).getConfig("appworker_enable_opt_ut_sender", "1"))) {
            accountId = ServiceLocator.get3(AppWorkerService.class).getSessionToken();
        }
        JSONObject configJson = ServiceLocator.get3(AppWorkerService.class).getConfigJson();
        AppWorkerEventBus.getInstance().postSceneShow(pageName,
                accountId != null ? String.valueOf(accountId) : String.valueOf(key),
                configJson != null ? configJson.toString() : null
        );
        // Also runs the page through subscriber matching, with the page name and with empty
        // argument and spm parts.
        sendEvent(new HashMap<String, String>(), "2001", "", pageName, "", "", "");
    }

    @Override
    public void pageDisAppear(UTTracker utTracker, Object activity) {
        Objects.toString(activity);
        if (activity == null) {
            return;
        }
        int key = activity.hashCode();
        // Activities never seen by pageAppear or updatePageName are ignored.
        if (!pageByHash.containsKey(key) || pageByHash.get(key) == null) {
            return;
        }
        // The entry stays in pageByHash after hiding, so a later nameless appear can reuse it.
        String pageName = pageByHash.get(key).pageName;
        if (!TextUtils.isEmpty(pageName) && currentPage != null) {
            // currentPage is cleared only when the hidden page's name matches it, so hiding an
            // older page leaves the current one in place.
            if (TextUtils.equals(pageName, currentPage.pageName)) {
                currentPage = null;
            }
        }
        //页面消失
        Object accountId = null;
        if ("1".equals(ServiceLocator.get3(AppWorkerService.class).getConfig("appworker_enable_opt_ut_sender", "1"))) {
            // The hide event uses getSessionToken like the show event, so both carry the same id.
            accountId = ServiceLocator.get3(AppWorkerService.class).getSessionToken();
        }
        JSONObject configJson = ServiceLocator.get3(AppWorkerService.class).getConfigJson();
        AppWorkerEventBus.getInstance().postSceneHide(pageName,
                accountId != null ? String.valueOf(accountId) : String.valueOf(key),
                configJson != null ? configJson.toString() : null
        );
    }

    @Override
    public void updatePageName(UTTracker utTracker, Object activity, String pageName) {
        Objects.toString(activity);
        if (activity == null) {
            return;
        }
        int key = activity.hashCode();
        if (pageByHash.containsKey(key)) {
            // The stored key is changed in place; if the same object is currentPage, its name
            // changes too.
            pageByHash.get(key).pageName = pageName;
        } else {
            pageByHash.put(key, new PageKey(key, pageName));
        }
    }

    @Override
    public void send(UTTracker utTracker, Map<String, String> args) {
        try {
            Objects.toString(args);
            if (args == null || args.isEmpty()) {
                return;
            }
            // Events without an event id or a first argument are skipped.
            String eventIdStr = args.get("EVENTID");// 必要
            String arg1 = args.get("ARG1");// 必要
            if (TextUtils.isEmpty(eventIdStr) || TextUtils.isEmpty(arg1)) {
                return;
            }
            String pageName = args.get("PAGE");//nullable
            String utSpma = null;
            String utSpmb = null;
            String utSpmc = null;
            String spm = args.get("spm");//nullable
            if (!TextUtils.isEmpty(spm)) {
                // Only a four-part spm is used, and its first part is dropped: a.b.c.d gives b, c
                // and d.
                String[] cutStr = spm.split("\\.");
                if (cutStr != null && cutStr.length == 4) {
                    utSpma = cutStr[1];
                    utSpmb = cutStr[2];
                    utSpmc = cutStr[3];
                }
            }
            // A copy is passed because sendEvent removes the common keys from the map it receives.
            Map<String, String> argCall = new HashMap<String, String>();
            argCall.putAll(args);
            sendEvent(argCall, eventIdStr, arg1, pageName, utSpma, utSpmb, utSpmc);
        } catch (Exception e) {
        }
    }

    private void sendEvent(final Map<String, String> args, String eventIdStr, String arg1, String pageName, String utSpma, String utSpmb, String utSpmc) {
        for (String key : commonKeys) {
            args.remove(key);
        }

        boolean isEventMatched = false;

        UtEvent.UtEventBuilder builder = new UtEvent.UtEventBuilder();
        // A non-numeric event id throws NumberFormatException here, which send catches.
        builder.withType(Integer.valueOf(eventIdStr));
        builder.withValue(arg1);
        builder.withName(pageName);
        builder.withPageName(utSpma);
        builder.withEventId(utSpmb);
        builder.withArg1(utSpmc);
        builder.withTimestamp(System.currentTimeMillis());
        builder.withArgs(args);
        UtEvent event = builder.build();

        // The JSON form is set only when arguments remain after the common keys are removed.
        if (!(args == null || args.isEmpty())) {
            String argString = new JSONObject(args).toString();
            event.setArgsJson(argString);
        }

        for (Map.Entry<String, Subscription> entry : subscriptions.entrySet()) {
            Subscription subscription = entry.getValue();
            if (subscription == null) {
                continue;
            }
            // Matching relies on the list's contains, that is, on equals between each stored
            // EventKey and the built event; every matching subscription is called.
            if (subscription.events.contains(event)) {
                if (subscription.callback != null) {
                    subscription.callback.onEvent(event);
                }
                isEventMatched = true;
            }
        }

        // The event is saved once, however many subscriptions matched.
        if (isEventMatched) {
            saver.save(event);
        }
    }

    @Override
    public String trackerListenerName() {
        // The fixed name the tracker uses for this listener.
        return "AppWorker_UT";
    }
}
