/*
 * Resolves a file path to an icon drawable in two lookups: the lower-cased text after the last dot
 * maps to a numeric file type, and that type maps to a drawable resource id handed to
 * ResourceHelper. Both tables are static and are filled by the first call that finds them empty.
 * Paths with an unknown or missing extension are checked on disk, giving the folder type for
 * directories and the default type otherwise. Callers reach it through a single shared instance.
 */
package com.alrivik.chat.input.upload;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceHelper;

import app.context2.Logger2;

import java.io.File;
import java.util.HashMap;

public final class FileIconResolver {

    /**
     * Every entry here except chm and umd is later remapped by one of the more specific lists
     * below.
     */
    private static final String[] docExtensions = {
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "chm", "txt", "epub", "umd"
    };
    private static final String[] pdfExtensions = {"pdf"};

    private static final String[] videoExtensions = {
            "mp4", "wmv", "rm", "rmvb", "mpeg", "mpg", "avi",
            "mov", "asf", "3gp", "flv", "mkv", "f4v", "vob",
            "swf", "vdat", "m3u8"
    };

    private static final String[] audioExtensions = {
            "mp3", "wma", "wav", "ape", "ogg", "acc", "flac", "mmf", "amr", "m4a", "aac"
    };

    private static final String[] apkExtensions = {
            "apk", "jar"
    };

    private static final String[] archiveExtensions = {
            "rar", "zip", "7z", "iso", "bz2", "7-zip"
    };

    private static final String[] imageExtensions = {
            "png", "jpg", "jpeg", "gif", "tif", "bmp"
    };

    private static final String[] webExtensions = {
            "html", "xhtml", "htm", "mht"
    };

    private static final String[] uctExtensions = {
            "uct", "ucw"
    };

    private static final String[] txtExtensions = {
            "txt"
    };

    private static final String[] epubExtensions = {
            "epub"
    };

    private static final String[] wordExtensions = {
            "doc", "docx"
    };

    private static final String[] excelExtensions = {
            "xls", "xlsx"
    };

    private static final String[] pptExtensions = {
            "ppt", "pptx"
    };

    private FileIconResolver() {
    }

    public static final FileIconResolver getInstance() {
        return instance;
    }

    private static final FileIconResolver instance = new FileIconResolver();

    private final static LruCache<String, Drawable> mFileIconLruCache = new LruCache<>(16);

    private void addExtensions(int ftype, String... arrExtension) {
        for (String extension : arrExtension) {
            extensionTypes.put(extension, ftype);
        }
    }

    private HashMap<String, Integer> getExtensionTypes() {
        if (extensionTypes.isEmpty()) {
            // Order matters: HashMap.put keeps the last type for a key, so the txt, epub, word,
            // excel and ppt lists must come after docExtensions to override it.
            addExtensions(5, docExtensions);
            addExtensions(4, imageExtensions);
            addExtensions(7, archiveExtensions);
            addExtensions(6, uctExtensions);
            addExtensions(2, videoExtensions);
            addExtensions(3, audioExtensions);
            addExtensions(1, apkExtensions);
            addExtensions(12, pdfExtensions);
            addExtensions(13, webExtensions);
            addExtensions(15, txtExtensions);
            addExtensions(20, epubExtensions);
            addExtensions(16, wordExtensions);
            addExtensions(17, excelExtensions);
            addExtensions(18, pptExtensions);
        }
        return extensionTypes;
    }

    /**
     * Extension to type; read only through getExtensionTypes so it is filled before any lookup.
     */
    private static final HashMap<String, Integer> extensionTypes = new HashMap(13);

    private static final SparseArray<Drawable> mFileIcons = new SparseArray<Drawable>(15);

    private static final SparseIntArray typeIcons = new SparseIntArray(15);

    public Drawable getFileIcon(String fullPathFile) {
        Logger2.assertTrue(!TextUtils.isEmpty(fullPathFile));

        // file type -> icon resource, filled on first use
        if (typeIcons.size() == 0) {
            // Types 8 and 14 come only from the fallbacks below; every type this method can
            // produce has an entry, so get never returns the missing-key 0.
            typeIcons.append(1, R.drawable.fileicon_apk);
            typeIcons.append(2, R.drawable.fileicon_video);
            typeIcons.append(3, R.drawable.fileicon_audio);
            typeIcons.append(4, R.drawable.fileicon_image);
            typeIcons.append(5, R.drawable.fileicon_document);
            typeIcons.append(6, R.drawable.fileicon_skin);
            typeIcons.append(7, R.drawable.fileicon_compressfile);
            typeIcons.append(8, R.drawable.fileicon_default);
            typeIcons.append(13, R.drawable.fileicon_webpage);
            typeIcons.append(14, R.drawable.ai_chat_file_icon_folder);

            // SparseIntArray.append accepts keys out of ascending order and then falls back to a
            // sorted insert.
            typeIcons.append(20, R.drawable.fileicon_document);
            typeIcons.append(15, R.drawable.fileicon_document);
            typeIcons.append(12, R.drawable.ai_chat_pdf_file_type_icon);
            typeIcons.append(16, R.drawable.ai_chat_doc_type_file_icon);
            typeIcons.append(17, R.drawable.ai_chat_excel_file_type_icon);
            typeIcons.append(18, R.drawable.ai_chat_ppt_file_type_icon);
        }
        int type;
        if (TextUtils.isEmpty(fullPathFile)) {
            type = 8;
        } else {
            String tempStr;
            if ((fullPathFile != null) && (fullPathFile.length() > 0)) {
                // The last dot anywhere in the path is used, so a dot in a folder name can decide
                // the extension: photos.v2/readme gives "v2/readme", which matches no entry and
                // goes to the disk check.
                int findex = fullPathFile.lastIndexOf('.');
                if (findex >= 0) {
                    tempStr = fullPathFile.substring(findex + 1);
                } else {
                    // No dot gives an empty extension; a trailing dot does too, through the
                    // substring.
                    tempStr = "";
                }
            } else {
                tempStr = "";
            }

            // Lower-casing makes matching case-insensitive: Report.PDF gives pdf, type 12.
            String lowerCase = tempStr.toLowerCase();
            if (!TextUtils.isEmpty(lowerCase) && getExtensionTypes().containsKey(lowerCase)
            ) {
                type = getExtensionTypes().get(lowerCase);
            } else {
                // Touches the file system; a path that does not exist is not a directory and gets
                // the default type 8.
                if (new File(fullPathFile).isDirectory()) {
                    type = 14;
                } else {
                    type = 8;
                }
            }
        }
        return ResourceHelper.getDrawable(typeIcons.get(type));
    }
}
