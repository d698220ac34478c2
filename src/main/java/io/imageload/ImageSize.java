package io.imageload;

/**
 * Width and height of an image as it will be shown: a rotation of 90 or 270 degrees swaps the
 * stored width and height.
 */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height, int rotation) {
        if (rotation % 180 == 0) {
            this.width = width;
            this.height = height;
        } else {
            this.width = height;
            this.height = width;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
