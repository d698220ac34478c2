package com.alrivik.feature.webwindow.pictureviewer.gallery;

/**
 * One picture of a gallery shown in the picture viewer: its title, address and kind. The file
 * name and description are unset unless the picture carries them, and the viewer then picks its
 * own; pictures are loaded at the viewer's usual quality unless forceOriginal is set.
 */
public class GalleryItem {

    public enum Type {
        IMAGE,
        GIF
    }

    private final String title;
    private final String url;
    private final Type type;
    private boolean forceOriginal;
    private String name;
    private String description;

    public GalleryItem(String title, String url, Type type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl() {
        return getUrl();
    }

    public Type getType() {
        return type;
    }

    public boolean isForceOriginal() {
        return forceOriginal;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
