// Stand-in for the split framework's download request (com.iqiyi qigsaw, not served by any registry the build uses):
// the url, target file and checks of one split download, made by its Builder.
package com.iqiyi.android.qigsaw.core.splitdownload;

public final class DownloadRequest {
    private final String url;
    private final String fileDir;
    private final String fileName;
    private final String fileMD5;
    private final String moduleName;
    private final String version;
    private final long size;

    private DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.fileDir = builder.fileDir;
        this.fileName = builder.fileName;
        this.fileMD5 = builder.fileMD5;
        this.moduleName = builder.moduleName;
        this.version = builder.version;
        this.size = builder.size;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }

    public static final class Builder {
        private String url;
        private String fileDir;
        private String fileName;
        private String fileMD5;
        private String moduleName;
        private String version;
        private long size;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder fileDir(String fileDir) {
            this.fileDir = fileDir;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder fileMD5(String fileMD5) {
            this.fileMD5 = fileMD5;
            return this;
        }

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder size(long size) {
            this.size = size;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
