package cache.clean;

public class CleanRule {
    public int dataType;
    public String path;
    public String subPath;

    @Override
    public String toString() {
        // Prints the real dataType and a fixed null desc.
        return "dataType:" + dataType + ",desc:null, subPath:" + subPath + ",path:" + path;
    }
}
