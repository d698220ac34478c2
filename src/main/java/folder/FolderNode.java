package folder;

import java.util.ArrayList;
import java.util.List;

/**
 * One bookmark folder in the folder picker's tree: a copy of the folder's stored fields plus its
 * place in the tree (depth, sub-folders) and its expanded/selected state in the list.
 */
public class FolderNode {
    public long id;
    public long parentId;
    public long createdAt;
    public String title;
    public String url;
    public int flags;
    public int type;
    public int kind;
    public int kindCopy;
    public String extra1;
    public String extra2;
    public String extra3;
    public String extra4;
    public String owner;
    public int shared;
    public int locked;
    public int version;
    public int syncState;
    public long lastModified;
    public int position;
    public boolean deleted;

    public int depth;
    public List<FolderNode> children = new ArrayList<>();
    public boolean expanded;
    public boolean hasChildren;
    public boolean selected;
}
