/*
 * One batch-save step, posted by onSaveAllClicked and by postGroupRefresh: it takes the section's
 * item at position and passes it to handleSniffItem with cached true and an ItemCallback that
 * holds this step.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import com.alrivik.feature.clouddrive.sniffer.SnifferItem;
import com.alrivik.feature.clouddrive.sniffer.SnifferSection;

class SniffFloatPagePresenter$4 implements Runnable {
    final SniffFloatPagePresenter presenter;
    final SnifferSection group;

    SniffFloatPagePresenter$4(SniffFloatPagePresenter sniffDialog, SnifferSection sniffSection) {
        this.presenter = sniffDialog;
        this.group = sniffSection;
    }

    @Override
    public void run() {
        SnifferItem item = null;
        int position = group.position;
        // A position outside the list, such as one past the last item, ends the batch with nothing
        // done.
        if (position >= 0 && position < group.items.size()) {
            item = group.items.get(position);
        }
        if (item != null) {
            SniffFloatPagePresenter.SniffItemCallback callback = new ItemCallback(this);
            SniffFloatPagePresenter.requestHandleSniffItem(presenter, true, item, callback);
        }
    }

    // 记录所属的批量保存任务，跳过当前项时据此处理下一项
    static class ItemCallback implements SniffFloatPagePresenter.SniffItemCallback {
        final SniffFloatPagePresenter$4 owner;

        ItemCallback(SniffFloatPagePresenter$4 owner) {
            this.owner = owner;
        }
    }
}
