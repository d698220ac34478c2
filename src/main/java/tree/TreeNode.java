/*
 * A node of a file tree holding its name, a parent link, a level and a list of FileItem children.
 * Only the name is set at construction; the parent and level are set through setters and are not
 * derived from each other here.
 */
package tree;

import app.filebrowser.FileItem;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    /**
     * 记录孩子节点（文件节点）
     */
    List<FileItem> children = new ArrayList<>();

    /**
     * 记录父节点
     */
    TreeNode parent;

    /**
     * 记录文件名
     */
    String name;

    /**
     * 记录树的高度
     */
    int level;

    public TreeNode(String name) {
        this.name = name;
    }

    public List<FileItem> getChildren() {
        return children;
    }

    public TreeNode getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Replaces the contents of the node's own list rather than the reference, so a list obtained
     * earlier from getChildren sees the change. A null argument throws after the list has already
     * been cleared.
     */
    public void setChildren(List<FileItem> children) {
        this.children.clear();
        this.children.addAll(children);
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
