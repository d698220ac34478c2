/*
 * Plain mutable holder for an image's path, size, thumbnail path and crop path. CropSession reads
 * size as a two-element array, width first and then height.
 */
package app.quabetor;

/**
 * 裁剪源
 */
public class ImageSource {
    private String path;
    private int[] size;
    private String thumbPath;
    private String cropPath;

    public String getPath() {
        return this.path;
    }

    public int[] getSize() {
        return this.size;
    }

    public String getThumbPath() {
        return this.thumbPath;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(int[] size) {
        // The array is stored by reference, so later edits to it show through getSize.
        this.size = size;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setCropPath(String path) {
        this.cropPath = path;
    }
}
