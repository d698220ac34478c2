/*
 * Builds a new primary, unlocked node that is 80% of the image width and 12% of its height,
 * centred horizontally. With no selection the node is centred vertically. Otherwise it goes one 2%
 * gap below the selected node, wrapping to the top if it would run past the bottom.
 */
package app.quabetor;

import android.graphics.Rect;

import com.alrivik.feature.study.edit.task.PaperNodeTask;

/**
 * 添加新的节点
 */
public class DefaultCropNodeMarker implements CropNodeMarker {

    @Override
    public CropNode createNodeFromCurrent(int w, int h,
                                          CropNode selectedNode) {
        // 默认位置是中心
        float cx = w / 2f;
        float cy = h / 2f;
        float nodeW = (float) (w * 0.8); // 节点大小
        float nodeH = h * 0.12f;
        float spacing = h * 0.02f;

        // 放在当前节点下方，超出底部则放到顶部
        if (selectedNode != null) {
            cy = selectedNode.getBounds().bottom + spacing + nodeH / 2f;
            // For h = 1000: nodeH is 120 and spacing is 20. Below a node ending at 900, cy = 980,
            // and 980 + 20 + 60 > 1000, so cy becomes 80 and the top edge is 20.
            if (cy + spacing + nodeH / 2f > h) {
                cy = nodeH / 2f + spacing;
            }
        }
        Rect bounds = new Rect((int) (cx - nodeW / 2), (int)
                (cy - nodeH / 2), (int)
                (cx + nodeW / 2), (int) (cy + nodeH / 2));

        // 限制在图片范围内
        Rect rect = new Rect(0, 0, w, h);

        // Clips the rectangle to the image. If they do not overlap, intersect returns false and
        // bounds stay unchanged.
        bounds.intersect(rect);

        return new CropNode(
                PaperNodeTask.generateTaskId(),
                bounds,
                false,
                true
        );
    }
}
