/*
 * Static helpers for Android file work: measuring and formatting sizes, reading assets and files
 * as text or bytes, checking and cleaning file names, building paths, making, listing, clearing
 * and deleting directories, copying, writing and hashing files. Many public methods only forward
 * to a core method, so behaviour lives in a few places: openInputStream and readText for reading,
 * openOutputStream for writing, deleteRecursively and the clearDirectory, deleteOrThrow and
 * deleteDirectory trio for deletion, ensureDirectory for directories and computeMd5 for digests.
 * The class keeps no mutable state of its own; its only static fields are the character arrays.
 * Many methods report failure through null, "", false, 0 or a byte status code instead of
 * throwing.
 */
package app.file2;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import app.context2.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.asset.PathUtil;
import app.io2.IoUtils2;
import app.util5.StringUtils2;
import app.hash.HexDigest;
import urlutil.UrlUtils;

/**
 * Has only static members, so it is used without creating an instance.
 */
public final class FileUtils3 {

    /**
     * The nine reserved path and name characters. isValidFileName rejects a name that holds any of
     * them, and removeReservedChars strips them. Unlike UNSAFE_NAME_CHARS, it leaves out carriage
     * return, line feed and tab.
     */
    private static final String[] INVALID_NAME_CHARS = {
        "/", "\\", "?", "*", ":", "<", ">", "|", "\""
    };
    
