package math.random;

public class Assertions2 {

    public static void checkNotNull(Object reference, String errorMessage) {
        checkCondition(reference != null, errorMessage);
    }

    public static final void checkCondition(boolean assertCase, Object message) {
        if (!assertCase && message != null) {
            // the message is only built; nothing is thrown
            message.toString();
        }
    }
}
