/*
 * Declares shared constants for this package: a fixed list of office document extensions and the
 * enum of conversion output types.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import java.util.Arrays;
import java.util.List;

public interface Constant {
    List officeExtensions = Arrays.asList(new String[]{"xls", "xlsx", "ppt", "pptx", "doc", "docx"});

    enum ConvertType {
        TXT,
        PDF,
        XLS,
        DOC,
        PPT,
        LONG_IMG,
        PAGE_IMG,
        UNKNOWN
    }
}
