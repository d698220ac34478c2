/*
 * Scans external storage for junk: temp and log files, digit-named files in LOST.DIR, files of 10
 * MiB or more, APK archives, and directories whose owning apps are no longer installed. scanAll
 * drives one run. loadScanState reads the earlier results from CleanerProvider and builds the skip
 * sets, owner index and work queue. scanEntry then drains the queue depth-first, reporting items
 * to the ScanListener and recording suspect directories in a PathTree. processResiduals rechecks
 * old rows and assigns residual directories to packages, and saveResults rewrites the three
 * provider tables, whose loaded rows also serve as a cache so unchanged APKs are not parsed again.
 */
package com.ali.money.shield.sdk.cleaner.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ali.money.shield.sdk.cleaner.provider.CacheEntry;
import com.ali.money.shield.sdk.cleaner.provider.CleanerProvider;
import com.ali.money.shield.sdk.cleaner.provider.PackageCacheManager;
import com.ali.money.shield.sdk.cleaner.provider.PkgEntry;
import com.ali.money.shield.sdk.cleaner.provider.PkgMarketEntry;
import com.ali.money.shield.sdk.cleaner.utils.FileUtils;
import com.ali.money.shield.sdk.cleaner.utils.PathUtils2;
import com.ali.money.shield.sdk.cleaner.utils.StorageUtils2;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;

import util.StringUtils;

/**
 * Instance fields hold one scan's state; loadScanState rebuilds them at the start of every
 * scanAll, and clearState drops the owner index, the residual rows and the PathTree afterwards
 * while the junk maps stay readable.
 */
public class JunkScanner {
    /**
     * Path suffixes under every mounted storage root that are never scanned; loadScanState
     * prefixes each one with every root and adds the results to scannedPaths.
     */
    static String[] excludedDirs;
    /**
     * Top-level directory names treated as user media folders; scanEntry matches them in lower
     * case, and only against direct children of a storage root.
     */
    static String[] junkDirNames;
    /**
     * Set form of junkDirNames so scanEntry can test a lower-cased directory name in one lookup.
     */
    static HashSet<String> junkDirNameSet;
    /**
     * Minimum sizes in KiB, keyed by lower-case extension without the dot, at which a file counts
     * as media in the ownerless-directory check; a limit of 0 lets a file of that extension count
     * at any size.
     */
    static TreeMap<String, Integer> junkFileSizeLimits;
    ApkManager apkManager;
    /**
     * Set by cancel and checked once per queue iteration in scanAll; nothing resets it, so after a
     * cancel every later scan on this instance stops at its first iteration.
     */
    boolean cancelled = false;
    Context context;
    ContentResolver contentResolver;
    /**
     * Plain junk files keyed by absolute path, preloaded from the provider's file table; preloaded
     * rows start unverified and are rechecked or dropped by processResiduals.
     */
    HashMap<String, JunkItem> fileJunkByPath;
    /**
     * APK results keyed by path, preloaded from the apk table; scanEntry reuses an entry instead
     * of parsing the archive when the file's size and modification time still match.
     */
    HashMap<String, ResidualJunkItem> apkJunkByPath;
    /**
     * Residual-directory results grouped by package name, built in processResiduals and each
     * reported to the listener.
     */
    HashMap<String, CacheJunkItem> residualAppMap;
    /**
     * Residual rows keyed by path: loaded from the residual table, reconciled with scanState, then
     * cleared and rebuilt before saveResults writes them back.
     */
    TreeMap<String, ResidualFile> residualFiles;
    /**
     * Collects directories met during the scan together with a count; processResiduals turns the
     * collected paths into residual rows.
     */
    PathTree scanState;
    ScanListener listener;
    /**
     * Time of the last progress report, shared by notifyScanStart and notifyProgress so that
     * throttled reports are spaced from either kind.
     */
    long lastProgressTime = 0;
    /**
     * Picks about one directory in twenty for the sampled tree sent to resultCallback.
     */
    private Random random = new Random();
    private ScanResultCallback resultCallback;
    /**
     * Root of the sampled directory tree; it exists only while a result callback is set.
     */
    private PathNode rootNode;
    private EntityIndex entityIndex;
    /**
     * Entries created by loadScanState, by path, so a directory reached again while listing a
     * parent merges depth and flags instead of getting a second entry.
     */
    private TreeMap<String, ScanEntry> entriesByPath;
    /**
     * Work stack: scanAll always takes the last element, so children appended by scanEntry are
     * handled before anything queued earlier, giving a depth-first walk.
     */
    ArrayList<ScanEntry> scanQueue;
    /**
     * Absolute directory paths that scanEntry skips with their whole subtree: the excluded dirs
     * under each root plus whitelisted paths.
     */
    private TreeSet<String> scannedPaths;
    /**
     * Whitelisted file paths that scanEntry never reports.
     */
    private TreeSet<String> whitelistPaths;
    /**
     * Directories relative to a storage root, taken from the market entries; a value of false
     * makes scanEntry probe files there for APK content even without an .apk extension.
     */
    private TreeMap<String, Boolean> pathEnabled;

    static {
        junkDirNames = new String[]{"photo", "photos", "picture", "pictures", "", "", "", "music", "", "audio", "", "", "playlist", "playlists", "ringtone", "ringtones", "podcasts", "lyric", "lyrics", "", "video", "videos", "movie", "movies", "", "", "", "doc", "docs", "book", "books", "ebook", "", "", "", "download", "", "backup", "backups"};
        excludedDirs = new String[]{"/DCIM", "/Android/data", ""};
        junkDirNameSet = new HashSet<>();
        junkFileSizeLimits = new TreeMap<>();
        for (String s : junkDirNames) {
            junkDirNameSet.add(s);
        }
        junkFileSizeLimits.put("", 2000);
        junkFileSizeLimits.put("", 2000);
        junkFileSizeLimits.put("", 2000);
        junkFileSizeLimits.put("", 100);
        junkFileSizeLimits.put("", 100);
        junkFileSizeLimits.put("flac", 10000);
        junkFileSizeLimits.put("ogg", 10000);
        junkFileSizeLimits.put("", 10000);
        junkFileSizeLimits.put("lpac", 10000);
        junkFileSizeLimits.put("", 10000);
        junkFileSizeLimits.put("", 10000);
        junkFileSizeLimits.put("", 10000);
        junkFileSizeLimits.put("", 0);
        junkFileSizeLimits.put("", 5000);
        junkFileSizeLimits.put("avi", 10000);
        junkFileSizeLimits.put("mpeg", 10000);
        junkFileSizeLimits.put("", 10000);
        junkFileSizeLimits.put("", 10000);
        junkFileSizeLimits.put("", 5000);
        junkFileSizeLimits.put("", 0);
        junkFileSizeLimits.put("", 10000);
        junkFileSizeLimits.put("", 10000);
        junkFileSizeLimits.put("", 10000);
        junkFileSizeLimits.put("", 1000);
        junkFileSizeLimits.put("", 10000);
        junkFileSizeLimits.put("mkv", 10000);
        junkFileSizeLimits.put("", 10000);
        junkFileSizeLimits.put("jpeg", 0);
        junkFileSizeLimits.put("pdf", 0);
        junkFileSizeLimits.put("", 0);
        junkFileSizeLimits.put("doc", 0);
        junkFileSizeLimits.put("", 0);
        junkFileSizeLimits.put("", 0);
        junkFileSizeLimits.put("", 0);
        junkFileSizeLimits.put("", 0);
        junkFileSizeLimits.put("", 0);
        junkFileSizeLimits.put("txt", 0);
        junkFileSizeLimits.put("torrent", 0);
    }

    /**
     * Receives the sampled directory tree as written by serializeTree, once near the end of each
     * scanAll.
     */
    public interface ScanResultCallback {
        void onResult(String str);
    }

