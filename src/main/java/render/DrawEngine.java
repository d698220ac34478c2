package render;

/**
 * Something the image editor draws into, with a pixel size its owner keeps in step with the
 * real target.
 */
public interface DrawEngine {
    int getWidth();

    int getHeight();

    void setSize(int width, int height);
}
