/*
 * Decides whether a user-behavior event may be reported and, if so, sends its parameters to
 * ExposeAdapter as a named tracking event. Both report methods stop at once while the
 * enableNewConfigTask switch is on, which is its default. Otherwise they build a page.event.arg
 * key and let isExposeEnabled check the switch for that page family, and only then send the
 * parameters as JSON. New BaseNode events and legacy UserActionNode events take the same path, and
 * legacy ones get an '.old' suffix on the tracked key.
 */
package app.behavior;

import com.taobao.android.behavix.adapter.ExposeAdapter;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.BaseNode;

import java.util.Map;

import org.json.JSONObject;

import velsaro.store.UserActionNode;

/**
 * 行为信息上报管理类
 *
 */
public class BehaviorTracker {
    private static BehaviorTracker instance = null;

    private BehaviorTracker() {

    }

    /**
     * Creates the single shared instance on first use. The second null check inside the lock stops
     * two threads that both saw null from each building one.
     */
    public static BehaviorTracker getInstance() {
        if (instance == null) {
            synchronized (BehaviorTracker.class) {
                if (instance == null) {
                    instance = new BehaviorTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 默认统一关闭行为信息上报，如需上报，可通过在线开关进行开启
     *
     * @param key 业务key
     * @return 是否开启
     */
    private boolean isExposeEnabled(String key) {
        // Keys are matched by prefix, so 'Page_Home.expose.banner' belongs to the home family and
        // reads enableHomeExpose. Each family's switch defaults to false, and a null key or a page
        // outside the three families always returns false.
        if (key != null && (key.startsWith("Page_ShoppingCart.expose") || key.startsWith("Page_OrderList.expose")
                || key.startsWith("Page_ShoppingCart.tap") || key.startsWith("Page_OrderList.tap"))) {
            return BehaviXSwitch.getBoolean("enableTradeRecmdExpose", false);
        } else if (key != null && (key.startsWith("Page_SearchItemList.expose") ||
                key.startsWith("Page_SearchItemList.tap"))) {
            return BehaviXSwitch.getBoolean("enableSearchExpose", false);
        } else if (key != null && (key.startsWith("Page_Home.expose") || key.startsWith("Page_Home.tap"))) {
            return BehaviXSwitch.getBoolean("enableHomeExpose", false);
        }
        return false;
    }

    /**
     * 上报新节点完整数据
     */
    public void reportNode(BaseNode node) {
        if (BehaviXSwitch.getBoolean("enableNewConfigTask", true)) {
            //ignore when new config task is enabled
            return;
        }
        // The gate key orders page, event type, arg, but the tracked key below puts the type
        // first. For example, page Page_Home, type expose and arg x are gated as
        // 'Page_Home.expose.x' and tracked as 'behavior.expose.Page_Home.x'.
        if (!isExposeEnabled(String.format("%s.%s.%s", node.page, node.eventType, node.arg))) {
            return;
        }

        String eventKey = String.format("behavior.%s.%s.%s", node.eventType, node.page, node.arg);
        Map params = node.params;
        // Events with a null or empty parameter map are dropped even when every switch allows
        // them.
        if (params == null || params.size() == 0) {
            return;
        }
        ExposeAdapter.getInstance().track(eventKey, new JSONObject(node.params));
    }

    /**
     * 上报旧节点数据
     */
    public void reportLegacyEvent(UserActionNode node) {
        if (BehaviXSwitch.getBoolean("enableNewConfigTask", true)) {
            //ignore when new config task is enabled
            return;
        }
        if (!isExposeEnabled(String.format("%s.%s.%s", node.scene, node.action, node.contentId))) {
            return;
        }

        String eventKey = String.format("behavior.%s.%s.%s", node.action, node.scene, node.contentId);
        Map params = node.getAttrs();
        if (params == null || params.size() == 0) {
            return;
        }
        // Uses the same key layout as reportNode, with '.old' appended so legacy events can be
        // told apart from new-node events.
        ExposeAdapter.getInstance().track(eventKey + ".old", new JSONObject(params));
    }

}