    /**
     * The nine reserved characters plus carriage return, line feed and tab. sanitizeFileName
     * strips these, and INVALID_CHARS is this same array object, so isLegalName rejects them too.
     */
    public static final String[] UNSAFE_NAME_CHARS = {"\r",  "\n", "\t",
        "/", "\\", "?",  "*",
        ":", "<",  ">",  "|",
        "\""
    };
    
    

    
    /**
     * Measures a file by opening a stream on it and asking available(), not File.length(). A
     * missing path gives 0, and so does any path that cannot be opened as a stream, such as a
     * directory, because FileInputStream then throws an IOException that is caught.
     */
    public static long sizeOf(String path) {
        final File f = new File(path);
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // The returned value is an int count from the freshly opened stream, widened to
                // long.
                return fis.available();
            } catch (IOException e) {
                return 0;
            } finally {
                try {
                    // The stream is closed on every path, and any error from close is ignored so
                    // it cannot replace the returned value.
                    if (fis != null) fis.close();
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }
    
    
    
    /**
     * Picks the unit by thresholds of 1024. Below 1024 the raw count is printed as a double, so
     * 500 gives "500.0B". Otherwise the value is divided and given two decimals: 1536 / 1024 = 1.5
     * gives "1.50K", and 3 * 1024 * 1024 gives "3.00M". Everything from 1024^3 up is shown in G. A
     * negative size falls into the B branch, so -5 gives "-5.0B".
     */
    public static String formatBytes(final long size) {
        
        // DecimalFormat built from a pattern uses the default locale, so the decimal separator may
        // be a comma on some devices.
        final DecimalFormat df = new DecimalFormat("#.00");
        String result = null;
        if (size < 1024) {
            result = (double) size + "B";
        } else if (size < 1024 * 1024) {
            result = df.format(size / 1024.0D) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            result = df.format(size / (1024.0D * 1024.0D)) + "M";
        } else {
            result = df.format(size / (1024.0D * 1024.0D * 1024.0D)) + "G";
        }
        
        return result;
    }
    
    
    
    /**
     * Reads an asset line by line with the platform default charset and joins the lines without
     * any separator, so an asset holding "a", a line break and "b" yields "ab". Any failure,
     * including a missing asset, yields "".
     */
    public static String readAssetText(final String filename, final Context context) {
        
        String content = "";
        
        InputStream is               = null;
        InputStreamReader inStream   = null;
        BufferedReader read          = null;
        
        try {

            is = context.getResources().getAssets().open(filename);
            inStream = new InputStreamReader(is);
            read = new BufferedReader(inStream);
            
            String aux = null;
            
            while (( aux = read.readLine()) != null) {
                // readLine drops the line terminators, which is why the joined text has no breaks.
                content += aux;
            }
            
        } catch (Exception e) {
            // Text read before the failure is discarded, so callers see either the whole asset or
            // "".
            content = ""; 
        } finally {
            
            // The reader, its wrapped stream reader and the raw asset stream are each closed,
            // outermost first.
            IoUtils2.closeQuietly(read);
            IoUtils2.closeQuietly(inStream);
            IoUtils2.closeQuietly(is);
        }
        return content;
    }
    
    
    
    /**
     * Copies the whole asset into memory and returns its bytes. Any failure, including a missing
     * asset, returns null rather than a partial array.
     */
    public static byte[] readAssetBytes(final String filename, final  Context context) {
        
        byte[] content = null;
        
        InputStream is               = null;
        
        ByteArrayOutputStream byteStr = null;
        
        
        try {

            is      = context.getResources().getAssets().open(filename);
            byteStr = new ByteArrayOutputStream();
            // The buffer size only sets how many bytes move per read; the result does not depend
            // on it.
            final byte[] buffer = new byte[8048];
            int bytesread = 0;
            while (true) {
                bytesread = is.read(buffer);
                // read returns -1 only at the end of the stream; a short read of fewer bytes is
                // written out as it is.
                if (bytesread == -1)
                    break;
                byteStr.write(buffer, 0, bytesread);
            }
            
            content = byteStr.toByteArray();
        } catch (Exception e) {
            content = null; 
        } finally {
            
            IoUtils2.closeQuietly(is);
            IoUtils2.closeQuietly(byteStr);
        }
        return content;
    }
    
    
    /**
     * Splits on the platform separator and keeps the last piece: "/a/b.txt" gives "b.txt". Because
     * String.split drops trailing empty pieces, "/a/b/" gives "b", and "/" alone gives an empty
     * array and so null. A null path also gives null.
     */
    public static String getFileName(String filePath) {
        String fileName = null;
        if (filePath != null) {
            String separator = File.separator;
            // On a platform whose separator is a backslash, the separator must be escaped, because
            // split takes a regular expression.
            if ("\\".equals(separator)) {
                separator = "\\\\";
            }
            final String[] arr = filePath.split(separator);
            if (arr != null && arr.length > 0) {
                fileName = arr[arr.length - 1];
            }
        }
        return fileName;
    }
    
    /**
     * Free space usable by the app on the file system holding the path, as block size times
     * available blocks. A blank or missing path gives -1. No exception from StatFs is caught here.
     */
    public static final long getAvailableSpace(final String pathName) {
        long sizeAvailable = -1L;
        if (pathExists(pathName)) {
            final StatFs stats = new StatFs(pathName);
            // The 1L factor makes the multiplication long; with int arithmetic, 4096-byte blocks
            // times 1,000,000 blocks (4,096,000,000) would overflow.
            sizeAvailable = 1L * stats.getBlockSize() * stats.getAvailableBlocks();
        }
        return sizeAvailable;
    }
    
    
    
    /**
     * Total size of the file system holding the path, as block size times block count. Unlike
     * getAvailableSpace, it returns 0, not -1, for a blank or missing path, and also when StatFs
     * throws.
     */
    public static final long getTotalSpace(final String pathName) {
        if (pathExists(pathName)) {
            try {
                final StatFs stats = new StatFs(pathName);
                return 1L * stats.getBlockSize() * stats.getBlockCount();
            } catch (Exception e) {
                // nothing
            }
        }
        return 0;
    }
    
    
    /**
     * Checks if is readable file.
     *
     * @param path the path
     *
     * @return true, if is readable file
     */
    public static boolean isReadableFile(final String path) {
        // A blank path is rejected before any File is made.
        if (StringUtils2.isBlank(path)) {
            return false;
        }
        boolean ok = false;
        try {
            final File file = new File(path);
            // The file must exist, be readable and be a regular file; a directory fails the last
            // check.
            ok = file.exists() && file.canRead() && file.isFile();
        } catch (Exception e) {
            // nothing
        }
        return ok;
    }
    
    
    /** Whether the path names an existing regular file; a blank path is not one. */
    public static boolean isExistingFile(final String path) {
        // The blank and existence checks come from isExistingPath; isFile then rules out
        // directories.
        return isExistingPath(path) && new File(path).isFile();
    }

    /** The size of the file, or of everything under the directory; {@code defaultSize} when it does not exist. */
    public static long getSizeOrDefault(final File file, final long defaultSize) {
        // A null or missing file returns the caller's default. An existing path is summed by
        // calculateSize, starting from 0.
        if (file == null || !file.exists()) {
            return defaultSize;
        }
        // For a directory this walks the whole tree, so it can take a long time on a large one.
        return calculateSize(file, 0);
    }

    /** Same as {@link #readText(File)}. */
    public static String readToString(final File file) throws IOException {
        // Reads with the platform default charset and throws where readText throws.
        return readText(file);
    }

    /** The MD5 of the file at the path as hex, or "" when it cannot be read. */
    public static String fileMd5(final String path) {
        try {
            // A timeout of 0 means no time limit in computeMd5. A missing or unreadable file
            // throws inside computeMd5 and ends up as "". So does a device with no MD5 support.
            return computeMd5(new File(path), 0);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Same test as pathExists, but any exception from the File check also turns into false.
     */
    public static boolean isExistingPath(final String path) {
        if (StringUtils2.isBlank(path)) {
            return false;
        }
        
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved before the test, and
     * any depth below the parent counts. A "/" is added to the parent so that "/data/app2" is not
     * inside "/data/app". It also means the parent itself is not its own child. An IOException
     * while resolving, or a null argument, gives false.
     */
    public static boolean isChildOf(final File file, final File parent) {
        if(file != null && parent != null)
            try {
                final String cps = file.getCanonicalPath();
                String cpp = parent.getCanonicalPath();
                // A canonical root "/" already ends with the slash, so it is left as it is.
                if (!cpp.endsWith("/"))
                    cpp += "/";
                return cps.startsWith(cpp);
            } catch(IOException ex) {
                return false;
            }
        return false;
    }
    
    
    /**
     * Uses the same canonical-prefix test as isChildOf and gives the same answer for any pair of
     * arguments.
     */
    public static boolean isDescendantOf(final File file, final File parent) {
        if(file != null && parent != null)
            
            try {
                final String cps = file.getCanonicalPath();
                String cpp = parent.getCanonicalPath();
                if (!cpp.endsWith("/"))
                    cpp += "/";
                return cps.startsWith(cpp);
            } catch(IOException ex) {
                return false;
            }
        return false;
    }
    
    /**
     * True for a file on the device: an absolute path or a file: url (the picture savers copy such a file instead of
     * downloading it).
     */
    public static boolean isLocalFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("/") || lower.startsWith("file:");
    }

    /**
     * A name passes only when it is not blank, holds none of the nine reserved characters, and
     * StringUtils2.containsSurrogate is false for it. Spaces around the name are ignored for these
     * checks.
     */
    public static boolean isValidFileName(String fileName) {
        if (StringUtils2.isBlank(fileName)) {
            return false;
        }

        // Only the local copy is trimmed, so leading or trailing spaces do not make a name
        // invalid.
        fileName = fileName.trim();
        if (fileName.length() == 0) {
            return false;
        }

        final String[] invalids = INVALID_NAME_CHARS;
        for (int i = 0, len = invalids.length; i < len; i++) {
            if (fileName.contains(invalids[i])) {
                return false;
            }
        }

        if (StringUtils2.containsSurrogate(fileName)) {
            return false;
        }

        return true;

    }
    
    
   /**
    * Checks for an existing, readable, non-empty regular file.
    */
    public static boolean isNonEmptyFile(final File file) {
        // Null, missing, unreadable and directory paths all fail here before the length is read.
        final boolean ok = file != null && file.exists() && file.canRead() && file.isFile();
        // A zero-byte file fails only this last check.
        return ok && file.length() > 0;
    }
    
    /**
     * A blank path is false without touching the disk; otherwise this is File.exists, which is
     * true for directories as well as files.
     */
    public static boolean pathExists(final String pathName) {
        if (StringUtils2.isBlank(pathName)) {
            return false;
        }
        final File file = new File(pathName);
        return file.exists();
    }
    
    
    /**
     * Joins with exactly one separator when each side has at most one at the join: "/a/" and "/b"
     * give "/a/b". Only one character is stripped on each side, so "/a//" and "b" give "/a//b". A
     * blank parent is returned as it is, even null, and a blank child returns the parent
     * unchanged.
     */
    public static String joinPath(final String parent, final String child) {
        if (StringUtils2.isBlank(parent)) {
            return parent;
        }
        if (StringUtils2.isBlank(child)) {
            return parent;
        }
        final String separator = File.separator;
        String tmpPath = parent;
        if (tmpPath.endsWith(separator)) {
            // A parent of "/" becomes "", so joining it with "b" gives "/b".
            tmpPath = tmpPath.substring(0, tmpPath.length() - 1);
        }
        String tmpFile = child;
        if (tmpFile.startsWith(separator)) {
            tmpFile = tmpFile.substring(1);
        }
        return tmpPath + separator + tmpFile;
    }
    
    
    /**
     * Unlike joinPath, nothing is stripped: if either side already has a separator at the join,
     * the two are concatenated, so "/a/" and "/b" give "/a//b". Otherwise one separator is added,
     * so "" and "b" give "/b". Null arguments are not handled.
     */
    public static String appendPath(final String basePath, final  String name) {
        boolean hasSlash = basePath.length() > 0 && basePath.charAt(basePath.length() - 1) == File.separatorChar;
        if (!hasSlash) {
            hasSlash = name.length() > 0 && name.charAt(0) == File.separatorChar;
        }
        if (hasSlash) {
            return new StringBuilder().append(basePath).append(name).toString();
        } else {
            return new StringBuilder().append(basePath).append(File.separatorChar).append(name).toString();
        }
    }
    
    
    

    
    /**
     * Lists the entries the filter accepts, level by level. A null filter accepts everything, as
     * File.listFiles does. With includeSubdirs, accepted directories are both returned and
     * searched; a directory the filter rejects is neither returned nor searched.
     */
    public static List<File> listFilesRecursive(final File startDir, final  FileFilter ff, final  boolean includeSubdirs) {
        // start with an empty list
        final List<File> results = new ArrayList<>();

        // check input: startDir must be an existing directory, or empty results will be returned
        if (!startDir.exists() || startDir.isFile()) {
            // A missing start directory or a regular file gives an empty list.
            return results;
        }

        // get the list of files currently in startDir
        final File[] filesInDir = startDir.listFiles(ff);
        if (filesInDir == null) {
            // listFiles gives null when the directory cannot be read, which is also treated as
            // empty.
            return results;
        }

        List<File> filesIter = Arrays.asList(filesInDir);
        // if we don't need folders recursively, then just return filesIter We can leave early and skip the whole
        // recursive business
        if (!includeSubdirs) {
            // This is the fixed-size list from Arrays.asList, so callers cannot add to it or
            // remove from it.
            return filesIter;
        }

        // setup a LinkedList to iterate over
        filesIter = new LinkedList<>(filesIter);

        // iterate over the filesToDo list
        while (!filesIter.isEmpty()) {
            // get file, remove it from the filesToDoList
            final File file = filesIter.remove(0);

            // Directories are added to the results along with files, in breadth-first order.
            results.add(file);

            // if it's a directory, recurse.
            if (file.isDirectory()) {
                final File[] subFiles = file.listFiles(ff);
                if (subFiles == null) {
                    // An unreadable subdirectory is still in the results, but nothing below it is.
                    continue;
                }

                // queue the directory's children
                for (int i = 0; i < subFiles.length; i++) {
                    // Children go on the end of the queue, so every entry at one depth is returned
                    // before any deeper one.
                    filesIter.add((File) subFiles[i]);
                }
            }
        }
        return results;
    }


    
    /**
     * Makes each missing directory on the path, parent first, renaming any level whose name is
     * taken by a non-directory. Example: when "/sdcard" is a directory and "/sdcard/a" is a
     * regular file, "/sdcard/a/b" becomes "/sdcard/a(1)/b". The returned path is the one the
     * caller should use. A path that is already a directory is returned unchanged.
     */
    public static String createUniqueDirectory(final String pathName) {
        final File root = new File(pathName);
        if (root.isDirectory()) {
            return pathName;
        }
        String pathCreated = null;
        final String parentName = root.getParent();
        pathCreated = pathName;
        if (StringUtils2.isNotBlank(parentName)) {
            // The recursion returns the parent's possibly renamed path, and the child is then
            // built under that.
            pathCreated = createUniqueDirectory(parentName);
        }
        final String childName = root.getName();
        if (StringUtils2.isNotBlank(childName)) {
            // A parent of "/" is not given a second slash, so the child becomes "/name".
            if (pathCreated.length() > 1) {
                pathCreated = StringUtils2.concatNonNull(pathCreated, "/");
            }
            pathCreated = StringUtils2.concatNonNull(pathCreated, childName);
            while (true) {
                final File tempDir = new File(pathCreated);
                if (!tempDir.exists()) {
                    final File dir = new File(pathCreated);
                    boolean dirCreated = dir.mkdir();
                    if (!dirCreated) {
                        dir.delete();
                        // After a failed mkdir, only one alternative name from nextAvailableName
                        // is tried.
                        final String nextName = nextAvailableName(pathCreated);
                        final File checkDir = new File(nextName);
                        dirCreated = checkDir.exists() ? dirCreated : checkDir.mkdir();
                        // switch to the next name only if that directory is usable
                        if (dirCreated || (checkDir.exists() && checkDir.isDirectory())) {
                            // If the alternative could not be made and is not an existing
                            // directory, the first name stays; the loop ends either way.
                            pathCreated = nextName;
                        }
                    }
                    break;
                }
                if (tempDir.isDirectory()) {
                    // The name already belongs to a directory, which is reused as it is.
                    break;
                }
                // A regular file holds the name, so the loop tries "x(1)", then "x(2)", and so on.
                pathCreated = nextAvailableName(pathCreated);
            }
        }
        return pathCreated;
    }
    
    
    /**
     * Status codes: 0 when mkdirs made the directory, 1 for a blank path, 2 when something already
     * exists at the path, 5 when mkdirs failed. Code 2 is also returned when the existing thing is
     * a regular file, which is why mkdirs(String) checks isDirectory as well.
     */
    public static byte ensureDirectory(final String pathName) {
        if (StringUtils2.isBlank(pathName)) {
            return 1; // null or blank dirPath
        }
        final File dstDir = new File(pathName);
        if (dstDir.exists()) {
            return 2;
        } else {
            if (dstDir.mkdirs()) {
                return 0;
            } else {
                return 5; // could not create
            }
        }
    }

    
    /**
     * Opens a <code>FileInputStream</code> for the specified file, providing better error messages than simply calling
     * <code>new FileInputStream(file)</code>.
     * <p>
     * At the end of the method either the stream will be successfully opened, or an exception will have been thrown.
     * <p>
     * An exception is thrown if the file does not exist. An exception is thrown if the file object exists but is a
     * directory. An exception is thrown if the file exists but cannot be read.
     *
     * @param file the file to open for input, must not be <code>null</code>
     *
     * @return a new {@link FileInputStream} for the specified file
     *
     * @throws FileNotFoundException if the file does not exist
     * @throws IOException           if the file object is a directory
     * @throws IOException           if the file cannot be read
     */
    public static FileInputStream openInputStream(final File file) throws IOException {
        // The checks run in order: missing gives FileNotFoundException, then directory, then
        // unreadable, each with the path in the message. A null file throws NullPointerException.
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (file.canRead() == false) {
                throw new IOException("File '" + file + "' cannot be read");
            }
        } else {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        }
        return new FileInputStream(file);
    }
    
    
    
    /**
     * An existing directory or an unwritable file throws. A missing file has its parent
     * directories made first, so writing to a new nested path works. With append the bytes go to
     * the end; without it the file is truncated.
     */
    public static FileOutputStream openOutputStream(final File file, final boolean append) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (file.canWrite() == false) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            final File parent = file.getParentFile();
            if (parent != null) {
                // mkdirs returns false also when the directory already exists, so the isDirectory
                // check tells "already there" apart from a real failure.
                if (!parent.mkdirs() && !parent.isDirectory()) {
                    throw new IOException("Directory '" + parent + "' could not be created");
                }
            }
        }
        return new FileOutputStream(file, append);
    }
    
    
    
