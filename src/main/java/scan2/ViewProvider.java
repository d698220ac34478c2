/*
 * Marker type that makes a step container usable as the camera layer's view provider without
 * adding methods.
 */
package scan2;

import app.scan.vmodel.CameraLayerVModel;

public interface ViewProvider extends CameraLayerVModel.LayerViewProvider {
}
