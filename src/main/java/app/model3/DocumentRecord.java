/*
 * Mutable holder for one file entry's path, size, modification time, type, flags, width and
 * read-only or hidden state.
 */
package app.model3;

public class DocumentRecord {

    public String path;

    public long lastModified;

    public long size;

    public int type;

    public int flags = 0;

    public int width;

    public boolean readOnly;

    public boolean hidden;
}
