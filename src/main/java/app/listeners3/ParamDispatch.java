/*
 * Visitor that calls each visited listener's onResult right away on the visiting thread, with a
 * fixed code and text message, and skips a null listener.
 */
package app.listeners3;

public final class ParamDispatch implements Visitor {

    public final int code;
    public final String message;

    public ParamDispatch(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final void visit(Object o) {
        ResultListener listener = (ResultListener) o;
        if (listener != null) {
            listener.onResult(code, message);
        }
    }

}
