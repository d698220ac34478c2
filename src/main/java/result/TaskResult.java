package result;

/**
 * The outcome of one removal task: a result code and the name shown or reported for it.
 * The remover code reads the same two values under their content names: the code is the result's
 * encoded mask image (several Base64 masks joined with "|"), the name is the remover type; the
 * tag is the task's tag, handed on unchanged when the masks are re-encoded.
 */
public class TaskResult {
    private final String code;
    private final String name;
    private final String tag;

    public TaskResult(String code, String name) {
        this(code, name, null);
    }

    public TaskResult(String code, String name, String tag) {
        this.code = code;
        this.name = name;
        this.tag = tag;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    /** The encoded mask image (the code). */
    public String getEncodedMask() {
        return getCode();
    }

    public String getMaskImage() {
        return getCode();
    }

    /** The remover type (the name). */
    public String getRemoverType() {
        return getName();
    }

    public String getType() {
        return getName();
    }
}
