/*
 * Describes a recovery session with public fields for ids, counts, flags, timestamps and paths,
 * and defines bit constants for its export and recovery flags. SessionFilter gathers conditions
 * for selecting sessions: lists of included and excluded export flags, recovery flags, and string
 * parameters kept in a map under fixed keys. Each read...Param method reports whether its key was
 * set and, when given a non-null array, writes the value into slot 0.
 */
package com.alrivik.feature.study.edit.recover.dbflow.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionItem {
    public String sessionId;

    /** Columns of the recovery session table (RecoverDao reads and writes them). */
    public String bizType;
    public int imageCount;
    public String privacyMode;
    public long createDate;
    public String runtimeSession;
    public long exportFlag;
    public long exportFinishFlag;
    public long recoverShowFlag;
    public String recoverCheckRuntime;
    public String incognito;
    public String extraInfo;

    public long updateTime;
    public long createTime;
    public long endTime;
    public long startTime;

    public String coverPath;
    public String title;
    public String pageUrl;

    /**
     * 源文件目录
     */
    public String sourcePath;

    /**
     * 当前session共有多少页
     */
    public int pageCount;


    public String thumbPath;

    public String extraJson;

    /**
     * 表示一个含有导出条件的过滤器。
     */
    public static class SessionFilter {

        /**
         * 除了session本身的可检索数据外，需要的其他一些参数。
         */
        private final HashMap<String, Object> params = new HashMap<>(4);

        /**
         * Filled by addIncludedExportFlag; the getter returns the list itself, so callers may also
         * add to it, and duplicate flags are kept.
         */
        private final List<Long> exportFlagsIncluded = new ArrayList<>();

        private final List<Long> exportFlagsExcluded = new ArrayList<>();

        public List<Long> getExcludedExportFlags() {
            return exportFlagsExcluded;
        }

        public List<Long> getIncludedExportFlags() {
            return exportFlagsIncluded;
        }

        public void setPrivacy(boolean privacy) {
            // Stores the flag as the string "1" or "0", which readPrivacyParam hands back
            // unchanged.
            params.put("privacy", privacy ? "1" : "0");
        }

        /**
         * When outValue is non-null it needs at least one slot; only index 0 is written.
         */
        public boolean readPrivacyParam(String[] outValue) {
            if (params.containsKey("privacy")) {
                if (outValue != null) {
                    outValue[0] = (String) params.get("privacy");
                }
                return true;
            }
            return false;
        }

        private final List<Long> recoveryFlags = new ArrayList<>();


        public List<Long> getRecoveryFlags() {
            return recoveryFlags;
        }


        public void setRecoveryRuntime(String runtime) {
            params.put("check_recovery_runtime", runtime);
        }

        /**
         * @param outValue 参数为空时，只检测是否存在。非空读取真实值.
         * @return 是否存在
         * */
        public boolean readRecoveryRuntimeParam(String[] outValue) {
            if (params.containsKey("check_recovery_runtime")) {
                if (outValue != null) {
                    outValue[0] = (String) params.get("check_recovery_runtime");
                }
                return true;
            }
            return false;
        }


        public void setTabId(String tabId) {
            // A null tabId still creates the key, so readTabIdParam then returns true and writes
            // null into outValue[0].
            params.put("tab_id", tabId);
        }

        /*
         * @param outValue 参数为空时，只检测是否存在。非空读取真实值.
         * @return 是否存在
         * */
        public boolean readTabIdParam(String[] outValue) {
            if (params.containsKey("tab_id")) {
                if (outValue != null) {
                    outValue[0] = (String) params.get("tab_id");
                }
                return true;
            }
            return false;
        }

        /**
         * @param outValue 参数为空时，只检测是否存在。非空读取真实值.
         * @return 是否存在
         * */
        public boolean readIncognitoParam(String[] outValue) {
            // The key is "Incognito" with a capital I, unlike the other lower-case keys, so
            // writers must use the same spelling.
            if (params.containsKey("Incognito")) {
                if (outValue != null) {
                    outValue[0] = (String) params.get("Incognito");
                }
                return true;
            }
            return false;
        }

        /**
         * @param outValue 参数为空时，只检测是否存在。非空读取真实值.
         * @return 是否存在
         * */
        public boolean readExportParam(String[] outValue) {
            if (params.containsKey("export")) {
                if (outValue != null) {
                    outValue[0] = (String) params.get("export");
                }
                return true;
            }
            return false;
        }

        public void addRecoveryFlag(@RecoveryFlag long flag) {
            recoveryFlags.add(flag);
        }

        public void addExcludedExportFlag(@EXPORT_FLAG long flag) {
            exportFlagsExcluded.add(flag);
        }


        public void addIncludedExportFlag(@EXPORT_FLAG long flag) {
            exportFlagsIncluded.add(flag);
        }

    }




    /**
     * Each non-zero value is its own bit, so several fit in one long, e.g. ASSET | OCR = 0x05;
     * NOT_EXPORT, 0, has no bit set.
     */
    public @interface EXPORT_FLAG{
        // 不指定的情况下
        long NOT_EXPORT = 0x00;
        long ASSET = 0x01;// 是否来自图库
        long RESTORE_WORD = 0x02;
        long OCR = 0x04;
        long QUERY_DISPATCH = 0x08;
        long USER_EXIT = 0x10;
    }

    /**
     * 标记SessionItem对象的recovery行为，可以设置多个。
     */
    public @interface RecoveryFlag{
        /**
         * The values are separate bits, so HOME_PAGE | CAMERA_PAGE = 0x05 marks both.
         */
        long HOME_PAGE = 0x01;
        long ASSET_PAGE = 0x02;
        long CAMERA_PAGE = 0x04;
    }

}
