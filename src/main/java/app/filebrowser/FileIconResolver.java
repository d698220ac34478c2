/*
 * Resolves the drawable shown for a file, either from a numeric type code or from a path's
 * extension. Two static tables shared by all callers are filled on first use: getExtensionTypeMap
 * maps lowercase extensions to type codes, and getIconIdMap maps type codes to drawable ids.
 * getFileIcon chains both tables and falls back to a folder or default icon. getIconDrawable uses
 * only the second table, so codes such as those from FileTypeClassifier can be passed straight in.
 */
package app.filebrowser;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bririlin.browser.R;

import app.context2.Logger2;

import com.alrivik.ui.resource.ResourceUtil;

import java.io.File;
import java.util.HashMap;

public final class FileIconResolver {
    private static final String[] apkExtensionsList = new String[]{
            "apk", "jar"
    };
    private static final String[] archiveExtensionsList = new String[]{
            "rar", "zip", "7z", "iso", "bz2", "7-zip"
    };
    private static final String[] audioExtensionsList = new String[]{
            "mp3", "wma", "wav", "ape", "ogg", "acc", "flac", "mmf", "amr", "m4a", "aac"
    };
    private static final FileIconResolver instance = new FileIconResolver();
    private static final LruCache<File, Bitmap> mDrawableCache = new LruCache(16);

    private static final String docExtensions[] = new String[]{"doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "chm", "txt", "epub", "umd"};
    /**
     * Filled by getExtensionTypeMap; an empty map is the signal that it still needs filling.
     */
    private static final HashMap<String, Integer> extensionTypes = new HashMap(13);
    private static final SparseArray<Bitmap> sIconCache = new SparseArray(15);
    /**
     * Filled by getIconIdMap on first use, keyed by type code.
     */
    private static final SparseIntArray typeIconMap = new SparseIntArray(15);
    private static final String[] uctExtensions = new String[]{
            "uct", "ucw"
    };
    private static final String[] wordExtensions = new String[]{"doc", "docx"};
    private static final String[] epubExtensions = new String[]{"epub"};
    private static final String[] pptExtensions = new String[]{"ppt", "pptx"};
    private static final String[] excelExtensions = new String[]{"xls", "xlsx"};
    private static final String[] pdfExtensions = new String[]{"pdf"};
    private static final String[] videoExtensionsList = new String[]{
            "mp4", "wmv", "rm", "rmvb", "mpeg", "mpg",
            "avi", "mov", "asf", "3gp", "flv", "mkv", "f4v", "vob", "swf", "vdat", "m3u8"
    };
    private static final String[] imageExtensionsList = new String[]{
            "png", "jpg", "jpeg", "gif", "tif", "bmp"
    };
    private static final String[] webExtensions = new String[]{"html", "xhtml", "htm", "mht"};
    private static final String[] txtExtensions = new String[]{"txt"};

    private FileIconResolver() {
    }

    /**
     * A later call overwrites an earlier entry for the same extension, and getExtensionTypeMap
     * relies on that.
     */
    private void putExtensions(int type, String... extensions) {
        for (String ext : extensions) {
            extensionTypes.put(ext, Integer.valueOf(type));
        }
    }

    private SparseIntArray getIconIdMap() {
        SparseIntArray sparseIntArray = typeIconMap;
        // Filled once while empty. Documents (5), plain text (15) and epub (20) share one document
        // drawable, while the pdf, Word, Excel and PowerPoint codes get their own.
        if (sparseIntArray.size() == 0) {
            sparseIntArray.append(1, R.drawable.fileicon_apk);
            sparseIntArray.append(2, R.drawable.fileicon_video);
            sparseIntArray.append(3, R.drawable.fileicon_audio);
            sparseIntArray.append(4, R.drawable.fileicon_image);
            int documentIconId = R.drawable.fileicon_document;
            sparseIntArray.append(5, documentIconId);
            sparseIntArray.append(6, R.drawable.fileicon_skin);
            sparseIntArray.append(7, R.drawable.fileicon_compressfile);
            sparseIntArray.append(8, R.drawable.fileicon_default);
            sparseIntArray.append(13, R.drawable.fileicon_webpage);
            sparseIntArray.append(14, R.drawable.ai_chat_file_icon_folder);
            sparseIntArray.append(20, documentIconId);
            sparseIntArray.append(15, documentIconId);
            sparseIntArray.append(12, R.drawable.sk_file_icon_pdf);
            sparseIntArray.append(16, R.drawable.sk_file_icon_word);
            sparseIntArray.append(17, R.drawable.sk_file_icon_excel);
            sparseIntArray.append(18, R.drawable.sk_file_icon_ppt);
        }
        return sparseIntArray;
    }

    public static final FileIconResolver getInstance() {
        return instance;
    }

    private HashMap<String, Integer> getExtensionTypeMap() {
        HashMap<String, Integer> hashMap = extensionTypes;
        if (hashMap.isEmpty()) {
            // Order matters: docExtensions first registers doc, docx, xls, xlsx, ppt, pptx, txt
            // and epub as 5, and the later specific calls replace them. So doc ends as 16, xls as
            // 17, txt as 15 and epub as 20, while chm and umd stay 5.
            putExtensions(5, docExtensions);
            putExtensions(4, imageExtensionsList);
            putExtensions(7, archiveExtensionsList);
            putExtensions(6, uctExtensions);
            putExtensions(2, videoExtensionsList);
            putExtensions(3, audioExtensionsList);
            putExtensions(1, apkExtensionsList);
            putExtensions(12, pdfExtensions);
            putExtensions(13, webExtensions);
            putExtensions(15, txtExtensions);
            putExtensions(20, epubExtensions);
            putExtensions(16, wordExtensions);
            putExtensions(17, excelExtensions);
            putExtensions(18, pptExtensions);
        }
        return hashMap;
    }

    /**
     * A code with no entry, such as 0 or 11, makes SparseIntArray.get return 0, and that 0 is
     * passed on as the resource id.
     */
    public Drawable getIconDrawable(int type) {
        return ResourceUtil.getDrawable(getIconIdMap().get(type));
    }

    public Drawable getFileIcon(String path) {
        Logger2.check(!TextUtils.isEmpty(path));
        SparseIntArray iconIdMap = getIconIdMap();
        // The extension is lowercased so that report.PDF finds pdf, which gives type 12 and then
        // the pdf drawable.
        String extension = !TextUtils.isEmpty(path) ? FileExtUtil.getExtension(path).toLowerCase() : null;
        Integer type = 8;
        // The extension test runs first, so a directory whose name ends in a known extension gets
        // that extension's icon. Only otherwise is the path checked on disk: a folder gives 14,
        // and anything else keeps 8, the default icon.
        if (!TextUtils.isEmpty(extension) && getExtensionTypeMap().containsKey(extension)) {
            type = getExtensionTypeMap().get(extension);
        } else if (!TextUtils.isEmpty(path) && new File(path).isDirectory()) {
            type = Integer.valueOf(14);
        }

        int intValue2 = type.intValue();
        return ResourceUtil.getDrawable(iconIdMap.get(intValue2));
    }
}
