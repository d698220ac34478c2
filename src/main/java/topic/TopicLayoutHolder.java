/*
 * Turns a TopicModel into a node tree for display. The tree is a container sized from the model's
 * size array and tagged with the model, holding one icon node per usable box, placed at that box's
 * rectangle. allItemsVisible reports whether the model has boxes and every one of them is checked.
 */
package topic;

import topicdata.TopicBox;
import topicdata.TopicModel;

import androidx.annotation.NonNull;

import app.sticker.ContainerNode;
import app.sticker.IconNode;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class TopicLayoutHolder {
    @NonNull private final TopicModel model;

    public TopicLayoutHolder(@NonNull TopicModel model) {
        this.model = model;
    }

    @NonNull
    public ContainerNode buildLayout() {
        TopicModel item = this.model;
        int[] size = item.size;
        int n;
        n = 0;
        // size must hold the width and height at indexes 0 and 1.
        int i = size[0];
        int j = size[1];
        ContainerNode containerNode = new ContainerNode();
        containerNode.setSize(i, j);
        containerNode.setTag(item);
        // Null boxes and boxes with zero width or height get no node.
        for (TopicBox model : item.boxes) {
            if (model == null) {
                continue;
            }
            if (model.getRect().width() == 0 || model.getRect().height() == 0) {
                continue;
            }
            IconNode child = new IconNode();
            // n counts only the nodes that are added, so boxes [A, null, B] get the tags 0 and 1.
            child.setTag("" + n);
            child.setSize(model.getRect().width(), model.getRect().height());
            int leftIconId = R.drawable.paper_edit_topic_select_center;
            int currentTheme = ResourceUtil.sCurrentTheme;
            child.setLeftIcon(leftIconId, DimenUtil.dpToPx(12.0F));
            child.setRightIcon(R.drawable.paper_edit_topic_reedit_icon, DimenUtil.dpToPx(12.0F),
                    DimenUtil.dpToPx(20.0F));
            child.setOffsetX(model.getRect().left);
            child.setOffsetY(model.getRect().top);
            child.setChecked(model.isChecked());
            child.setShowMark(model.isShowMark());
            child.tag3 = model;
            child.setIndex(DimenUtil.dpToPx(1.0F));
            containerNode.addChild(child);

            n++;
        }
        return containerNode;
    }

    @NonNull
    public TopicModel getModel() {
        return this.model;
    }

    public boolean allItemsVisible() {
        TopicModel model = this.model;
        // An empty box list returns false, although the loop alone would yield true.
        if (model.boxes.isEmpty()) {
            return false;
        }
        boolean visible = true;
        for (TopicBox box : model.boxes) {
            visible &= box.isChecked();
        }
        return visible;
    }
}
