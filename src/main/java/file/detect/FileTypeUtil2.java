/*
 * Sorts files into FileEnum types, mainly by lower-cased extension, with an 8-byte header lookup
 * as fallback. getFileType first separates out directories, then maps the extension through the
 * extension sets, then asks SourceTypes where the file lives. Files under the weixin paths with no
 * known extension are typed by their header via FileUtil2.readHeaderHex. A txt file counts as a
 * document only under the quqrk download paths. getTypeByName and isVideoFile reuse the same
 * extension sets for callers that only have a name.
 */
package file.detect;

import android.text.TextUtils;

import com.alrivik.files.db.FileEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class FileTypeUtil2 {
    /**
     * Each set holds lower-case extensions without the dot, matching what FileUtil2.getExtension
     * returns; an upper-case or dotted extension would not match.
     */
    public static final Set<String> imageExtensions = new HashSet<>(Arrays.asList("bmp","gif","heic","jpeg","jpg","png","webp",
            "tif","tiff","svg","cr2","cr3","dng","nef","arw","tga",
            "sketch","eps","psd", "pcx"));

    public static final Set<String> videoExtensions = new HashSet<>(Arrays.asList("mov","mp4","3gp","3g2","mj2",
            "avi","flv","f4v","m3u8","m3u","mkv","mk3d","h264","webm",
            "m2v","m2ts","mts","ts","m2t","asf","wmv","rm","rmvb","mpg","mpeg",
            "vob","swf","dat"));

    public static final Set<String> audioExtensions = new HashSet<>(Arrays.asList("aac","aacp","acc","mmf","mka",
            "m4a","ogg","mp3","mp2","m2a","mpa","ac3","wma","aea","wav","act",
            "amr","latm","eac3","evo","flac","ape","apl","aif","aiff","aifc","dts"));

    public static final Set<String> archiveExtensions = new HashSet<>(Arrays.asList("rar","zip","7z","iso","bz2",
            "7-zip","tar","tgz","gz","bz2", "jar", "uue","cab","pak","xz","iso"));

    public static final Set<String> appExtensions = new HashSet<>(Arrays.asList("apk","exe","dmg"));

    public static final Set<String> docExtensions = new HashSet<>(Arrays.asList("doc","docx","docm","dot","dotx",
            "dotm","wps","wpt","wpss","rtf","xls","xlsx","xlsm","xlsb","xlt","xltx","xltm","et","ett","csv",
            "ppt","pptx","pptm","pot","potm","potx","pps","ppsm","ppsx","dps","dpss","dpt","pdf","qpdf", "epub", "chm",
            "mobi", "azw3", "pdg", "ebk2",
            "txt", "htm", "html","url", "cad","obj","shp","cgr","prt","dwg","dxf", "dwt", "dws", "cdr",
            "java","c","cpp","asm","asp","bat","cmd","log","bas","php", "json", "js","xml", "h",
            "note", "goodnote",
            "xmind","caj",
            "tex","md", "markdown", "mdown", "ofd"));

    /**
     * Built by copying a one-element list into a new HashSet.
     */
    public static final Set<String> otherExtensions = new HashSet<>(Collections.unmodifiableList(new ArrayList<String>(1) {
        {
            add("ets");
        }
    }));

    /**
     * Keys are a file's first 8 bytes as 16 upper-case hex digits, the exact format readHeaderHex
     * produces; lookup needs all 16 to match, so any differing byte misses.
     */
    private static final HashMap<String, FileEnum.FileType> magicHeaders;

    static {
        // Filled once when the class is initialised and only read afterwards.
        magicHeaders = new HashMap<>();

        magicHeaders.put("FFD8FFE000104A46", FileEnum.FileType.image);
        magicHeaders.put("FFD8FFFE00104C61", FileEnum.FileType.image);
        magicHeaders.put("FFD8FFDB0043000C", FileEnum.FileType.image);
        magicHeaders.put("89504E470D0A1A0A", FileEnum.FileType.image);
        magicHeaders.put("4749463839612602", FileEnum.FileType.image);
        magicHeaders.put("49492A0022710500", FileEnum.FileType.image);
        magicHeaders.put("424D228C01000000", FileEnum.FileType.image);
        magicHeaders.put("424D824009000000", FileEnum.FileType.image);
        magicHeaders.put("424D8E1B03000000", FileEnum.FileType.image);
        magicHeaders.put("FFD8FFDB00840002", FileEnum.FileType.image);
        magicHeaders.put("FFD8FFDB00840001", FileEnum.FileType.image);
        magicHeaders.put("FFD8FFE100184578", FileEnum.FileType.image);

        magicHeaders.put("3C21444F43545950", FileEnum.FileType.doc);
        magicHeaders.put("3C21646F63747970", FileEnum.FileType.doc);
        magicHeaders.put("48544D4C207B0D0A", FileEnum.FileType.doc);
        magicHeaders.put("696B2E71623D696B", FileEnum.FileType.doc);
        magicHeaders.put("7B5C727466315C61", FileEnum.FileType.doc);
        magicHeaders.put("3C3F786D6C207665", FileEnum.FileType.doc);
        magicHeaders.put("494E534552542049", FileEnum.FileType.doc);
        magicHeaders.put("D0CF11E0A1B11AE1", FileEnum.FileType.doc);
        magicHeaders.put("255044462D312E35", FileEnum.FileType.doc);
        magicHeaders.put("504B030414000600", FileEnum.FileType.doc);

        magicHeaders.put("2E524D4600000012", FileEnum.FileType.video);
        magicHeaders.put("464C560105000000", FileEnum.FileType.video);
        magicHeaders.put("0000002066747970", FileEnum.FileType.video);
        magicHeaders.put("0000001C66747970", FileEnum.FileType.video);
        magicHeaders.put("0000001866747970", FileEnum.FileType.video);
        magicHeaders.put("3026B2758E66CF11", FileEnum.FileType.video);
        magicHeaders.put("52494646E2780700", FileEnum.FileType.video);
        magicHeaders.put("52494646D07D6007", FileEnum.FileType.video);

        magicHeaders.put("4944330300000000", FileEnum.FileType.audio);
        magicHeaders.put("000001BA21000100", FileEnum.FileType.audio);

        magicHeaders.put("504B030414000000", FileEnum.FileType.arc); // zip
        magicHeaders.put("526172211A0700CF", FileEnum.FileType.arc); // rar
        magicHeaders.put("504B03040A000000", FileEnum.FileType.arc);
        magicHeaders.put("1F8B080000000000", FileEnum.FileType.arc); // targz

        magicHeaders.put("504B030400000000", FileEnum.FileType.app);
        magicHeaders.put("504B03040A000008",FileEnum.FileType.app);
    }

    /**
     * Directories are recognised before any extension or path work, so a folder named like a file
     * still yields dir.
     */
    public static FileEnum.FileType getFileType(File file) {
        if (file.isDirectory()) {
            return FileEnum.FileType.dir;
        }

        String extension = FileUtil2.getExtension(file.getName());
        FileEnum.FileType fileType = getTypeByExtension(extension);

        // 文件来源
        int defaultSourceType = SourceTypes.DEFAULT_VALUE;
        // The path is lower-cased first because SourceTypes compares it against lower-cased
        // prefixes.
        FileEnum.SourceType sourceType = SourceTypes.getSourceType(FileUtil2.getLowerPath(file));

        // 来自微信目录的文件，类型根据文件头进行判断
        if (sourceType == FileEnum.SourceType.weixin) {
            // Under weixin paths the header is read only when the extension gives unknow; a known
            // extension wins, so a renamed file keeps its extension type.
            if (fileType == FileEnum.FileType.unknow) {
                return getTypeByMagic(file);
            }
            return fileType;
        }

        // 后缀为 txt 的文件，类型设置为未知，除非是来自应用下载目录的txt文件
        if (fileType == FileEnum.FileType.doc && FileUtil2.getExtension(file).equals("txt")
            && sourceType != FileEnum.SourceType.quqrk) {
            // Example: notes.txt under a quqrk download path stays doc, while the same file
            // anywhere else becomes unknow; other doc extensions such as pdf are unaffected.
            return FileEnum.FileType.unknow;
        }

        return fileType;
    }

    /**
     * Sets are tried in a fixed order and the first set containing the extension wins; an empty or
     * unlisted extension falls through to unknow, e.g. "jpg" gives image and "xyz" gives unknow.
     */
    public static FileEnum.FileType getTypeByExtension(String extension) {
        if (imageExtensions.contains(extension)) {
            return FileEnum.FileType.image;
        }
        if (videoExtensions.contains(extension)) {
            return FileEnum.FileType.video;
        }
        if (audioExtensions.contains(extension)) {
            return FileEnum.FileType.audio;
        }
        if (archiveExtensions.contains(extension)) {
            return FileEnum.FileType.arc;
        }
        if (appExtensions.contains(extension)) {
            return FileEnum.FileType.app;
        }
        if (docExtensions.contains(extension)) {
            return FileEnum.FileType.doc;
        }
        if (otherExtensions.contains(extension)) {
            return FileEnum.FileType.other;
        }
        return FileEnum.FileType.unknow;
    }

    public static FileEnum.FileType getTypeByMagic(File file) {
        // A missing or unreadable file makes readHeaderHex return null, which is never a key, so
        // the result is unknow.
        String header = FileUtil2.readHeaderHex(file);
        if (magicHeaders.containsKey(header)) {
            return magicHeaders.get(header);
        }
        return FileEnum.FileType.unknow;
    }

    /**
     * Name-only variant with no directory, path or header checks, so a txt name still gives doc
     * here.
     */
    public static FileEnum.FileType getTypeByName(String fileName) {
        String extension = FileUtil2.getExtension(fileName);
        return getTypeByExtension(extension);
    }

    /**
     * True when the name's extension is in the video set; otherwise falls back to a
     * case-insensitive check that mimeType starts with video/, e.g. name "clip" with "Video/mp4"
     * gives true.
     */
    public static boolean isVideoFile(String fileName, String mimeType) {
        boolean isVideo;

        if (!TextUtils.isEmpty(fileName)) {
            String extension = FileUtil2.getExtension(fileName);
            isVideo = videoExtensions.contains(extension);
        } else {
            isVideo = false;
        }

        if (!isVideo) {
            // mimeType is only read here, when the name has not already settled the answer.
            isVideo = mimeType.toLowerCase().startsWith("video/");
        }
        return isVideo;
    }
}
