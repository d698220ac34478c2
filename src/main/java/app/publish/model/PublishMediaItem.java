/*
 * Plain holder of a media item's path, URL and numeric type.
 */
package app.publish.model;

public class PublishMediaItem {
    public String path;
    public String url;
    public int type;
}
