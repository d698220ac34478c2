/*
 * Layer host that also hands out the draw panel overlay.
 */
package app.editor3;

public interface LayerDelegate extends LayerListenerHost {
    LayerInfo getDrawPanel();
}
