package app.publish.model;

/**
 * One image of a post: where it was uploaded (url, objectKey), what it is (format or imageType,
 * width, height, size or fileSize, md5 or fileKey) and where it stands in the post (index, rank).
 */
public class ImageInfo2 {
    public String url = "";
    public String objectKey = "";
    public String md5 = "";
    public String fileKey = "";
    public String fileId = "";
    public String format = "";
    public String imageType = "";
    public String localPath = "";
    public int width;
    public int height;
    public long size;
    public long fileSize;
    public int index;
    public int rank;
    public boolean isGenerated;
    public boolean uploaded;
}
