/*
 * Single-method contract that handles a message id with its data and payload bundles and returns a
 * boolean.
 */
package util.pool2;

public interface MessageHandler {

    boolean handleMessage(int id, MessageData data, MessageData payload);

}
