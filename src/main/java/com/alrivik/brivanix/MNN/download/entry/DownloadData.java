/*
 * Holds the locally stored record of downloadable models, mapped to and from JSON through
 * @JsonName keys. DownloadData lists ModelInfo entries, and each ModelInfo keeps its current file
 * location and state plus a history of DownloadInfo attempts. addDownloadInfo stamps each new
 * attempt with the next value of newest_version, getLatestDownloadInfo picks the entry with the
 * highest stamp, and removeOutdatedDownloadInfo drops entries stamped below a given value. Those
 * methods, findDownloadInfoByUri and reset synchronize on the ModelInfo instance.
 */
package com.alrivik.brivanix.MNN.download.entry;

import android.text.TextUtils;

import com.uc.sync.util.JsonName;

import java.util.ArrayList;
import java.util.List;

/**
 * 线上版本的model信息。
 * - 每一个model有独立的下载信息
 * - 存在本地磁盘上的。
 */
public class DownloadData {

    /**
     * One record per model; null when nothing has been stored.
     */
    @JsonName("download_item")
    public volatile List<ModelInfo> download_item;

    public static class ModelInfo {
        @JsonName("net_name")
        public volatile String net_name;//模型名：如"mnn" "hand" ...

        @Deprecated
        @JsonName("input")
        public volatile String input;
        @Deprecated
        @JsonName("mean")
        public volatile String mean;
        @Deprecated
        @JsonName("normal")
        public volatile String normal;
        @Deprecated
        @JsonName("download_state")//1表示下载成功
        public volatile int download_state;

        @JsonName("model_state")
        public volatile int model_state;//1表示下载成功
        /**
         * Counter behind the download_info stamps: each addDownloadInfo raises it by one, and
         * reset leaves it unchanged.
         */
        @JsonName("newest_version")
        public volatile long newest_version;

        @JsonName("save_path")
        public volatile String save_path;
        @JsonName("download_uri")
        public volatile String download_uri;

        @JsonName("fileName")
        public volatile String fileName;
        @JsonName("silentDownload")
        public volatile boolean silentDownload;
        @JsonName("update_version")
        public volatile long update_version;


        /**
         * Attempt history; addDownloadInfo recreates it if deserialization left it null.
         */
        @JsonName("download_info")
        public List<DownloadInfo> download_info =  new ArrayList<DownloadInfo>();
        /**
         * One download attempt for the model, identified by its URI and ordered against the others
         * by update_version.
         */
        public static class DownloadInfo {
            @JsonName("file_name")
            public volatile String file_name;
            @JsonName("download_state")
            public volatile int download_state;//1表示下载成功

            @JsonName("download_uri")
            public volatile String download_uri;
            @JsonName("save_path")
            public volatile String save_path;

            @JsonName("update_version")
            public volatile long update_version;

            @JsonName("download_error_time")
            public volatile int download_error_time;
            @JsonName("silentDownload")
            public volatile boolean silentDownload;
        }

        synchronized public void  addDownloadInfo(DownloadInfo downloadInfo) {
            if (download_info == null) {
                download_info = new ArrayList<>();
            }
            // Stamping and raising the counter together keeps stamps increasing, e.g.
            // newest_version 3 gives the new entry 4 and leaves newest_version at 4.
            downloadInfo.update_version = newest_version + 1;
            newest_version = downloadInfo.update_version;
            download_info.add(downloadInfo);
        }

        synchronized public DownloadInfo findDownloadInfoByUri(String downloadUri){
            if (download_info != null) {
                for (DownloadInfo downloadInfo: download_info) {
                    // Uses TextUtils.equals, so a null downloadUri matches an entry whose
                    // download_uri is null, and the first match in list order is returned.
                    if(TextUtils.equals(downloadInfo.download_uri, downloadUri)) {
                        return downloadInfo;
                    }
                }
            }
            return null;
        }
        synchronized public DownloadInfo getLatestDownloadInfo( ) {
            long max = 0;
            DownloadInfo result = null;
            if (download_info != null && download_info.size() > 0) {
                for (DownloadInfo downloadInfo: download_info) {
                    // With >= the later entry in list order wins a tie, and because max starts at
                    // 0 an entry stamped 0 can still be returned, while negative stamps never are.
                    if (downloadInfo.update_version >= max) {
                        max =  downloadInfo.update_version;
                        result = downloadInfo;
                    }
                }
            }
            return result;
        }
        @Deprecated
        public String getFilePath() {
            if (TextUtils.isEmpty(fileName)) {
                // With no fileName the path is built from net_name, e.g. save_path "/m" and
                // net_name "hand" give "/m/model_hand".
                return save_path + "/model_" + net_name;
            }else {
                return save_path + "/" + fileName;
            }
        }
        public String getSavePath() {
            // Appending "" turns a null save_path into the text "null" rather than returning null.
            return save_path + "";
        }
        /**
         * Clears only the current-file fields; net_name, newest_version and the download_info
         * history survive, so later stamps keep counting up.
         */
        synchronized public void reset() {
            model_state = 0;
            fileName = null;
            save_path = null;
            download_uri = null;
            update_version = 0;
        }

        synchronized public void removeOutdatedDownloadInfo(long latestUpdateVersion) {
            if (download_info == null) {
                return;
            }
            ArrayList<DownloadInfo> removeList = new ArrayList<>();
            if (download_info != null && download_info.size() > 0) {
                for (DownloadInfo downloadInfo : download_info) {
                    // Strictly lower stamps go, e.g. with latestUpdateVersion 4 the entries
                    // stamped 2 and 3 are removed and 4 stays.
                    if (downloadInfo.update_version < latestUpdateVersion) {
                        removeList.add(downloadInfo);
                    }
                }
            }
            download_info.removeAll(removeList);
        }

        @Override
        public String toString() {
            return "ModelInfo{" +
                    ", net_name='" + net_name + '\'' +
                    ", save_path='" + save_path + '\'' +
                    ", download_uri='" + download_uri + '\'' +
                    ", fileName=" + fileName +
                    '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Skips null entries and writes one model per line.
        StringBuilder sb = new StringBuilder();
        if (download_item != null) {
            for (ModelInfo modelInfo: download_item) {
                if (modelInfo != null) {
                    sb.append(modelInfo.toString());
                    sb.append("\n");
                }
            }
        }
        return "DownloadData{ \n" +
                sb.toString() +
                '}';
    }
}
