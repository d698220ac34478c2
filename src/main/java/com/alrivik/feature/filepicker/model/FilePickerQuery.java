/*
 * Builds SQL selections over the file database for the picker's document, audio and
 * custom-extension lists, and maps the rows to FileData. Both queries share one filter: a positive
 * size, a FILE_TYPE argument, an optional SOURCE match from the folder number, and FILE_NAME LIKE
 * patterns. buildSelectionClause writes those patterns and fills the argument list in matching
 * order. queryFiles pages by offset, while queryFilesPaged pages by an (ACCESS_TIME, FILE_ID)
 * cursor and is reached through loadFilesAsync. That method hands ThreadManager.r either the
 * result or, on any exception, an empty-result task.
 */
package com.alrivik.feature.filepicker.model;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import app.filedb.DatabaseManager;
import app.filedb.FileRecord;
import app.filedb.FileStore;

import com.alrivik.feature.selsara.document.request.DocUploadRequest;
import com.alrivik.feature.selsara.util.FileTypeHelper;
import com.alrivik.files.db.FileEnum;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FilePickerQuery {

    /**
     * Runs the paged query on the calling thread and hands only the delivery to ThreadManager.r.
     * An exception from the query or from clause building yields the empty-result task instead of
     * propagating.
     */
    public static void loadFilesAsync(String fileList, String customExts, int folderType,
                                      long lastId, long lastTime, int pageSize,
                                      ValueCallback callback) {
        try {
            List<FileData> result = queryFilesPaged(fileList, customExts, folderType,
                    lastId, lastTime, pageSize);
            ThreadManager.r(2, new ReceiveResultRunnable(callback, result));
        } catch (Exception e) {
            ThreadManager.r(2, new EmptyResultRunnable(callback));
        }
    }

    /**
     * Offset paging: the limit string "offset,pageSize", e.g. "40,20", skips 40 rows and returns
     * up to 20, newest ACCESS_TIME first. Folder 1 or 2 adds a SOURCE match of that number; any
     * other value applies no source filter.
     */
    public static List<FileData> queryFiles(String typeNames, String customExts, int folder, int offset, int pageSize) {
        ArrayList arrayList = new ArrayList();
        String where_clause = "SIZE > 0 AND FILE_TYPE = ? ";
        if (folder == 1) {
            where_clause = "SIZE > 0 AND FILE_TYPE = ? AND (SOURCE == 1) ";
        } else if (folder == 2) {
            where_clause = "SIZE > 0 AND FILE_TYPE = ? AND (SOURCE == 2) ";
        }
        // The base clause ends with a space, so the "AND ..." fragment returned by
        // buildSelectionClause joins directly.
        String selectionClause = where_clause + buildSelectionClause(typeNames, customExts, arrayList);
        // buildSelectionClause filled this list, so its order matches the placeholders: FILE_TYPE
        // first, then each LIKE pattern.
        String[] args = (String[]) arrayList.toArray(new String[0]);
        List<FileRecord> query = DatabaseManager.getInstance().acquire().query(selectionClause, args, null, "ACCESS_TIME DESC", offset + "," + pageSize);
        DatabaseManager.getInstance().release();
        return toFileDataList(query);
    }

    /**
     * 分页查询 —— 基于复合游标 (lastTime, lastId)。
     * <p>
     * lastTime 不大于 0 时不加游标条件；lastId 大于 0 时才加 OR 部分。
     * generated SQL:
     * WHERE <filters>
     * AND (
     * (ACCESS_TIME < ?)
     * OR (ACCESS_TIME = ? AND FILE_ID < ?)
     * )
     * ORDER BY ACCESS_TIME DESC, FILE_ID DESC
     * LIMIT pageSize
     */
    private static List<FileData> queryFilesPaged(String typeNames, String customExts, int folder,
                                                  long lastId, long lastTime, int pageSize) {
        ArrayList arrayList = new ArrayList();
        String where_clause = "SIZE > 0 AND FILE_TYPE = ? ";
        if (folder == 1) {
            where_clause = "SIZE > 0 AND FILE_TYPE = ? AND (SOURCE == 1) ";
        } else if (folder == 2) {
            where_clause = "SIZE > 0 AND FILE_TYPE = ? AND (SOURCE == 2) ";
        }
        String selectionClause = where_clause + buildSelectionClause(typeNames, customExts, arrayList);
        String[] args = (String[]) arrayList.toArray(new String[0]);

        // 有游标时：追加分页条件 WHERE (ACCESS_TIME < ?) 或 (ACCESS_TIME = ? AND FILE_ID < ?)
        if (lastTime > 0) {
            selectionClause += " AND ( (ACCESS_TIME < ? ) ";
            // The cursor values go after the filter arguments because their placeholders come last
            // in the selection.
            List<String> pagingArgs = args != null ? new ArrayList<>(Arrays.asList(args)) : new ArrayList<>();
            pagingArgs.add(String.valueOf(lastTime));
            // Example: lastTime 1000 and lastId 42 append 1000, 1000, 42. This returns rows older
            // than 1000, plus rows at exactly 1000 with FILE_ID below 42. Without a positive
            // lastId, rows sharing the cursor time are not returned.
            if (lastId > 0) {
                selectionClause += " OR ( ACCESS_TIME = ? AND FILE_ID < ? ) ";
                pagingArgs.add(String.valueOf(lastTime));
                pagingArgs.add(String.valueOf(lastId));
            }
            selectionClause += " )";
            args = pagingArgs.toArray(new String[0]);
        }

        // The secondary FILE_ID order breaks ties in access time in the same direction the cursor
        // compares. A page that ends inside a run of equal times therefore resumes at the next
        // lower id.
        String orderByAliases = "ACCESS_TIME DESC , FILE_ID DESC";
        // No offset is given: the cursor alone positions the page and the limit only caps its
        // size.
        String limit = String.valueOf(pageSize);
        List<FileRecord> query = DatabaseManager.getInstance().acquire().query(selectionClause, args, null, orderByAliases, limit);
        DatabaseManager.getInstance().release();
        return toFileDataList(query);
    }

    /**
     * Returns the name-pattern fragment and fills outArgs, which both callers pass empty, with the
     * FILE_TYPE value at index 0 followed by one "%.ext" pattern per placeholder. An empty
     * typeNames returns "" and adds no arguments.
     */
    private static String buildSelectionClause(String typeNames, String customExts, List<String> outArgs) {
        String[] typeArray;
        String[] extArray;
        List<String> orderedList;
        if (TextUtils.isEmpty(typeNames) || (typeArray = typeNames.split("\\|")) == null || typeArray.length == 0) {
            return "";
        }
        if (!TextUtils.isEmpty(customExts)) {
            extArray = customExts.split("\\|");
        } else {
            extArray = null;
        }
        boolean doc = false;
        boolean audio = false;
        boolean useCustomExts = false;

        // Custom extensions replace the type names as name patterns; the type names still choose
        // the FILE_TYPE argument, which that branch inserts itself.
        if (extArray != null && extArray.length > 0) {
            // Each custom extension becomes a pattern, in the given order. An empty segment, as in
            // "a||b", gives the pattern "%.", while split drops trailing empty segments.
            orderedList = new ArrayList<>(extArray.length);
            for (String ext : extArray) {
                orderedList.add(ext);
            }
            addExtensionPatterns(Collections.unmodifiableList(orderedList), outArgs);
            // Here the type names only choose FILE_TYPE: any AUDIO wins over document names, and
            // with neither the arc type is used. Example: customExts "txt|md" with typeNames "PDF"
            // gives [doc, %.txt, %.md].
            for (String part : typeArray) {
                if ("AUDIO".equalsIgnoreCase(part)) {
                    audio = true;
                } else if ("WORD".equalsIgnoreCase(part) || "EXCEL".equalsIgnoreCase(part)
                        || "PPT".equalsIgnoreCase(part) || "PDF".equalsIgnoreCase(part)
                        || "ALL_DOC".equalsIgnoreCase(part)) {
                    doc = true;
                }
            }
            // Inserting at index 0 places the type value ahead of the patterns already added.
            outArgs.add(0, String.valueOf(audio ? FileEnum.FileType.audio.value
                    : doc ? FileEnum.FileType.doc.value : FileEnum.FileType.arc.value));
            useCustomExts = true;
        } else {
            // Unrecognised names add nothing. When both audio and document names appear, all their
            // patterns are kept, but the FILE_TYPE argument is the audio one.
            for (String part : typeArray) {
                if ("WORD".equalsIgnoreCase(part)) {
                    doc = true;
                    outArgs.add("%.doc");
                    outArgs.add("%.docx");
                } else if ("EXCEL".equalsIgnoreCase(part)) {
                    doc = true;
                    outArgs.add("%.xls");
                    outArgs.add("%.xlsx");
                } else if ("PPT".equalsIgnoreCase(part)) {
                    doc = true;
                    outArgs.add("%.ppt");
                    outArgs.add("%.pptx");
                } else if ("PDF".equalsIgnoreCase(part)) {
                    doc = true;
                    outArgs.add("%.pdf");
                } else if ("AUDIO".equalsIgnoreCase(part)) {
                    audio = true;
                    addExtensionPatterns(FileTypeHelper.AUDIO_EXTENSIONS, outArgs);
                } else if ("ALL_DOC".equalsIgnoreCase(part)) {
                    doc = true;
                    addExtensionPatterns(DocUploadRequest.PDF_EXTENSIONS, outArgs);
                    addExtensionPatterns(DocUploadRequest.DOC_EXTENSIONS, outArgs);
                    addExtensionPatterns(DocUploadRequest.EXCEL_EXTENSIONS, outArgs);
                    addExtensionPatterns(DocUploadRequest.PPT_EXTENSIONS, outArgs);
                }
            }
        }

        // The first argument binds FILE_TYPE = ?, the rest bind the LIKE patterns
        if (!useCustomExts) {
            if (audio) {
                outArgs.add(0, String.valueOf(FileEnum.FileType.audio.value));
            } else if (doc) {
                outArgs.add(0, String.valueOf(FileEnum.FileType.doc.value));
            } else {
                // Reached only when no pattern was added, since every name that adds patterns sets
                // doc or audio. Appending therefore still leaves this as the sole, first argument.
                outArgs.add(String.valueOf(FileEnum.FileType.arc.value));
            }
        }

        // One argument means only FILE_TYPE, so no name condition is added.
        if (outArgs.size() == 1) {
            return "";
        }
        if (outArgs.size() == 2) {
            return "AND FILE_NAME LIKE ?";
        }

        // Placeholders are emitted for indexes 1 to size-1, skipping the FILE_TYPE slot. Example:
        // "WORD|PDF" gives [doc, %.doc, %.docx, %.pdf] and "AND (FILE_NAME LIKE ? OR FILE_NAME
        // LIKE ? OR FILE_NAME LIKE ?)".
        StringBuilder where = new StringBuilder("AND (");
        for (int i = 1; i < outArgs.size(); i++) {
            if (i == outArgs.size() - 1) {
                where.append("FILE_NAME LIKE ?)");
                break;
            }
            where.append("FILE_NAME LIKE ? OR ");
        }
        return where.toString();
    }

    /**
     * Appends "%." plus each extension in iteration order, so "mp3" becomes "%.mp3" and matches
     * names ending in ".mp3".
     */
    private static void addExtensionPatterns(List<String> extensionOrder, List<String> outArgs) {
        Iterator<String> ext = extensionOrder.iterator();
        while (ext.hasNext()) {
            outArgs.add("%." + ext.next());
        }
    }

    /**
     * Maps each record to a FileData in input order; a null list returns null and an empty list
     * returns an empty one. Every entry is typed "document" with zero duration, whatever FILE_TYPE
     * the row had, and keeps the row's access time.
     */
    @Nullable
    public static List<FileData> toFileDataList(@Nullable List<FileRecord> list) {
        if (list == null) return null;
        ArrayList fileDataArrayList = new ArrayList();
        for (FileRecord fileRecord : list) {
            FileData data = new FileData();
            data.setId(fileRecord.getFileId());
            data.setDisplayName(fileRecord.getFileName2());
            data.setFullPath(fileRecord.getFilePath());
            data.setSize(fileRecord.getSize());
            data.setModifyTime(fileRecord.getModifiedTime());
            data.setType("document");
            data.setDuration(0L);
            data.setAccessTime(fileRecord.getAccessTime());
            fileDataArrayList.add(data);
        }
        return fileDataArrayList;
    }
}
