package cn.bririlin.chronos;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ChronosAutoCleanConfig {

    /**
     * May be null or empty, in which case AutoCleaner.clean does nothing.
     */
    private final List<AutoCleanConfig> cleanConfigList;

    public ChronosAutoCleanConfig(List<AutoCleanConfig> cleanConfigList) {
        this.cleanConfigList = cleanConfigList;
    }

    public List<AutoCleanConfig> getCleanConfigList() {
        return cleanConfigList;
    }

    @Keep
    public static class AutoCleanConfig {
        //sdcard目录
        public List<String> sdcardDirList;
        //data/data目录
        public List<String> dataDirList;
        //需要保留的文件或目录
        public List<String> keepList;
        //文件修改时间限制(秒)
        public long modifyTime;
        //目录保留总大小(M)
        public long size;
        @Override
        public String toString() {
            return new StringBuilder()
                    .append("{sdcardDirList=").append(sdcardDirList)
                    .append(", dataDirList=").append(dataDirList)
                    .append(", keepList=").append(keepList)
                    .append(", modifyTime=").append(modifyTime)
                    .append(", size=").append(size)
                    .append("}")
                    .toString();
        }
    }

}
