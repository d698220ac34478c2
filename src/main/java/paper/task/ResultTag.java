package paper.task;

/**
 * One recognition result as the result page receives it: its data (JSON text or null), its code
 * (0 for a result, -1 for none) and the cache id of the image it was found in.
 */
public class ResultTag {

    private final String label;
    private final int count;
    private final String value;

    public ResultTag(String label, int count, String value) {
        this.label = label;
        this.count = count;
        this.value = value;
    }

    /** The result data, or null. */
    public String getLabel() {
        return label;
    }

    /** The result code. */
    public int getCount() {
        return count;
    }

    /** The image cache id, or null. */
    public String getValue() {
        return value;
    }
}
