/*
 * Session node holding a page, an spm string, an integer event id and an arg1 string with the
 * inherited type and timestamp; only its builder fills these private fields.
 */
package app.sensordata;

public class UTDataNode extends SessionNode {
    private String arg1;
    private int eventId;
    private String page;
    private String spm;

    public String getArg1() {
        return this.arg1;
    }

    public int getEventId() {
        return this.eventId;
    }

    public String getPage() {
        return this.page;
    }

    public String toString() {
        // Prints the four own fields but not type or timestamp.
        return "UTDataNode{page='" + this.page + "'spm='" + this.spm + "', eventId=" + this.eventId + ", arg1='" + this.arg1 + "'}";
    }

    /**
     * Raw-typed builder: build returns SessionNode, so cast it to UTDataNode to reach getPage,
     * getEventId or getArg1, and set these fields before the inherited setType or setTimestamp in
     * a chain.
     */
    public static class UTDataNodeBuilder extends SessionNode.SessionNodeBuilder {
        private String arg1;
        private int eventId;
        private String page;
        private String spm;

        @Override // app.sensordata.SessionNode.SessionNodeBuilder
        public SessionNode build() {
            UTDataNode utDataNode = new UTDataNode();
            utDataNode.page = this.page;
            utDataNode.spm = this.spm;
            utDataNode.eventId = this.eventId;
            utDataNode.arg1 = this.arg1;
            utDataNode.timestamp = this.timestamp;
            utDataNode.type = this.type;
            return utDataNode;
        }

        public UTDataNodeBuilder setArg1(String arg1) {
            this.arg1 = arg1;
            return this;
        }

        public UTDataNodeBuilder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public UTDataNodeBuilder setPage(String page) {
            this.page = page;
            return this;
        }

        public UTDataNodeBuilder setSpm(String spm) {
            this.spm = spm;
            return this;
        }
    }
}
