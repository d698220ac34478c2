package app.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command of the device and hands back what it printed.
 */
public class ShellUtil {

    /**
     * The command's standard output, lines joined with '\n'; "" when it cannot be run or prints
     * nothing.
     */
    public static String exec(String command) {
        Process process = null;
        StringBuilder out = new StringBuilder();
        try {
            process = Runtime.getRuntime().exec(command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (out.length() > 0) {
                        out.append('\n');
                    }
                    out.append(line);
                }
            }
            process.waitFor();
        } catch (Exception e) {
            return out.toString();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return out.toString();
    }
}
