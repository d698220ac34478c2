package app.system;

public class SystemProperties2 {

    public static String getSystemProperty(String propertyName) {
        // Returns null if the shell fails; the output is returned as read, without trimming.
        return ShellExecutor.execShell("getprop " + propertyName);
    }

}
