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

    /** Event id from the highway config. */
    public long id;

    /** Whether the event is switched off; defaults to true like the parser's "invalid" key. */
    public boolean invalid = true;

    public int batch = 1;

    public int batchValue = 10;

    public int minGap = 5;

    /** Sampling ratio numerator:denominator, 0:100 by default. */
    public int ratioNumerator = 0;

    public int ratioDenominator = 100;

}
