/*
 * Session node carrying a name and a src string beside the type and timestamp from SessionNode;
 * clone rebuilds a copy through the builder instead of Object.clone.
 */
package app.sensordata;

public class SessionDataNode extends SessionNode implements Cloneable {
    private String name;
    private String src;

    @Override // java.lang.Object
    public Object clone() throws CloneNotSupportedException {
        // Nothing here calls super.clone, so the declared CloneNotSupportedException is never
        // thrown; the strings are shared, which their immutability allows.
        SessionDataNodeBuilder sessionDataNodeBuilder = new SessionDataNodeBuilder();
        sessionDataNodeBuilder.setName(this.name);
        sessionDataNodeBuilder.setSrc(this.src);
        ((SessionNode.SessionNodeBuilder) sessionDataNodeBuilder).type = this.type;
        ((SessionNode.SessionNodeBuilder) sessionDataNodeBuilder).timestamp = this.timestamp;
        return sessionDataNodeBuilder.build();
    }

    public String getName() {
        return this.name;
    }

    public String getSrc() {
        return this.src;
    }

    public String toString() {
        // The type is not printed.
        return "SessionDataNode{name='" + this.name + "', src='" + this.src + "', timeStamp='" + this.timestamp + "'}";
    }

    /**
     * Generic over SessionDataNode, so build returns the concrete type and needs no cast.
     */
    public static class SessionDataNodeBuilder extends SessionNode.SessionNodeBuilder<SessionDataNode> {
        private String name;
        private String src;

        @Override // app.sensordata.SessionNode.SessionNodeBuilder
        public SessionDataNode build() {
            SessionDataNode sessionDataNode = new SessionDataNode();
            sessionDataNode.name = this.name;
            sessionDataNode.src = this.src;
            sessionDataNode.type = this.type;
            sessionDataNode.timestamp = this.timestamp;
            return sessionDataNode;
        }

        public SessionDataNodeBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public SessionDataNodeBuilder setSrc(String src) {
            this.src = src;
            return this;
        }
    }
}
