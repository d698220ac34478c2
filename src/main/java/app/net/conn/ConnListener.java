/*
 * Callback receiving a session, an integer event and its ConnTarget.
 */
package app.net.conn;

import anet.channel.Session;

public interface ConnListener {
    /**
     * 链接事件
     */
    void onEvent(Session session, int event, ConnTarget data);
}
