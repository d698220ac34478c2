/*
 * Result of a hit test: the node that was hit plus an optional action, such as "re_edit" from
 * IconNode's tap area, or null for a plain hit.
 */
package app.sticker;

import androidx.annotation.NonNull;

public class HitResult {

    private final Node node;
    private final String action;

    public HitResult(@NonNull Node node, String action) {
        this.node = node;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public Node getNode() {
        return node;
    }
}
