/*
 * Looks up and caches the name of the process with a given pid from procfs. getProcessName reads
 * /proc/<pid>/cmdline first and, when that is empty or unreadable, takes the second field of
 * /proc/<pid>/stat; readTextFile does the file reading for both.
 */
package process;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcessInfo {
    private String processName=null;
    private int pid;
    public ProcessInfo(int pid){
        this.pid=pid;
    }

    /**
     * Returns the file's lines joined with \n, without a final line break, or null on any error.
     */
    private static String readTextFile(String path) {
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "utf-8"));
            String line;
            String split = "";
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(split).append(line);
                split = "\n";
            }
            return sb.toString();
        } catch (Throwable e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {

                }
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {

                }
            }
        }
        return null;
    }
    public int getPid(){
        return pid;
    }
    public String getProcessName(){
        // Only a non-null name is cached, so a failed lookup is tried again on the next call.
        if(processName == null){
            String pidCmdline = String.format("/proc/%d/cmdline", pid);
            String status = readTextFile(pidCmdline);
            // trim also removes the trailing NUL byte of cmdline, because it strips every leading
            // and trailing char up to U+0020.
            String procName = status != null ? status.trim() : status;
            if (!TextUtils.isEmpty(procName)) {
                processName=procName;
            } else {
                String line = null;
                try {
                    line = readTextFile(String.format("/proc/%d/stat", this.pid));
                } catch (Throwable ignored) {
                }
                if(!TextUtils.isEmpty(line)) {
                    String p = null;
                    String[] parts = line.split("\\s+");
                    if (parts != null && parts.length > 1) {
                        // stat begins "pid (name) state ...", so for "812 (app) S" this gives
                        // "app".
                        p = parts[1].replace("(", "").replace(")", "");
                    }
                    processName=p;
                }
            }
        }
        return processName;
    }
}
