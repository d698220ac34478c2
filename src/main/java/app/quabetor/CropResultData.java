/*
 * Collects a crop session's outcome: the removed nodes, the kept nodes, the source name and image,
 * and a modified flag. Both setters replace the list contents with the given lists' elements. The
 * modified flag can only be turned on, never off. A non-empty removed list turns it on, and so
 * does a kept list in which some node reports isChanged.
 */
package app.quabetor;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 裁剪的结果数据
 */
public class CropResultData {
    /**
     * 移除的节点
     */
    private final List<CropNode> nodes = new ArrayList<>();
    /**
     * 保留的节点
     */
    private final List<CropNode> selectedNodes = new ArrayList<>();
    private final String name;
    @NonNull
    private final ImageSource source;
    private boolean modified;

    public CropResultData(String name, @NonNull ImageSource source) {
        this.name = name;
        this.source = source;
    }

    public List<CropNode> getNodes() {
        return nodes;
    }

    public String getName() {
        return name;
    }

    @NonNull
    public ImageSource getSource() {
        return source;
    }

    public List<CropNode> getSelectedNodes() {
        return selectedNodes;
    }

    public boolean isModified() {
        return modified;
    }

    public void setNodes(List<CropNode> nodes) {
        this.nodes.clear();
        // Null just clears the list and leaves modified as it was.
        if (nodes != null) {
            this.nodes.addAll(nodes);
            if (!nodes.isEmpty()) {
                this.modified = true;
            }
        }
    }

    public void setSelectedNodes(List<CropNode> selectedNodes) {
        this.selectedNodes.clear();
        if (selectedNodes != null) {
            this.selectedNodes.addAll(selectedNodes);
            // The loop stops at the first changed node, since one is enough. For example, three
            // kept nodes with only the second one moved still set modified.
            for (CropNode node : selectedNodes) {
                if (node.isChanged()) {
                    modified = true;
                    break;
                }
            }
        }
    }
}