    /**
     * onScanProgress fires for each entry taken from the queue and for throttled progress inside
     * long steps; onJunkFound fires for every item recorded, reused from cache or confirmed again.
     */
    public interface ScanListener {
        void onScanProgress(ScanEntry scanEntry);

        void onJunkFound(JunkItem junk);
    }

    /**
     * Orders strings by length first, then by characters compared from the last one backwards. Two
     * strings compare equal only when identical, so the maps and sets using it do exact lookups,
     * never prefix ranges. Example: "ab" against "cb" has equal lengths, 'b' equals 'b', then 'a'
     * minus 'c' gives -2.
     */
    public static class ReverseStringComparator implements Comparator {
        public int compare(Object firstObject, Object secondObject) {
            String leftText = (String) firstObject;
            String rightText = (String) secondObject;
            // Reference check only; equal but distinct strings go through the loop below.
            if (leftText == rightText) {
                return 0;
            }
            int length = leftText.length();
            int length2 = rightText.length();
            // A shorter string sorts first regardless of its content.
            int i = length - length2;
            if (i != 0) {
                return i;
            }
            do {
                length--;
                length2--;
                // Both indices drop together because the lengths are equal; passing the first
                // character means every character matched.
                if (length < 0 || length2 < 0) {
                    return 0;
                }
                i = leftText.charAt(length) - rightText.charAt(length2);
            } while (i == 0);
            return i;
        }
    }

    /**
     * Groups package records by their directory path relative to a storage root, so one directory
     * may list several packages. Records with an empty or "null" package name are dropped, and a
     * null list leaves entitiesByPackage null, which its readers check.
     */
    static class EntityIndex {
        TreeMap<String, ArrayList<PkgEntry>> entitiesByPackage;

        public EntityIndex(ArrayList<PkgEntry> arrayList) {
            if (arrayList != null) {
                // Exact-match keys; callers look up the path after the storage root, such as
                // "/Foo".
                this.entitiesByPackage = new TreeMap<>(new ReverseStringComparator());
                Iterator<PkgEntry> it = arrayList.iterator();
                while (it.hasNext()) {
                    PkgEntry pkgEntry = it.next();
                    String packageName = pkgEntry.getPackageName();
                    if (packageName != null && packageName.length() != 0 && !packageName.equals("null")) {
                        String dirPath = pkgEntry.getDirPath();
                        ArrayList<PkgEntry> arrayList2 = this.entitiesByPackage.get(dirPath);
                        if (arrayList2 == null) {
                            arrayList2 = new ArrayList<>();
                            this.entitiesByPackage.put(dirPath, arrayList2);
                        }
                        arrayList2.add(pkgEntry);
                    }
                }
            }
        }
    }

    /**
     * None is not treated as an APK; Normal has the .apk extension; Extra lies in a market
     * directory with probing enabled and is accepted only after the size and header check in
     * scanEntry.
     */
    static enum ApkFileType {
        ApkTypeNone,
        ApkTypeNormal,
        ApkTypeExtra
    }

    /**
     * One queued path. scanDepth counts how many more levels to list: a positive value drops by
     * one per level, 0 means inspect but do not list, and a negative value lists without limit.
     * Bit 8 of flags enables APK probing for files and bit 0x80 enables the owner check for
     * directories, and children inherit both.
     */
    public static class ScanEntry {
        /**
         * Mounted storage roots shared by every ScanEntry; loadStorageRoots sets them, and
         * loadScanState calls it before the other static helpers are used.
         */
        private static ArrayList<String> storageRoots;
        /**
         * Number of path segments, computed lazily by scanEntry; -1 until then.
         */
        public int pathDepth;
        public String path;
        public boolean scanned;
        public int scanDepth;
        private int flags;
        /**
         * Index into storageRoots, or -1 when the path lies under none of them.
         */
        private int storageIndex;

        /**
         * Used for progress reports and rechecks: no storage root, depth 0 and no flags.
         */
        public ScanEntry(String entryPath) {
            this.pathDepth = -1;
            this.path = entryPath;
            this.storageIndex = -1;
            this.scanDepth = 0;
            this.flags = 0;
        }

        /**
         * Used when scanEntry queues a child, which inherits the parent's root index and flags.
         */
        public ScanEntry(String entryPath, int entryDepth, int rootIndex, int entryFlags) {
            this.pathDepth = -1;
            this.path = entryPath;
            this.storageIndex = rootIndex;
            this.scanDepth = entryDepth;
            this.flags = entryFlags;
        }

        /**
         * Keeps only volumes whose state is "mounted", in the order StorageUtils2 returns them,
         * and replaces any earlier list.
         */
        static void loadStorageRoots(Context context) {
            storageRoots = new ArrayList<>(2);
            ArrayList storages = (ArrayList) StorageUtils2.getStorageVolumes(context);
            int size = storages.size();
            int i = 0;
            while (true) {
                int i2 = i;
                if (i2 < size) {
                    StorageUtils2.StorageInfo storageInfo = (StorageUtils2.StorageInfo) storages.get(i2);
                    String path = storageInfo.getPath();
                    if (storageInfo.getState().equals("mounted")) {
                        storageRoots.add(path);
                    }
                    i = i2 + 1;
                } else {
                    return;
                }
            }
        }

        @NonNull
        public static String[] prefixWithStorageRoots(String pathSuffix) {
            String[] strArr = new String[storageRoots.size()];
            for (int i = 0; i < storageRoots.size(); i++) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(storageRoots.get(i));
                stringBuilder.append(pathSuffix);
                strArr[i] = stringBuilder.toString();
            }
            return strArr;
        }

        /**
         * The first root in list order that is a plain string prefix of the path wins; its index
         * is written into the entry and returned, and -1 is returned when no root matches.
         */
        static int computeStorageIndex(ScanEntry scanEntry) {
            int i = -1;
            if (storageRoots != null) {
                int i2 = 0;
                while (true) {
                    if (i2 >= storageRoots.size()) {
                        break;
                    } else if (scanEntry.path.startsWith(storageRoots.get(i2))) {
                        scanEntry.storageIndex = i2;
                        i = i2;
                        break;
                    } else {
                        i2++;
                    }
                }
            }
            return i;
        }

        /**
         * A negative depth (unlimited) beats any positive one; otherwise the larger depth is kept,
         * and flags are only ever added. Example: depth 2 merged with 3 becomes 3, and merged with
         * -1 becomes -1.
         */
        static void mergeDepthAndFlags(ScanEntry scanEntry, int entryDepth, int extraFlags) {
            if (entryDepth < 0) {
                scanEntry.scanDepth = -1;
            } else if (scanEntry.scanDepth < entryDepth) {
                scanEntry.scanDepth = entryDepth;
            }
            scanEntry.flags |= extraFlags;
        }

        /**
         * Shared list itself, not a copy; loadScanState iterates it to place market directories
         * under every root.
         */
        public static ArrayList<String> getStorageRoots() {
            return storageRoots;
        }

        @NonNull
        public static String[] splitStoragePath(String fullPath) {
            for (String candidateRoot : storageRoots) {
                if (fullPath.length() > candidateRoot.length() && fullPath.startsWith(candidateRoot) && fullPath.charAt(candidateRoot.length()) == '/') {
                    return new String[]{candidateRoot, fullPath.substring(candidateRoot.length())};
                }
            }
            return new String[]{fullPath};
        }

        /**
         * Rest of the path after the storage root, starting with "/"; "" for the root itself and
         * null when the entry has no root.
         */
        public String getRelativePath() {
            String storageRoot = getStorageRoot();
            if (storageRoot == null) {
                return null;
            }
            return this.path.length() == storageRoot.length() ? "" : this.path.substring(storageRoot.length());
        }

        public String getStorageRoot() {
            // An index outside the current list yields null, for instance when loadStorageRoots
            // later found fewer mounted volumes.
            return (this.storageIndex < 0 || this.storageIndex >= storageRoots.size()) ? null : storageRoots.get(this.storageIndex);
        }

