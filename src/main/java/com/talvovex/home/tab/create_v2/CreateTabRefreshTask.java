/*
 * Runnable that calls ASHomeCreateTabContainer.checkNeedAutoMoveToBottom with the container and
 * the needRefreshAll flag captured at construction, so the check can be posted and run later.
 */
package com.talvovex.home.tab.create_v2;

public final class CreateTabRefreshTask implements Runnable {

    public final ASHomeCreateTabContainer container;

    public final boolean refresh;

    public CreateTabRefreshTask(ASHomeCreateTabContainer container, boolean needRefreshAll) {
        this.container = container;
        this.refresh = needRefreshAll;
    }

    @Override
    public final void run() {
        ASHomeCreateTabContainer.checkNeedAutoMoveToBottom(container, refresh);
    }
}
