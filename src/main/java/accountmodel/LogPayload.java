package accountmodel;

/**
 * A value the account module hands to its log callback (LogValueCallback); the callback only
 * reads it as text through toString(), so it declares nothing of its own.
 */
public class LogPayload {
}