    /**
     * Returns null both for a missing file and for any exception while reading, so null does not
     * show which case happened.
     */
    public static byte[] readFileBytes(final File file) {
        InputStream input = null;
        try {
            if (file.exists()) {
                input = new BufferedInputStream(new FileInputStream(file));
                return IoUtils2.readStreamBytes(input);
            }
        } catch (Exception e) {
        } finally {
            // The buffered stream is closed even when reading fails.
            IoUtils2.closeStream(input);
        }
        return null;
    }
    
    
    
    /**
     * A blank path gives null without touching the disk.
     */
    public static byte[] readFileBytesAt(final String pathFile) {
        if (StringUtils2.isBlank(pathFile)) {
            return null;
        }
        return readFileBytes(new File(pathFile));
    }
    
    
    /**
     * Reads the contents of a file into a byte array.
     * The file is always closed.
     *
     * @param file  the file to read, must not be <code>null</code>
     *
     * @return the file contents, never <code>null</code>
     *
     * @throws IOException in case of an I/O error
     */
    public static byte[] readFully(final File file) throws IOException {
        // openInputStream's checks run first, so missing, directory and unreadable files throw
        // before anything is read. file.length() is passed on as the expected byte count.
        InputStream in = null;
        try {
            in = openInputStream(file);
            return IoUtils2.readStreamBytes(in, file.length());
        } finally {
            IoUtils2.closeQuietly(in);
        }
    }

    
    /**
     * Reads the contents of a file into a String using the platform default encoding.
     * <p>
     * The file is always closed.
     *
     * @param file      the file to read, must not be <code>null</code>
     *
     * @return the file contents, never <code>null</code>
     *
     * @throws IOException in case of an I/O error
     */
    public static String readText(final File file) throws IOException {
        
        // Decodes with the platform default charset, so the same bytes can read differently on
        // devices with different defaults.
        InputStream in = null;
        try {
            in = openInputStream(file);
            return IoUtils2.readStreamText(in, Charset.defaultCharset());
        } finally {
            IoUtils2.closeQuietly(in);
        }
    }

    
    