        public String toString() {
            return "Entity: " + this.path + " SDCardIndex: " + this.storageIndex + " ScanDepth: " + this.scanDepth + " flag: " + String.format("", new Object[]{Integer.valueOf(this.flags)});
        }
    }

    /**
     * In-memory form of one row of the provider's residual table.
     */
    private static class ResidualFile {
        String path;
        String apkName;
        String pkgName;
        long size;

        public String toString() {
            return "[Residual][" + this.apkName + "(" + this.pkgName + ")][" + this.size + " bytes] " + this.path;
        }
    }

    /**
     * Node of the sampled directory tree; the name passed to the constructor is not stored because
     * the parent's children map keys the node.
     */
    private class PathNode {
        TreeMap<String, PathNode> children;

        private PathNode(String str) {
        }

        /**
         * Children are created lazily and kept sorted by name, which fixes the order serializeTree
         * writes them in.
         */
        PathNode getOrCreateChild(String childName) {
            PathNode pathNode = this.children == null ? null : this.children.get(childName);
            if (pathNode == null) {
                pathNode = new PathNode(childName);
                if (this.children == null) {
                    this.children = new TreeMap<>();
                }
                this.children.put(childName, pathNode);
            }
            return pathNode;
        }
    }

    /**
     * Only the context and listener are kept; all scanning state is built by scanAll.
     */
    public JunkScanner(Context context, ScanListener scanListener) {
        this.context = context;
        this.listener = scanListener;
    }

    /**
     * Adds every subdirectory below file to the tree recursively; plain files are ignored, and a
     * directory that cannot be listed stops its branch.
     */
    private void scanDirectoryTree(PathNode pathNode, File file) {
        if (file.isDirectory()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                for (String childName : list) {
                    File file2 = new File(file, childName);
                    if (file2.isDirectory()) {
                        scanDirectoryTree(pathNode.getOrCreateChild(file2.getName()), file2);
                    }
                }
            }
        }
    }

    /**
     * Replaces any cached row for the same path with fresh size and time and marks it verified, so
     * processResiduals does not recheck it.
     */
    private void recordJunkFile(File file, int itemType, int junkAdvice) {
        JunkItem junkFile = new JunkItem(itemType);
        junkFile.path = file.getAbsolutePath();
        junkFile.isDirectory = false;
        junkFile.modifiedTime = file.lastModified();
        junkFile.size = file.length();
        junkFile.advice = junkAdvice;
        junkFile.verified = true;
        this.fileJunkByPath.put(junkFile.path, junkFile);
        junkFile.toString();
        if (this.listener != null) {
            this.listener.onJunkFound(junkFile);
        }
    }

    /**
     * Writes children as "[a,b]", with "name/" before a nested child list; a node without children
     * writes nothing. Example: root children a (holding b) and c, after the leading "/" from
     * scanAll, give "/[a/[b],c]".
     */
    private void serializeTree(StringBuffer stringBuffer, PathNode pathNode) {
        if ((pathNode.children == null ? 0 : pathNode.children.size()) != 0) {
            stringBuffer.append('[');
            Iterator<Map.Entry<String, PathNode>> it = pathNode.children.entrySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                int i2 = i + 1;
                if (i > 0) {
                    stringBuffer.append(',');
                }
                Map.Entry<String, PathNode> entry = it.next();
                stringBuffer.append(entry.getKey());
                PathNode pathNode2 = entry.getValue();
                if ((pathNode2.children == null ? 0 : pathNode2.children.size()) > 0) {
                    stringBuffer.append('/');
                    serializeTree(stringBuffer, pathNode2);
                    i = i2;
                } else {
                    i = i2;
                }
            }
            stringBuffer.append(']');
        }
    }

    /**
     * Prepares one scan: reads the file, apk and residual tables, builds the skip sets, market
     * directory map and owner index, normalizes the caller's entries, adds market directories
     * under every root, sorts the queue and loads the installed app list. It must run before any
     * scanEntry call, since scanEntry reads all of these.
     */
    private void loadScanState(List<ScanEntry> list) {
        this.contentResolver = this.context.getContentResolver();
        this.scanState = new PathTree();
        System.currentTimeMillis();
        this.fileJunkByPath = new HashMap<>();
        // A null cursor leaves the map empty; an exception while reading keeps the rows read
        // before it.
        Cursor cursor = this.contentResolver.query(Uri.parse(CleanerProvider.JUNK_URI + "file"), null, null, null, null);
        ArrayList<JunkItem> fileRows;
        if (cursor == null) {
            fileRows = null;
        } else {
            fileRows = new ArrayList<>(cursor.getCount());
            try {
                int pathIndex = cursor.getColumnIndex("path");
                int isDirIndex = cursor.getColumnIndex("isdir");
                int typeIndex = cursor.getColumnIndex("type");
                int sizeIndex = cursor.getColumnIndex("size");
                int timeIndex = cursor.getColumnIndex("time");
                int adviceIndex = cursor.getColumnIndex("advice");
                while (cursor.moveToNext()) {
                    JunkItem junkFile = new JunkItem(cursor.getInt(typeIndex));
                    junkFile.path = cursor.getString(pathIndex);
                    junkFile.isDirectory = cursor.getInt(isDirIndex) != 0;
                    junkFile.size = cursor.getLong(sizeIndex);
                    junkFile.modifiedTime = cursor.getLong(timeIndex);
                    junkFile.advice = cursor.getInt(adviceIndex);
                    fileRows.add(junkFile);
                }
            } catch (Throwable e) {
                e.toString();
            } finally {
                cursor.close();
            }
        }
        if (fileRows != null) {
            for (JunkItem junkFile : fileRows) {
                this.fileJunkByPath.put(junkFile.path, junkFile);
            }
        }
        this.apkJunkByPath = new HashMap<>();
        cursor = this.contentResolver.query(Uri.parse(CleanerProvider.JUNK_URI + "apk"), null, null, null, null);
        ArrayList<ResidualJunkItem> apkRows;
        if (cursor == null) {
            apkRows = null;
        } else {
            apkRows = new ArrayList<>(cursor.getCount());
            try {
                int pathIndex = cursor.getColumnIndex("path");
                int typeIndex = cursor.getColumnIndex("type");
                int sizeIndex = cursor.getColumnIndex("size");
                int timeIndex = cursor.getColumnIndex("time");
                int pkgNameIndex = cursor.getColumnIndex("pkgname");
                int apkNameIndex = cursor.getColumnIndex("apkname");
                int apkTypeIndex = cursor.getColumnIndex("apktype");
                int verCodeIndex = cursor.getColumnIndex("vercode");
                int verNameIndex = cursor.getColumnIndex("vername");
                int adviceIndex = cursor.getColumnIndex("advice");
                while (cursor.moveToNext()) {
                    ResidualJunkItem apkJunk = new ResidualJunkItem();
                    apkJunk.path = cursor.getString(pathIndex);
                    apkJunk.type = cursor.getInt(typeIndex);
                    apkJunk.size = cursor.getLong(sizeIndex);
                    apkJunk.modifiedTime = cursor.getLong(timeIndex);
                    apkJunk.pkgName = cursor.getString(pkgNameIndex);
                    apkJunk.label = cursor.getString(apkNameIndex);
                    apkJunk.apkType = cursor.getInt(apkTypeIndex);
                    apkJunk.versionCode = cursor.getInt(verCodeIndex);
                    apkJunk.versionName = cursor.getString(verNameIndex);
                    apkJunk.advice = cursor.getInt(adviceIndex);
                    apkRows.add(apkJunk);
                }
            } catch (Throwable th) {
                th.toString();
            } finally {
                cursor.close();
            }
        }
        if (apkRows != null) {
            for (ResidualJunkItem apkJunk : apkRows) {
                this.apkJunkByPath.put(apkJunk.path, apkJunk);
            }
        }
        this.residualAppMap = new HashMap<>();
        this.residualFiles = new TreeMap<>(new ReverseStringComparator());
        cursor = this.contentResolver.query(Uri.parse(CleanerProvider.JUNK_URI + "residual"), null, null, null, null);
        if (cursor != null) {
            this.residualFiles.clear();
            try {
                int pkgNameIndex = cursor.getColumnIndex("pkgname");
                int apkNameIndex = cursor.getColumnIndex("apkname");
                int pathIndex = cursor.getColumnIndex("path");
                int sizeIndex = cursor.getColumnIndex("size");
                while (cursor.moveToNext()) {
                    cursor.getString(pkgNameIndex);
                    ResidualFile residualFile = new ResidualFile();
                    residualFile.pkgName = cursor.getString(pkgNameIndex);
                    residualFile.apkName = cursor.getString(apkNameIndex);
                    residualFile.path = cursor.getString(pathIndex);
                    residualFile.size = cursor.getLong(sizeIndex);
                    this.residualFiles.put(residualFile.path, residualFile);
                }
            } catch (Throwable e2) {
                e2.toString();
            } finally {
                cursor.close();
            }
            this.residualFiles.size();
        }
        System.currentTimeMillis();
        // Must come before prefixWithStorageRoots and computeStorageIndex below, which read the
        // roots.
        ScanEntry.loadStorageRoots(this.context);
        ArrayList<String> skipPaths = new ArrayList<>();
        String[] strArr = excludedDirs;
        int length = strArr.length;
        for (int i2 = 0; i2 < length; i2++) {
            skipPaths.addAll(Arrays.asList(ScanEntry.prefixWithStorageRoots(strArr[i2])));
        }
        // Whitelisted paths join the excluded directories in the skip set that scanEntry checks
        // for directories.
        for (WhitelistManager.WhitelistEntry whitelistEntry : new WhitelistManager(this.context).getPathEntries()) {
            skipPaths.add(whitelistEntry.path);
        }
        if (this.scannedPaths == null) {
            this.scannedPaths = new TreeSet<>(new ReverseStringComparator());
        } else {
            this.scannedPaths.clear();
        }
        this.scannedPaths.addAll(skipPaths);
        ArrayList<String> apkPaths = new ArrayList<>();
        // Whitelisted APK entries go into a separate set that scanEntry checks only for files.
        for (WhitelistManager.WhitelistEntry whitelistEntry2 : new WhitelistManager(this.context).getApkEntries()) {
            apkPaths.add(whitelistEntry2.path);
        }
        if (this.whitelistPaths == null) {
            this.whitelistPaths = new TreeSet<>(new ReverseStringComparator());
        } else {
            this.whitelistPaths.clear();
        }
        this.whitelistPaths.addAll(apkPaths);
        this.pathEnabled = new TreeMap<>(new ReverseStringComparator());
        // Each market entry may list several directories separated by ":"; each maps to whether
        // checkExt is 0, and a later entry for the same directory overwrites an earlier one.
        ArrayList<PkgMarketEntry> marketEntries = PackageCacheManager.getInstance(this.context).queryMarketEntries();
        if (marketEntries != null) {
            for (PkgMarketEntry pkgMarketEntry : marketEntries) {
                for (String put : pkgMarketEntry.getDirPath().split(":")) {
                    this.pathEnabled.put(put, Boolean.valueOf(pkgMarketEntry.getCheckExt() == 0));
                }
            }
        }
        this.entityIndex = new EntityIndex(PackageCacheManager.getInstance(this.context).queryPkgEntries());
        if (this.entriesByPath == null) {
            this.entriesByPath = new TreeMap<>(new ReverseStringComparator());
            this.scanQueue = new ArrayList<>(16);
        } else {
            this.entriesByPath.clear();
            this.scanQueue.clear();
        }
        // A caller's depth of 0 becomes 3. Starting at 3, children get 2, grandchildren 1 and
        // great-grandchildren 0, so three levels are listed and the last level is inspected but
        // not listed.
        for (ScanEntry scanEntry : list) {
            scanEntry.storageIndex = ScanEntry.computeStorageIndex(scanEntry);
            if (scanEntry.scanDepth == 0) {
                scanEntry.scanDepth = 3;
            }
            // No flags means the default set; given flags are masked with the same value, so only
            // its bits can survive.
            if (scanEntry.flags == 0) {
                scanEntry.flags = -120;
            } else {
                scanEntry.flags &= -120;
            }
            this.entriesByPath.put(scanEntry.path, scanEntry);
            this.scanQueue.add(scanEntry);
        }
        // Each market directory under every root is queued at depth 1 with flag 8, so its files
        // and immediate subdirectories are inspected with APK probing on. An entry already present
        // is merged and queued again, and scanAll drops a queued entry already marked scanned
        // without work.
        for (String root : ScanEntry.getStorageRoots()) {
            for (Map.Entry<String, Boolean> entry : this.pathEnabled.entrySet()) {
                String entryPath = root + entry.getKey();
                ScanEntry scanEntry2 = this.entriesByPath.get(entryPath);
                if (scanEntry2 == null) {
                    scanEntry2 = new ScanEntry(entryPath, 1, 0, 8);
                } else {
                    ScanEntry.mergeDepthAndFlags(scanEntry2, 1, 8);
                }
                this.entriesByPath.put(entryPath, scanEntry2);
                this.scanQueue.add(scanEntry2);
            }
        }
        // Order comes from JunkItemComparator; scanAll pops from the end, so the last element
        // after sorting is handled first.
        Collections.sort(this.scanQueue, new JunkItemComparator(this));
        System.currentTimeMillis();
        if (this.apkManager == null) {
            this.apkManager = ManagerRegistry.getInstance(this.context, ApkManager.class);
        }
        // scanEntry's isInstalled and getInstalledApk calls read the list loaded here.
        this.apkManager.loadInstalledApps(false);
        System.currentTimeMillis();
    }

    /**
     * Releases per-scan indexes after scanAll; the junk maps and the queue collections stay.
     */
    private void clearState() {
        this.entityIndex = null;
        this.residualFiles = null;
        this.scanState = null;
    }

    /**
     * Each table is emptied and then rewritten from its in-memory map, so rows not kept in memory
     * disappear; bulkInsert is skipped for an empty map. It runs after processResiduals so the
     * residual table receives the rebuilt rows.
     */
    private void saveResults() {
        this.contentResolver.delete(Uri.parse(CleanerProvider.JUNK_URI + "file"), null, null);
        ContentValues[] contentValuesArr = new ContentValues[this.fileJunkByPath.size()];
        int i = 0;
        for (JunkItem junkFile : this.fileJunkByPath.values()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("path", junkFile.path);
            contentValues.put("isdir", Boolean.valueOf(junkFile.isDirectory));
            contentValues.put("type", Integer.valueOf(junkFile.type));
            contentValues.put("size", Long.valueOf(junkFile.size));
            contentValues.put("time", Long.valueOf(junkFile.modifiedTime));
            contentValues.put("advice", Integer.valueOf(junkFile.advice));
            contentValuesArr[i] = contentValues;
            i++;
        }
        if (i > 0) {
            this.contentResolver.bulkInsert(Uri.parse(CleanerProvider.JUNK_URI + "file"), contentValuesArr);
        }
        this.contentResolver.delete(Uri.parse(CleanerProvider.JUNK_URI + "apk"), null, null);
        contentValuesArr = new ContentValues[this.apkJunkByPath.size()];
        int apkRowCount = 0;
        for (ResidualJunkItem apkJunk : this.apkJunkByPath.values()) {
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("path", apkJunk.path);
            contentValues2.put("type", Integer.valueOf(apkJunk.type));
            contentValues2.put("size", Long.valueOf(apkJunk.size));
            contentValues2.put("time", Long.valueOf(apkJunk.modifiedTime));
            contentValues2.put("pkgname", apkJunk.pkgName);
            contentValues2.put("apkname", apkJunk.label);
            contentValues2.put("apktype", Integer.valueOf(apkJunk.apkType));
            contentValues2.put("vercode", Integer.valueOf(apkJunk.versionCode));
            contentValues2.put("vername", apkJunk.versionName);
            contentValues2.put("advice", Integer.valueOf(apkJunk.advice));
            contentValuesArr[apkRowCount] = contentValues2;
            apkRowCount++;
        }
        if (apkRowCount > 0) {
            this.contentResolver.bulkInsert(Uri.parse(CleanerProvider.JUNK_URI + "apk"), contentValuesArr);
        }
        this.contentResolver.delete(Uri.parse(CleanerProvider.JUNK_URI + "residual"), null, null);
        contentValuesArr = new ContentValues[this.residualFiles.size()];
        int residualRowCount = 0;
        for (ResidualFile residualFile : this.residualFiles.values()) {
            ContentValues contentValues3 = new ContentValues();
            contentValues3.put("pkgname", residualFile.pkgName);
            contentValues3.put("apkname", residualFile.apkName);
            contentValues3.put("path", residualFile.path);
            contentValues3.put("size", Long.valueOf(residualFile.size));
            contentValuesArr[residualRowCount] = contentValues3;
            residualRowCount++;
        }
        if (residualRowCount > 0) {
            this.contentResolver.bulkInsert(Uri.parse(CleanerProvider.JUNK_URI + "residual"), contentValuesArr);
        }
    }

    /**
     * Handles one queued entry and returns whether it can leave the queue. result[0] receives -1
     * for skipped paths or a junk type for files. A listed directory with children returns false:
     * the children now sit above it on the stack, and scanAll removes it later as scanned.
     */
    private boolean scanEntry(ScanEntry scanEntry, int[] result) {
        File file = new File(scanEntry.path);
        if (file.isDirectory()) {
            String path = scanEntry.path;
            // Matches excluded and whitelisted directories; the whole subtree is left unvisited.
            if (path == null ? false : this.scannedPaths.contains(path)) {
                result[0] = -1;
                return true;
            }
            if (scanEntry.pathDepth == -1) {
                scanEntry.pathDepth = FileUtils.countPathSegments(scanEntry.path, 0);
            }
            // Segments below the storage root; 1 means a direct child of the root, such as a
            // top-level "music" folder.
            int depthBelowRoot = scanEntry.pathDepth - FileUtils.countPathSegments(scanEntry.getStorageRoot(), 0);
            boolean isMediaDir;
            if (depthBelowRoot == 1) {
                String dirName = path == null ? null : path.substring(path.lastIndexOf('/') + 1);
                isMediaDir = !StringUtils.isEmpty(dirName) && dirName.charAt(0) != '.'
                        && junkDirNameSet.contains(dirName.toLowerCase());
            } else {
                isMediaDir = false;
            }
            // A media folder keeps only the APK bit, so the owner check below is skipped; without
            // that bit nothing under it is scanned.
            if (isMediaDir) {
                result[0] = -1;
                scanEntry.flags = 8 & scanEntry.flags;
                if (scanEntry.flags == 0) {
                    return true;
                }
            }
            // A directory owned only by packages that are no longer installed
            boolean noOwnerInstalled = false;
            if ((scanEntry.flags & 0x80) != 0) {
                // The relative path is the entityIndex key; a null path or "/" alone never has
                // owners.
                String relativePath = scanEntry.getRelativePath();
                if (relativePath != null && relativePath.length() > 1) {
                    TreeMap<String, ArrayList<PkgEntry>> entities = this.entityIndex.entitiesByPackage;
                    ArrayList<PkgEntry> owners = entities == null ? null : entities.get(relativePath);
                    if (owners != null && !owners.isEmpty()) {
                        int installedCount = 0;
                        for (PkgEntry pkgEntry : owners) {
                            if (this.apkManager.isInstalled(pkgEntry.getPackageName())) {
                                installedCount++;
                            }
                        }
                        // Every directory with known owners is recorded together with its
                        // installed-owner count, even when that count is above zero.
                        this.scanState.addPath(scanEntry.path, installedCount);
                        noOwnerInstalled = installedCount == 0;
                    }
                }
            }
            if (noOwnerInstalled && !isMediaDir) {
                // Decide whether the directory mostly holds user media that must be kept
                boolean holdsMedia = false;
                // A dot-named directory is never treated as holding media.
                if (FileUtils.getFileName(scanEntry.path, true).charAt(0) != '.') {
                    File dir = new File(scanEntry.path);
                    String[] names = dir.list();
                    long mediaBytes = 0L;
                    long otherBytes = 0L;
                    int mediaCount = 0;
                    int otherCount = 0;
                    int largeCount = 0;
                    boolean decided = false;
                    if (names != null && names.length > 0) {
                        for (String name : names) {
                            // Hidden and .log files count as non-media without being sized; once
                            // they exceed twice the media count by more than 100, the directory is
                            // settled as not holding media.
                            if (name.charAt(0) == '.' || FileUtils.getFileExtension(name).equals(".log")) {
                                otherCount++;
                                if (otherCount - mediaCount * 2 > 100) {
                                    decided = true;
                                    break;
                                }
                            } else {
                                File child = new File(dir, name);
                                notifyProgress(child.getAbsolutePath(), true);
                                if (child.isFile()) {
                                    long length = child.length();
                                    String extension = FileUtils.getFileExtension(child.getName());
                                    boolean isMedia = false;
                                    if (!StringUtils.isEmpty(extension)) {
                                        // The extension arrives with its dot, which is dropped
                                        // before the lookup, and the limit is in KiB. Example: a
                                        // jpeg matches at any size (limit 0), while an avi with
                                        // limit 10000 must be at least 10,240,000 bytes.
                                        Integer limit = junkFileSizeLimits.get(extension.substring(1).toLowerCase());
                                        if (limit != null && length >= limit.intValue() * 1024) {
                                            if (limit.intValue() > 1048576) {
                                                largeCount++;
                                            }
                                            isMedia = true;
                                        }
                                    }
                                    if (isMedia) {
                                        mediaCount++;
                                        mediaBytes += length;
                                        // Early yes: more than ten media files, or more than 10
                                        // MiB of them, settles the directory as holding media.
                                        if (largeCount >= 3 || mediaCount > 10 || mediaBytes > 10485760L) {
                                            holdsMedia = true;
                                            decided = true;
                                            break;
                                        }
                                    } else {
                                        otherCount++;
                                        otherBytes += length;
                                    }
                                }
                            }
                        }
                    }
                    // Without an early decision, media wins if it holds over half of the counted
                    // bytes or over half of the counted files. Example: 3,000,000 media bytes
                    // against 200,000 other bytes is about 94%, so the directory holds media.
                    if (!decided) {
                        holdsMedia = (mediaBytes > 0L && (float) mediaBytes / (mediaBytes + otherBytes) > 0.5)
                                || (mediaCount > 0 && (float) mediaCount / (mediaCount + otherCount) > 0.5);
                    }
                }
                // Media directories are recorded with count 1, the same as a directory with one
                // installed owner.
                if (holdsMedia) {
                    this.scanState.addPath(scanEntry.path, 1);
                }
            }
            // About one directory in twenty is added to the sampled tree; an entry at depth 0 also
            // brings its whole subdirectory tree, since it will not be listed any further.
            if (this.resultCallback != null && this.random.nextInt(20) == 10) {
                PathNode node = this.rootNode;
                if (node != null) {
                    for (String part : scanEntry.getRelativePath().split("/")) {
                        if (part.length() > 0) {
                            node = node.getOrCreateChild(part);
                        }
                    }
                    if (scanEntry.scanDepth == 0) {
                        scanDirectoryTree(node, new File(scanEntry.path));
                    }
                }
            }
            // Children inherit the parent's flags; depth counts down, and a parent at 0 or below
            // passes -1 on. Example: parent depth 1 gives children depth 0.
            if (scanEntry.scanDepth != 0) {
                String[] children = file.list();
                // A directory that cannot be listed leaves the queue without being marked scanned.
                if (children == null) {
                    return true;
                }
                String prefix = file.getPath() + "/";
                int count = 0;
                for (String child : children) {
                    String childPath = prefix + child;
                    int childDepth = scanEntry.scanDepth;
                    if (childDepth > 0) {
                        childDepth--;
                    } else {
                        childDepth = -1;
                    }
                    // Only entries created by loadScanState are in entriesByPath; such a child is
                    // merged rather than queued twice, and its place in the queue is unchanged.
                    ScanEntry existing = this.entriesByPath.get(childPath);
                    if (existing != null) {
                        ScanEntry.mergeDepthAndFlags(existing, childDepth, scanEntry.flags);
                    } else {
                        this.scanQueue.add(new ScanEntry(childPath, childDepth, scanEntry.storageIndex, scanEntry.flags));
                    }
                    count++;
                }
                scanEntry.scanned = true;
                // A nonzero count keeps the entry on the stack beneath its children; an empty
                // directory leaves at once.
                return count == 0;
            }
        } else if (file.isFile()) {
            int apkState = 20;
            // Whitelisted files are skipped before any junk check.
            if (this.whitelistPaths.contains(scanEntry.path)) {
                result[0] = -1;
                return true;
            }
            String absolutePath = file.getAbsolutePath();
            int junkType;
            // Suffix checks run on the full path, so any name ending in "temp" matches as well as
            // the .tmp extension.
            if (absolutePath.endsWith(".tmp") || absolutePath.endsWith("temp")) {
                recordJunkFile(file, 1, 0);
                junkType = 1;
            } else if (absolutePath.endsWith(".log") || absolutePath.endsWith(".LOG")) {
                recordJunkFile(file, 2, 0);
                junkType = 2;
            } else if (absolutePath.contains("/LOST.DIR/") && TextUtils.isDigitsOnly(file.getName())) {
                recordJunkFile(file, 32, 0);
                junkType = 32;
            } else {
                boolean isApk = false;
                // Probing happens only for entries carrying bit 8, from market directories or from
                // flags passed by the caller.
                if ((scanEntry.flags & 8) != 0) {
                    ApkFileType type;
                    if (FileUtils.getFileExtension(scanEntry.path).toLowerCase().equals(".apk")) {
                        type = ApkFileType.ApkTypeNormal;
                    } else {
                        // Parent directory of the file, made relative to the storage root ("/" for
                        // the root itself) so it can be looked up in pathEnabled.
                        String path = scanEntry.path;
                        String parentDir;
                        if (path != null) {
                            int lastIndexOf = path.lastIndexOf('/');
                            if (lastIndexOf >= 0) {
                                parentDir = lastIndexOf == 0 ? "" : path.substring(0, lastIndexOf);
                            } else {
                                parentDir = null;
                            }
                        } else {
                            parentDir = null;
                        }
                        if (parentDir != null) {
                            String root = scanEntry.getStorageRoot();
                            if (root != null) {
                                if (parentDir.length() > root.length() && parentDir.startsWith(root)
                                        && parentDir.charAt(root.length()) == '/') {
                                    parentDir = parentDir.substring(root.length());
                                } else if (parentDir.length() == root.length() && parentDir.equals(root)) {
                                    parentDir = "/";
                                }
                            }
                        }
                        if (parentDir == null) {
                            type = ApkFileType.ApkTypeNone;
                        } else {
                            Boolean enabled = this.pathEnabled.get(parentDir);
                            // Directories not in the map, and those mapped to true, are not probed
                            // by content.
                            if (enabled == null || enabled) {
                                type = ApkFileType.ApkTypeNone;
                            } else {
                                type = ApkFileType.ApkTypeExtra;
                            }
                        }
                    }
                    if (type == ApkFileType.ApkTypeExtra) {
                        // Files of 50 KiB or less are not probed.
                        if (file.length() <= 51200L) {
                            type = ApkFileType.ApkTypeNone;
                        } else {
                            DataInputStream stream = null;
                            try {
                                stream = new DataInputStream(new FileInputStream(file));
                                // ZIP local file header "PK\3\4"
                                if (stream.readInt() != 1347093252) {
                                    type = ApkFileType.ApkTypeNone;
                                }
                            } catch (IOException e) {
                                type = ApkFileType.ApkTypeNone;
                            } finally {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }
                    }
                    int apkType;
                    if (type == ApkFileType.ApkTypeNone) {
                        apkType = 0;
                    } else {
                        // The cached result is reused only when size and time match and its type
                        // is neither 129 nor 32; otherwise the archive is read again.
                        ResidualJunkItem cached = this.apkJunkByPath.get(scanEntry.path);
                        int cachedType;
                        if (cached != null && (cachedType = cached.apkType) != 129 && cachedType != 32
                                && file.lastModified() == cached.modifiedTime && file.length() == cached.size) {
                            int storedType = cached.apkType;
                            // Cached types with bit 0x10 get their install state recomputed
                            // against the current app list: 17 if the package is not installed, 18
                            // for an equal version code, 19 for a higher one, and the initial 20
                            // for a lower one. Advice becomes 1 for 17 and 19.
                            if ((storedType & 0xf0) != 0 && (storedType & 0x10) != 0) {
                                String pkgName = cached.pkgName == null ? "" : cached.pkgName;
                                int versionCode = cached.versionCode;
                                ApkEntity installed = this.apkManager.getInstalledApk(pkgName);
                                if (installed == null) {
                                    apkState = 17;
                                } else {
                                    int installedVersion = installed.getVersionCode();
                                    if (versionCode == installedVersion) {
                                        apkState = 18;
                                    } else if (versionCode > installedVersion) {
                                        apkState = 19;
                                    }
                                }
                                cached.apkType = apkState;
                                cached.advice = apkState != 19 && apkState != 17 && apkState != 32 ? 0 : 1;
                            }
                            cached.verified = true;
                            if (this.listener != null) {
                                this.listener.onJunkFound(cached);
                            }
                            apkType = cached.apkType;
                        } else {
                            String path = file.getPath();
                            ApkEntity entity;
                            // Files of 142 bytes or less are not parsed and get type 129.
                            if (file.length() <= 142L) {
                                entity = null;
                                apkType = 129;
                            } else {
                                try {
                                    PackageManager packageManager = this.context.getPackageManager();
                                    // Flags 0 ask only for basic package info; a null result or
                                    // any exception counts as unparsable.
                                    PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(path, 0);
                                    if (packageArchiveInfo != null) {
                                        entity = new ApkEntity();
                                        entity.setPackageName(packageArchiveInfo.packageName);
                                        entity.setVersionCode(packageArchiveInfo.versionCode);
                                        entity.setVersionName(packageArchiveInfo.versionName);
                                        entity.setLabel(packageArchiveInfo.applicationInfo.loadLabel(packageManager).toString());
                                    } else {
                                        entity = null;
                                    }
                                } catch (Throwable e) {
                                    entity = null;
                                }
                                // The type is 17 when the package is not installed, 18 for an
                                // equal version code, 19 for a higher one and 20 for a lower one.
                                if (entity != null) {
                                    int versionCode = entity.getVersionCode();
                                    ApkEntity installed = this.apkManager.getInstalledApk(entity.getPackageName());
                                    if (installed == null) {
                                        apkType = 17;
                                    } else {
                                        int installedVersion = installed.getVersionCode();
                                        apkType = versionCode == installedVersion ? 18
                                                : versionCode > installedVersion ? 19 : 20;
                                    }
                                } else if (type != ApkFileType.ApkTypeNormal) {
                                    apkType = 0;
                                } else {
                                    apkType = 129;
                                }
                            }
                            // Type 0 means not an APK; any other type is recorded, with advice 1
                            // for types 17, 19 or 32 and 0 otherwise.
                            if (apkType != 0) {
                                int advice = apkType != 19 && apkType != 17 && apkType != 32 ? 0 : 1;
                                ResidualJunkItem apkJunk = new ResidualJunkItem();
                                apkJunk.path = file.getAbsolutePath();
                                apkJunk.isDirectory = false;
                                apkJunk.type = 8;
                                apkJunk.size = file.length();
                                apkJunk.modifiedTime = file.lastModified();
                                apkJunk.advice = advice;
                                apkJunk.apkType = apkType;
                                if (entity != null) {
                                    apkJunk.pkgName = entity.getPackageName();
                                    apkJunk.label = entity.getLabel();
                                    apkJunk.versionCode = entity.getVersionCode();
                                    apkJunk.versionName = entity.getVersionName();
                                    entity.getIcon();
                                }
                                apkJunk.verified = true;
                                this.apkJunkByPath.put(apkJunk.path, apkJunk);
                                apkJunk.toString();
                                if (this.listener != null) {
                                    this.listener.onJunkFound(apkJunk);
                                }
                            }
                        }
                    }
                    isApk = apkType != 0;
                }
                // Files that are not temp, log, LOST.DIR or APK are reported only at 10 MiB or
                // more, as type 4; smaller ones yield type 0.
                if (isApk) {
                    junkType = 8;
                } else if (file.length() < 10485760L) {
                    junkType = 0;
                } else {
                    recordJunkFile(file, 4, 0);
                    junkType = 4;
                }
            }
            result[0] = junkType;
            scanEntry.scanned = true;
        }
        return true;
    }

    /**
     * Runs after the queue is drained. It rechecks cached file rows this scan did not meet and
     * reconciles old residual rows with scanState. It then turns each recorded directory that has
     * owners into a per-package CacheJunkItem and a residual row, and adds each package's known
     * cache paths.
     */
    private void processResiduals() {
        boolean stillExists;
        JunkItem value;
        Iterator<Map.Entry<String, JunkItem>> it = this.fileJunkByPath.entrySet().iterator();
        while (it.hasNext()) {
            value = it.next().getValue();
            // Unverified rows came from the provider and were not met again; one stays only if its
            // path still exists with the same file-or-directory kind.
            if (!value.verified) {
                notifyScanStart(new ScanEntry(value.path));
                File file2 = new File(value.path);
                if (file2.exists() && value.isDirectory == file2.isDirectory()) {
                    value.size = file2.length();
                    value.modifiedTime = file2.lastModified();
                    stillExists = true;
                } else {
                    stillExists = false;
                }
                if (stillExists) {
                    value.verified = true;
                    if (this.listener != null) {
                        this.listener.onJunkFound(value);
                    }
                } else {
                    // Removing through the iterator lets the loop keep walking the map.
                    it.remove();
                }
            }
        }
        // For old residual paths, skipped paths and those already in scanState are left alone; the
        // rest are kept with count 0 if some owner's directory path starts with them, or removed
        // from scanState otherwise.
        for (Map.Entry<String, ResidualFile> entry : this.residualFiles.entrySet()) {
            ResidualFile residualFile = entry.getValue();
            String path = residualFile.path;
            if (path == null ? false : this.scannedPaths.contains(path)) {
                continue;
            }
            if (path != null && path.length() != 0 && this.scanState.getNode(path, false) != null) {
                continue;
            }
            boolean owned = false;
            if (path != null && this.entityIndex.entitiesByPackage != null) {
                owners:
                for (ArrayList<PkgEntry> entries : this.entityIndex.entitiesByPackage.values()) {
                    for (PkgEntry pkgEntry : entries) {
                        if (pkgEntry.getDirPath().startsWith(path)) {
                            owned = true;
                            break owners;
                        }
                    }
                }
            }
            if (!owned) {
                this.scanState.removePath(path);
            } else {
                this.scanState.addPath(path, 0);
            }
        }
        // Cleared here and rebuilt below from the paths in scanState.
        this.residualFiles.clear();
        for (String residualPath : this.scanState.getAllPaths()) {
            notifyProgress(residualPath, true);
            String[] splitStoragePath = ScanEntry.splitStoragePath(residualPath);
            String pathRoot = splitStoragePath[0];
            String pathUnderRoot = splitStoragePath.length == 2 ? splitStoragePath[1] : null;
            ArrayList<PkgEntry> owners;
            // Owners are looked up by the part after the root; paths outside every root, or with
            // no owners, are skipped.
            if (pathUnderRoot != null && this.entityIndex.entitiesByPackage != null) {
                owners = this.entityIndex.entitiesByPackage.get(pathUnderRoot);
            } else {
                owners = null;
            }
            if (owners == null || owners.size() <= 0) {
                continue;
            }
            // Shallow copy of the owners list, so the loops below never touch the index's own
            // list.
            ArrayList<PkgEntry> arrayList = (ArrayList<PkgEntry>) owners.clone();
            PkgEntry best;
            // With one owner, or all owners sharing one app name, the first owner wins without
            // touching the disk.
            if (arrayList.size() == 1) {
                best = arrayList.get(0);
            } else {
                HashSet<String> hashSet = new HashSet<>(arrayList.size());
                for (PkgEntry pkgEntry : arrayList) {
                    hashSet.add(pkgEntry.getAppName());
                }
                if (hashSet.size() == 1) {
                    best = arrayList.get(0);
                } else {
                    ArrayList<String> arrayList2 = new ArrayList<>(arrayList.size());
                    for (PkgEntry pkgEntry : arrayList) {
                        arrayList2.add(pkgEntry.getPackageName());
                    }
                    HashMap<String, ArrayList<CacheEntry>> hashMap = new HashMap<>();
                    // With several candidates, each package's cache records are matched against
                    // keys built from disk. The package with the most matching records wins, ties
                    // go to the earlier one, and no matches at all pick the first.
                    PackageCacheManager.getInstance(this.context).queryCacheRecords(arrayList2, hashMap, null, 0);
                    int size = arrayList.size();
                    int[] iArr = new int[size];
                    for (int i = 0; i < arrayList.size(); i++) {
                        iArr[i] = 0;
                        HashMap<Integer, Boolean> hashMap2 = new HashMap<>();
                        HashMap<String, String> hashMap3 = new HashMap<>();
                        ArrayList<CacheEntry> list = hashMap.get(arrayList.get(i).getPackageName());
                        if (list != null) {
                            for (CacheEntry cacheEntry : list) {
                                String key = cacheEntry.getPathKey();
                                int h = cacheEntry.getDeep();
                                // Keys for one depth are built once per package; hashMap3 grows
                                // across depths, so a record matches against keys from every depth
                                // built so far.
                                Boolean bool = hashMap2.get(h);
                                if (bool == null || !bool.booleanValue()) {
                                    if (pathUnderRoot != null) {
                                        notifyScanStart(new ScanEntry(pathRoot + pathUnderRoot));
                                        File file3 = new File(pathRoot + pathUnderRoot);
                                        if (h < 0) {
                                            String[] list2 = file3.list();
                                            if (list2 != null) {
                                                for (String file4 : list2) {
                                                    File file5 = new File(file3, file4);
                                                    if (file5.isDirectory()) {
                                                        String[] list3 = file5.list();
                                                        if (list3 != null) {
                                                            for (String grandchildName : list3) {
                                                                String pattern = pathUnderRoot + "/*/" + new File(grandchildName).getName();
                                                                hashMap3.put(PathUtils2.toKey(pattern), pattern);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (h == 0) {
                                            // Depth 0: the directory itself is the only key.
                                            hashMap3.put(PathUtils2.toKey(pathUnderRoot), pathUnderRoot);
                                        } else {
                                            // Breadth-first walk down to the cached depth
                                            LinkedList<File> linkedList = new LinkedList<>();
                                            linkedList.add(file3);
                                            // level is 1 while children of the residual directory
                                            // are examined, so with depth 1 its immediate
                                            // subdirectories become keys and with depth 2 their
                                            // subdirectories do; keys are relative to the storage
                                            // root.
                                            int levelRemaining = 0;
                                            int level = 0;
                                            while (!linkedList.isEmpty()) {
                                                if (levelRemaining == 0) {
                                                    levelRemaining = linkedList.size();
                                                    level++;
                                                }
                                                File file6 = linkedList.removeFirst();
                                                levelRemaining--;
                                                if (file6.isDirectory()) {
                                                    String[] list4 = file6.list();
                                                    if (list4 != null) {
                                                        for (String childFileName : list4) {
                                                            File file7 = new File(file6, childFileName);
                                                            if (file7.isDirectory()) {
                                                                if (level == h) {
                                                                    String relative = file7.getAbsolutePath().substring(pathRoot.length());
                                                                    hashMap3.put(PathUtils2.toKey(relative), relative);
                                                                } else if (level < h) {
                                                                    linkedList.add(file7);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    hashMap2.put(h, Boolean.TRUE);
                                }
                                if (hashMap3.get(key) != null) {
                                    iArr[i]++;
                                }
                            }
                        }
                    }
                    int bestIndex = 0;
                    int bestCount = 0;
                    for (int i2 = 0; i2 < size; i2++) {
                        if (iArr[i2] > bestCount) {
                            bestIndex = i2;
                            bestCount = iArr[i2];
                        }
                    }
                    best = arrayList.get(bestIndex);
                }
            }
            if (best != null) {
                // One item per package collects all of its residual directories: sizes add up and
                // paths are joined with commas.
                CacheJunkItem residualApp = this.residualAppMap.get(best.getPackageName());
                if (residualApp == null) {
                    residualApp = new CacheJunkItem();
                    residualApp.pkgName = best.getPackageName();
                    residualApp.label = best.getAppName();
                    this.residualAppMap.put(best.getPackageName(), residualApp);
                }
                // Size of the whole directory, added to the package total and stored on the
                // residual row.
                long dirSize = FileUtils.getFileSize(residualPath);
                residualApp.size += dirSize;
                if (residualApp.path == null) {
                    residualApp.path = residualPath;
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(residualApp.path);
                    stringBuilder2.append(",");
                    stringBuilder2.append(residualPath);
                    residualApp.path = stringBuilder2.toString();
                }
                String pkgName = best.getPackageName();
                String appName = best.getAppName();
                // Residual row for this directory, filled with the winning package and the freshly
                // measured size.
                ResidualFile residualFile2 = this.residualFiles.get(residualPath);
                if (residualFile2 == null) {
                    residualFile2 = new ResidualFile();
                    this.residualFiles.put(residualPath, residualFile2);
                }
                residualFile2.path = residualPath;
                residualFile2.pkgName = pkgName;
                residualFile2.apkName = appName;
                residualFile2.size = dirSize;
                residualFile2.toString();
            }
        }
        String[] strArr = this.residualAppMap.keySet().toArray(new String[0]);
        HashMap<String, ArrayList<CacheEntry>> hashMap4 = new HashMap<>();
        // Loads cache records for all residual packages in one call.
        PackageCacheManager.getInstance(this.context).collectCaches(new ArrayList<>(Arrays.asList(strArr)), hashMap4, null, 1, null, null);
        for (Map.Entry<String, CacheJunkItem> value3 : this.residualAppMap.entrySet()) {
            CacheJunkItem residualApp2 = value3.getValue();
            String pkgName = residualApp2.pkgName;
            if (pkgName == null) {
                pkgName = "";
            }
            ArrayList<CacheEntry> arrayList3 = hashMap4.get(pkgName);
            if (arrayList3 != null) {
                // For each residual path, cache entries with a path are added under the same root
                // when matchPath accepts them; entries without a path add their path key
                // unchanged.
                for (String appPath : residualApp2.getPaths()) {
                    notifyScanStart(new ScanEntry(appPath));
                    String[] splitStoragePath2 = ScanEntry.splitStoragePath(appPath);
                    if (splitStoragePath2.length == 2) {
                        String relativePath = splitStoragePath2[1];
                        for (CacheEntry cacheEntry2 : arrayList3) {
                            String cachePath = cacheEntry2.getPath();
                            if (cachePath != null && cachePath.length() != 0) {
                                if (FileUtils.matchPath(relativePath, cachePath)) {
                                    residualApp2.addPath(splitStoragePath2[0] + cachePath);
                                }
                                continue;
                            }
                            residualApp2.addPath(cacheEntry2.getPathKey());
                        }
                    }
                }
                // Runs only for packages that had cache records, yet every residual item is
                // reported to the listener.
                residualApp2.updatePaths();
            }
            if (this.listener != null) {
                this.listener.onJunkFound(residualApp2);
            }
        }
    }

    /**
     * Unthrottled report for a newly started entry; it also restarts the throttle timer.
     */
    void notifyScanStart(ScanEntry scanEntry) {
        this.lastProgressTime = System.currentTimeMillis();
        if (this.listener != null) {
            this.listener.onScanProgress(scanEntry);
        }
    }

    /**
     * With throttle set, reports at most once per 160 ms, counted from the last report of either
     * kind.
     */
    void notifyProgress(String progressPath, boolean throttle) {
        long currentTimeMillis = System.currentTimeMillis();
        if (!throttle || currentTimeMillis - this.lastProgressTime >= 160) {
            this.lastProgressTime = currentTimeMillis;
            if (this.listener != null) {
                this.listener.onScanProgress(new ScanEntry(progressPath));
            }
        }
    }

    /**
     * Runs one whole scan on the calling thread. Any exception ends the run silently and skips the
     * later steps, while clearState always runs. After a cancel the queue is emptied, but the tree
     * callback, processResiduals and saveResults still run.
     */
    public void scanAll(List<ScanEntry> list) {
        try {
            Objects.toString(list);
            System.currentTimeMillis();
            loadScanState(list);
            System.currentTimeMillis();
            int i = 0;
            while (!this.scanQueue.isEmpty()) {
                if (this.cancelled) {
                    this.scanQueue.clear();
                    break;
                }
                int size = this.scanQueue.size() - 1;
                i = Math.max(size, i);
                // Takes the top of the stack; entries already marked scanned are popped without
                // work.
                ScanEntry scanEntry = this.scanQueue.get(size);
                if (scanEntry.scanned) {
                    this.scanQueue.remove(size);
                } else {
                    notifyScanStart(scanEntry);
                    int[] iArr = new int[]{0};
                    // An entry leaves only when scanEntry returns true; a listed directory stays
                    // until its children are done.
                    if (scanEntry(scanEntry, iArr)) {
                        this.scanQueue.remove(size);
                    }
                    if (iArr[0] != 0) {
                        scanEntry.toString();
                    }
                }
            }
            // Sent once per scan, after the queue is drained; the tree holds samples from every
            // scan since the callback was set.
            if (this.resultCallback != null) {
                StringBuffer stringBuffer = new StringBuffer(1024);
                stringBuffer.append('/');
                serializeTree(stringBuffer, this.rootNode);
                this.resultCallback.onResult(stringBuffer.toString());
            }
            System.currentTimeMillis();
            processResiduals();
            System.currentTimeMillis();
            saveResults();
            System.currentTimeMillis();
        } catch (Throwable th) {
            th.toString();
        } finally {
            clearState();
        }
    }

    /**
     * Setting a callback creates the tree root once and keeps it across scans; clearing the
     * callback drops the tree.
     */
    public void setResultCallback(ScanResultCallback scanResultCallback) {
        this.resultCallback = scanResultCallback;
        if (this.resultCallback != null) {
            if (this.rootNode == null) {
                this.rootNode = new PathNode("");
            }
        } else {
            this.rootNode = null;
        }
    }

    public void setListener(ScanListener scanListener) {
        this.listener = scanListener;
    }

    /**
     * Takes effect at the next queue iteration of scanAll and is never reset.
     */
    public void cancel() {
        this.cancelled = true;
    }
}
