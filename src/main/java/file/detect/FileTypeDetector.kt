/*
 * Maps a file path to a FileType from its extension alone and never reads file contents.
 * getFileType takes the text after the last dot, lowercases it, and tests it against the lists
 * below in a fixed order: image, video, audio, archive, app, document, other. The first list
 * holding the extension decides the type. Any other extension, or a path with no usable extension,
 * yields FileType.unknow.
 */
package file.detect

import android.text.TextUtils
import com.alrivik.chat.upload.FileType
import java.util.Locale

/**
 * 文件类型检测类：通过后缀名检测文件类型
 */
object FileTypeDetector {
    /**
     * Each list is searched with a linear indexOf. Entries must be lowercase because the suffix is
     * lowercased before matching.
     */
    private val imageExtensions = mutableListOf(
        "bmp", "gif", "heic", "jpeg", "jpg", "jpe", "png", "webp", "tif", "tiff", "svg",
        "cr2", "cr3", "dng", "nef", "arw", "tga",
        "sketch", "eps", "psd", "pcx", "heif", "ico", "live"
    )

    private val videoExtensions = mutableListOf(
        "mov", "mp4", "3gp", "3g2", "mj2",
        "avi", "flv", "f4v",
        "m3u8", "m3u",
        "mkv", "mk3d", "h264", "webm", "m2v",
        "m2ts", "mts", "ts", "m2t",
        "asf", "wmv",
        "rm", "rmvb",
        "mpg", "mpeg",
        "vob",
        "swf",
        "dat"
    )

    private val audioExtensions = mutableListOf(
        "aac", "aacp", "acc", "mmf", "mka", "m4a",
        "ogg",
        "mp3", "mp2", "m2a", "mpa", "ac3",
        "wma",
        "aea",
        "wav",
        "act", "amr", "latm", "eac3", "evo",
        "flac",
        "ape", "apl",
        "aif", "aiff", "aifc", "dts"
    )

    private val archiveExtensions = mutableListOf(
        "rar", "zip", "7z", "iso", "bz2",
        "7-zip", "tar", "tgz", "gz",
        "bz2",
        "jar", "iso", "uue",
        "cab", "pak", "xz"
    )

    /**
     * Checked just before docExtensions. If an extension were added to both lists, the app result
     * would win.
     */
    private val appExtensions = mutableListOf(
        "apk", "exe", "dmg"
    )

    /**
     * Office, e-book, CAD, source-code and markup formats all map to FileType.doc, so plain text
     * such as "txt" or "json" is reported as a document.
     */
    private val docExtensions = mutableListOf(
        "doc", "docx", "docm", "dot", "dotx", "dotm", "wps", "wpt", "wpss", "rtf",
        "xls", "xlsx", "xlsm", "xlsb", "xlt", "xltx", "xltm", "et", "ett", "csv",
        "ppt", "pptx", "pptm", "pot", "potm", "potx", "pps", "ppsm", "ppsx", "dps", "dpss", "dpt",
        "pdf", "qpdf", "epub",
        "chm",
        "mobi", "azw3",
        "pdg", "ebk2", "txt", "htm", "html", "url",
        "cad", "obj", "shp", "cgr",
        "prt", "dwg", "dxf", "dwt", "dws",
        "cdr",
        "java", "c", "cpp", "asm", "asp", "bat", "cmd",
        "log",
        "bas",
        "php", "json", "js", "xml", "h",
        "note", "goodnote", "xmind",
        "caj", "tex",
        "md", "markdown", "mdown", "ofd"
    )

    /**
     * Only this list yields FileType.other. Extensions in no list fall through to FileType.unknow.
     */
    private val otherExtensions = mutableListOf(
        "ets"
    )

    // 文件头特征码数据
    private val map = HashMap<String, FileType>().apply {
        // 图片
        put("FFD8FFE000104A46", FileType.image)
        put("FFD8FFFE00104C61", FileType.image)
        put("FFD8FFDB0043000C", FileType.image)
        put("89504E470D0A1A0A", FileType.image)
        put("4749463839612602", FileType.image)
        put("49492A0022710500", FileType.image)
        put("424D228C01000000", FileType.image)
        put("424D824009000000", FileType.image)
        put("424D8E1B03000000", FileType.image)
        put("FFD8FFDB00840002", FileType.image)
        put("FFD8FFDB00840001", FileType.image)
        put("FFD8FFE100184578", FileType.image)
        // 文档
        put("3C21444F43545950", FileType.doc)
        put("3C21646F63747970", FileType.doc)
        put("48544D4C207B0D0A", FileType.doc)
        put("696B2E71623D696B", FileType.doc)
        put("7B5C727466315C61", FileType.doc)
        put("3C3F786D6C207665", FileType.doc)
        put("494E534552542049", FileType.doc)
        put("D0CF11E0A1B11AE1", FileType.doc)
        put("255044462D312E35", FileType.doc)
        put("504B030414000600", FileType.doc)
        // 视频
        put("2E524D4600000012", FileType.video)
        put("464C560105000000", FileType.video)
        put("0000002066747970", FileType.video)
        put("0000001C66747970", FileType.video)
        put("0000001866747970", FileType.video)
        put("3026B2758E66CF11", FileType.video)
        put("52494646E2780700", FileType.video)
        put("52494646D07D6007", FileType.video)
        // 音频
        put("4944330300000000", FileType.audio)
        put("000001BA21000100", FileType.audio)
        // 压缩包
        put("504B030414000000", FileType.arc)
        put("526172211A0700CF", FileType.arc)
        put("504B03040A000000", FileType.arc)
        put("1F8B080000000000", FileType.arc)
        // 应用程序
        put("504B030400000000", FileType.app)
        put("504B03040A000008", FileType.app)
    }

    /**
     * 通过后缀名获取文件类型
     *
     * @param filePath 文件路径
     */
    fun getFileType(filePath: String?): FileType {
        // Stays empty when the path is null or empty, has no dot, or ends in a dot. No list holds
        // an empty entry, so all of those cases end at FileType.unknow.
        var suffix = ""
        if (filePath != null && !TextUtils.isEmpty(filePath)) {
            // The last dot is searched across the whole path, not just the file name, so
            // "/data/v1.2/readme" gives the suffix "2/readme", which matches nothing.
            // "/sdcard/IMG_01.JPG" gives "jpg".
            val index = filePath.lastIndexOf(".")
            if (index != -1 && index != filePath.length - 1) {
                // Locale.ROOT keeps lowercasing independent of the device language, so "JPG"
                // becomes "jpg" even under locales with special casing rules for the letter I.
                suffix = filePath.substring(index + 1).lowercase(Locale.ROOT)
            }
        }
        // The order of these checks sets the priority between lists. For "backup.tar.gz" only "gz"
        // is examined, and the result is FileType.arc.
        if (imageExtensions.indexOf(suffix) != -1) {
            return FileType.image
        } else if (videoExtensions.indexOf(suffix) != -1) {
            return FileType.video
        } else if (audioExtensions.indexOf(suffix) != -1) {
            return FileType.audio
        } else if (archiveExtensions.indexOf(suffix) != -1) {
            return FileType.arc
        } else if (appExtensions.indexOf(suffix) != -1) {
            return FileType.app
        } else if (docExtensions.indexOf(suffix) != -1) {
            return FileType.doc
        } else if (otherExtensions.indexOf(suffix) != -1) {
            return FileType.other
        }
        return FileType.unknow
    }
}
