/*
 * Sorts file extensions into Word, PDF, Excel, PPT or Audio. It uses the DocUploadRequest lists
 * plus the local audio list, and also builds a dotted list of all document extensions. The audio
 * list appears only in the category lookup, not in getDocExtensions.
 */
package com.alrivik.feature.selsara.util;

import com.alrivik.feature.selsara.document.request.DocUploadRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fileext.FileExtensionUtil;
import app.util5.StringUtils2;

public class FileTypeHelper {

    public static final List<String> AUDIO_EXTENSIONS =
            Arrays.asList("aac", "aacp", "acc", "mmf", "mka", "m4a",
                    "ogg", "mp3", "mp2", "m2a", "mpa",
                    "ac3", "wma", "aea", "wav", "act",
                    "amr", "latm", "eac3", "evo", "flac",
                    "ape", "apl", "aif", "aiff", "aifc",
                    "dts");

    // 获取所有文档类型的扩展名，带"."
    public static List<String> getDocExtensions() {
        // Output order is doc, pdf, excel, then ppt, each entry prefixed with "." (for example
        // "pdf" becomes ".pdf"). Entries shared between lists are kept twice, and audio extensions
        // are left out.
        List<String> allExtension = new ArrayList<>();
        List<String> valueList = new ArrayList<>();
        allExtension.addAll(DocUploadRequest.DOC_EXTENSIONS);
        allExtension.addAll(DocUploadRequest.PDF_EXTENSIONS);
        allExtension.addAll(DocUploadRequest.EXCEL_EXTENSIONS);
        allExtension.addAll(DocUploadRequest.PPT_EXTENSIONS);
        for (String str : allExtension) {
            valueList.add("." + str);
        }
        return valueList;
    }

    // 根据扩展名返回文件分类到Word、PDF、Excel、PPT、Audio
    public static String getFileCategory(String extension) {
        extension = FileExtensionUtil.getExtension(extension);
        if (!StringUtils2.isBlank(extension)) {
            // The extension is lowercased before the lookups, so "MP3" matches the lowercase audio
            // entry "mp3". The first list that matches wins.
            String ext = extension.toLowerCase();
            if (DocUploadRequest.DOC_EXTENSIONS.contains(ext)) {
                return "Word";
            } else if (DocUploadRequest.PDF_EXTENSIONS.contains(ext)) {
                return "PDF";
            } else if (DocUploadRequest.EXCEL_EXTENSIONS.contains(ext)) {
                return "Excel";
            } else if (DocUploadRequest.PPT_EXTENSIONS.contains(ext)) {
                return "PPT";
            } else if (AUDIO_EXTENSIONS.contains(ext)) {
                return "Audio";
            }
        }
        // Blank and unrecognised extensions also fall through to "Word", so a "Word" result does
        // not prove the file is a Word document.
        return "Word";
    }
}
