/*
 * Turns rows of the local file database into ThirdpartyAppFile backup candidates, keyed by the app
 * strings WEIXIN and QQ and the category strings IMAGE, VIDEO, DOC and OTHER. resolveCategory
 * assigns a record to one of those categories, and buildSourceLabel and getSubFileTypeLabel make
 * display text from the same strings and sub type codes. queryFiles builds a parameterized
 * selection from the app, category and chosen folders SAVE and OTHER, runs it through FileQueries
 * and tags media with the folder their sub type belongs to. queryMediaFiles is a narrower query
 * for saved or shot media. All methods are static and keep no state.
 */
package com.alrivik.feature.clouddrive.thirdpartyapp;

import android.text.TextUtils;

import app.filedb.FileQueries;
import app.filedb.FileRecord;

import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.alrivik.files.db.FileEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThirdpartyAppFileScanner {

    /**
     * backupSubDir is filled only for IMAGE and VIDEO results of queryFiles and stays null for
     * every other result.
     */
    public static class ThirdpartyAppFile extends CDBackupDataSource.BaseFile {
        private final String appName;
        private final String categoryName;
        private final String folderAlias;
        private String backupSubDir;

        public ThirdpartyAppFile(String appName, String categoryName, String folderAlias, File file) {
            super(file);
            this.appName = appName;
            this.categoryName = categoryName;
            this.folderAlias = folderAlias;
        }

        public String getAppName() {
            return appName;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getFolderAlias() {
            return folderAlias;
        }

        public String getBackupSubDir() {
            return backupSubDir;
        }

        /**
         * Static and package-private, so only code in this package, such as queryFiles, can set
         * the sub directory after construction while the other fields stay final.
         */
        static void setBackupSubDir(ThirdpartyAppFile thirdpartyAppFile, String backupSubDir) {
            thirdpartyAppFile.backupSubDir = backupSubDir;
        }
    }

    /**
     * Returns "" when no category applies: other sources, directories, and images or videos whose
     * sub type is not listed for that app. For example a qq image with sub type shoot gives "",
     * while a weixin image with sub type emoji gives "IMAGE". The weixin list has six sub types,
     * the qq list only chat, favourite and download.
     */
    public static String resolveCategory(FileRecord fileRecord) {
        FileEnum.FileType fileType = fileRecord.getFileTypeEnum();
        if (fileRecord.getSourceEnum() == FileEnum.SourceType.weixin) {
            if (fileType == FileEnum.FileType.image || fileType == FileEnum.FileType.video) {
                FileEnum.SubFileType subFileType = fileRecord.getSubFileTypeEnum();
                if (subFileType == FileEnum.SubFileType.chat || subFileType == FileEnum.SubFileType.emoji || subFileType == FileEnum.SubFileType.friend
                        || subFileType == FileEnum.SubFileType.favourite || subFileType == FileEnum.SubFileType.shoot || subFileType == FileEnum.SubFileType.download) {
                    return fileType == FileEnum.FileType.image ? "IMAGE" : "VIDEO";
                }
            } else if (fileType == FileEnum.FileType.doc) {
                return "DOC";
            } else if (fileType != FileEnum.FileType.dir) {
                return "OTHER";
            }

        } else if (fileRecord.getSourceEnum() == FileEnum.SourceType.qq) {
            if (fileType == FileEnum.FileType.image || fileType == FileEnum.FileType.video) {
                FileEnum.SubFileType subFileType = fileRecord.getSubFileTypeEnum();
                if (subFileType == FileEnum.SubFileType.chat || subFileType == FileEnum.SubFileType.favourite
                        || subFileType == FileEnum.SubFileType.download) {
                    return fileType == FileEnum.FileType.image ? "IMAGE" : "VIDEO";
                }
            } else if (fileType == FileEnum.FileType.doc) {
                return "DOC";
            } else if (fileType != FileEnum.FileType.dir) {
                return "OTHER";
            }
        }
        return "";
    }

    /**
     * Sub type codes outside the six listed give "", so a caller's appended suffix then stands
     * alone, e.g. just "图片".
     */
    public static String getSubFileTypeLabel(int subFileType) {
        String label = "";
        if (subFileType == FileEnum.SubFileType.chat.value) {
            label = "聊天";
        } else if (subFileType == FileEnum.SubFileType.download.value) {
            label = "保存";
        } else if (subFileType == FileEnum.SubFileType.shoot.value) {
            label = "拍摄";
        } else if (subFileType == FileEnum.SubFileType.emoji.value) {
            label = "表情";
        } else if (subFileType == FileEnum.SubFileType.friend.value) {
            label = "朋友圈";
        } else if (subFileType == FileEnum.SubFileType.favourite.value) {
            label = "收藏";
        }
        return label;
    }

    /**
     * Concatenates an app prefix and a category suffix, e.g. ("WEIXIN", "DOC") gives "微信文档"; an
     * unrecognized app or category adds nothing, so two unknowns give "".
     */
    public static String buildSourceLabel(String appName, String categoryName) {
        StringBuilder sb = new StringBuilder();
        if ("WEIXIN".equals(appName)) {
            sb.append("微信");
        } else if ("QQ".equals(appName)) {
            sb.append("QQ");
        }
        if ("IMAGE".equals(categoryName)) {
            sb.append("图片");
        } else if ("VIDEO".equals(categoryName)) {
            sb.append("视频");
        } else if ("DOC".equals(categoryName)) {
            sb.append("文档");
        } else if ("OTHER".equals(categoryName)) {
            sb.append("其他文件");
        }
        return sb.toString();
    }

    /**
     * Returns an empty list without querying when no selection is built: an unknown category, or
     * IMAGE or VIDEO with null or empty sourceFolders or with no SAVE or OTHER entry among them.
     */
    public static List<ThirdpartyAppFile> queryFiles(String appName, String categoryName, List<String> sourceFolders) {
        ArrayList<ThirdpartyAppFile> fileList = new ArrayList<>();
        String[] projection = {"FILE_PATH", "FILE_NAME", "SUB_FILE_TYPE", "FILE_TYPE"};
        String selection = null;
        String[] selectionArgs = null;
        // stored SOURCE values: "1" for WEIXIN, "2" for QQ
        String sourceValue = "";
        // An appName other than WEIXIN or QQ leaves sourceValue "", which is still bound as the
        // SOURCE argument for DOC and OTHER.
        if ("WEIXIN".equals(appName)) {
            sourceValue = "1";
        } else if ("QQ".equals(appName)) {
            sourceValue = "2";
        }
        if ("IMAGE".equals(categoryName) || "VIDEO".equals(categoryName)) {
            // IMAGE filters FILE_TYPE "2" and VIDEO "3"; the OTHER branch excludes these two along
            // with "5" used by DOC and "0".
            String typeValue = "IMAGE".equals(categoryName) ? "2" : "3";
            ArrayList<String> subFileTypeArray = new ArrayList<>();
            // For WEIXIN, SAVE adds download and shoot and OTHER adds chat, friend, favourite and
            // emoji; for QQ, SAVE adds download and OTHER adds chat and favourite. A repeated
            // folder adds its codes again, which an IN list tolerates.
            if (sourceFolders != null && !sourceFolders.isEmpty()) {
                if ("WEIXIN".equals(appName)) {
                    for (String folder : sourceFolders) {
                        if ("SAVE".equals(folder)) {
                            subFileTypeArray.add(String.valueOf(FileEnum.SubFileType.download.value));
                            subFileTypeArray.add(String.valueOf(FileEnum.SubFileType.shoot.value));
                        } else if ("OTHER".equals(folder)) {
                            subFileTypeArray.add(String.valueOf(FileEnum.SubFileType.chat.value));
                            subFileTypeArray.add(String.valueOf(FileEnum.SubFileType.friend.value));
                            subFileTypeArray.add(String.valueOf(FileEnum.SubFileType.favourite.value));
                            subFileTypeArray.add(String.valueOf(FileEnum.SubFileType.emoji.value));
                        }
                    }

                } else if ("QQ".equals(appName)) {
                    for (String folder : sourceFolders) {
                        if ("SAVE".equals(folder)) {
                            subFileTypeArray.add(String.valueOf(FileEnum.SubFileType.download.value));
                        } else if ("OTHER".equals(folder)) {
                            subFileTypeArray.add(String.valueOf(FileEnum.SubFileType.chat.value));
                            subFileTypeArray.add(String.valueOf(FileEnum.SubFileType.favourite.value));
                        }
                    }
                }
            }
            if (!subFileTypeArray.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                builder.append("SIZE > 0 AND SOURCE = ? AND FILE_TYPE = ? AND SUB_FILE_TYPE IN ");
                builder.append("(");
                ArrayList<String> sArr = new ArrayList<>();
                sArr.add(sourceValue);
                sArr.add(typeValue);
                int size = subFileTypeArray.size();
                // Writes one placeholder per code and binds the codes after source and type in the
                // same order; e.g. WEIXIN IMAGE with folders [SAVE] gives "... SUB_FILE_TYPE IN
                // (?,?)" with args ["1", "2", download, shoot].
                for (int i = 0; i < size; i++) {
                    builder.append("?");
                    if (i < size - 1) {
                        builder.append(",");
                    }
                    sArr.add(String.valueOf(subFileTypeArray.get(i)));
                }
                builder.append(")");
                selection = builder.toString();
                selectionArgs = sArr.toArray(new String[0]);
            }
        } else if ("DOC".equals(categoryName)) {
            // DOC and OTHER add no SIZE > 0 condition and ignore sourceFolders.
            selection = "SOURCE = ? AND FILE_TYPE = ?";
            selectionArgs = new String[]{sourceValue, "5"};
        } else if ("OTHER".equals(categoryName)) {
            selection = "SOURCE = ? AND FILE_TYPE NOT IN (?,?,?,?)";
            selectionArgs = new String[]{sourceValue, "0", "2", "3", "5"};
        }
        if (TextUtils.isEmpty(selection)) {
            return fileList;
        }
        // The raw List cast skips generic checks, so a row that is not a Map only fails when the
        // loop assigns it; a null FILE_TYPE or SUB_FILE_TYPE throws on unboxing below.
        List<Map<String, Object>> result = (List<Map<String, Object>>) (List) FileQueries.queryRecords(projection, selection, selectionArgs, null, null, null);
        for (Map<String, Object> record : result) {
            String filePath = (String) record.get("FILE_PATH");
            String fileName = (String) record.get("FILE_NAME");
            long fileType = (Long) record.get("FILE_TYPE");
            StringBuilder labelBuilder = new StringBuilder();
            // Only WEIXIN media get a label, the sub type word plus 图片 or 视频, e.g. a chat image
            // gives "聊天图片"; all other results get "".
            if ("WEIXIN".equals(appName) && ("IMAGE".equals(categoryName) || "VIDEO".equals(categoryName))) {
                int subType = (int) (long) (Long) record.get("SUB_FILE_TYPE");
                labelBuilder.append(getSubFileTypeLabel(subType));
                if ("IMAGE".equals(categoryName)) {
                    labelBuilder.append("图片");
                } else {
                    labelBuilder.append("视频");
                }
            }
            File file = new File(filePath);
            // The file name goes into the appName slot and the built label into folderAlias.
            ThirdpartyAppFile thirdpartyAppFile = new ThirdpartyAppFile(fileName, categoryName, labelBuilder.toString(), file);
            thirdpartyAppFile.setFileType((int) fileType);
            // Maps the sub type back to the folder that selects it, so a file found through SAVE
            // gets backupSubDir SAVE and one through OTHER gets OTHER; any other sub type gets "".
            if ("IMAGE".equals(categoryName) || "VIDEO".equals(categoryName)) {
                int subType = (int) (long) (Long) record.get("SUB_FILE_TYPE");
                String subDir = "";
                if (subType == FileEnum.SubFileType.download.value || subType == FileEnum.SubFileType.shoot.value) {
                    subDir = "SAVE";
                } else if (subType == FileEnum.SubFileType.chat.value || subType == FileEnum.SubFileType.friend.value
                        || subType == FileEnum.SubFileType.favourite.value || subType == FileEnum.SubFileType.emoji.value) {
                    subDir = "OTHER";
                }
                ThirdpartyAppFile.setBackupSubDir(thirdpartyAppFile, subDir);
            }
            fileList.add(thirdpartyAppFile);
        }
        return fileList;
    }

    /**
     * Takes no folder choice: WEIXIN media are limited to shoot and download sub types, QQ media
     * to download only, and categories other than IMAGE and VIDEO return an empty list without
     * querying.
     */
    public static List<ThirdpartyAppFile> queryMediaFiles(String appName, String categoryName) {
        ArrayList<ThirdpartyAppFile> result = new ArrayList<>();
        if (!"IMAGE".equals(categoryName) && !"VIDEO".equals(categoryName)) {
            return result;
        }
        String[] projection = {"FILE_PATH", "FILE_NAME", "SUB_FILE_TYPE"};
        String selection;
        String[] selectionArgs;

        FileEnum.FileType type = "IMAGE".equals(categoryName) ? FileEnum.FileType.image : FileEnum.FileType.video;
        // Any appName other than WEIXIN, null included, is queried as qq.
        FileEnum.SourceType source = "WEIXIN".equals(appName) ? FileEnum.SourceType.weixin : FileEnum.SourceType.qq;
        if (source == FileEnum.SourceType.weixin) {
            selection = "SIZE > 0 AND SOURCE = ? AND FILE_TYPE = ? AND SUB_FILE_TYPE IN (?,?)";
            selectionArgs = new String[] {String.valueOf(source.value), String.valueOf(type.value),
                    String.valueOf(FileEnum.SubFileType.shoot.value), String.valueOf(FileEnum.SubFileType.download.value)};
        } else {
            selection = "SIZE > 0 AND SOURCE = ? AND FILE_TYPE = ? AND SUB_FILE_TYPE = ?";
            selectionArgs = new String[] {String.valueOf(source.value), String.valueOf(type.value),
                    String.valueOf(FileEnum.SubFileType.download.value)};
        }
        List<Map<String, Object>> fileRecords = (List<Map<String, Object>>) (List) FileQueries.queryRecords(projection, selection, selectionArgs, null, null, null);
        for (Map<String, Object> record : fileRecords) {
            String filePath = (String) record.get("FILE_PATH");
            String fileName = (String) record.get("FILE_NAME");
            StringBuilder sb = new StringBuilder();
            if (source == FileEnum.SourceType.weixin) {
                long subType = (Long) record.get("SUB_FILE_TYPE");
                sb.append(getSubFileTypeLabel((int) subType));
                if (type == FileEnum.FileType.image) {
                    sb.append("图片");
                } else {
                    sb.append("视频");
                }
            }
            File file = new File(filePath);
            CDBackupDataSource.BaseFile baseFile = new ThirdpartyAppFile(fileName, categoryName, sb.toString(), file);
            // FILE_TYPE is not in the projection, so the type comes from the requested category
            // rather than the row.
            baseFile.setFileType(type.value);
            // The cast always holds because baseFile was just built as a ThirdpartyAppFile.
            result.add((ThirdpartyAppFile) baseFile);
        }
        return result;
    }
}
