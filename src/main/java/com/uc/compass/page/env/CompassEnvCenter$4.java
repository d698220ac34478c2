/*
 * Runnable that applies one environment item change: it refreshes the item's cached JavaScript
 * value, then passes the name and value to each registered listener.
 */
package com.uc.compass.page.env;

class CompassEnvCenter$4 implements Runnable {
    final CompassEnvCenter center;
    final String envItemName;
    final Object value;

    CompassEnvCenter$4(CompassEnvCenter center, String envItemName, Object value) {
        this.center = center;
        this.envItemName = envItemName;
        this.value = value;
    }

    @Override
    public void run() {
        // Refreshing before notifying means a listener that reads the cached JS value during
        // onChanged already sees the new one.
        CompassEnvCenter.refreshEnvCache(center, envItemName, value);
        Object[] contents = center.listeners.toArray();
        if (contents.length > 0) {
            for (Object listener : contents) {
                if (listener instanceof IEnvItemChangedListener) {
                    ((IEnvItemChangedListener) listener).onChanged(envItemName, value);
                }
            }
        }
    }
}
