/*
 * Drives editing of one group's crop nodes. It keeps its own node list, the current selection and
 * the nodes removed so far, and notifies a CropListener after changes. The image size arrives
 * through onCropChanged, which adds one default node on the first load once manual cropping is
 * enabled. addDefaultNode asks DefaultCropNodeMarker for a node placed relative to the current
 * one. Navigation moves the selection by list position, and removal moves nodes into removedNodes.
 * buildResult turns the removed and remaining nodes into CropResultData. setListener must be
 * called before any method that notifies.
 */
package app.quabetor;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.Logger2;
import com.alrivik.feature.study.edit.topiccrop.CropUiState;
import com.alrivik.feature.study.edit.topiccrop.TopicCropImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪
 */
public class CropSession {

    @NonNull
    private final List<CropNode> nodes; // 裁切节点
    private CropNode currentNode; // 选择裁切节点

    /**
     * 移除的裁切节点
     */
    private final List<CropNode> removedNodes;
    /**
     * 当前裁剪源
     */
    private ImageSource cropSource;
    /**
     * 原始裁剪源
     */
    private final ImageSource originalSource;
    private final String sourceName;
    private final CropNodeMarker strategy;
    private CropListener listener;

    private CropUiState cropper;

    public CropSession(CropUiState cropUiState, CropNodeGroup group) {
        cropper = cropUiState;
        // Copies the list, so adds and removes here do not alter the group's list. The nodes
        // themselves are shared with the group.
        nodes = new ArrayList<>(group.getItems());
        sourceName = group.getName();
        originalSource = group.getSource();
        currentNode = group.getCurrentItem();
        removedNodes = new ArrayList<>();
        // This is the same object as originalSource, so the size set in onCropChanged is also
        // visible through getOriginalSource.
        cropSource = group.getSource();
        strategy = new DefaultCropNodeMarker();
    }

    private boolean selectPrevious() {
        // With no selection it tries index 0; otherwise it tries the position before the current
        // node. For example, current at 2 selects 1, while current at 0 gives -1 and fails. A
        // current node no longer in the list gives -2 and also fails.
        int select = currentNode != null ? nodes.indexOf(currentNode) - 1 : 0;
        if (select >= 0 && select < nodes.size()) {
            currentNode = nodes.get(select);
            return true;
        }
        return false;
    }

    public void addDefaultNode() {
        CropNode node = null;
        // This needs the size set by onCropChanged. Without it nothing is added and the listener
        // is not called.
        if (cropSource.getSize() == null) {
            Logger2.logWarn("init source size first");
        } else {
            int[] size = cropSource.getSize();
            // size[0] is passed as the width and size[1] as the height.
            node = strategy.createNodeFromCurrent(size[0], size[1], currentNode);
        }
        if (node == null) {
            return;
        }
        // 新增节点
        nodes.add(node);
        // 设置选定
        currentNode = node;

        // 通知外部改变
        listener.onSelectionChanged();
        listener.onNodesChanged();
    }

    public void updateCurrentBounds(Rect rect) {
        CropNode cropNode = currentNode; // 选定节点
        if (cropNode == null) {
            return;
        }
        // Any real difference sets the node's changed flag, which later feeds
        // CropResultData.modified.
        cropNode.setBounds(rect);
    }

    public CropResultData buildResult() {
        // The result refers to originalSource, the group's own source object.
        CropResultData result = new CropResultData(sourceName, originalSource);
        // 所有删除的节点被包含
        result.setNodes(removedNodes);
        // 保留的节点被包含
        result.setSelectedNodes(nodes);
        return result;
    }

    @Nullable
    public CropNode getCurrentNode() {
        return currentNode;
    }

    public ImageSource getOriginalSource() {
        return originalSource;
    }

    public int indexOfCurrent() {
        // Returns -1 when nothing is selected or the selected node is no longer in the list.
        return nodes.indexOf(currentNode);
    }

    public int getNodeCount() {
        return nodes.size();
    }

    @NonNull
    public List<CropNode> getNodes() {
        return nodes;
    }

    public void selectNextAndRefresh() {
        if (selectNext()) {
            listener.onSelectionChanged();
        }
    }

    /**
     * 选择下一个节点
     *
     * @return 是否切换成功
     */
    public boolean selectNext() {
        // No selection, or a current node missing from the list, starts at index 0. From the last
        // node, for example index 2 of 3, the next index is 3, which fails and leaves the
        // selection unchanged.
        int current = currentNode != null ? nodes.indexOf(currentNode) + 1 : 0;
        if (current >= nodes.size()) {
            return false;
        }
        currentNode = nodes.get(current);
        return true;
    }

    private boolean restored = false;

    public void onCropChanged(TopicCropImageView.LoadResult result) {
        int[] size = result.imageSize;
        // The size is always recorded, even when no default node is added.
        cropSource.setSize(size);

        if (!cropper.isManualEnabled()) {
            return;
        }
        // restored limits the automatic default node to the first load after manual mode is
        // enabled. Later loads only update the size.
        if (restored) {
            return;
        }
        addDefaultNode();
        restored = true;
    }

    public void selectPreviousAndRefresh() {
        if (selectPrevious()) {
            listener.onSelectionChanged();
        }
    }

    public boolean removeCurrentNode() {
        boolean removed = false;
        CropNode cropNode = currentNode;
        if (cropNode != null) {
            // With nodes A, B and C and B selected, removal moves B to removedNodes and selects A.
            // Removing A at index 0 then selects the new first node, or leaves the selection null
            // if the list is empty.
            int index = nodes.indexOf(cropNode);
            if (index >= 0) {
                nodes.remove(currentNode);
                // The removed flag makes isChanged true for this node.
                currentNode.setRemoved(true);
                removedNodes.add(currentNode);
                currentNode = index > 0 ? nodes.get(index - 1) : null;
                if (currentNode == null) {
                    // If the list is now empty, the selection fails and currentNode stays null.
                    selectNext();
                }
                removed = true;
            }
        }
        if (removed) {
            listener.onSelectionChanged();
            listener.onNodesChanged();
            return true;
        }
        return false;
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }
}
