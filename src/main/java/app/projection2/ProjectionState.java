/*
 * Mutable holder pairing a projection device with whether it is connected.
 */
package app.projection2;

import com.uc.mirror.ProjectionDevice;

public class ProjectionState {
    public ProjectionDevice device;
    public boolean connected;
}
