/*
 * Reads and writes whole text files by path in the platform default charset, reporting failure by
 * return value instead of by exception. Errors go to OaidLog, which prints only when debug output
 * is on.
 */
package device.oaid;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class FileUtils2 {
    /**
     * Replaces the file's contents and returns true, or false for a null or empty path or any
     * write error, such as a missing parent directory or null content; errors while closing are
     * only logged and still return true.
     */
    public static boolean writeFile(String path, String content) {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        if (!StringUtils2.isNotEmpty(path)) {
            return false;
        }

        try {
            fileWriter = new FileWriter(new File(path));
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (Exception e3) {
            OaidLog.logErrorWithStack("saveFile", e3);
            return false;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception e) {
                    OaidLog.logErrorWithStack("saveFile", e);
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e4) {
                    OaidLog.logErrorWithStack("saveFile", e4);
                }
            }
        }

        return true;
    }

    /**
     * Returns the whole file, reading up to 100 chars at a time, e.g. a 250-char file can arrive
     * as 100, 100 and 50 before -1. A null or empty path, a missing file or a read exception all
     * give an empty string, so an empty file looks like a failure; Errors are rethrown after the
     * reader is closed.
     */
    public static String readFile(String path) {
        InputStreamReader inputStreamReader = null;
        if (StringUtils2.isNotEmpty(path)) {
            boolean exists;
            try {
                exists = new File(path).exists();
            } catch (Exception e) {
                exists = false;
            }
            if (exists) {
                try {
                    inputStreamReader = new InputStreamReader(new FileInputStream(path));
                    char[] buffer = new char[100];
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        int read = inputStreamReader.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        sb.append(buffer, 0, read);
                    }
                    String content = sb.toString();
                    try {
                        inputStreamReader.close();
                    } catch (Exception e2) {
                        OaidLog.logErrorWithStack("readFile", e2);
                    }
                    return content;
                } catch (Exception e3) {
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (Exception e4) {
                            OaidLog.logErrorWithStack("readFile", e4);
                        }
                    }
                    return "";
                } catch (Throwable th) {
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (Exception e5) {
                            OaidLog.logErrorWithStack("readFile", e5);
                        }
                    }
                    throw th;
                }
            }
        }
        return "";
    }
}
