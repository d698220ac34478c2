/*
 * Converts RAR and ZIP member lists into ArchiveEntry lists and arranges entries into a directory
 * tree. buildTree fills a map from each directory path to its children, keyed by full path, with
 * the root stored under the given separator string. It walks an entry's path components
 * recursively and creates placeholder directory entries for parents not yet seen.
 */
package app.decompress;

import app.archive.ArchiveEntry;
import app.util5.StringUtils2;
import app.zip.ZipEntryBase;
import app.zip.ZipEntryInfo;

import com.alrivik.feature.compress.rar.RarArchiveFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FileTreeBuilder {

    /**
     * Adds one entry whose split name is path, starting at depth 0 with an empty prefix. At each
     * level the parent map is stored back into tree even when it already existed. Example with
     * separator '/' and path [a, b.txt]: depth 0 adds a placeholder 'a' under '/' and an empty map
     * under 'a'; depth 1 adds 'a/b.txt' under 'a'.
     */
    static void buildTree(Map<String, Map<String, ArchiveEntry>> tree,
                          List<String> path, ArchiveEntry value, String separatorStr, String prefix, int depth, int archiveIndex) {
        Map<String, ArchiveEntry> entries;
        String name;
        if (path.size() == depth + 1) {
            entries = tree.get(StringUtils2.isEmpty(prefix) ? separatorStr : prefix);
            if (entries == null) {
                entries = new HashMap<>();
            }

            if (StringUtils2.isEmpty(prefix)) {
                name = path.get(depth);
            } else {
                name = prefix + File.separator + path.get(depth);
            }

            // If a placeholder already exists for this directory, the placeholder object is kept
            // and only the encryption flag, index and time are copied onto it from the real entry.
            // Otherwise the real entry is renamed to its last component and stored.
            if (value.isDirectory()) {
                ArchiveEntry file = entries.get(name);
                if (file != null) {
                    file.setEncrypted(value.isEncrypted());
                    file.setIndex(value.getIndex());
                    file.setLastModifiedTime(value.getLastModifiedTime());
                    entries.put(name, file);
                } else {
                    value.setPath(name);
                    String lastName = path.get(path.size() - 1);
                    value.setFileName(lastName);
                    value.setDisplayName(lastName);
                    entries.put(name, value);
                }
                // Every directory gets a children map, even an empty one, so looking up an empty
                // directory yields an empty map rather than null.
                if (!tree.containsKey(name)) {
                    tree.put(name, new HashMap<>());
                }
            } else {
                value.setDisplayName(path.get(path.size() - 1));
                entries.put(name, value);
            }
            tree.put(StringUtils2.isEmpty(prefix) ? separatorStr : prefix, entries);
        } else {
            entries = tree.get(StringUtils2.isEmpty(prefix) ? separatorStr : prefix);
            if (entries == null) {
                entries = new HashMap<>();
            }
            if (StringUtils2.isEmpty(prefix)) {
                name = path.get(depth);
            } else {
                name = prefix + File.separator + path.get(depth);
            }
            if (!entries.containsKey(name)) {//创建目录
                // Placeholders have size and time 0, take archiveIndex from the entry being added,
                // and inherit that entry's encryption flag.
                ArchiveEntry file = new ArchiveEntry(path.get(depth), 0, 0, archiveIndex);
                file.setDirectory(true);
                file.setPath(name);
                file.setEncrypted(value.isEncrypted());
                file.setDisplayName(path.get(depth));
                entries.put(name, file);
                if (!tree.containsKey(name)) {
                    tree.put(name, new HashMap<>());
                }
            }
            tree.put(StringUtils2.isEmpty(prefix) ? separatorStr : prefix, entries);
            buildTree(tree, path, value, separatorStr, name, depth + 1, archiveIndex);
        }
    }

    /**
     * Builds one entry per member up to count. A null member is skipped, so each index stays equal
     * to the member's position and the list can hold fewer than count entries.
     */
    public static List<ArchiveEntry> fromRarFiles(int count, List<RarArchiveFile> members) {
        List<ArchiveEntry> list = new ArrayList<>();
        ArchiveEntry file;
        for (int index = 0; index < count; index++) {
            RarArchiveFile file2 = members.get(index);
            if (file2 == null)
                System.out.getClass();
            else {
                String name = file2.getName();
                file = new ArchiveEntry(name, file2.getSize(), file2.getTime(), index);
                file.setDirectory(file2.isDirectory());
                file.setPath(name);
                file.setEncrypted(file2.isEncrypted());
                list.add(file);
            }
        }
        return list;
    }

    public static List<ArchiveEntry> fromTaskList(int count, List<ZipEntryInfo> members, boolean encrypted) {
        List<ArchiveEntry> list = new ArrayList<>();
        ArchiveEntry file;
        for (int index = 0; index < count; index++) {
            ZipEntryBase file2 = members.get(index);
            String name = file2.getFileName();
            file = new ArchiveEntry(name, file2.getSize(), file2.getLastModifiedTime(), index);
            file.setDirectory(file2.isDirectory());
            file.setPath(name);
            // Directory entries take the encrypted argument instead of their own flag; files keep
            // their own.
            file.setEncrypted(file2.isDirectory() ? encrypted : file2.isEncrypted());
            list.add(file);
        }
        return list;
    }
}
