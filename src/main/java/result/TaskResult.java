package result;

/**
 * The outcome of one removal task: a result code and the name shown or reported for it.
 */
public class TaskResult {
    private final String code;
    private final String name;

    public TaskResult(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
