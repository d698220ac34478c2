/*
 * Rebuilds the history tag list. It loads the top items, fills up to 20 in total with other
 * history not already listed, and wraps each item in a tag bean with a bubble background and a
 * word type. It then posts the list to InputHistoryManager.replaceTags on thread 2 and flushes the
 * store.
 */
package com.alrivik.feature.searchpage.inputhistory;

import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.history.HistoryItem;
import history.InputHistoryManager1;

import java.util.ArrayList;
import java.util.List;

public final class InputHistoryRefreshTask implements Runnable {
    public final InputHistoryManager manager;

    public InputHistoryRefreshTask(InputHistoryManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        InputHistoryManager manager = this.manager;
        ArrayList<HistoryItem> items = InputHistoryManager1.getInstance().getTopHistory();
        // Records where the top items end, before the fill adds more.
        int topSize = items.size();
        // The limit is 20 minus the top count, e.g. 6 top items ask for up to 14 more; the filter
        // keeps already-listed items out.
        items.addAll(InputHistoryManager1.getInstance().queryHistory(new NotInListFilter(items), 20 - items.size()));
        List<InputHistoryTagBean> tags = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            InputHistoryTagBean bean = new InputHistoryTagBean();
            bean.setHistoryItem(items.get(i));
            bean.setBackground(ResourceUtil.getDrawable("default_bubble"));
            // 置顶部分按是否小说区分类型，其余为普通历史
            if (i < topSize) {
                if (bean.getHistoryItem().isNovel()) {
                    bean.setWordType(InputHistoryTagBean.WordType.NOVEL);
                } else {
                    bean.setWordType(InputHistoryTagBean.WordType.HOT);
                }
            } else {
                bean.setWordType(InputHistoryTagBean.WordType.NORMAL);
            }
            tags.add(bean);
        }
        // The tag list is not touched again after posting, so only the receiving side uses it.
        ThreadManager.post(2, () -> InputHistoryManager.replaceTags(manager, tags));
        // The tags are posted before the flush, and flush failures are swallowed, so they are
        // delivered even when flushing fails.
        try {
            InputHistoryManager1.getInstance().flush();
        } catch (Exception ignored) {
        }
    }
}
