/*
 * Maps file extensions to icon categories and loads the matching drawable. getDrawable(String)
 * scans every constant for a case-insensitive extension match. Each constant delegates to a
 * FileDrawable category, which caches one drawable that all constants of that category share. A
 * static night-mode flag, flipped by onThemeChanged, makes each category reload its image on the
 * first request after a flip. In getDrawable, FOLDER and OTHER are reached only through the
 * empty-input and no-match fallbacks.
 */
package com.alrivik.feature.clouddrive;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alrivik.ui.resource.ResourceUtil;

public enum CloudDriveFileType {

    /**
     * Constants that share a FileDrawable share its cached image, e.g. APK, EXE and DMG all show
     * the APK icon.
     */
    APK("apk", FileDrawable.APK),
    EXE("exe", FileDrawable.APK),
    DMG("dmg", FileDrawable.APK),

    DOC("doc", FileDrawable.WORD),
    DOCX("docx", FileDrawable.WORD),
    DOCM("docm", FileDrawable.WORD),
    DOT("dot", FileDrawable.WORD),
    DOTX("dotx", FileDrawable.WORD),
    DOTM("dotm", FileDrawable.WORD),
    WPS("wps", FileDrawable.WORD),
    WPT("wpt", FileDrawable.WORD),
    RTF("rtf", FileDrawable.WORD),

    XLS("xls", FileDrawable.EXCEL),
    XLSX("xlsx", FileDrawable.EXCEL),
    xlsm("xlsm", FileDrawable.EXCEL),
    xlsb("xlsb", FileDrawable.EXCEL),
    xlt("xlt", FileDrawable.EXCEL),
    xltx("xltx", FileDrawable.EXCEL),
    xltm("xltm", FileDrawable.EXCEL),
    et("et", FileDrawable.EXCEL),
    ett("ett", FileDrawable.EXCEL),
    csv("csv", FileDrawable.EXCEL),

    PPT("ppt", FileDrawable.PPT),
    PPTX("pptx", FileDrawable.PPT),
    pptm("pptm", FileDrawable.PPT),
    pot("pot", FileDrawable.PPT),
    potm("potm", FileDrawable.PPT),
    potx("potx", FileDrawable.PPT),
    pps("pps", FileDrawable.PPT),
    ppsm("ppsm", FileDrawable.PPT),
    ppsx("ppsx", FileDrawable.PPT),
    dps("dps", FileDrawable.PPT),
    dpt("dpt", FileDrawable.PPT),

    RAR("rar", FileDrawable.ARCHIVE),
    ZIP("zip", FileDrawable.ARCHIVE),
    _7Z("7z", FileDrawable.ARCHIVE),

    TEXT("txt", FileDrawable.TXT),

    WAV("wav", FileDrawable.AUDIO),
    /**
     * Mixed-case extension strings work because matching uses equalsIgnoreCase, so wav and AIFF
     * each match any casing.
     */
    AIFF("AIFF", FileDrawable.AUDIO),
    AU("AU", FileDrawable.AUDIO),
    PCM("PCM", FileDrawable.AUDIO),
    FLAC("FLAC", FileDrawable.AUDIO),
    APE("APE", FileDrawable.AUDIO),
    WMA("WMA", FileDrawable.AUDIO),
    MP3("mp3", FileDrawable.AUDIO),
    WV("WV", FileDrawable.AUDIO),
    TTA("TTA", FileDrawable.AUDIO),
    ATRAC("ATRAC", FileDrawable.AUDIO),
    m4a("m4a", FileDrawable.AUDIO),
    AAC("AAC", FileDrawable.AUDIO),

    PDF("pdf", FileDrawable.PDF),

    bmp("bmp", FileDrawable.IMAGE),
    JPG("jpg", FileDrawable.IMAGE),
    tiff("tiff", FileDrawable.IMAGE),
    gif("gif", FileDrawable.IMAGE),
    pcx("pcx", FileDrawable.IMAGE),
    tga("tga", FileDrawable.IMAGE),
    exif("exif", FileDrawable.IMAGE),
    fpx("fpx", FileDrawable.IMAGE),
    svg("svg", FileDrawable.IMAGE),
    psd("psd", FileDrawable.IMAGE),
    cdr("cdr", FileDrawable.IMAGE),
    pcd("pcd", FileDrawable.IMAGE),
    dxf("dxf", FileDrawable.IMAGE),
    ufo("ufo", FileDrawable.IMAGE),
    eps("eps", FileDrawable.IMAGE),
    ai("ai", FileDrawable.IMAGE),
    raw("raw", FileDrawable.IMAGE),
    png("png", FileDrawable.IMAGE),

