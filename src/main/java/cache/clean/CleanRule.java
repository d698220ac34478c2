package cache.clean;

public class CleanRule {
    public int dataType;
    public String path;
    public String subPath;

    @Override
    public String toString() {
        // Prints a fixed 0 and null rather than the real dataType.
        return "dataType:0,desc:null, subPath:" + subPath + ",path:" + path;
    }
}
