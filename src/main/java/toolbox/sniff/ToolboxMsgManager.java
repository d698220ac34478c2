/*
 * Decides when, and on which page, toolbar messages are shown, through one shared instance.
 * enqueue filters each message, then either shows it at once via showWhenReady or parks it in
 * MsgQueue until scheduleShow runs show. Both paths fetch the current window synchronously and
 * pass it to showInner. showInner acts only if the window-plus-URL hash still matches the captured
 * one; it records and applies the toolbar style, then keeps draining the queue while continuous
 * stays true.
 */
package toolbox.sniff;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ucweb.common.util.network.URLUtil;
import com.alrivik.feature.clouddrive.sniffer.cms.SniffToolboxStyleCmsData;
import com.alrivik.feature.webwindow.WebPageLayer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.messagemanage.QueueData;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import config.ConfigHolder;

import toolbar.ToolboxStyleHelper;

import java.util.HashMap;
import java.util.Map;

import app.zalbetro.SmartBlockULog;
import reader.display.ReaderWebViewHelper;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 工具栏消息管理类。单例实现
 */

public class ToolboxMsgManager {
    /**
     * Delay in milliseconds before queued messages show; 2000 unless the config data supplies a
     * value.
     */
    private long sniffTimeOut = 2000;
    /**
     * While false, queued messages stop chaining and non-forced messages are dropped. showInner
     * clears it; enableContinuous and reset set it again. It is volatile, so a write on one thread
     * is seen by others.
     */
    private volatile boolean continuous = true;
    /**
     * The last handler showInner accepted for a matching page; dismiss acts on it.
     */
    private ToolboxMsgHandler currentHandler;
    /**
     * Built once in scheduleShow and reused, so removeRunnable can cancel that same instance.
     */
    private Runnable showRunnable;
    private boolean suppressed = false;
    /**
     * Keyed by the window's own hashCode without the URL, so an entry stays until reset.
     */
    private Map<Integer, ToolboxSniffStyle> styleMap = new HashMap<>();
    private final MsgQueue msgQueue = new MsgQueue();

    //禁止直接 new 对象。
    ToolboxMsgManager(final SniffInitToken messageBus) {
        SniffToolboxStyleCmsData toolboxStyleCmsData = ConfigHolder.getInstance().getSniffToolboxStyleCmsData();
        if (toolboxStyleCmsData != null) {
            sniffTimeOut = toolboxStyleCmsData.sniffTimeOut;
        }
    }

    private static class InstanceHolder {
        /**
         * The holder class initialises on the first getInstance call, so the instance is built
         * lazily and only once.
         */
        static ToolboxMsgManager instance = new ToolboxMsgManager(null);
    }

