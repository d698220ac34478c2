package app.ucache.model;

/**
 * A child package a UCache request config asks for: its name, md5 and download url.
 */
public class ChildPackage {
    private String name;
    private String md5;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
