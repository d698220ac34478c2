/*
 * Mutable bean collecting a list of names, image and font files keyed by string, a
 * PersonalizedSnapshot and a directory. Every field stays null until its setter runs, and getters
 * return the stored references directly, so changes to a returned list or map are seen by every
 * holder of the same index. This directory is held separately from the snapshot's own directory.
 */
package resource.bundle;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ResourceIndex {

    private List<String> names;

    private Map<String, File> imageFiles;
    private Map<String, File> fontFiles;

    private PersonalizedSnapshot layer;
    private File directory;

    public ResourceIndex() {
    }

    public Map<String, File> getFontFiles() {
        return fontFiles;
    }

    public Map<String, File> getImageFiles() {
        return imageFiles;
    }

    public List<String> getNames() {
        return names;
    }

    public PersonalizedSnapshot getLayer() {
        return layer;
    }

    public File getDirectory() {
        return directory;
    }

    public void setFontFiles(Map<String, File> fontFiles) {
        this.fontFiles = fontFiles;
    }

    public void setImageFiles(Map<String, File> imageFiles) {
        this.imageFiles = imageFiles;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setLayer(PersonalizedSnapshot layer) {
        this.layer = layer;
    }

    public void setDirectory(File directory) {
        this.directory = directory;
    }
}
