package app.rule;

/**
 * 规则节点
 *
 * @param <T> 节点处理的数据类型
 */
public interface RuleNode<T> {
    /**
     * 返回一个拷贝
     */
    RuleNode copy();

    /**
     * 接收事件
     */
    void accept(T t);

    /**
     * 设置下一个节点
     */
    void setNext(RuleNode node);

    /**
     * 最后一个事件发生的时间
     */
    long getLastTime();

    /**
     * 累计触发次数
     */
    int getCount();

    /**
     * 是否被触发
     */
    boolean isTriggered();

    /**
     * 重置状态
     */
    void reset();
}
