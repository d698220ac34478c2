/*
 * Reports through isAttached whether a host container is currently attached.
 */
package com.uc.compass.export.view;

public interface IHostContainer {
    boolean isAttached();
}
