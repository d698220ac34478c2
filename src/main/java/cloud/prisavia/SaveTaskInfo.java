package cloud.prisavia;

import java.util.HashMap;

/**
 * One cloud save task as the poller tracks it, keyed by the resource URL it was submitted for:
 * the server task id, its status and progress, the saved file, the parsed play info and the stat
 * parameters that go with every report about it.
 */
public class SaveTaskInfo {
    /** Key of the task in the poller's cache: the URL the save was submitted for. */
    public String taskKey;
    public String taskId;
    public String taskTitle;
    public int status;
    public int progress;
    public String fileId;
    public String filePath;
    public String fileName;
    public String saveName;
    public String message;
    public PlayInfo2 playInfo;
    public int playerId;
    public String referer;
    public String videoUrl;
    public int parseMode;
    public boolean resubmitted;
    /** When the save was (last) submitted, from SystemClock.elapsedRealtime(). */
    public long startTime;
    public final HashMap<String, String> statParams = new HashMap<>();
}
