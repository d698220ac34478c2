/*
 * Wraps ASDetailContainer.refreshContainer for the held container in a Runnable, so the refresh
 * can be posted or scheduled.
 */
package com.talvovex.home.detail;

public final class ContainerRefreshTask implements Runnable {
    public final ASDetailContainer container;

    public ContainerRefreshTask(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        ASDetailContainer.refreshContainer(this.container);
    }
}
