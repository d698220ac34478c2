/*
 * Carries the parameters of one download as public mutable fields set after construction; only
 * taskId is fixed, by the constructor. It groups the source (url, pageUrl, referer, headers),
 * transfer settings (maxConnections, segmentSize), the target (filePath, fileName, downloadDir,
 * cacheKey) and boolean switches, and toString renders a subset.
 */
package app.zennobex;

import java.util.HashMap;
import java.util.Map;

public class ZennoBexRequest {
    public final String taskId;
    public String resourceId;
    /**
     * Starts as an empty map, so entries can be put without a null check unless a caller replaces
     * it.
     */
    public Map<String, String> headers = new HashMap<>();
    public String url;
    public String pageUrl;
    public String referer;
    public int maxConnections;
    public int segmentSize;
    /**
     * Defaults to true, unlike the other switches, so a request counts as video unless set false.
     */
    public boolean isVideo = true;
    public String cacheKey;
    public long fileSize;
    public String bizType;
    public String filePath;
    public String fileName;
    public boolean isPrivate;
    public boolean isResume;
    public boolean isAutoRetry = false;
    public boolean supportVideoFormat = false;
    public boolean supportMd5Convert = false;
    public boolean enableRaceSpeed = false;
    public String downloadDir;
    public boolean badConnectionAutoKill;
    public boolean uploadRequestDetailInfo;
    public boolean suggestSwitchEnabled;
    public String lowSpeedConfig;
    public String m3u8Name;

    public ZennoBexRequest(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Leaves out referer, isPrivate, isResume, isAutoRetry, downloadDir, m3u8Name, lowSpeedConfig
     * and the three connection/report flags, and prints enableRaceSpeed under the label
     * OPTION_ENABLE_RACE_SPEED.
     */
    @Override
    public String toString() {
        // The output is prefixed "ApolloZennoBexRequest" rather than the class name, so log
        // searches must match that prefix.
        return "ApolloZennoBexRequest{" +
                "id='" + taskId + '\'' +
                ", headers=" + headers +
                ", url='" + url + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", maxConnections=" + maxConnections + '\'' +
                ", segmentSize=" + segmentSize + '\'' +
                ", isVideo =" + isVideo +
                ", bizType = " + bizType +
                ", cacheKey = " + cacheKey +
                ", fileSize=" + fileSize + '\'' +
                ", supportVideoFormat = " + supportVideoFormat + '\'' +
                ", supportMd5Convert = " + supportMd5Convert + '\'' +
                ", resourceId = " + resourceId + '\'' +
                ", OPTION_ENABLE_RACE_SPEED = " + enableRaceSpeed + '\'' +
                '}';
    }
}
