package logfile;

import com.uc.base.wa.config.WaConfig;

import java.io.File;
import java.util.Map;

/**
 * Names the stat log directories and files under the WA cache directory: one directory per send
 * type and per session level, files named after their kind, level and start time.
 */
public final class LogFileNamer {
    /** How many log files were named in this process. */
    public static volatile int fileCount;

    private LogFileNamer() {
    }

    /** The directory holding logs of a send type; created when missing. */
    public static String nameOf(int type) {
        return ensureDir(WaConfig.getCacheDir() + "/type_" + type);
    }

    /** The directory holding session logs of a level; created when missing. */
    public static String dirPath(int level) {
        return ensureDir(WaConfig.getCacheDir() + "/level_" + level);
    }

    public static String fileName(int level, String kind, long startTime) {
        fileCount++;
        return kind + "_" + level + "_" + startTime + ".log";
    }

    /** Puts, for each send type with waiting logs, how many files wait ("wa_fc_" + type). */
    public static void fillInfo(Map<String, String> info) {
        if (info == null) {
            return;
        }
        for (int type : WaConfig.sendTypes) {
            String[] names = new File(nameOf(type)).list();
            if (names != null && names.length > 0) {
                info.put("wa_fc_" + type, String.valueOf(names.length));
            }
        }
    }

    /**
     * The text of one log: the head line, then one line per row of "`key=value" pairs, e.g.
     * "`ver=1\n`lt=ev`ev_ct=a\n". A null head leaves the head line empty.
     */
    public static String serialize(String head, Map<?, ?>... rows) {
        StringBuilder builder = new StringBuilder();
        if (head != null) {
            builder.append(head);
        }
        builder.append('\n');
        if (rows != null) {
            for (Map<?, ?> row : rows) {
                if (row == null) {
                    continue;
                }
                for (Map.Entry<?, ?> entry : row.entrySet()) {
                    builder.append('`').append(entry.getKey()).append('=').append(entry.getValue());
                }
                builder.append('\n');
            }
        }
        return builder.toString();
    }

    private static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return path;
    }
}
