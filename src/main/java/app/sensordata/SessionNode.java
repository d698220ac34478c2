/*
 * Abstract base for session nodes with a type and a timestamp; concrete builders extend
 * SessionNodeBuilder and fill the node in build, and the timestamp stays writable after building
 * through setTimestamp.
 */
package app.sensordata;

import com.uc.anticheat.lorverex.model.session.SessionNodeEnum;

public abstract class SessionNode implements DataNode {
    protected SessionNodeEnum type;
    protected long timestamp;

    public SessionNodeEnum getType() {
        return this.type;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Delegates to getTimestamp, so a subclass override of it also changes this result.
     */
    public long getTimestamp2() {
        return getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static abstract class SessionNodeBuilder<T extends SessionNode> {
        protected SessionNodeEnum type;
        protected long timestamp;

        public abstract T build();

        public SessionNodeBuilder<T> setType(SessionNodeEnum type) {
            this.type = type;
            return this;
        }

        public SessionNodeBuilder<T> setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Same as setTimestamp.
         */
        public SessionNodeBuilder<T> setTimestamp2(long timestamp) {
            return setTimestamp(timestamp);
        }
    }
}
