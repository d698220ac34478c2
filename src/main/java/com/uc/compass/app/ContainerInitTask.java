/*
 * Runnable whose only work, when run, is passing the held container to the static
 * CompassContainer.destroyPage.
 */
package com.uc.compass.app;

public final class ContainerInitTask implements Runnable {
    public final CompassContainer container;

    public ContainerInitTask(CompassContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        CompassContainer.destroyPage(container);
    }
}
