package app.data2;

/**
 * Reader settings with defaults: enabled, scale 5, mode 1, 20 entries, size 100.
 */
public class ReaderConfig {

    public String name;

    public boolean enabled = true;

    public float scale = 5;

    public int mode = 1;

    public int maxCount = 20;

    public int maxSize = 100;

    public long limit;

    public int offset = 0;

}
