package app.swipe;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;

import app.model6.EventEntry;
import app.model6.BaseModel;
import app.sensordata.DataNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 同质事件节点的容器基类：子类自定义列表元素类型 T（必须实现 {@link EventEntry}）。
 * <p>
 * 通过 {@link #addEvent} 按到达顺序把元素加入底层同步列表，再交给 {@link #filterEvents(List)} 在拼日志时按需过滤/合并。
 * 子类如 {@link SwipeFilter}、{@link LorveRexSession}。
 * </p>
 */
public abstract class EventGroup<T extends EventEntry> extends BaseModel {
    /**
     * 底层同步列表：所有元素按时序入结尾；{@link #filterEvents(List)} 在输出日志时按需构造子视图
     */
    protected List<T> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * 容器节点不直接拷贝自 iu 数据节点，因此本方法固定返回 false（不做拷贝）。
     *
     * @param dataNode 传入的数据节点，被忽略
     * @return 始终 false
     */
    @Override
    public boolean accepts(DataNode dataNode) {
        // A container builds its content through addEvent, so copying from a data node is always
        // refused.
        return false;
    }

    /**
     * 把同质事件序列化为多段日志。先经 {@link #filterEvents(List)} 构造可输出视图；对每个元素调用其 {@link EventEntry#toLogString(long)}，
     * 多元素间用 {@link Separator#NODE} 分隔。容器节点本身不写时间戳（由单条元素决定）。
     *
     * @param baselineTimestamp 会话基线时间戳（ms），用于换算相对时长
     * @return 拼接后的字符串；容器为空（无任何元素）时返回空串
     */
    @Override
    public String describe(long baselineTimestamp) {
        //不要在这里加时间 交给单独的元素 toLogString() 去加时间
        List<T> filtered = filterEvents(events);
        // The elements supply their own durations, so the container adds only NODE separators
        // between them. An empty filtered list yields "".
        StringBuilder sb = new StringBuilder();
        // Locking the filtered list lets iteration over a synchronized list run without concurrent
        // modification. When filterEvents returns the original list, this is the same lock that
        // add uses.
        synchronized (filtered) {
            boolean first = true;
            for (T e : filtered) {
                if (first) {
                    sb.append(e.describe(baselineTimestamp));
                    first = false;
                } else {
                    // The separator goes before every element except the first, so there is no
                    // leading or trailing NODE separator.
                    sb.append(Separator.NODE.split());
                    sb.append(e.describe(baselineTimestamp));
                }
            }
        }
        return sb.toString();
    }

    /**
     * 把一个事件追加到底层列表尾部。
     *
     * @param event 待追加的事件元素
     */
    public void addEvent(T event) {
        // Appending to the synchronized list is atomic with respect to other adds, and insertion
        // order is the output order.
        events.add(event);
    }

    /**
     * 获取底层列表的浅拷贝快照，供外部在不持有列表引用的情况下做读取。
     *
     * @return 元素未深拷贝 + 顺序与内部一致的新 {@link ArrayList}
     */
    public List<T> snapshot() {
        // The copy is made under the list's own lock so that it reflects one consistent state,
        // even if other threads are adding concurrently.
        synchronized (events) {
            ArrayList<T> copy = new ArrayList<>();
            copy.addAll(events);
            return copy;
        }
    }

    /**
     * 子类提供过滤策略——抽象方法，每个容器自定义批量事件如何输出。
     * 可能返回原列表，也可能返回新列表，调用方应当视为黑盒。
     *
     * @param events 原始底层列表
     * @return 经过过滤/合并后待逐条序列化的列表
     */
    abstract List<T> filterEvents(List<T> events);

    /**
     * 调试用字符串：与 {@link #toLogString(long)} 类似，但每个元素走 {@link EventEntry#toString()}，不带基线时间戳。
     *
     * @return 拼接后的字符串形式
     */
    @Override
    public String toString() {
        // This mirrors toLogString but calls each element's toString, which uses absolute
        // timestamps.
        List<T> filtered = filterEvents(events);
        StringBuilder sb = new StringBuilder();
        // The filtered list is locked for the same reason as in toLogString.
        synchronized (filtered) {
            boolean first = true;
            for (T e : filtered) {
                if (first) {
                    sb.append(e.toString());
                    first = false;
                } else {
                    sb.append(Separator.NODE.split());
                    sb.append(e.toString());
                }
            }
        }
        return sb.toString();
    }
}
