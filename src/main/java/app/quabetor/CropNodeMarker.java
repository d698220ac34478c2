/*
 * Strategy that builds a new crop node for a given image width and height, relative to the
 * selected node, which may be null.
 */
package app.quabetor;

public interface CropNodeMarker {
    CropNode createNodeFromCurrent(int imageW, int imageH, CropNode selectedNode);
}
