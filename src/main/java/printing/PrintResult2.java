package printing;

/**
 * Outcome of a cloud print request: code 0 for success, a negative code for the step that failed
 * (-1 not logged in, -2 bind failed, -3 image preparation failed), with a message.
 */
public class PrintResult2 {
    private final int code;
    private final String message;

    public PrintResult2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
