/*
 * Message with a position, a type, two int params and an extras map, handed out by obtain from a
 * static pool guarded by the pool's own lock. obtain reuses a pooled instance when one exists and
 * creates a new one otherwise.
 */
package render;

import java.util.HashMap;
import java.util.LinkedList;

public class PooledMessage {
    public int type = -1;
    public int x;
    public int y;
    public int param1;
    public int param2;
    public final HashMap<String, Object> extras = new HashMap<>();

    private static final LinkedList<PooledMessage> pool = new LinkedList<>();

    private PooledMessage(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static PooledMessage obtain(int x, int y, HashMap<String, Object> extra) {
        PooledMessage message;
        synchronized (pool) {
            if (pool.size() > 0) {
                // On reuse only x and y are overwritten. Type, param1, param2 and any existing
                // extras keep their earlier values, and the new extras are merged in.
                message = pool.remove();
                message.x = x;
                message.y = y;
            } else {
                message = new PooledMessage(x, y);
            }
        }
        // A null extra leaves extras as they are.
        if (extra != null) {
            message.extras.putAll(extra);
        }
        return message;
    }
}
