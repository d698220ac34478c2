/*
 * Mutable data record that adds package, file, status and checksum details to the ResourceInfo
 * strings, with no logic.
 */
package download3;

public class ResourceDetail extends ResourceInfo {

    public String packageName;

    public int versionCode;
    public int status;
    public String filePath;
    public String mimeType;
    public String extra;


    public String md5;

    public boolean checked;
}