    /**
     * Returns each line without its terminator, read with FileReader's default charset. An empty
     * file gives an empty array, and a missing file throws FileNotFoundException.
     */
    public static String[] readLines(final File pathFile) throws FileNotFoundException, IOException {
        final ArrayList<String> lines = new ArrayList<>();
        final BufferedReader input = new BufferedReader(new FileReader(pathFile));
        try {
            String line = null;
            while ((line = input.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            // The reader is closed even when a read throws.
            input.close();
        }
        return lines.toArray(new String[lines.size()]);
    }
    
    /**
     * Recursively count size of a file or directory. Command will block until complete.
     * @param file
     */
    public static long calculateSize(final File file, long size) {
       // Adds the size of the file or tree to the size passed in and returns the sum. Example: a
       // directory with files of 10 and 20 bytes and a subdirectory holding a 5-byte file gives 35
       // when started with 0. A null or missing file returns the size passed in unchanged.
       if (file == null || !file.exists()) {
              return size;
       }        
       if (file.isDirectory()) {
              long fileSize = 0;
              // An unreadable directory lists as null and adds 0.
              final File[] files = file.listFiles();
              if (files != null) {
                 for (final File child : files) {
                    // Each child starts from 0, so the running total is added only once, here.
                    fileSize += calculateSize(child, 0); 
                    }
              }
              size += fileSize;
       } else {
           // For a regular file this is File.length().
           size += file.length();
       }
       return size;
       
    }
    
    
    
    /**
     * Cuts at the last dot anywhere in the string, directories included: "a.tar.gz" gives "a.tar",
     * "/a.b/c" gives "/a", and ".cfg" gives "". A null name throws NullPointerException.
     */
    public static String removeExtension(final String fileName) {
        
        final int index = fileName.lastIndexOf('.');
        if (index >= 0) {
            return fileName.substring(0, index);
        }
        return fileName;
    }
    
    
    
    /**
     * True only when the file is an existing regular file, the expected hash is not blank and the
     * computed MD5 matches it. Both sides are trimmed and lower-cased with the English locale, so
     * case and surrounding spaces do not matter. A timeout or read error gives an empty computed
     * hash, which cannot equal a non-blank expected one.
     */
    public static boolean verifyMd5(File file, String base16Hash, long timeOutMiliseconds) {
        if (file == null || !file.exists() || !file.isFile()) {
            return false;
        }
        if (StringUtils2.isBlank(base16Hash)) {
            return false;
        }
        
        String tempHash = "";
        try {
            tempHash = computeMd5(file, timeOutMiliseconds);
            if (StringUtils2.isBlank(tempHash)) {
                return false;
            }
        } catch (IOException e) {
        }
        
        return base16Hash.trim().toLowerCase(Locale.ENGLISH).equals(tempHash.trim().toLowerCase(Locale.ENGLISH));
    }

    
    
    /**
     * File.renameTo reports failure by returning false, not by throwing; a move between file
     * systems can fail this way.
     */
    public static boolean renameFile(final File source, final String destPathFile) {
        return source.renameTo(new File(destPathFile));
    }


    
    /**
     * Path form of {@link #clearDirectory(File)} for callers that only want the contents gone:
     * false when the path is blank, missing, not a directory or could not be fully cleared.
     */
    public static boolean clearDirectory(final String path) {
        // A blank path is rejected here; the File overload's exceptions for a missing path or a
        // non-directory are turned into false.
        if (path == null || path.trim().length() == 0) {
            return false;
        }
        try {
            clearDirectory(new File(path));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Clean a directory without deleting it.
     *
     * @param directory directory to clean
     * @throws IOException              in case cleaning is unsuccessful
     */
    public static void clearDirectory(final File directory) throws IOException {
        // Deletes every entry of the directory and keeps the directory itself. A missing path or a
        // non-directory throws IllegalArgumentException, and a null argument throws
        // NullPointerException.
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        }

        if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }

        final File[] files = directory.listFiles();
        // listFiles gives null when the contents cannot be listed.
        if (files == null) {  // null if security restricted
            throw new IOException("Failed to list contents of " + directory);
        }

        // Each entry is tried even after one fails; only the last IOException is kept and thrown
        // at the end.
        IOException exception = null;
        for (final File file : files) {
            try {
                // A subdirectory goes through deleteDirectory, which clears it through this
                // method, so the deletion reaches every depth.
                deleteOrThrow(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (null != exception) {
            throw exception;
        }
    }
    
    
    
    /**
     * Splits at the last platform separator: "/a/b.txt" gives ["/a", "b.txt"], "/x" gives ["",
     * "x"], and "/a/" gives ["/a", ""]. A blank path, or one with no separator, gives null.
     */
    public static String[] splitParentAndName(final String pathFile) {
        if (StringUtils2.isBlank(pathFile)) {
            return null;
        }
        final String separator = File.separator;
        final int pos = pathFile.lastIndexOf(separator);
        if (pos == -1) {
            return null;
        }
        final String[] pathParentAndFile = new String[2];
        pathParentAndFile[0] = pathFile.substring(0, pos);
        pathParentAndFile[1] = pathFile.substring(pos + 1);
        return pathParentAndFile;
        
    }
    
    /**
     * Cuts a formatted size to two decimals when there are more than two digits between the dot
     * and the unit, keeping the last two characters as the unit. Example: "1.23456MB" has its dot
     * at 1 and 'B' at 8; 8 - 1 = 7 > 4, so it becomes "1.23" + "MB". "1.25MB" has 'B' at 5; 5 - 1
     * = 4 is not above 4, so it is left unchanged. The digits are truncated, not rounded.
     */
    private static final String trimDecimal(final String value) {
        String decimal = value;
        final int pos = decimal.indexOf(".");
        final int sector = decimal.indexOf('B');
        if (pos != -1 && (sector - pos) > 4) {
            decimal = StringUtils2.concatNonNull(decimal.substring(0, pos + 3), decimal.substring(decimal.length() - 2));
        }
        return decimal;
    }
    
    
    
    /**
     * Writes all of data through openOutputStream, so missing parents are made and an existing
     * directory throws.
     */
    public static void writeBytes(final File file, final byte[] data, final boolean append) throws IOException {
        OutputStream out = null;
        try {
            out = openOutputStream(file, append);
            out.write(data);
            // Closing inside the try lets an error from close reach the caller on a normal write.
            // The close in finally then only matters when the write itself threw.
            out.close(); // don't swallow close Exception if copy completes
                        // normally
        } finally {
            IoUtils2.closeQuietly(out);
        }
    }
    
    
    /**
     * Copy file using streams
     * 
     * @param source
     * @param destination
     * @throws IOException
     */
    public static void copyFile(final File source, final File destination) throws FileNotFoundException, IOException {
        // Opening the source comes first, so a missing source throws before the destination's
        // directories are made.
        final byte[] buffer = new byte[64 * 1024];
        final InputStream in = new FileInputStream(source);
        OutputStream out = null;
        
        final File destParent = destination.getParentFile();
        if (!destParent.exists()) {
            destParent.mkdirs();
        }
        
        // When the destination is an existing directory, the copy goes inside it under the
        // source's name; otherwise the destination path itself is written and an existing file
        // there is overwritten.
        final File destTarget = destination.isDirectory() ? new File(destination, source.getName()) : destination;
        
        try {
            out = new FileOutputStream(destTarget);
        } catch (IOException ex) {
            // The source stream is closed before rethrowing when the target cannot be opened.
            in.close();
            throw ex;
        }
        
        try {
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException  ex) {
            throw ex;
        } finally {
            // Both streams are closed whether the copy ends normally or by an exception.
            in.close();
            out.close();
        }

    }
    
    
    /**
     * Writes to a temporary file in the same folder and then renames it onto the final name, so
     * the final file either keeps its old content or gets the whole new content. toFolder is
     * joined by plain concatenation and must end with a separator. Blank folder or name, or a null
     * header, gives false without writing.
     */
    public static boolean writeFileSafely(final String toFolder, final String fileName, final byte[] lineSep, final byte[] header, 
            final int from, final int to, final boolean forceToSave) throws FileNotFoundException, IOException {
        if (StringUtils2.isBlank(toFolder) || StringUtils2.isBlank(fileName) || header == null) {
            return false;
        }
        // The current time in milliseconds is put before the name, giving "<millis>a.txt" beside
        // "a.txt".
        final String tmpName = System.currentTimeMillis() + fileName;
        final File tmpFile = recreateFile(toFolder + tmpName);
        // Writes lineSep if present, then `to` bytes of header starting at index `from`, with an
        // fsync when forceToSave is set.
        writeBytesToFile(tmpFile, lineSep, header, from, to, forceToSave);
        final String pathFileToCreate = toFolder + fileName;
        if (!renameFile(tmpFile, pathFileToCreate)) {
            // If the first rename fails, the existing target is moved to "name.bak" and the rename
            // is tried once more.
            final String backup = pathFileToCreate + ".bak";
            deletePath(backup);
            renameFile(new File(pathFileToCreate), backup);
            if (!renameFile(tmpFile, pathFileToCreate)) {
                // On this path the temporary file and the backup are both left on disk.
                return false;
            } else {
                deletePath(backup);
            }
        }
        return true;
    }
    
    
    
    /**
     * Copies a file or a directory tree into targetFolder and returns a status: 0 done, 1 null or
     * missing source, 3 a directory could not be made, 4 a file copy threw. When the name is
     * taken, "(n)" is added: "a.txt" becomes "a(1).txt", then "a(2).txt". A name without a dot
     * gets the counter in front, so "readme" becomes "(1)readme".
     */
    public static byte copyToDirectory(final File oldFile, final String targetFolder) {

        if (oldFile != null && oldFile.exists()) {

            final String newPath = targetFolder + "/" + oldFile.getName();
            File newFile = new File(newPath);
            if (newFile.exists()) {
                String sybmol = oldFile.getName();
                String fileFormat = "";
                String preFileName = "";
                if (-1 != sybmol.lastIndexOf('.')) {

                    // The extension keeps its dot, so the counter goes between the base name and
                    // ".txt".
                    fileFormat = sybmol.substring(sybmol.lastIndexOf('.'));
                    preFileName = sybmol.substring(0, sybmol.lastIndexOf('.'));

                } else {
                    fileFormat = sybmol;
                }
                final StringBuffer newPathStr = new StringBuffer();
                int num = 1;
                while (newFile.exists()) {
                    newPathStr.delete(0, newPathStr.length());
                    newPathStr.append(targetFolder);
                    newPathStr.append("/");
                    newPathStr.append(preFileName);
                    newPathStr.append("(");
                    newPathStr.append(num);
                    newPathStr.append(")");
                    newPathStr.append(fileFormat);

                    final String newPathStrTemp = newPathStr.toString();
                    newFile = new File(newPathStrTemp);
                    num++;
                }
            }

            if (oldFile.isDirectory()) {
                // Directories are copied by making a new directory and then copying each child
                // into it.
                final boolean bRet = newFile.mkdir();
                if (!bRet) {
                    return 3;
                }
                if (oldFile.listFiles() != null) {
                    final File[] files = oldFile.listFiles();
                    for (final File file : files) {
                        // Each child's status is ignored, so a directory returns 0 even when some
                        // children failed.
                        copyToDirectory(file, newFile.getPath());
                    }
                }
            } else {
                try {
                    // The target name was chosen so that no file is there, so appending writes a
                    // fresh copy.
                    appendFile(oldFile, newFile);
                } catch (Exception e) {
                    return 4;
                }
            }
        } else {
            return 1;
        }
        return 0;
    }
    
    
    
    /**
     * Truncates the file, writes lineSep when it is not null, then writes `to` bytes of header
     * starting at index `from`. Any failure throws, so the true result only means the write
     * finished.
     */
    public static boolean writeBytesToFile(final File file, final byte[] lineSep, final byte[] header, final int from, final int to,
                    final boolean forceToSave) throws FileNotFoundException, IOException {
        
        FileOutputStream output = null;
        try {

            output = new FileOutputStream(file);
            if (lineSep != null) {
                output.write(lineSep);
            }
            output.write(header, from, to);
            output.flush();

            // if force to write to disc, do sync
            if (forceToSave) {
                // sync() blocks until the bytes reach the storage device, so the data survives a
                // crash right after the call, at the cost of speed.
                final FileDescriptor fd = output.getFD();
                if (fd != null) {
                    fd.sync();
                }
            }
        } finally {
            IoUtils2.closeStream(output);
        }
        return true;
    }
    
    /**
     * Adds the source's bytes to the end of target, making target if it is missing. An exception
     * while copying is caught and not rethrown, so a partial append returns normally; opening or
     * closing the streams can still throw.
     */
    public static void appendFile(File source, File target) throws IOException {

        FileInputStream fis = new FileInputStream(source);
        BufferedInputStream bis = new BufferedInputStream(fis);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(target, true);
        } catch (IOException ex) {
            // The source streams are closed before rethrowing when the target cannot be opened.
            bis.close();
            throw ex;
        }
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        try {
            final byte[] buf = new byte[8192];
            int i;
            while ((i = bis.read(buf)) != -1) {
                bos.write(buf, 0, i);
            }
            bos.flush();
        } catch (Exception localException) {

        } finally {

            // The buffered wrappers and the underlying file streams are each closed.
            bis.close();
            fis.close();

            bos.close();
            fos.close();
        }
    }
    
    


    
    /**
     * Writes one "key" + sep + "value" line per entry in sorted key order and replaces any earlier
     * content. Example: {"b"="2","a"="1"} with '=' gives the lines "a=1" and "b=2". Arrays.sort
     * needs keys that compare with each other, which String keys do.
     */
    public static void writeMap(final File targetFile, final char sep, final Map<String, String> usours) throws IOException {
       final Object[] tmpKeys = usours.keySet().toArray();
       Arrays.sort(tmpKeys);
       
       final String tmpUsours[] = new String[tmpKeys.length];
       
       for (int i = 0; i < tmpKeys.length; ++i) {
           final Object tmpKey = tmpKeys[i];
           final Object tmpValue = usours.get(tmpKey);
           if (tmpKey != null && tmpValue != null)
               tmpUsours[i] = tmpKey.toString() + sep + tmpValue.toString();
       }
       
       // The write goes through writeLines, which makes missing parent directories.
       writeLines(targetFile, tmpUsours, false);
    }
    
    
    
    /**
     * Deletes whatever is at the path and makes a new empty file, with any missing parent
     * directories. Failures are ignored and the File is returned in every case, so callers cannot
     * tell from the result whether the file exists.
     */
    public static File recreateFile(final String pathFile) {
        final File f = new File(pathFile);
        if (f.exists()) {
            f.delete();
        }
        if (!f.exists()) {
            try {
                
                final File dirF = f.getParentFile();
                if (dirF != null && !dirF.exists()) {
                    dirF.mkdirs();
                }
                f.createNewFile();
            } catch (Exception e) {
            }
        }
        return f;
    }
    
    
    
    /**
     * Writes the text with the platform default charset and replaces the file's content. A null
     * text leaves an empty file. Missing parent directories are made by openOutputStream.
     */
    public static void writeText(File file, String data) throws IOException {

        OutputStream out = null;
        try {
            out = openOutputStream(file, false);
            
            if (data != null) {
                    out.write(data.getBytes(Charset.defaultCharset()));
            }
            // Closing here lets an error from close reach the caller when the write succeeded.
            out.close(); // don't swallow close Exception if copy completes
                        // normally
        } finally {
            IoUtils2.closeQuietly(out);
        }
    }
    
    
    
    /** Deletes a directory with everything in it (or a single file); same as {@link #deleteRecursively(File)}. */
    public static boolean deleteDir(final File dir) {
        // Returns false when anything, including the directory itself, could not be deleted.
        return deleteRecursively(dir);
    }

    /**
     * A null path gives false without touching the disk.
     */
    public static boolean deleteDir(final String path) {
        return path != null && deleteRecursively(new File(path));
    }

    /**
     * Recursively delete everything in {@code File}.
     */
    public static boolean deleteRecursively(final File fileOrDirectory) {
        // Deletes depth first: all children, then the file or directory itself. The first child
        // that cannot be deleted stops the walk with false, so later entries stay. A missing path
        // gives false because File.delete returns false for it.
        if (fileOrDirectory == null) {
            return false;
        }
        if (fileOrDirectory.isDirectory()) {
            final String[] files = fileOrDirectory.list();
            if (files != null) {
                for (int i = 0; i < files.length; ++i) {
                    if (!deleteRecursively(new File(fileOrDirectory, files[i]))) {
                        return false;
                    }
                }
            }
        }
        boolean result = false;
        try {
            // Anything thrown by delete is caught and reported as false.
            result = fileOrDirectory.delete();
        } catch (Throwable ex) {
        }
        return result;
    }

    
    
    
    /**
     * Writes each line with println, so the platform line separator ends every line, including the
     * last. Missing parent directories are made first. FileWriter uses the default charset.
     */
    public static void writeLines(final File targetFile, final String[] lines, final boolean append) throws IOException {
        final File parentFile = targetFile.getParentFile();
        final String parentPathFile = parentFile != null ? parentFile.getAbsolutePath() : null;
        if (parentPathFile != null) {
            File dir = new File(parentPathFile);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        
        final PrintWriter pw = new PrintWriter(new FileWriter(targetFile, append));
        for (int i = 0; i < lines.length; ++i)
            pw.println(lines[i]);
        pw.close();
        // PrintWriter swallows write errors, so checkError after close is the only way a failed
        // write becomes an IOException here.
        if (pw.checkError()) {
            throw new IOException("Could not write " + targetFile);
        }
    }
    
    
    
    /**
     * Deletes a file or a whole tree through deleteRecursively; a missing path gives false.
     */
    public static boolean deletePath(final String pathFile) {
        final File f = new File(pathFile);
        return deleteRecursively(f);
    }
    

    /**
     * Deletes a directory recursively.
     *
     * @param directory  directory to delete
     * @throws IOException              in case deletion is unsuccessful
     */
    public static void deleteDirectory(final File directory) throws IOException {
        // Deletes a directory and its contents and throws on failure. A missing path returns
        // quietly.
        if (!directory.exists()) {
            return;
        }
        
        // a symbolic link is removed without clearing the directory it points to
        boolean isSymlink = false;
        // On non-Windows systems a symbolic link is found by resolving the parent's real path
        // first, then comparing the entry's canonical and absolute forms. Example: for
        // "/sdcard/link" pointing at "/data/real", the canonical form is "/data/real" and the
        // absolute form ends in "link", so they differ.
        if (!PathUtil.isWindows()) {
            final File fileInCanonicalDir;
            if (directory.getParent() == null) {
                fileInCanonicalDir = directory;
            } else {
                final File canonicalDir = directory.getParentFile().getCanonicalFile();
                fileInCanonicalDir = new File(canonicalDir, directory.getName());
            }
            isSymlink = !fileInCanonicalDir.getCanonicalFile().equals(fileInCanonicalDir.getAbsoluteFile());
        }
        
        // For a symbolic link only the link is removed, so the directory it points to keeps its
        // contents.
        if (!isSymlink) {
            clearDirectory(directory);
        }
        
        // A directory that is still not empty, or is locked, ends here with IOException.
        if (!directory.delete()) {
            final String message = "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }
        
    }
    
    
    /**
     * Deletes a file or tree and returns 0 when everything was deleted, 7 when the file is null or
     * missing, and 6 otherwise. Example: a regular file that cannot be deleted has childStatus 0
     * and deleteStatus 7; they differ, so it returns 6, not 7.
     */
    public static byte deleteWithStatus(final File file) {
        
        if (file != null && file.exists()) {
            int childStatus = 0;
            if (file.isDirectory()) {
                final File[] files = file.listFiles();
                if (files != null) {
                    for (final File child : files) {
                        // Once any child returns non-zero, childStatus becomes 6 and stays 6,
                        // because later results of 0 or 7 also differ from 6.
                        if (childStatus != deleteWithStatus(child))
                            childStatus = 6;
                    }
                }
            }
            final int deleteStatus = file.delete() ? 0 : 7;

            // The result is 0 only when the entry itself and all children were deleted.
            return (byte) (deleteStatus == childStatus ? deleteStatus : 6);
        }
        return 7;
    }

    
    public static String sanitizeFileName(final String filename) {

        String cleanedFilename = filename == null ? null : filename.toString();
        if (cleanedFilename == null) {
            return null;
        }

        final String[] unsafeChars = UNSAFE_NAME_CHARS;
        for (int i = 0; i < unsafeChars.length; i++) {
            cleanedFilename = cleanedFilename.replace(unsafeChars[i], "");
        }
        if (StringUtils2.containsSurrogate(cleanedFilename)) {
            cleanedFilename = StringUtils2.removeSurrogates(cleanedFilename);
        }
        if (!TextUtils.isEmpty(cleanedFilename)) {
            // drop the remaining control characters
            final StringBuilder b = new StringBuilder(cleanedFilename.length());
            for (int i = 0, len = cleanedFilename.length(); i < len; i++) {
                final char c = cleanedFilename.charAt(i);
                // Code points 0 through 31 and DEL (127) are dropped here; tab, carriage return
                // and line feed were already removed above.
                if (c <= '\u001f' || c == '\u007f') {
                    continue;
                }

                b.append(c);
            }

            cleanedFilename = b.toString();
        }

        return cleanedFilename;
    }

    /**
     * Like sanitizeFileName but strips only the nine reserved characters and surrogates, so tabs,
     * line breaks and other control characters stay. Example: "a/b*c" becomes "abc".
     */
    public static String removeReservedChars(final String filename) {

        String cleanedFilename = filename == null ? null : filename.toString();
        if (cleanedFilename == null) {
            return null;
        }

        final String[] chars = INVALID_NAME_CHARS;
        for (int i = 0, loops = chars.length; i < loops; i++) {
            cleanedFilename = cleanedFilename.replace(chars[i], "");
        }

        if (StringUtils2.containsSurrogate(cleanedFilename)) {
            cleanedFilename = StringUtils2.removeSurrogates(cleanedFilename);
        }

        return cleanedFilename;
    }
    
    
    
    /**
     * Delete a file. If file is a directory, delete it and all sub-directories.
     * <p>
     * The difference between File.delete() and this method are:
     * <ul>
     * <li>A directory to be deleted does not have to be empty.</li>
     * <li>You get exceptions when a file or directory cannot be deleted. (java.io.File methods returns a boolean)</li>
     * </ul>
     *
     * @param file  file or directory to delete, can be <code>null</code>
     * @throws NullPointerException if the directory is <code>null</code>
     * @throws FileNotFoundException if the file was not found
     * @throws IOException in case deletion is unsuccessful
     */
    public static void deleteOrThrow(final File file) throws IOException {
        // A directory goes to deleteDirectory; a file is deleted directly. Existence is recorded
        // before the delete so a failure can be reported as FileNotFoundException for a missing
        // file and IOException for one that exists. A null file throws NullPointerException.
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            final boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }
                final String message =
                    "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }

    
    
    /**
     * Formats with KB, MB, GB or TB units. Values of 1 or less give "0KB". KB values keep only the
     * whole part: 1536 bytes gives 1.5, then "1KB", and 500 bytes gives "0KB". MB and up go
     * through trimDecimal, so 1,572,864 bytes gives "1.5MB". Values of 1024 TB or more also give
     * "0KB".
     */
    public static final String formatSize(final long value) {
        if ((value - 1L) <= 0L) {
            return "0KB";
        }

        final double kfixed = 1.0D * value / 1024.0D;
        if (kfixed < 1024.0D) {
            String decimal = String.valueOf(kfixed) + "KB";
            final int pos = decimal.indexOf(".");
            // Everything from the dot up to the two unit characters is cut, leaving the integer
            // part and "KB".
            if (pos != -1)
                decimal = StringUtils2.concatNonNull(decimal.substring(0, pos), decimal.substring(decimal.length() - 2));
            return decimal;
        }

        final double mfixed = 1.0D * kfixed / 1024.0D;
        if (mfixed < 1024.0D) {
            return trimDecimal(String.valueOf(mfixed) + "MB");
        }

        final double gfixed = 1.0D * mfixed / 1024.0D;
        if (gfixed < 1024.0D) {
            return trimDecimal(String.valueOf(gfixed) + "GB");
        }

        final double tfixed = 1.0D * gfixed / 1024.0D;

        if (tfixed < 1024.0D) {
            return trimDecimal(String.valueOf(tfixed) + "TB");
        }

        return "0KB";
    }
    
    
    /**
     * Makes the next name in a "(n)" series: "dir(3)" gives "dir(4)", and "photo.jpg" gives
     * "photo.jpg(1)". One trailing separator is dropped first. Only a counter at the very end is
     * recognised. If anything throws, such as a null path or a counter too large for an int, the
     * result is built from "(1)" alone and ignores the path.
     */
    public static final String nextAvailableName(final String existingPathFile) {
        String newName = null;
        try {
            String baseName = existingPathFile;
            if (baseName.endsWith(File.separator)) {
                baseName = baseName.substring(0, baseName.length() - 1);
            }
            // The counter must be the last thing in the name: digits in parentheses with nothing
            // after them.
            final Pattern pattern = Pattern.compile("\\((\\d+)\\)$");
            final Matcher matcher = pattern.matcher(baseName);
            if (matcher.find()) {
                final String group = matcher.group(1);
                // replace only the trailing counter, not other digits in the path
                newName = baseName.substring(0, matcher.start(1)) + String.valueOf(Integer.parseInt(group) + 1)
                        + baseName.substring(matcher.end(1));
            } else {
                newName = StringUtils2.concatNonNull(baseName, "(1)");
            }
        } catch (Exception e) {
            newName = StringUtils2.concatNonNull("", "(1)");
        }
        return newName;
    }
    
    

    /**
     * The bytes of the file at path, or null when the path is empty or names no regular file.
     */
    public static byte[] readBytes(final String path) throws IOException {
        // An empty path, a missing path and a directory all give null; only reading a regular file
        // can throw.
        if (path == null || path.length() == 0) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? readBytes(file) : null;
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks. A missing file throws
     * FileNotFoundException, and both streams are closed whether or not reading succeeds.
     */
    public static byte[] readBytes(final File file) throws IOException {
        byte[] result = null;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            byte[] data = new byte[4096];
            int numberOfReadByte;
            fileInputStream = new FileInputStream(file);
            byteArrayOutputStream = new ByteArrayOutputStream();
            while ((numberOfReadByte = fileInputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, numberOfReadByte);
            }

            result = byteArrayOutputStream.toByteArray();
        } finally {
            if(fileInputStream != null){
                fileInputStream.close();
            }
            if(byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        }

        return result;
    }
    
    
    /**
     * MD5 of an in-memory array, read in 16 KiB chunks, as hex from HexDigest. A positive timeout
     * is measured from the start of the call and checked before each chunk is added; when it has
     * passed, "" is returned. A timeout of 0 or less means no limit. An empty array gives the
     * digest of empty input.
     */
    public static String md5Bytes(final byte[] contents, final long timeoutMs) throws IOException {
        final long initialTime = System.currentTimeMillis();
        final MessageDigest digester;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            // Without MD5 support the error is logged and "" is returned instead of throwing.
            Logger2.e(ex.toString());
            return "";
        }
        
        InputStream is = new BufferedInputStream(new ByteArrayInputStream(contents));
            
        byte[] buff = new byte[1024 * 16];
        
        int contBytes  = 0;
        while ((contBytes=is.read(buff)) > 0) {
            final long currentTime = System.currentTimeMillis();
            if (timeoutMs > 0 && (currentTime - initialTime) > timeoutMs) {
                is.close();
                // The digest is reset so that no partial state remains once the timeout gives up.
                digester.reset();
                return "";
            }
            digester.update(buff, 0, contBytes);
        }
        is.close();
        final String md5 = HexDigest.toHexString(digester.digest());
        return md5;
    }
    
    /**
     * A plain holder of two byte counts filled in by getStorageInfo.
     */
    public static class StorageStats {
        /**
         * Block size times block count from StatFs; stays 0 when StatFs failed.
         */
        public long totalBytes;
        /**
         * Block size times the blocks available to the app; stays 0 when StatFs failed.
         */
        public long freeBytes;
    }
    
    /**
     * Any Throwable from StatFs, such as one for a missing path, is caught, so both counts stay 0
     * and the caller cannot tell failure from an empty volume.
     */
    public static StorageInfo getStorageInfo(String path) {
        StorageInfo result = new StorageInfo();
        try {
            StatFs stats = new StatFs(path);
            result.freeBytes = 1L * stats.getBlockSize() * stats.getAvailableBlocks();
            result.totalBytes = 1L * stats.getBlockSize() * stats.getBlockCount();
        } catch (Throwable t) {
        }
        return result;
    }

    /** A file name's format as the stats report it: its extension (same as getExtension). */
    public static String getFormat(final String fileName, final boolean includingDot) {
        // Forwards to getExtension with the same arguments.
        return getExtension(fileName, includingDot);
    }

    /**
     * Takes the text after the last dot, with or without the dot. Example: "a.tar.gz" gives "gz"
     * or ".gz". A dot at the start or the end gives "", so ".bashrc" and "file." have no
     * extension. It works on the whole string, so getFileExtension passes only the name part. Null
     * stays null.
     */
    public static String getExtension(final String fileName, final boolean includingDot) {
        String ext = null;
        if (fileName == null) {
            return null;
        }
        int pt = fileName.lastIndexOf('.');
        if (pt > 0 && pt != fileName.length() - 1) {
            if (!includingDot) {
                pt += 1;
            }
            ext = fileName.substring(pt);
        } else {
            
            ext = "";
        }

        return ext;
    }
    
    
    /**
     * Any failure, including a null or missing path, gives "" instead of an exception; the text is
     * read with the default charset.
     */
    public static String readTextOrEmpty(final String pathFile) {
        String content = "";
        try {
            content = FileUtils3.readText(new File(pathFile));
        } catch (Exception e) {
            content = "";
        }
        return content;
    }
    
    
    /**
     * The path of fileName in dir, with "(n)" put before the extension until no file is there: "a.jpg"
     * becomes "a(1).jpg", then "a(2).jpg"; a name without an extension becomes "a(1)".
     */
    public static String getUniquePath(final String dir, final String fileName) {
        // Only checks for existing entries and creates nothing, counting from 1 on each call. The
        // dot must come after the first character, so ".cfg" is treated as having no extension and
        // becomes ".cfg(1)". The result is an absolute path.
        String baseName = fileName;
        String extension = "";
        final int dot = fileName.lastIndexOf('.');
        if (dot > 0) {
            baseName = fileName.substring(0, dot);
            extension = fileName.substring(dot);
        }
        File file = new File(dir, fileName);
        int counter = 1;
        while (file.exists()) {
            file = new File(dir, baseName + "(" + counter + ")" + extension);
            counter++;
        }
        return file.getAbsolutePath();
    }

    public static String getUrlExtension(final String url) {
        if (url == null) 
            return "";
            try {
                String result = UrlUtils.isHttpUrl(url) ? url.split("\\?")[0] : url;
                result = result.replace('\\', '/');
                int pos = result.lastIndexOf('/');
                if (pos != -1) 
                    result = result.substring(pos + 1);
                if (result.isEmpty()) 
                    return "";
                pos = result.lastIndexOf('.');
                if (pos > 0 && pos < result.length() - 1)
                    return result.substring(pos + 1);
                return "";
            } catch (Exception e) {
                return "";
            }
        }
    
    /**
     * Calculates the MD5 message digest of a file.
     * 
     * @param target the file to inspect
     * @param timeoutMs the timeout of computing MD5 (if timeout, stops and returns empty string)
     * @return the MD5 value
     * @throws java.io.IOException
     */
    public static String computeMd5(final File target, final long timeoutMs) throws IOException {

        // The clock starts before the digest is set up, so the timeout covers the whole call.
        final long initialTime = System.currentTimeMillis();
        final MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            Logger2.e(ex.toString());
            return "";
        }
        
        // Opening the stream is outside the try, so a missing file throws FileNotFoundException
        // before any reading.
        InputStream is = new BufferedInputStream(new FileInputStream(target));
        try {
            byte[] buff = new byte[1024 * 16];

            int contBytes  = 0;
            while ((contBytes=is.read(buff)) > 0) {
                final long currentTime = System.currentTimeMillis();
                // The timeout is checked after each read and before that chunk is added; a timeout
                // of 0 or less never stops the loop.
                if (timeoutMs > 0 && (currentTime - initialTime) > timeoutMs) {
                    md5.reset();
                    return "";
                }
                md5.update(buff, 0, contBytes);
            }
            // The hex case comes from HexDigest; verifyMd5 lower-cases both sides, so the case
            // does not matter there.
            final String result = HexDigest.toHexString(md5.digest());
            return result;
        } finally {
            is.close();
        }
    }
    
    
    /**
     * Gets the basename, such as the chars following the last slash or back slash.
     *
     * @param path
     *            the path to parse, may be {@code null}
     * @return
     *            the basename, may be {@code null}
     */
    public static String getBaseName(final String path) {
        // Takes whatever follows the last slash or backslash: "a/b\c" gives "c", and "/dir/" gives
        // "". A blank path, or one with no separator at all, gives null, so "file.txt" alone gives
        // null.
        int index = StringUtils2.isBlank(path) ? -1  : Math.max(path.lastIndexOf("/"), path.lastIndexOf("\\"));
        return index >= 0 && index < path.length() ? path.substring(index + 1) : null;
    }
    
    
    
    /**
     * Needs a platform separator: "/a/b.tar.gz" gives "b.tar". A path without a separator is
     * returned whole, so "b.txt" stays "b.txt". A name without an extension, a hidden name such as
     * ".cfg", or a trailing dot gives null.
     */
    public static String getNameWithoutExtension(final String fileName) {
    
    if (fileName == null)
        return null;
    int index = fileName.lastIndexOf(File.separator);
    if (index < 0 || index >= fileName.length()) {
        return fileName;
    }
    
    index += 1;
    final String name = fileName.substring(index);
    index = name.lastIndexOf('.');
    return index > 0 && index != name.length() - 1 ? name.substring(0, index) :  null;
  }

    // ---------------------------------------------------------------- forms other callers use

    /** The same figures under the name most callers use. */
    public static class StorageInfo extends StorageStats {
    }

    /**
     * The same array object as UNSAFE_NAME_CHARS, so a change to an element shows through both
     * names.
     */
    public static final String[] INVALID_CHARS = UNSAFE_NAME_CHARS;

    /**
     * Forwards to getBaseName, so a path with no separator gives null.
     */
    public static String baseName(final String path) {
        return getBaseName(path);
    }

    /**
     * Unlike pathExists, only null and "" are rejected here, so a whitespace-only path is checked
     * on disk.
     */
    public static boolean exists(final String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(final File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(final String path) {
        return exists(path);
    }

    public static boolean fileExists(final String path) {
        return exists(path);
    }

    /** An existing regular file. */
    public static boolean isValidFile(final String path) {
        // Only null and "" are rejected before the check; a directory gives false.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** A path naming an existing file or directory. */
    public static boolean isValidPath(final String path) {
        // True for directories as well as files.
        return exists(path);
    }

    /** An existing, non-empty file that decodes as an image. */
    public static boolean isImageFileValid(final String path) {
        // Decoding with inJustDecodeBounds reads only the image header, so no bitmap memory is
        // used. BitmapFactory sets outWidth and outHeight to -1 when the file is not an image it
        // can decode, which makes the check false.
        if (!isValidFile(path) || new File(path).length() == 0) {
            return false;
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** A file name that is not blank and holds none of INVALID_CHARS. */
    public static boolean isLegalName(final String name) {
        // Unlike isValidFileName, the name is not trimmed and surrogates are allowed, but tab,
        // carriage return and line feed are rejected.
        if (StringUtils2.isBlank(name)) {
            return false;
        }
        for (String c : INVALID_CHARS) {
            if (name.contains(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses isDescendantOf's canonical test, so the directory itself does not count as inside.
     */
    public static boolean isInsideDir(final File file, final File dir) {
        return isDescendantOf(file, dir);
    }

    /** Size of the file (0 when missing; directories count their content). */
    public static long getFileSize(final String path) {
        // An empty path gives 0 without touching the disk; otherwise the count comes from sizeOf,
        // which opens the path as a stream.
        return TextUtils.isEmpty(path) ? 0 : sizeOf(path);
    }

    public static long getFileSize(final File file) {
        // A null file gives 0; otherwise the count comes from sizeOf on the absolute path.
        return file == null ? 0 : sizeOf(file.getAbsolutePath());
    }

    public static long fileSize(final String path) {
        return getFileSize(path);
    }

    public static long getFileLength(final String path) {
        // File.length() is 0 for a missing file.
        return TextUtils.isEmpty(path) ? 0 : new File(path).length();
    }

    public static String formatFileSize(final long size) {
        // Uses formatSize's KB-and-up units, not formatBytes.
        return formatSize(size);
    }

    public static long getAvailableSize(final String path) {
        // Forwards to getAvailableSpace, so a missing path gives -1, unlike getTotalSize.
        return getAvailableSpace(path);
    }

    public static long getTotalSize(final String path) {
        // Forwards to getTotalSpace, so a missing path gives 0.
        return getTotalSpace(path);
    }

    public static String getFileExtension(final String path, final boolean includingDot) {
        // Takes the name part first, so dots in directory names are ignored: "/a.b/c" gives "". A
        // null path gives null.
        return getExtension(getFileName(path), includingDot);
    }

    public static String getFileExtension(final String path) {
        return getFileExtension(path, false);
    }

    public static String fileExtension(final String path) {
        return getFileExtension(path, false);
    }

    public static String extractFileName(final String path) {
        return getFileName(path);
    }

    public static String removeSuffix(final String path) {
        // Works on the whole path through removeExtension, so a dot in a directory name also
        // counts.
        return removeExtension(path);
    }

    public static String buildPath(final String parent, final String child) {
        return joinPath(parent, child);
    }

    public static File toFile(final String path) {
        // Only null and "" give null; any other string becomes a File without checking the disk.
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static File getFile(final String path) {
        return toFile(path);
    }

    // ---------------------------------------------------------------- directories

    /** Status codes as ensureDirectory: 0 created, 1 blank path, 2 exists already, 5 failed. */
    public static byte makeDirs(final String path) {
        // The codes come from ensureDirectory, where 2 also covers a regular file already at the
        // path.
        return ensureDirectory(path);
    }

    public static boolean mkdirs(final String path) {
        // True only when the directory was made or a directory, not a file, is already there.
        byte status = ensureDirectory(path);
        return status == 0 || (status == 2 && new File(path).isDirectory());
    }

    public static boolean mkdirs(final File dir) {
        return dir != null && mkdirs(dir.getAbsolutePath());
    }

    public static boolean createDirs(final String path) {
        return mkdirs(path);
    }

    /** Makes the directory if needed and returns its path. */
    public static String ensureDir(final String path) {
        // The result of mkdirs is ignored, so the path comes back even when the directory could
        // not be made.
        mkdirs(path);
        return path;
    }

    public static boolean cleanDirectory(final File dir) {
        // False for a missing path, a non-directory or any entry that could not be deleted; every
        // entry is still tried, so some may be gone.
        try {
            clearDirectory(dir);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean clearDir(final File dir) {
        return cleanDirectory(dir);
    }

    /** The files in dir (and with recursive its subdirectories) that the filter accepts (all when null). */
    public static List<File> listFiles(final File dir, final FileFilter filter, final boolean recursive) {
        // A null or non-directory argument gives a new, modifiable empty list. A non-recursive
        // result comes from Arrays.asList and has a fixed size.
        if (dir == null || !dir.isDirectory()) {
            return new ArrayList<>();
        }
        return listFilesRecursive(dir, filter, recursive);
    }

    public static List<File> listFiles(final String dir, final FileFilter filter, final boolean recursive) {
        // Only null and "" are turned into null before the check.
        return listFiles(TextUtils.isEmpty(dir) ? null : new File(dir), filter, recursive);
    }

    // ---------------------------------------------------------------- files

    /** Makes the parent directories and an empty file when missing; null when that fails. */
    public static File createFile(final String path) {
        return TextUtils.isEmpty(path) ? null : createFile(new File(path));
    }

    /**
     * An existing file or directory is returned untouched, not truncated. Only an IOException from
     * createNewFile gives null; the result of mkdirs is not checked.
     */
    public static File createFile(final File file) {
        if (file == null) {
            return null;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean createNewFile(final File file) {
        // Unlike File.createNewFile, this is true when the file already existed.
        return createFile(file) != null;
    }

    public static boolean prepareFile(final File file) {
        return createFile(file) != null;
    }

    public static boolean prepareFile(final String path) {
        // Forwards to ensureLocalFile, which makes missing parent directories and the file.
        return ensureLocalFile(path);
    }

    /** Makes sure the file at path exists (with its parent directories). */
    public static boolean ensureLocalFile(final String path) {
        // True also when the file was already there.
        return createFile(path) != null;
    }

    public static boolean delete(final String path) {
        // Only null and "" are rejected before the delete.
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    /** Deletes the file, or the directory with its content. */
    public static boolean delete(final File file) {
        // A path that is already missing counts as deleted, so this is true where
        // deleteRecursively would be false.
        return file != null && (!file.exists() || deleteRecursively(file));
    }

    public static boolean deleteFile(final String path) {
        return delete(path);
    }

    public static boolean deleteFile(final File file) {
        return delete(file);
    }

    public static boolean deleteIfExists(final File file) {
        // A missing file gives false here, the opposite of delete.
        return file != null && file.exists() && delete(file);
    }

    public static boolean deleteIfExists(final String path) {
        return !TextUtils.isEmpty(path) && deleteIfExists(new File(path));
    }

    public static boolean renameTo(final File source, final String destPath) {
        return renameFile(source, destPath);
    }

    // ---------------------------------------------------------------- text

    /** The file's text, null when it cannot be read. */
    public static String readFileAsString(final File file) {
        try {
            // Missing files and directories give null without trying to read; an IOException while
            // reading also gives null.
            return file != null && file.isFile() ? readText(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFileAsString(final String path) {
        return TextUtils.isEmpty(path) ? null : readFileAsString(new File(path));
    }

    public static String readFileText(final String path) {
        return readFileAsString(path);
    }

    public static String readFile(final String path) {
        return readFileAsString(path);
    }

    public static String readFileText(final File file) {
        return readFileAsString(file);
    }

    public static String readFileToString(final File file) {
        return readFileAsString(file);
    }

    public static String readString(final File file) {
        return readFileAsString(file);
    }

    public static String readAssetFile(final String filename, final Context context) {
        return readAssetText(filename, context);
    }

    public static String readAssetAsString(final String filename, final Context context) {
        return readAssetText(filename, context);
    }

    public static boolean writeString(final File file, final String text) {
        try {
            // Making the file first is needed only when it is missing; writeText also makes parent
            // directories and truncates the file.
            createFile(file);
            writeText(file, text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFile(final File file, final byte[] data, final boolean append) {
        try {
            // With append set, data goes after any existing content; otherwise the file is
            // replaced.
            createFile(file);
            writeBytes(file, data, append);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- hashes and libraries

    /** SHA-1 of the file as lower-case hex; "" when it cannot be read. */
    public static String computeHash(final String path) {
        // SHA-1 of the file as lower-case hex; a missing file, a directory or a read error gives
        // "".
        if (!isValidFile(path)) {
            return "";
        }
        // Try-with-resources closes the stream on every path, including when the digest lookup
        // throws.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // The Byte argument is printed as an unsigned two-digit value, so a byte of -1
                // gives "ff" and 10 gives "0a".
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static boolean checkMd5(final File file, final String md5, final long timeoutMs) {
        // Forwards to verifyMd5 with the same timeout meaning.
        return verifyMd5(file, md5, timeoutMs);
    }

    /** Loads the native library file; false when it is missing or cannot be linked. */
    public static boolean loadLibrary(final String path) {
        // The path must name an existing regular file. System.load needs an absolute path, and a
        // link failure is logged and returned as false.
        if (!isValidFile(path)) {
            return false;
        }
        try {
            System.load(path);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Logger2.logError("loadLibrary " + path, e);
            return false;
        }
    }

    /**
     * Moves a file: a rename where the file system allows it, else a copy (the source is left for
     * the caller to delete). False when neither worked.
     */
    public static boolean moveFile(final File source, final File destination) {
        // A null argument or a missing source gives false. When the rename fails, copyFile is
        // used, so a directory destination gets the file inside it and the source stays where it
        // was.
        if (source == null || destination == null || !source.exists()) {
            return false;
        }
        if (source.renameTo(destination)) {
            return true;
        }
        try {
            copyFile(source, destination);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
