/*
 * Mutable pairing of a label with a TranslateTaskController. setNode returns this for chaining,
 * while setLabel returns nothing.
 */
package app.translate2;

public class NodeBuilder {

    private String label;
    private TranslateTaskController node;

    public String getLabel() {
        return label;
    }

    public TranslateTaskController getNode() {
        return node;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public NodeBuilder setNode(TranslateTaskController node) {
        this.node = node;
        return this;
    }
}
