package app.swipe;

import com.uc.anticheat.lorverex.model.StructKeyEnum;

import app.model6.BaseRecord;
import app.model6.EventDataItem;
import app.model6.EventEntry;
import app.analytics.config.AppContextHolder;
import app.valtetia.LorveRexReporter;
import app.sensordata.DataNode;
import app.sensordata.SessionDataNode;
import app.session.ReportListener;
import app.thread2.ChainHandler;
import app.session2.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户操作会话容器：按顺序收集会话内的点击、滑动等事件。
 * <p>
 * 会话与普通 {@link EventGroup} 的区别：会话拥有生命周期（{@link #close}），并且会把新增事件分批上报
 * （{@link #flushBatch()}）。
 */
public class LorveRexSession extends EventGroup<EventEntry> {

    /**
     * 会话数据节点：由 {@link #copyFrom} 传入，提供开始时间、名称与来源
     */
    private SessionDataNode sessionInfo;
    /**
     * 会话开始时间（ms）：取自会话数据节点，用于生成 sessionId
     */
    long startTime;
    /**
     * 当前正在收集 SwipeRecord 的批次；点击或滑动后置空
     */
    EventGroup pendingBatch;
    /**
     * 会话是否仍开放，关闭后为 false
     */
    private boolean open = true;
    /**
     * 页索引：从 0 开始，每次点击 +1，写入事件的 batchIndex
     */
    int pageIndex = 0;
    /**
     * 本会话已追加的事件数：驱动上报阈值
     */
    int eventCount = 0;
    /**
     * 上次按阈值触发上报时的 eventCount / 1000
     */
    int lastFlushSecond = 0;
    /**
     * 上报批次序号：每次上报递增
     */
    int batchIndex = 0;
    /**
     * 已上报到的 events 位置：避免重复上报
     */
    int flushedCount = 0;
    /**
     * 已上报的条目数
     */
    int sentCount = 0;

    /**
     * 会话实例创建时刻，用于计算会话时长
     */
    long createdAt = System.currentTimeMillis();
    /**
     * 调试标志：来自 {@link AppContextHolder#isDebugMode()}，传给 {@link SwipeFilter}
     */
    boolean debugMode = AppContextHolder.isDebugMode();
    private ReportListener sink;

    // 参数未被使用
    public LorveRexSession(LorveRexSession session) {}

    /**
     * 接收会话数据节点并记录会话开始时间。
     *
     * @param dataNode 会话数据节点，期望为 {@link SessionDataNode}
     * @return 始终 true
     */
    @Override
    public boolean accepts(DataNode dataNode) {
        // This cast throws ClassCastException for any other node type. It is never false; a null
        // node leads to a NullPointerException on the next line.
        this.sessionInfo = (SessionDataNode) dataNode;
        // startTime becomes part of getSessionId, so it must be set before any flush.
        startTime = sessionInfo.getTimestamp();
        return true;
    }


    /**
     * 向会话追加一个事件：
     * <ol>
     *     <li>累计事件计数与页索引（点击事件则 +1；点击或滑动都关闭当前 pendingBatch）；</li>
     *     <li>给事件打上 batchIndex，便于后续按页切分；</li>
     *     <li>若为 SwipeRecord，合并进当前 pendingBatch；其他事件直接挂到会话列表；</li>
     *     <li>点击或滑动时，若事件数跨过新的 1000 整数倍且距上次上报新增至少 1000 条，异步触发一次批量上报。</li>
     * </ol>
     *
     * @param event 待追加的事件
     */
    @Override
    public void addEvent(EventEntry event) {
        // Every event counts, including swipes merged into a batch. That total drives the
        // thousand-event flush threshold.
        eventCount++;
        // 点击或滑动结束当前批次；点击时页索引 +1
        boolean isClick = event instanceof UserClickEvent;
        if (isClick || event instanceof UserFlingEvent) {
            if (isClick) pageIndex++;
            // A click or fling closes the current swipe batch, so the next swipe starts a new
            // SwipeFilter entry.
            pendingBatch = null;
        }
        // The click increments pageIndex first, so the click itself carries the new page number.
        if (event instanceof BaseRecord) {
            ((BaseRecord) event).setFlags(pageIndex);
        }
        if (event instanceof SwipeRecord) {
            if (pendingBatch == null) {
                pendingBatch = new SwipeFilter(this.debugMode);
                // The batch is added to the list when it is created, which keeps its position in
                // time order even though it fills up later.
                events.add((EventEntry) pendingBatch);
            }
            pendingBatch.addEvent(event);
        } else {
            events.add(event);
        }

        if ((isClick || event instanceof UserFlingEvent) && sink != null) {
            final LorveRexSession self = this;
            // The threshold check and flush run on the ChainHandler thread, so they read
            // eventCount as it is when the task runs.
            ChainHandler.getInstance().post(() -> {
                double sec = Math.floor(eventCount / 1000);
                // 跨过新的 1000 整数倍，且距上次上报新增至少 1000 条
                if (sec > self.lastFlushSecond && eventCount - self.sentCount >= 1000) {
                    self.lastFlushSecond = (int) sec;
                    flushBatch();
                }
            });
        }
    }


    @Override
    List<EventEntry> filterEvents(List<EventEntry> events) {
        // The session outputs every entry unfiltered; swipe batches do their own filtering.
        return events;
    }

    /**
     * 获取会话开始时间
     *
     * @return 会话开始时间戳（毫秒）
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 获取已追加的事件总数
     *
     * @return 会话内累计事件数量
     */
    public int getEventCount() {
        return eventCount;
    }

    /**
     * 生成会话 id（uid_开始时间，无 uid 时设备 id_开始时间）
     *
     * @return 会话唯一标识符
     */
    public String getSessionId() {
        long sessionId = this.startTime;
        // Without a uid, the device id is used instead. For example, device "d1" with a start of
        // 500 gives "d1_500".
        return AppContextHolder.getUid() == null ?
                AppContextHolder.getUtdid() + "_" + sessionId : AppContextHolder.getUid() + "_" + sessionId;
    }

    /**
     * 获取会话名称
     *
     * @return 会话名称字符串，未设置时返回空串
     */
    public String getSessionName() {
        String sessionName = "";
        if (sessionInfo != null) {
            sessionName = sessionInfo.getName();
        }
        return sessionName;
    }

    /**
     * 是否为调试会话
     *
     * @return 调试模式时返回 true
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 会话是否仍处于开放状态（未被关闭）
     *
     * @return 开放状态返回 true
     */
    public boolean isOpen() {
        return open;
    }

    /** True once the session has been closed. */
    public boolean isStopped() {
        return !isOpen();
    }

    /** The window the session was started for (UtTracker.startSession names it so). */
    public String getWindowName() {
        return getSessionName();
    }

    /**
     * 关闭会话：无事件时上报会话生命周期，然后异步上报剩余事件
     */
    public void close(String closeReason, String lastAction) {
        this.open = false;
        // The lifecycle report is sent only when the session has no events at all; otherwise the
        // flush below carries the data.
        if (events.size() == 0) {
            LorveRexReporter.reportSessionLifecycle(
                    getSessionId(),
                    getSessionName(),
                    sessionInfo != null ? sessionInfo.getSrc() : "",
                    closeReason,
                    lastAction,
                    System.currentTimeMillis() - createdAt
            );
        }
        // 上报尚未上报的剩余事件
        final LorveRexSession self = this;
        // The final flush runs asynchronously and only if entries were added after the last flush.
        ChainHandler.getInstance().post(() -> {
            if (self.sink != null && self.flushedCount < self.events.size()) {
                self.flushBatch();
            }
        });
    }

    /**
     * 设置会话的上报通道。
     *
     * @param sink 上报通道
     */
    public void setSink(ReportListener sink) {
        this.sink = sink;
    }

    private void flushBatch() {
        List<EventDataItem> dataItems = new ArrayList<>();
        synchronized (events) {
            // 只取上次上报之后新增的事件
            int from = this.flushedCount;
            int to = events.size();
            // subList is a view backed by the synchronized list, so it is created and iterated
            // while holding the parent's mutex.
            List<EventEntry> batch = events.subList(from, to);
            // 标记上报数
            this.flushedCount = to;
            for (EventEntry v : batch) {
                if (v instanceof SwipeFilter) {
                    // A swipe batch expands into several upload items, so sentCount counts upload
                    // items, not list entries.
                    List<EventDataItem> items = ((SwipeFilter) v).toUploadItems();
                    dataItems.addAll(items);
                } else {
                    dataItems.add(v.createRecord());
                }
            }
        }
        this.sentCount += dataItems.size();
        ((SessionManager) sink).reportSession(StructKeyEnum.USER_OPERATION, getSessionId(), batchIndex++, dataItems);
    }

}
