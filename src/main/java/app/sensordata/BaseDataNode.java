/*
 * Base for nodes tagged with a chain event source and a timestamp; subclass builders extend the
 * nested builder and copy both fields into a new node in build.
 */
package app.sensordata;

import app.event4.ChainEventType;

public abstract class BaseDataNode implements DataNode {
    protected ChainEventType source;
    protected long timestamp;

    public ChainEventType getSource() {
        return this.source;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Setters return this for chaining and check nothing, so unset fields stay null and 0.
     */
    public static abstract class BaseDataNodeBuilder<T extends BaseDataNode> {
        protected ChainEventType source;
        protected long timestamp;

        public abstract T build();

        public BaseDataNodeBuilder<T> setSource(ChainEventType source) {
            this.source = source;
            return this;
        }

        public BaseDataNodeBuilder<T> setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }
    }
}
