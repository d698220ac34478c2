package net.quasania;

import anet.channel.Session;

/**
 * Session对象调度器
 */
public interface SessionScheduler {
    /**
     * 开始调度此Session对象
     *
     * @param session Session对象
     */
    void start(Session session);

    /**
     * 重新调度此Session对象
     */
    void reSchedule();

    /**
     * 停止调度
     */
    void stop();
}
