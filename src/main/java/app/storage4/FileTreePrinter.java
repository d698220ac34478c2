/*
 * Prunes a FileNode tree so each expanded level keeps at most subTopCount largest directories
 * followed by at most subTopCount largest files. It then renders the tree as indented text.
 * pruneTree must run first, because appendTree reads the pruned children and the selected flags
 * that pruning sets. Directory lines carry name and megabytes, while file lines also carry their
 * age in whole days.
 */
package app.storage4;

import java.util.ArrayList;
import java.util.Collections;

public class FileTreePrinter {
    public static void pruneTree(FileNode fileNode, int maxDepth) {
        if (fileNode == null) {
            return;
        }
        // Nodes at maxDepth or deeper are not expanded here, so their directories are never
        // listed.
        if (fileNode.getDepth() < maxDepth) {
            FileNode[] children = fileNode.getChildren();
            if (children != null && children.length > 0) {
                // A single child is kept as is and is not marked selected.
                if (children.length > 1) {
                    ArrayList arrayList1 = new ArrayList();
                    ArrayList arrayList2 = new ArrayList();
                    for (int i = 0; i < children.length; i++) {
                        FileNode fileNode2 = children[i];
                        if (fileNode2.isDirectory()) {
                            arrayList1.add(fileNode2);
                        } else {
                            arrayList2.add(fileNode2);
                        }
                    }
                    Collections.sort(arrayList1, new FileNodeSizeComparator());
                    Collections.sort(arrayList2, new FileNodeSizeComparator());
                    // Directories come first, then files, each group largest first; with
                    // subTopCount 10 and 15 subdirectories, only the 10 largest survive.
                    ArrayList arrayList3 = new ArrayList(arrayList1.subList(0, Math.min(arrayList1.size(),
                            StorageReporter.getConfig().subTopCount)));
                    // The last kept entry is then marked selected, so it later prints with the
                    // closing └── branch.
                    arrayList3.addAll(arrayList2.subList(0,
                            Math.min(arrayList2.size(), StorageReporter.getConfig().subTopCount)));
                    ((FileNode) arrayList3.get(arrayList3.size() - 1)).setSelected(true);
                    children = new FileNode[arrayList3.size()];
                    for (int i2 = 0; i2 < arrayList3.size(); i2++) {
                        children[i2] = (FileNode) arrayList3.get(i2);
                    }
                }
                fileNode.setChildren(children);
                // Recursion walks only the pruned array, so dropped entries are never expanded.
                for (FileNode fileNode3 : children) {
                    pruneTree(fileNode3, maxDepth);
                }
            }
        }
    }

    public static void appendTree(FileNode fileNode, int maxDepth, StringBuffer stringBuffer) {
        // Captured once so that every file age in this call is measured from the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        if (fileNode.isDirectory()) {
            // The depth-0 root prints its absolute path with no prefix, while deeper directories
            // print a tree prefix and their name.
            if (fileNode.getDepth() == 0) {
                stringBuffer.append(fileNode.getFile().getAbsolutePath());
                stringBuffer.append("  ,");
                stringBuffer.append(DirectorySizer.formatMegabytes(fileNode.getSize()));
                stringBuffer.append("\n");
            } else {
                stringBuffer.append(DirectorySizer.buildTreePrefix(fileNode.getDepth(), fileNode.isSelected(), false));
                stringBuffer.append(" ");
                stringBuffer.append(fileNode.getName());
                stringBuffer.append("  ,");
                stringBuffer.append(DirectorySizer.formatMegabytes(fileNode.getSize()));
                stringBuffer.append("\n");
            }
        }
        // A directory at maxDepth is printed, but its contents are not, matching the pruning
        // limit.
        if (fileNode.getDepth() >= maxDepth) {
            return;
        }
        FileNode[] children = fileNode.getChildren();
        if (children != null && children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    appendTree(children[i], maxDepth, stringBuffer);
                } else {
                    // Files pass their parent's selected flag, which switches their indent from
                    // vertical bars to blanks.
                    stringBuffer.append(DirectorySizer.buildTreePrefix(children[i].getDepth(),
                            children[i].isSelected(), children[i].getParent().isSelected()));
                    stringBuffer.append(" ");
                    stringBuffer.append(children[i].getName());
                    stringBuffer.append("  ,");
                    // Age is given in whole days since modification, at 86400000 milliseconds per
                    // day, so a file touched 36 hours ago shows 1.
                    stringBuffer.append(String.valueOf((currentTimeMillis - children[i].getLastModified()) / 86400000L));
                    stringBuffer.append("  ,");
                    stringBuffer.append(DirectorySizer.formatMegabytes(children[i].getSize()));
                    stringBuffer.append("\n");
                }
            }
        }
    }
}
