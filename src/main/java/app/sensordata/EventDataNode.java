/*
 * Event node that adds a string-to-string parameter map to the base source and timestamp, filled
 * only by its builder.
 */
package app.sensordata;

import java.util.Map;

public class EventDataNode extends BaseDataNode {
    private Map<String, String> params;

    public Map<String, String> getParams() {
        return this.params;
    }

    public String toString() {
        return "EventDataNode{params=" + this.params + '}';
    }

    /**
     * Extends the raw base builder, so the inherited setSource and setTimestamp return the base
     * type; call setParams before them in a chain.
     */
    public static class EventDataNodeBuilder extends BaseDataNode.BaseDataNodeBuilder {
        Map<String, String> params;

        @Override // app.sensordata.BaseDataNode.BaseDataNodeBuilder
        public BaseDataNode build() {
            EventDataNode eventDataNode = new EventDataNode();
            eventDataNode.source = this.source;
            // The map reference is stored, not copied, so later edits by the caller show up in the
            // node.
            eventDataNode.params = this.params;
            eventDataNode.timestamp = this.timestamp;
            return eventDataNode;
        }

        public EventDataNodeBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }
    }
}
