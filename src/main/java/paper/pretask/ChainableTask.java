/*
 * Marker type that adds nothing to NodeTaskHandle; CompositeTask both holds these and is one.
 */
package paper.pretask;

import app.paper.edit.NodeTaskHandle;

public interface ChainableTask extends NodeTaskHandle {
}