    RMVB("RMVB", FileDrawable.VIDEO),
    MP4("MP4", FileDrawable.VIDEO),
    MPEG("MPEG", FileDrawable.VIDEO),
    MPG("MPG", FileDrawable.VIDEO),
    DAT("DAT", FileDrawable.VIDEO),
    AVI("AVI", FileDrawable.VIDEO),
    MOV("MOV", FileDrawable.VIDEO),
    ASF("ASF", FileDrawable.VIDEO),
    /**
     * The constant name and its extension string differ here; lookups go by the string WMV.
     */
    MWV("WMV", FileDrawable.VIDEO),
    NAVI("NAVI", FileDrawable.VIDEO),
    _3GP("3GP", FileDrawable.VIDEO),
    REAL("REAL", FileDrawable.VIDEO),
    MKV("MKV", FileDrawable.VIDEO),
    FLV("FLV", FileDrawable.VIDEO),
    F4V("F4V", FileDrawable.VIDEO),

    /**
     * The scan can't match an empty extension: empty input goes to FOLDER before the scan, and
     * non-empty input never equals an empty string.
     */
    FOLDER("", FileDrawable.FOLDER),
    OTHER("", FileDrawable.OTHER),

    LINK("LINK", FileDrawable.LINK),
    QLINK("QLINK", FileDrawable.QLINK),
    CONTENT("CONTENT", FileDrawable.CONTENT);

    CloudDriveFileType(String fileType, FileDrawable fileDrawable) {
        mType = fileType;
        mFileDrawable = fileDrawable;
    }

    private FileDrawable mFileDrawable;
    private Drawable mDrawable;
    private String mType;

    /**
     * Theme flag shared by all FileDrawable caches. It starts false and changes only through
     * onThemeChanged.
     */
    private static boolean nightMode = false;
    static boolean isNightMode() {
        return nightMode;
    }

    /**
     * Returns FOLDER's icon for null or empty input, otherwise the first constant whose extension
     * matches ignoring case, otherwise OTHER's icon. Example: "Mp4" matches MP4 and gives the
     * video icon.
     */
    public static Drawable getDrawable(String extension) {
        if (!TextUtils.isEmpty(extension)) {
            for (CloudDriveFileType type : values()) {
                if (extension.equalsIgnoreCase(type.mType)) {
                    return type.getDrawable();
                }
            }
            return OTHER.getDrawable();
        } else {
            return FOLDER.getDrawable();
        }
    }

    /**
     * Flips the flag rather than setting it, so each call must pair with one real theme switch to
     * stay in step.
     */
    public static void onThemeChanged() {
        nightMode = !nightMode;
    }

    public String getType() {
        return mType;
    }

    /**
     * Returns the drawable for this type. FileDrawable caches it and reloads it on theme change.
     */
    private Drawable getDrawable() {
        // Delegates to the category cache; mDrawable only keeps the last value returned for this
        // constant.
        mDrawable = mFileDrawable.getDrawable();
        return mDrawable;
    }

    private enum FileDrawable {
        APK("file_type_apk.png"),
        WORD("file_type_doc.png"),
        AUDIO("file_type_music.png"),
        PDF("file_type_pdf.png"),
        IMAGE("file_type_picture.png"),
        PPT("file_type_ppt.png"),
        ARCHIVE("file_type_rar.png"),
        TXT("file_type_txt.png"),
        VIDEO("file_type_video.png"),
        BOOK("file_type_book.png"),
        EXCEL("file_type_excel.png"),
        FOLDER("file_type_folder.png"),
        OTHER("file_type_unknown.png"),
        LINK("clouddrive_send_link.png"),
        QLINK("clouddrive_send_qlink.png"),
        CONTENT("clouddrive_send_text.png");

        FileDrawable(String drawableName) {
            mDrawableName = drawableName;
        }

        private String mDrawableName;
        private Drawable mDrawable;

        /**
         * Value of the night flag when mDrawable was loaded; a mismatch with isNightMode marks the
         * cache stale.
         */
        private boolean mThemeChanged = false;

        /**
         * Loads the image by name through ResourceUtil on first use or after a theme flip. It then
         * records the current flag, so later calls return the cached drawable until the next flip.
         */
        public Drawable getDrawable() {
            if (mDrawable == null || mThemeChanged != isNightMode()) {
                mDrawable = ResourceUtil.getDrawable(mDrawableName);
                if (mThemeChanged != isNightMode()) {
                    mThemeChanged = isNightMode();
                }
            }
            return mDrawable;
        }
    }
}
