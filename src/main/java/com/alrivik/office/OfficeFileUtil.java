/*
 * Classifies a file by its lower-cased extension into doc, ppt, xls, pdf or other families;
 * isOfficeFile accepts any path whose extension falls into one of them.
 */
package com.alrivik.office;

import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 文档工具类
 */
public class OfficeFileUtil {

    public static final int NONE = 0;

    private static final List DOC_EXTENSIONS = Arrays.asList("doc","docx");
    private static final List PPT_EXTENSIONS = Arrays.asList("ppt", "pptx");
    private static final List XLS_EXTENSIONS = Arrays.asList("xls","xlsx");
    private static final List PDF_EXTENSIONS = Arrays.asList("pdf");
    private static final List OTHER_EXTENSIONS = Arrays.asList("dot","wps","wpss","wpt","dotx","docm","dotm", "rtf",
        "xlt","et","ets","ett","xltx","csv","xlsb","xltm","xlsm",
        "pot","pps","dps","dpss","dpt","potx","ppsx","pptm","potm","ppsm","epub","html", "xml", "js");

    /**
     * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz"; a name without a dot or
     * ending in a dot gives "".
     */
    public static String getExtension(File file) {
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex == -1 || dotIndex == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dotIndex + 1);

    }

    /**
     * Lists are checked in the order doc, ppt, xls, pdf, other, e.g. "Report.DOCX" gives doc and
     * "data.csv" gives other; any extension not listed gives unknow.
     */
    public static FileType getFileType(File file) {
        String extension = getExtension(file).toLowerCase();
        Boolean enabled = OfficeProxy.sEnabled;
        if (DOC_EXTENSIONS.indexOf(extension) != -1) {
            return FileType.doc;
        }
        if (PPT_EXTENSIONS.indexOf(extension) != -1) {
            return FileType.ppt;
        }
        if (XLS_EXTENSIONS.indexOf(extension) != -1) {
            return FileType.xls;
        }
        if (PDF_EXTENSIONS.indexOf(extension) != -1) {
            return FileType.pdf;
        }
        if (OTHER_EXTENSIONS.indexOf(extension) != -1) {
            return FileType.other;
        }
        return FileType.unknow;
    }

    public enum FileType {
        doc, xls, ppt, pdf, other, unknow
    }

    /**
     * A null or empty path gives false, and every type except unknow counts, so "notes.txt" gives
     * false.
     */
    public static boolean isOfficeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return FileType.doc == getFileType(file) ||
                FileType.ppt == getFileType(file) ||
                FileType.xls == getFileType(file) ||
                FileType.pdf == getFileType(file) ||
                FileType.other == getFileType(file);
    }
}
