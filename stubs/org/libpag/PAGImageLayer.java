// Stand-in for the PAG animation engine (libpag, not taken from a registry here): a layer showing an image.
package org.libpag;

public class PAGImageLayer extends PAGLayer {
    private final int width;
    private final int height;
    private PAGImage image;

    private PAGImageLayer(int width, int height, long duration) {
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public static PAGImageLayer Make(int width, int height, long duration) {
        return new PAGImageLayer(width, height, duration);
    }

    public void setImage(PAGImage image) {
        this.image = image;
    }
}