    public static ToolboxMsgManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Captures the window-plus-URL hash now, then fetches the current window, so showInner shows
     * the message only on the page it was raised for.
     */
    private void showWhenReady(AbsWindow absWindow, ToolboxMsgHandler iMsgHandler) {
        if (absWindow == null) {
            return;
        }
        if (TextUtils.isEmpty(absWindow.getUrl())) {
            return;
        }
        int hashcode = absWindow.hashCode() + absWindow.getUrl().hashCode();
        if (iMsgHandler == null) {
            return;
        }
        // Stops a pending scheduled show from also firing around this direct display.
        cancelPendingShow();
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) value -> showInner(ToolboxMsgManager.this, hashcode, iMsgHandler, value));
    }

    private void cancelPendingShow() {
        if (showRunnable != null) {
            ThreadManager.removeRunnable(showRunnable);
            showRunnable = null;
        }
    }

    /**
     * Runs from the delayed task; it removes the chosen entry before showing it, so a message
     * whose page no longer matches is dropped, not retried.
     */
    private void show() {
        SmartBlockULog.log("WebToolbarMsgManager show()");
        if (!continuous) {
            return;
        }
        QueueData first = msgQueue.peekHighest();
        if (first == null) {
            cancelPendingShow();
            return;
        }
        final int hashcode = first.hashCode;
        final ToolboxMsgHandler iMsgHandler = first.iMsgHandler;
        SmartBlockULog.log("WebToolbarMsgManager queue size:" + msgQueue.size());
        msgQueue.remove(first);
        SmartBlockULog.log("WebToolbarMsgManager queue size after remove:" + msgQueue.size());
        if (iMsgHandler == null) {
            return;
        }
        cancelPendingShow();
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) value -> showInner(ToolboxMsgManager.this, hashcode, iMsgHandler, value));
    }

    /**
     * If the URL changed since the hash was captured, the sum differs, and the message is dropped
     * without draining the queue further.
     */
    public static void showInner(ToolboxMsgManager self, final int hashcode, final ToolboxMsgHandler iMsgHandler, final AbsWindow value) {
        if (value == null) {
            return;
        }
        if (!URLUtil.isValidUrl(value.getUrl())) {
            return;
        }
        int currentHashcode = value.hashCode() + value.getUrl().hashCode();
        if (currentHashcode != hashcode) {
            SmartBlockULog.log("WebToolbarMsgManager showInner 不是同一个页面，currentHashcode = " + currentHashcode + " , hashcode = " + hashcode);
            return;
        }
        if (iMsgHandler != null) {
            self.currentHandler = iMsgHandler;
            if (value instanceof WebWindow) {
                WebWindow webWindow = (WebWindow) value;
                if (iMsgHandler.canHandle()) {
                    ToolboxSniffStyle toolboxSniffStyle = iMsgHandler.getSniffStyle();
                    // Stored for getSniffStyle and isSniffing.
                    self.styleMap.put(value.hashCode(), toolboxSniffStyle);
                    //设置网页工具栏状态，普通状态或者嗅探状态
                    ToolboxSniffStyle sniffStyle = iMsgHandler.getSniffStyle();
                    boolean flag = ConfigHolder.getInstance().isSniffStyleEnabled();
                    // The SNIFF style is applied only when the config flag is on; other styles
                    // always apply.
                    if (ToolboxSniffStyle.SNIFF == sniffStyle) {
                        if (flag) {
                            ToolboxStyleHelper.applyStyle(webWindow, sniffStyle, sniffStyle.isStopWithEndState());
                        }
                    } else {
                        ToolboxStyleHelper.applyStyle(webWindow, sniffStyle, sniffStyle.isStopWithEndState());
                    }

                    // A message handled on a web window stops further queued messages until
                    // continuous is enabled again.
                    self.continuous = false;
                }
            }
            // onShow is called even when canHandle fails or the window is not a WebWindow;
            // returning true also stops the chain.
            if (iMsgHandler.onShow()) {
                self.continuous = false;
            }
        }
        // Recursion drains the queue. For example, with priorities 2 and 5, if handler 2 refuses
        // and its onShow returns false, show then pops the 5 entry.
        if (self.continuous) {
            self.show();
        }
        SmartBlockULog.log("WebToolbarMsgManager showInner continuous:" + self.continuous);
    }

    // 消息入队
    public void enqueue(AbsWindow absWindow, ToolboxMsgHandler iMsgHandler) {
        // Gates run in this order: float panel, then forced show (which skips the continuous, URL,
        // mark-ad and read-mode checks), then continuous, then page checks, then immediate
        // priorities, and otherwise the queue.
        if (absWindow == null || iMsgHandler == null) {
            return;
        }
        SmartBlockULog.log("WebToolbarMsgManager, 消息入队， absWindow = " + absWindow.getWindowId() + " , priority = " + iMsgHandler.priority());
        // Unless the message is exempt, it is dropped while the web window's floating panel is
        // showing.
        if (iMsgHandler.priority() != SniffPriority.FLOAT_PANEL_EXEMPT) {
            boolean isFloatPanelShowing = false;
            if (absWindow instanceof WebWindow) {
                WebPageLayer webPageLayer = ((WebWindow) absWindow).getWebPageLayer();
                if (webPageLayer != null) {
                    isFloatPanelShowing = webPageLayer.isFloatPanelShowing();
                }
            }
            if (isFloatPanelShowing) {
                return;
            }
        }
        if (iMsgHandler.isForceShow()) {
            dismiss();
            showWhenReady(absWindow, iMsgHandler);
            SmartBlockULog.log("WebToolbarMsgManager, forceShow:" + iMsgHandler.priority());
            return;
        }
        if (!continuous) {
            // Also cancels the pending flush, so nothing queued shows while the queue is disabled.
            cancelPendingShow();
            SmartBlockULog.log("WebToolbarMsgManager, 消息队列不可用");
            //当前消息队列不可用，即消息不可以连续显示
            return;
        }

        if (!URLUtil.isValidUrl(absWindow.getUrl())) {
            return;
        }
        //标记广告模式下不处理消息
        if (absWindow instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) absWindow;
            if (webWindow.isInMarkAdMode()) {
                return;
            }
        }
        if (ReaderWebViewHelper.isReadModelWindow(absWindow)) {
            return;
        }

        // These two priorities skip the queue; all others wait for scheduleShow.
        if (iMsgHandler.priority() == SniffPriority.SHOW_NOW_PRIMARY || iMsgHandler.priority() == SniffPriority.SHOW_NOW_SECONDARY) {
            SmartBlockULog.log("WebToolbarMsgManager enqueue:" + iMsgHandler.priority());
            cancelPendingShow();
            showWhenReady(absWindow, iMsgHandler);
            return;
        }
        //其余消息入队
        msgQueue.enqueue(absWindow, iMsgHandler);
    }

    //使能消息队列
    public void enableContinuous() {
        this.continuous = true;
    }

    //关闭当前消息
    public void dismiss() {
        if (currentHandler != null) {
            currentHandler.dismiss();
        }
    }

    public ToolboxSniffStyle getSniffStyle() {
        ToolboxSniffStyle toolboxSniffStyle = ToolboxSniffStyle.TOOLBOX;
        // HashCodeCallback fills slot 0; if no window arrives, the lookup uses 0, and TOOLBOX is
        // returned when nothing is stored.
        final int[] hashCodes = new int[]{0};
        EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0, new HashCodeCallback(hashCodes));
        if (styleMap.containsKey(hashCodes[0])) {
            toolboxSniffStyle = styleMap.get(hashCodes[0]);
        }
        return toolboxSniffStyle;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    //判断当前window是否处于嗅探状态
    public boolean isSniffing(final AbsWindow absWindow) {
        if (absWindow == null) {
            return false;
        }
        // Uses the same key as showInner, the window hashCode alone.
        if (!styleMap.containsKey(absWindow.hashCode())) {
            return false;
        }
        if (styleMap.get(absWindow.hashCode()) == ToolboxSniffStyle.SNIFF) {
            return true;
        }
        return false;
    }

    //重置状态并清空队列
    public void reset() {
        // sniffTimeOut is kept.
        this.continuous = true;
        this.suppressed = false;
        this.currentHandler = null;
        styleMap.clear();
        msgQueue.clear();
        cancelPendingShow();
        SmartBlockULog.log("WebToolbarMsgManager reset()");
    }

    public void setSuppressed(final boolean suppressed) {
        this.suppressed = suppressed;
    }

    //延迟 sniffTimeOut 毫秒后展示队列中的消息
    public void scheduleShow(final String url) {
        // The URL is only checked; show reads the current window itself.
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        if (showRunnable == null) {
            showRunnable = ToolboxMsgManager.this::show;
        }
        // Each call posts the shared runnable again after sniffTimeOut milliseconds.
        ThreadManager.postDelayed(2, showRunnable, sniffTimeOut);
    }
}
