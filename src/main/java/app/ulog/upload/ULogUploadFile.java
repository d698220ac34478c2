/*
 * Describes one file to upload together with what to do with it after upload; every instance gets
 * type ATTACHMENT whatever file it holds. Builder2 is the public way to create one and defaults
 * the strategy to KEEP.
 */
package app.ulog.upload;

import com.rallevo.uploader.utils.ULogFileCleanStrategy;
import com.rallevo.uploader.utils.ULogFileType;

import java.io.File;

public class ULogUploadFile {
    private final File file;
    private final ULogFileType type;
    private final ULogFileCleanStrategy cleanStrategy;

    ULogUploadFile(File file, ULogFileCleanStrategy cleanStrategy) {
        this.file = file;
        this.type = ULogFileType.ATTACHMENT;  // 常量类型
        this.cleanStrategy = cleanStrategy;
    }

    public File getFile() {
        return file;
    }

    public ULogFileType getType() {
        return type;
    }

    public ULogFileCleanStrategy getCleanStrategy() {
        return cleanStrategy;
    }

    public static class Builder2 {
        private final File file;
        /**
         * KEEP unless deleteWhenSuccess switches it; calls return the builder so they can chain
         * before build.
         */
        private ULogFileCleanStrategy cleanStrategy = ULogFileCleanStrategy.KEEP;

        public Builder2(File file) {
            this.file = file;
        }

        public Builder2 deleteWhenSuccess() {
            this.cleanStrategy = ULogFileCleanStrategy.DELETE_WHEN_SUCCESS;
            return this;
        }

        public ULogUploadFile build() {
            return new ULogUploadFile(file, cleanStrategy);
        }
    }
}
