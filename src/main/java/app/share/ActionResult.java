/*
 * Carries a share action's outcome as a code and a message; success() gives 0 with "Success", and
 * ShareStatReporter counts any other code as a failure.
 */
package app.share;

public class ActionResult {
    int code;
    String message;

    private ActionResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static ActionResult of(int code, String message) {
        return new ActionResult(code, message);
    }

    static ActionResult success() {
        return new ActionResult(0, "Success");
    }
}
