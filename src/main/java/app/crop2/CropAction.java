/*
 * Marker action with no members; CropLayerHandler recognizes it by type.
 */
package app.crop2;

import layer.action.Action2;

public class CropAction extends Action2 {
}
