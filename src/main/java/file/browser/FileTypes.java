/*
 * Maps lowercase file extensions to the numeric type codes stored in FileItem, filling a static
 * map on the first call to hasTypeFor or typeOf. Registration order matters, because later
 * putExtensions calls overwrite earlier entries for the same extension.
 */
package file.browser;

import java.util.HashMap;

public class FileTypes {
    /**
     * Null until initTypeMap runs. Keys are case-sensitive, so callers lowercase first, as
     * buildFileItems does.
     */
    private static HashMap<String, Integer> typeByExtension;
    private static final String[] DOC_EXTS = new String[]{"doc", "docx", "xls", "xlsx", "ppt", "pptx", "chm", "txt", "epub", "umd"};
    private static final String[] PDF_EXTS = new String[]{"pdf"};
    private static final String[] VIDEO_EXTS = new String[]{"mp4", "wmv", "rm", "rmvb", "mpeg", "mpg", "avi", "mov", "asf", "3gp", "flv", "mkv", "f4v", "vob", "swf", "vdat", "m3u8"};
    private static final String[] AUDIO_EXTS = new String[]{"mp3", "wma", "wav", "ape", "ogg", "acc", "flac", "mmf", "amr", "m4a", "aac"};
    private static final String[] APK_EXTS = new String[]{"apk", "jar"};
    private static final String[] ARCHIVE_EXTS = new String[]{"rar", "zip", "7z", "iso", "bz2", "7-zip"};
    private static final String[] IMAGE_EXTS = new String[]{"png", "jpg", "jpeg", "gif", "tif", "bmp"};
    private static final String[] WEB_EXTS = new String[]{"html", "xhtml", "htm", "mht"};
    private static final String[] BROWSER_EXTS = new String[]{"uct", "ucw"};
    private static final String[] TXT_EXTS = new String[]{"txt"};
    private static final String[] EPUB_EXTS = new String[]{"epub"};
    private static final String[] WORD_EXTS = new String[]{"doc", "docx"};
    private static final String[] EXCEL_EXTS = new String[]{"xls", "xlsx"};
    private static final String[] PPT_EXTS = new String[]{"ppt", "pptx"};

    private static void putExtensions(int type, String[] extensions) {
        for (String extension : extensions) {
            typeByExtension.put(extension, type);
        }
    }

    public static boolean hasTypeFor(String extension) {
        initTypeMap();
        return typeByExtension.containsKey(extension);
    }

    /**
     * Throws NullPointerException for an unmapped extension, because the null Integer is unboxed;
     * check hasTypeFor first.
     */
    public static int typeOf(String extension) {
        initTypeMap();
        return typeByExtension.get(extension).intValue();
    }

    private static void initTypeMap() {
        if (typeByExtension == null) {
            typeByExtension = new HashMap<>();
            // DOC_EXTS is registered first, so later calls reassign txt, epub, doc/docx, xls/xlsx
            // and ppt/pptx to 15, 20, 16, 17 and 18. Only chm and umd keep type 5.
            putExtensions(5, DOC_EXTS);
            putExtensions(4, IMAGE_EXTS);
            putExtensions(7, ARCHIVE_EXTS);
            putExtensions(6, BROWSER_EXTS);
            putExtensions(2, VIDEO_EXTS);
            putExtensions(3, AUDIO_EXTS);
            putExtensions(1, APK_EXTS);
            putExtensions(12, PDF_EXTS);
            putExtensions(13, WEB_EXTS);
            putExtensions(15, TXT_EXTS);
            putExtensions(20, EPUB_EXTS);
            putExtensions(16, WORD_EXTS);
            putExtensions(17, EXCEL_EXTS);
            putExtensions(18, PPT_EXTS);
        }
    }
}
