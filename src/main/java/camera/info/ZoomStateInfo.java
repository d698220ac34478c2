package camera.info;

import ui.ZoomState;

/**
 * Zoom of one camera as its info wrapper reports it: current ratio and the allowed range.
 */
public interface ZoomStateInfo extends ZoomState {
}
