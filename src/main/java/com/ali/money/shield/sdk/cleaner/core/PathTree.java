/*
 * Keeps file paths as a tree of named segments. Each node's count is also added into every
 * ancestor, so a directory's count is the sum over its subtree. addPath creates missing parent
 * nodes, marks the leaf terminal and adds its count. removePath detaches a node and subtracts its
 * total from its ancestors. getAllPaths walks children in sorted name order and returns terminal
 * nodes whose count is zero.
 */
package com.ali.money.shield.sdk.cleaner.core;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class PathTree {
    private PathNode root;

    /**
     * children is created only when the first child is added. terminal marks a node named directly
     * by addPath rather than one made as an intermediate directory.
     */
    static class PathNode {
        TreeMap<String, PathNode> children;
        int count;
        PathNode parent = null;
        String name;
        boolean terminal = false;
        PathNode(){
            count = 0;
        }

        /**
         * Propagates the delta up the parent chain to the root: adding 4 at /a/b/c adds 4 to c, b,
         * a and the root.
         */
        public void addCount(int count)
        {
            this.count += count;
            if (parent != null) { // 向上递归
                parent.addCount(count);
            }
        }

        PathNode createChild(String key, boolean terminal) {
            PathNode node = new PathNode();
            node.name = key;
            node.terminal = terminal;
            if (children == null) {
                children = new TreeMap<String, PathNode>();
            }
            children.put(node.name, node);
            node.parent = this;
            if (node.count != 0) {
                addCount(node.count);
            }
            return node;
        }

        public PathNode getChild(String key, boolean autoCreate)
        {
            if (children == null) {
                if (autoCreate == true) {
                    return createChild(key, false);
                }
                return null;
            }
            else {
                PathNode child = children.get(key);
                if (child == null) {
                    if (autoCreate == true) {
                        child = createChild(key, false);
                    }
                }
                return child;
            }
        }
    }

    public PathTree() {
        root = new PathNode();
        root.name = "/";
        root.terminal = false;
    }

    /**
     * Builds each path by appending "/name" to parentPath, so starting from "" at the root yields
     * absolute paths such as /sdcard/a. Recursion continues below every child, so terminal nodes
     * nested under other terminal nodes are reported too.
     */
    private void collectPaths(PathNode node, String parentPath, ArrayList<String> paths)
    {
        if (node == null || node.children == null) {
            return;
        }
        for (Map.Entry<String, PathNode> entry : node.children.entrySet())
        {
            PathNode childNode  = entry.getValue();
            String childPath = parentPath + "/" + childNode.name;
            // A terminal node whose subtree holds any positive count is skipped, even if its own
            // count was never set.
            if (childNode.terminal == true && childNode.count == 0) {
                paths.add(childPath);
            }
            collectPaths(childNode, childPath, paths);
        }
    }

    /**
     * Splits at the last '/'. "/a/b/c" gives {"/a/b", "c"}, while "/c" and "c" both give {"/",
     * "c"}. A trailing slash leaves an empty name: "/a/" gives {"/a", ""}.
     */
    private String[] splitPath(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        String[] res = new String[2];
        int pos = path.lastIndexOf('/');
        if (pos <= 0) { // 没有'/'或只有开头的'/'时，父路径为根目录
            res[0] = "/";
            if (pos == 0) {
                path = path.substring(1);
            }
        }
        else {
            res[0] = path.substring(0, pos);
            path = path.substring(pos + 1);
        }
        res[1] = path;
        return res;
    }

    public void addPath(String path, int count) {
        String[] splitRes = splitPath(path);
        if (splitRes == null) {
            return;
        }

        String parentPath = splitRes[0];
        String fileName = splitRes[1];
        PathNode parentNode = getNode(parentPath, true);
        // If the path already exists, the same node is reused and marked terminal, and the new
        // count is added to its existing one.
        PathNode node = parentNode.getChild(fileName, true);
        node.terminal = true;
        // A count of zero or less leaves all totals unchanged, so the path stays listable by
        // getAllPaths.
        if (count > 0) {
            node.addCount(count);
        }
    }

    /**
     * Walks from the root one segment at a time. Empty segments from leading, doubled or trailing
     * slashes are skipped, so "/a//b/" reaches the same node as "a/b", and "/" returns the root.
     * Without autoCreate, a missing segment sets node to null and ends the loop.
     */
    public PathNode getNode(String path, boolean autoCreate) {
        if (path == null || path.length() == 0) {
            return null;
        }
        int pos = 0;
        if (path.charAt(0) == '/') {
            pos = 1;
        }

        PathNode node = root;

        while (node != null && pos < path.length()) {
            int endPos = path.indexOf('/', pos);
            if (endPos < 0) {
                endPos = path.length();
            }
            if (endPos > pos) {
                String subs = path.substring(pos, endPos);
                node = node.getChild(subs, autoCreate);
            }
            pos = endPos + 1;
        }
        return node;
    }

    public ArrayList<String> getAllPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        collectPaths(root, "", paths);
        return paths;
    }

    public void removePath(String path) {
        String[] splitRes = splitPath(path);
        if (splitRes == null) {
            return;
        }
        String parentPath = splitRes[0];
        String filename = splitRes[1];
        PathNode parentNode = getNode(parentPath, false);
        if (parentNode != null) {
            PathNode node = parentNode.getChild(filename, false);
            if (node != null) {
                // Subtracts the node's whole-subtree count from the parent and all higher
                // ancestors before detaching, so their sums stay consistent. The node's
                // descendants are dropped with it.
                parentNode.addCount(-node.count);
                parentNode.children.remove(filename);
            }
        }
    }
}
