package com.alrivik.feature.study.wximport;

import com.alrivik.feature.selsara.model.CommonResponse;

import java.util.List;

/**
 * Response of the WeChat import file-list request: data.fileList holds the files the user sent,
 * each with its download url and file name.
 */
public class WxImportResponseData extends CommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<FileItem> fileList;

        public List<FileItem> getFileList() {
            return fileList;
        }

        public void setFileList(List<FileItem> fileList) {
            this.fileList = fileList;
        }
    }

    public static class FileItem {
        private String url;
        private String name;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
